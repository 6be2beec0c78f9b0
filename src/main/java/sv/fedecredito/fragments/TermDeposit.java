/*
 * Shows the user's term deposits as a list grouped under section headers. On the first
 * onCreateView it builds the layout, hides the content and error text, and asks ApiManager for
 * products, passing itself as the listener. The answer arrives in onProduct, which hides the
 * progress bar. On success it stores the products in Utility, builds the header-and-item list from
 * Utility.getTermsDeposits and fades the content in; on failure it shows the returned message.
 * Tapping a deposit row opens TermDepositDetail with that Producto as its argument, and
 * onExpiredSession hands session expiry to MainActivity.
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
import java.util.HashMap;

import sv.fedecredito.Interfaces.OnProductListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.TermDepositAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.ProductRequest;
import sv.fedecredito.models.Producto;

public class TermDeposit extends Fragment implements AdapterView.OnItemClickListener, OnProductListener {


    private ListView mListView;
    private TextView mTextViewDate;
    private TextView mTextViewErrorMessage;
    private ProgressBar mProgressBarCurrentAccount;
    private TermDepositAdapter mAdapter;
    /**
     * Holds both section headers and Producto rows in display order; onItemClick uses the row
     * position as an index here, so it must be the same list the adapter was built from. It starts
     * empty, so no item can be looked up before data arrives.
     */
    private ArrayList<Section> mListElements = new ArrayList<>();
    private HashMap<String, String> mSectionHeader;
    private View mView;

    private LinearLayout mLinearLayoutMainContent;

    public static String TAG_TERMS_DEPOSITS = "terms_deposits";

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When Utility's flag is set, a zero-duration anonymous animation replaces the default
        // transition so the fragment appears or leaves instantly.
        final boolean popAnimation = Utility.getDisablePopAnimationFlag();
        if(popAnimation){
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
        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_term_deposit);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // The inflated view is cached, so widgets are looked up and the request is sent only once
        // per fragment instance; returning from the back stack reuses the loaded view instead of
        // fetching again.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_term_deposit, container, false);
            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);
            mTextViewDate = (TextView)mView.findViewById(R.id.text_view_query_date);
            mListView = (ListView)mView.findViewById(R.id.list_term_deposit);
            mProgressBarCurrentAccount = (ProgressBar)mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView)mView.findViewById(R.id.text_view_error_message);

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Content stays hidden until onProduct succeeds and the error text until it fails,
            // leaving only the progress bar visible meanwhile.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeApiRequest();
        }

        return mView;
    }

    public void makeApiRequest(){
        ProductRequest request = new ProductRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // These fixed type and subtype codes select which product category the service returns to
        // onProduct.
        request.setTipoProducto("CAP");
        request.setTipoSubProducto("DPF");
        ApiManager.getInstance(getActivity()).getProducts(request, this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Header rows are ignored; only non-section entries may be cast to Producto.
        if(!mListElements.get(i).isSection()){
            Producto producto = (Producto)mListElements.get(i);
            Bundle bundle = new Bundle();
            // The key must match what TermDepositDetail.onCreate reads back.
            bundle.putSerializable(TermDepositDetail.TAG_PRODUCT, producto);

            TermDepositDetail termDepositDetail = new TermDepositDetail();
            termDepositDetail.setArguments(bundle);
            ((MainActivity)getActivity()).loadSecondaryFragment(termDepositDetail, "TermDepositDetail");
        }
    }

    @Override
    public void onProduct(boolean success, ArrayList<Producto> list, String errorMessage) {
        // The progress bar is hidden for both outcomes.
        mProgressBarCurrentAccount.setVisibility(View.GONE);
        if(success){
            // Storing the list in Utility must come first, because the next lines read the term
            // deposits back through Utility.getTermsDeposits rather than from list.
            Utility.setProductsAccounts(list);
            //show a list of products
            mTextViewDate.setText(Utility.getDate());
            mSectionHeader = Utility.getSectionsHeaders(Utility.getTermsDeposits());
            mListElements = Utility.getListElements(mSectionHeader, Utility.getTermsDeposits());
            mAdapter = new TermDepositAdapter(getActivity(), mListElements);
            mListView.setAdapter(mAdapter);
            // The click listener is attached only once data is loaded, so taps before then do
            // nothing.
            mListView.setOnItemClickListener(this);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);


        }else{
            // The message from the response is shown as-is.
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
