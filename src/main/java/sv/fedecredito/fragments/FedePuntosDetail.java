/*
 * Shows the point balance for one card and lets the user open a transfer screen for it. onCreate
 * reads the card from the fragment arguments. The first onCreateView builds the layout, hides the
 * content behind a progress bar and sends a FedePuntosRequest through ApiManager, with this
 * fragment as the listener. ApiManager answers through onFedePuntos, which fills the labels or
 * shows a message, or through onExpiredSession. Any user interaction and every points response
 * restart the host activity's logout countdown, so the fragment must be attached to MainActivity.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;

import sv.fedecredito.Interfaces.OnFedePuntosListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.FedePuntosRequest;
import sv.fedecredito.models.Producto;

public class FedePuntosDetail extends Fragment implements View.OnClickListener, OnFedePuntosListener {
    private AQuery mAQuery;

    /**
     * Card this screen describes. It is taken from the arguments and updated with the fetched
     * points and dollar amount, so the transfer screen receives those refreshed values.
     */
    private Producto mCreditCard;
    /**
     * Kept across onCreateView calls so that returning to this fragment reuses the built view
     * instead of inflating it again and sending a second request.
     */
    private View mView;

    /**
     * Bundle key for the card, used both to read this fragment's arguments and to build the
     * arguments of the transfer fragment.
     */
    public static final String TAG_CREDIT_CARD = "credit_card";

    private ImageView mImageViewCreditCard;

    private TextView mTextViewTexTitle;
    private TextView mTextViewCreditCardNumber;
    private TextView mTextViewCreditCardAlias;
    private TextView mTextViewCreditCardType;
    private TextView mTextViewFedePuntos;
    private TextView mTextViewCurrentBalance;
    private TextView mTextViewQueryDate;

    private TextView mTextViewOpeningBalanceTag;
    private TextView mTextViewOpeningBalance;
    private TextView mTextViewAccreditedPointsOfTheMonthTag, mTextViewAccreditedPointsOfTheMonth;
    private TextView mTextViewExchangedTag, mTextViewExchanged;
    private TextView mTextViewOvercomeTag, mTextViewOvercome;
    private TextView mTextViewNewBalanceTag, mTextViewNewBalance;

    private TextView mTextViewErrorMessage;

    private Button mButtonFedePuntoTransfer;

    private ScrollView mScrollViewMainContent;

    private ProgressBar mProgressBarFedePuntosDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments holding a Producto under TAG_CREDIT_CARD. Without arguments,
        // getArguments() returns null and this line throws.
        mCreditCard = (Producto) getArguments().getSerializable(TAG_CREDIT_CARD);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // When the shared utility flag is set, an empty animation with zero duration replaces the
        // normal transition, so the fragment switches at once.
        if (Utility.getDisablePopAnimationFlag())
        {
            // Disable animation.
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction()
            {
                //here we need to reset logout countdown
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // Inflation, font setup and the API request run only on the first call for this fragment
        // instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_fede_puntos_detail, container, false);

            mScrollViewMainContent = (ScrollView) mView.findViewById(R.id.scroll_view_main_content);
            mTextViewQueryDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewTexTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditCardNumber = (TextView) mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewCreditCardAlias = (TextView) mView.findViewById(R.id.text_view_credit_card_alias);
            mTextViewCreditCardType = (TextView) mView.findViewById(R.id.text_view_credit_card_type);
            mTextViewFedePuntos = (TextView) mView.findViewById(R.id.text_view_fede_puntos);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);

            mImageViewCreditCard = (ImageView) mView.findViewById(R.id.image_view_credit_card);

            mButtonFedePuntoTransfer = (Button) mView.findViewById(R.id.button_fede_punto_transfer);

            mTextViewOpeningBalanceTag = (TextView) mView.findViewById(R.id.text_view_opening_balance_tag);
            mTextViewOpeningBalance = (TextView) mView.findViewById(R.id.text_view_opening_balance);

            mTextViewAccreditedPointsOfTheMonthTag = (TextView) mView.findViewById(R.id.text_view_accredited_points_of_the_month_tag);
            mTextViewAccreditedPointsOfTheMonth = (TextView) mView.findViewById(R.id.text_view_accredited_points_of_the_month);

            mTextViewExchangedTag = (TextView) mView.findViewById(R.id.text_view_exchanged_tag);
            mTextViewExchanged = (TextView) mView.findViewById(R.id.text_view_exchanged);

            mTextViewOvercomeTag = (TextView) mView.findViewById(R.id.text_view_overcome_tag);
            mTextViewOvercome = (TextView) mView.findViewById(R.id.text_view_overcome);

            mTextViewNewBalanceTag = (TextView) mView.findViewById(R.id.text_view_new_balance_tag);
            mTextViewNewBalance = (TextView) mView.findViewById(R.id.text_view_new_balance);

            mProgressBarFedePuntosDetail = (ProgressBar) mView.findViewById(R.id.progress_bar_fede_puntos_detail);

            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mTextViewQueryDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTexTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardAlias.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewOpeningBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOpeningBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAccreditedPointsOfTheMonthTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccreditedPointsOfTheMonth.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewExchangedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewExchanged.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewOvercomeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOvercome.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewNewBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNewBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonFedePuntoTransfer.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonFedePuntoTransfer.setOnClickListener(this);

            // Content stays INVISIBLE rather than GONE until the response arrives, so it keeps its
            // layout space while the progress bar shows.
            mScrollViewMainContent.setVisibility(View.INVISIBLE);
            mProgressBarFedePuntosDetail.setVisibility(View.VISIBLE);

            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            // This must run after the views are bound, because the callback writes to them
            // directly.
            makeApiRequest();
        }

        return mView;
    }

    /**
     * Builds the request from the stored user name and session token and from the card's entity
     * code (sent as a string) and card number, then hands this fragment to ApiManager as the
     * listener for the reply.
     */
    public void makeApiRequest() {

        FedePuntosRequest request = new FedePuntosRequest();

        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setCodigoEntidad(String.valueOf(mCreditCard.getCodigoEntidad()));
        request.setNumeroTarjeta(mCreditCard.getNumeroProducto());

        ApiManager.getInstance(getActivity()).getFedePuntos(request, this);

    }

    @Override
    public void onClick(View view) {

        // Only the transfer button is registered with this listener, so this one case is the only
        // one that can fire.
        switch (view.getId()) {
            case R.id.button_fede_punto_transfer: {
                showTransferScreen();
            }
        }

    }

    /**
     * Creates FedePuntosTransfer with the current card under the same key and asks MainActivity to
     * show it as a secondary fragment.
     */
    public void showTransferScreen() {

        FedePuntosTransfer fedePuntosTransfer = new FedePuntosTransfer();

        Bundle data = new Bundle();
        data.putSerializable(TAG_CREDIT_CARD, mCreditCard);

        fedePuntosTransfer.setArguments(data);

        ((MainActivity)getActivity()).loadSecondaryFragment(fedePuntosTransfer, "FedePuntosTransfer");
    }

    /**
     * When the flag is true, the fields of the response fill the screen. Otherwise only the
     * message is shown and the content stays hidden. In both cases the logout countdown restarts.
     */
    @Override
    public void onFedePuntos(boolean error, Producto response, String message) {

        if (error) {

            // Copying the fresh points and dollar amount onto the stored card lets a later tap on
            // transfer pass current values.
            mCreditCard.setFedepuntos(response.getFedepuntos());
            mCreditCard.setMontoDolares(response.getMontoDolares());

            mProgressBarFedePuntosDetail.setVisibility(View.INVISIBLE);

            mTextViewQueryDate.setText(Utility.getDate());
            mTextViewTexTitle.setText(response.getNombreEntidad());
            // Keeps the characters from index 12 on. For "1234567812345678" the label reads "****
            // **** ****5678". The number needs at least 12 characters, or substring throws.
            mTextViewCreditCardNumber.setText("**** **** ****" + response.getNumeroProducto().substring(12));
            mTextViewCreditCardAlias.setText(response.getNombreTarjeta());
            mTextViewCreditCardType.setText(response.getTipoTarjeta());

            String fedePuntosText;

            // Uses the plural label only for values above 1, so 0 and 1 both use the singular.
            if (response.getFedepuntos() > 1) {
                fedePuntosText = getActivity().getString(R.string.text_fede_puntos);
            } else {
                fedePuntosText = getActivity().getString(R.string.text_fede_puntos_singular);
            }

            // Groups thousands and keeps up to three decimals without trailing zeros, using the
            // default locale's symbols. For example, 1234567.5 becomes "1,234,567.5" and 1500
            // becomes "1,500".
            DecimalFormat format = new DecimalFormat("#,###,###.###");

            // Combines the formatted points, the plural or singular label and the dollar value
            // formatted by Utility into one line, for example "1,500 <label> / <amount>".
            mTextViewFedePuntos.setText(format.format(response.getFedepuntos()) + " " + fedePuntosText + " / " + Utility.getValanceRepresentation(String.valueOf(response.getMontoDolares())));
            mTextViewCurrentBalance.setText(getString(R.string.text_balance_to_days_Date) + " " + Utility.getValanceRepresentation(String.valueOf(response.getSaldoActual())));

            // The opening balance, credited, exchanged, expired and new balance rows all use the
            // same number format. The new balance repeats the current points value.
            mTextViewOpeningBalance.setText(String.valueOf(format.format(response.getSaldoInicial())));
            mTextViewAccreditedPointsOfTheMonth.setText(String.valueOf(format.format(response.getPuntosAcreditados())));
            mTextViewExchanged.setText(String.valueOf(format.format(response.getPuntosCanjeados())));
            mTextViewOvercome.setText(String.valueOf(format.format(response.getPuntosVencidos())));
            mTextViewNewBalance.setText(String.valueOf(format.format(response.getFedepuntos())));

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);

            // The content becomes VISIBLE before the fade starts, because an animation on a hidden
            // view would not be seen.
            mScrollViewMainContent.setVisibility(View.VISIBLE);
            mScrollViewMainContent.startAnimation(anim);

            mProgressBarFedePuntosDetail.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.GONE);

            // The logo loads last, after the text is shown, so a slow image does not delay the
            // figures.
            downloadLogo(response.getUrl());

        } else {

            // On the message path the scroll content is never made visible, so the previous
            // INVISIBLE state hides every balance row.
            mProgressBarFedePuntosDetail.setVisibility(View.GONE);

            mTextViewErrorMessage.setVisibility(View.VISIBLE);
            mTextViewErrorMessage.setText(message);
        }

        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * An empty URL skips loading and leaves the image view as the layout set it.
     */
    public void downloadLogo(String url) {

        if (url.compareTo("") != 0) {

            // Glide ties the load to this fragment's view, caches every version on disk and shows
            // the placeholder drawable if the load fails.
            Glide.with(mView).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).apply(RequestOptions.errorOf(R.drawable.image_place_holder)).into(mImageViewCreditCard);
        }
    }

    /**
     * The API reports an expired session here instead of through onFedePuntos. MainActivity then
     * closes the session.
     */
    @Override
    public void onExpiredSession()
    {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
