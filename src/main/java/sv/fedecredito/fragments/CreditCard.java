/*
 * Fetches the user's credit cards through ApiManager and shows them as a sectioned list in
 * MainActivity. The view is built and the request sent once per fragment instance. onProduct then
 * stores the cards in Utility, turns them into header and card rows and fades the list in, or
 * shows the error text instead. A tap on a card row passes that Producto to CreditCardDetail on
 * MainActivity's back stack. Interactions and answers call restartAlarm on MainActivity, and an
 * expired session goes to closeSessionByExpiration.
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
import sv.fedecredito.adapters.CreditCardAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.ProductRequest;
import sv.fedecredito.models.Producto;

/**
 * Lists the user's credit cards grouped under section headers. Tapping a card row opens
 * CreditCardDetail for it; header rows do nothing. Reached both from the products menu and from the
 * payments menu.
 */
public class CreditCard extends Fragment implements AdapterView.OnItemClickListener, OnProductListener {

    private ListView mListView;
    private TextView mTextViewDate;
    private TextView mTextViewErrorMessage;
    private ProgressBar mProgressBarCreditCards;
    private CreditCardAdapter mAdapter;
    /**
     * Header and card rows in adapter order. The list is replaced as a whole on each successful
     * answer and is indexed by the tapped position in onItemClick.
     */
    private ArrayList<Section> mListElements = new ArrayList<>();
    private HashMap<String, String> mSectionHeader;
    /**
     * Cached root. Null means onCreateView must inflate again and send a new request, which
     * onProduct forces when it finds no activity.
     */
    private View mView;

    private LinearLayout mLinearLayoutMainContent;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With Utility's pop-animation flag set, a zero-length anonymous Animation replaces the
        // default, so this screen leaves or returns with no visible transition during a jump to
        // the root.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_credit_cards);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // The view is inflated and the cards are requested only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_card, container, false);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mListView = (ListView) mView.findViewById(R.id.list_credit_cards);
            mProgressBarCreditCards = (ProgressBar) mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Only the progress bar shows while the request is pending; onProduct then reveals
            // either the content or the error text.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeApiRequest();
        }

        return mView;
    }

    /**
     * Requests the products of type "TAR"; the result arrives in onProduct.
     */
    public void makeApiRequest() {
        ProductRequest request = new ProductRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // TAR asks for the cards, where Credit asks for COL with the same request shape.
        request.setTipoProducto("TAR");
        ApiManager.getInstance(getActivity()).getProducts(request, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Section headers are not Producto, so the cast below is reached only for card rows. In a
        // list of header, card, header, card, tapping position 3 opens the second card.
        if (!mListElements.get(i).isSection()) {
            Producto producto = (Producto) mListElements.get(i);
            Bundle bundle = new Bundle();
            // The card travels under the literal key credit_card, so CreditCardDetail can find it
            // only under that same string.
            bundle.putSerializable("credit_card", producto);

            CreditCardDetail creditCardDetail = new CreditCardDetail();
            creditCardDetail.setArguments(bundle);
            ((MainActivity) getActivity()).loadSecondaryFragment(creditCardDetail, "CreditCardDetail");
        }
    }

    @Override
    public void onProduct(boolean success, ArrayList<Producto> list, String errorMessage) {
        if (getActivity() == null) {
            // Not attached: drop the view so the cards are requested again when it is recreated.
            mView = null;
            return;
        }
        mProgressBarCreditCards.setVisibility(View.GONE);
        if (success) {
            // Utility keeps the cards, and headers and rows are built from what it returns rather
            // than from the list argument itself.
            Utility.setProductsCreditCards(list);
            mTextViewDate.setText(Utility.getDate());
            mSectionHeader = Utility.getSectionsHeaders(Utility.getProductsCreditCards());
            mListElements = Utility.getListElements(mSectionHeader, Utility.getProductsCreditCards());
            mAdapter = new CreditCardAdapter(getActivity(), mListElements);
            mListView.setAdapter(mAdapter);
            // The click listener is set only after a successful load, so a failed or pending
            // screen has no tappable rows.
            mListView.setOnItemClickListener(this);

            // The content was INVISIBLE rather than GONE, so it already held its space; the fade
            // only changes how it appears.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);
        } else {
            // On failure only the server's text shows, and the card list stays hidden.
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
