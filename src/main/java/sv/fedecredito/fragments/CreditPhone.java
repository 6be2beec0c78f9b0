/*
 * Lists phone companies fetched from the API and opens CreditPhoneDetail for the one tapped.
 * onCreateView builds the layout once and calls makeApiRequest, whose result arrives
 * asynchronously in onService. There a non-empty list fills the ListView; an empty list or a
 * service error shows a text instead. While the response is pending, the content stays hidden
 * behind the progress bar.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnServiceListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.PhoneCompanyAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CelPhoneCreditRequest;
import sv.fedecredito.models.Service;

/**
 * A simple {@link Fragment} subclass.
 */
public class CreditPhone extends Fragment implements AdapterView.OnItemClickListener, OnServiceListener{

    /**
     * Cached root view; onService clears it when the response arrives after detachment, so the
     * next onCreateView rebuilds the view and repeats the request.
     */
    private View mView;
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewSelectCompany;
    private TextView mTextViewMinimumCredit;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mTextViewErrorMessage;

    /**
     * Created only when onService receives a non-empty company list.
     */
    private PhoneCompanyAdapter mPhoneCompanyAdapter;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-duration empty animation makes the transition instant while Utility's pop flag is
        // set.
        if(Utility.getDisablePopAnimationFlag()){
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_phone_credits);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Only the first call inflates the layout and starts the request; later calls return mView
        // as it is.
        if(mView == null){
            mView= inflater.inflate(R.layout.fragment_credit_phone, container, false);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mTextViewSelectCompany = (TextView) mView.findViewById(R.id.text_view_select_company);
            mTextViewMinimumCredit = (TextView) mView.findViewById(R.id.text_view_minimum_credit);
            mListView = (ListView) mView.findViewById(R.id.list_view_credit_phone);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_credit_phone);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mTextViewSelectCompany.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewMinimumCredit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            makeApiRequest();
        }

        return mView;
    }

    /**
     * Sends the stored user name and session token; ApiManager reports back to this fragment
     * through onService or onExpiredSession.
     */
    public void makeApiRequest() {
        CelPhoneCreditRequest celPhoneCreditRequest = new CelPhoneCreditRequest();
        celPhoneCreditRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        celPhoneCreditRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ApiManager.getInstance(getActivity()).getCreditPhoneCompanies(celPhoneCreditRequest, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag holds its adapter holder; its Company is passed to CreditPhoneDetail
        // under the key "company", which the detail screen must read with the same key.
        PhoneCompanyAdapter.PhoneCompanyAdapterHolder phoneCompanyAdapterHolder = (PhoneCompanyAdapter.PhoneCompanyAdapterHolder) view.getTag();

        CreditPhoneDetail creditPhoneDetail = new CreditPhoneDetail();
        Bundle args = new Bundle();
        args.putSerializable("company", phoneCompanyAdapterHolder.Company);
        creditPhoneDetail.setArguments(args);

        ((MainActivity)getActivity()).loadSecondaryFragment(creditPhoneDetail, "CreditPhoneDetail");
    }

    @Override
    public void onService(boolean exception,  ArrayList<Service> productoList, String errorMessage) {
        // The response can arrive after the fragment has left its activity; clearing mView forces
        // a fresh build and request next time.
        if(getActivity() == null){
            mView = null;
            return;
        }
        mProgressBar.setVisibility(View.GONE);

        // When the flag is true, productoList must be non-null, and an empty list shows the
        // no-companies text instead of the list; when it is false, the service's errorMessage is
        // shown.
        if(exception){
            if(productoList.size()!=0){
                mPhoneCompanyAdapter = new PhoneCompanyAdapter(getActivity(), productoList);
                mListView.setAdapter(mPhoneCompanyAdapter);
                mListView.setOnItemClickListener(this);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
                mLinearLayoutMainContent.setVisibility(View.VISIBLE);
                mLinearLayoutMainContent.startAnimation(animation);
            }else{
                mTextViewErrorMessage.setVisibility(View.VISIBLE);
                mTextViewErrorMessage.setText(R.string.text_no_phone_companies);
            }
        }else{
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).restartAlarm();
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
