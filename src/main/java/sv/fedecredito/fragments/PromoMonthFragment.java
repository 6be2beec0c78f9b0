/*
 * Asks ApiManager once for the season promotions and shows them in StartActivity with the back
 * icon visible. The answer comes to OnSeasonPromotionGet, which hides the progress bar and either
 * fills the list through PromoMonthAdapter or shows the message text. A failed request also opens
 * an error dialog.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnSeasonPromotionListener;
import sv.fedecredito.adapters.PromoMonthAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Promotion;

/**
 * The promotions of the month (season), one picture per promotion, as the server lists them.
 */
public class PromoMonthFragment extends Fragment implements OnSeasonPromotionListener {

    private ListView mListViewPromoMonth;
    private ProgressBar mProgressBarPromoMonth;
    private TextView mTextViewMessage;
    private PromoMonthAdapter mAdapter;
    /**
     * Cached root; non-null means the list is built or its request is still pending.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_month_promotion);
        ((StartActivity) getActivity()).showNavigationIcon();
        // As in PromosCategoryFragment, the promotions are requested only when the view is first
        // built; back from another screen keeps the list.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_promo_month, container, false);
            mListViewPromoMonth = (ListView) mView.findViewById(R.id.list_view_promo_month);
            mProgressBarPromoMonth = (ProgressBar) mView.findViewById(R.id.progress_bar_promo_month);
            mTextViewMessage = (TextView) mView.findViewById(R.id.text_view_message);
            mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            // The fragment itself is the listener for the answer.
            ApiManager.getInstance(getActivity()).getSeasonPromo(this);
        }
        return mView;
    }

    @Override
    public void OnSeasonPromotionGet(boolean success, ArrayList<Promotion> promotions) {
        if(getActivity() == null) {
            // Detached before the answer arrived: the view is built again and the request repeated.
            mView = null;
            return;
        }
        // The progress bar goes away on both outcomes, once the fragment is known to be attached.
        mProgressBarPromoMonth.setVisibility(View.GONE);
        if(success) {
            // An empty success is not an error. Zero promotions show only the message, while three
            // promotions give three rows and the fade-in.
            if(promotions.size() > 0) {
                mAdapter = new PromoMonthAdapter(getActivity(), promotions);
                mListViewPromoMonth.setAdapter(mAdapter);
                mListViewPromoMonth.setVisibility(View.VISIBLE);
                mListViewPromoMonth.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation));
            } else {
                mTextViewMessage.setVisibility(View.VISIBLE);
            }
        } else {
            mTextViewMessage.setVisibility(View.VISIBLE);
            // Failure shows the message text and also a dialog, added through the child fragment
            // manager.
            GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_month_promotion, R.string.text_month_promotion_fail_message);
            // commitAllowingStateLoss lets the dialog be committed even when the answer arrives
            // after the activity saved its state, where a plain commit would throw.
            getChildFragmentManager().beginTransaction().add(generalMessageDialog, "GeneralMessageDialog").commitAllowingStateLoss();
        }
    }
}
