/*
 * Shows the detail of one credit card: the card passed in the fragment arguments is used to
 * request fresh figures from ApiManager, and the answer comes back through onCreditCard, which
 * fills the labels, loads the card image and fades the content in, or shows an error text instead.
 * onCreate must run before onCreateView because the request reads mCreditCard. The inflated view
 * is kept in mView, so the request is sent only the first time the view is built. Refreshed
 * balances are copied into the same Producto that the two buttons hand to the last-movements and
 * payment screens. User touches and responses that arrive while attached restart the hosting
 * MainActivity's alarm, and an expired session is handed to the activity to close.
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

import sv.fedecredito.Interfaces.OnCreditCardListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.models.Producto;

/**
 * Acts as its own click listener for the two buttons and as the OnCreditCardListener that
 * ApiManager calls back with the detail result or a session expiry.
 */
public class CreditCardDetail extends Fragment implements View.OnClickListener, OnCreditCardListener{

    /**
     * Root view kept across onCreateView calls; while it is non-null the view is reused as is and
     * no new request is made.
     */
    private View mView;
    private AQuery mAQuery;
    /**
     * Card taken from the arguments in onCreate; partly overwritten with the server's figures in
     * onCreditCard and then passed on by the navigation methods.
     */
    private Producto mCreditCard;
    private ScrollView mScrollView;
    private TextView mTextViewDate;
    private TextView mTextViewTitle;
    private TextView mTextViewCreditCardAlias;
    private TextView mTextViewCreditCardType;
    private TextView mTextViewCreditCardNumber;
    private TextView mTextViewCurrentBalanceTag;
    private TextView mTextViewCurrentBalance;
    private TextView mTextViewBalanceLastCutTag;
    private TextView mTextViewBalanceLastCut;
    private TextView mTextViewDebitsTag;
    private TextView mTextViewDebits;
    private TextView mTextViewCreditsTag;
    private TextView mTextViewCredits;
    private TextView mTextViewCurrentBalanceBTag;
    private TextView mTextViewCurrentBalanceB;
    private TextView mTextViewMinimumPaymentTag;
    private TextView mTextViewMinimumPayment;
    private TextView mTextViewCashPaymentTag;
    private TextView mTextViewCashPayment;
    private TextView mTextViewLastPaymentDateTag;
    private TextView mTextViewLastPaymentDate;
    private TextView mTextViewNextPaymentDateTag;
    private TextView mTextViewNextPaymentDate;
    private TextView mTextViewPendintesAuthorizationsTag;
    private TextView mTextViewPendintesAuthorizations;
    private TextView mTextViewAvailableForPurchaseTag;
    private TextView mTextViewAvailableForPurchase;
    private TextView mTextViewOverduePaymentsTag;
    private TextView mTextViewOverduePayments;
    private TextView mTextViewAmountInArrearsTag;
    private TextView mTextViewAmountInArrears;
    /**
     * Shown only when the detail request fails, in place of the hidden scroll content.
     */
    private TextView mTextViewErrorMessage;
    /**
     * Spinner over the card image; it is hidden here only when neither URL is available.
     */
    private ProgressBar mProgressBarLogo;
    private Button mButtonTransaction;
    private Button mButtonPayCreditCard;
    /**
     * Whole-screen spinner shown while the detail request is pending and hidden as soon as any
     * response arrives.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a Producto under the key "credit_card"; missing arguments
        // make getArguments() return null and this line throw, and the later request would fail
        // without the card.
        mCreditCard = (Producto) getArguments().getSerializable("credit_card");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // When the shared flag from Utility is set, the fragment transition is replaced by an
        // animation that plays for no time, so the screen switches at once.
        if (Utility.getDisablePopAnimationFlag()){

            // Animation is abstract, so an empty anonymous subclass is needed to get an instance.
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; data comes
     * in through setArguments instead.
     */
    public CreditCardDetail() {

    }

    /**
     * The toolbar title and the interaction listener are set on every call, even when the cached
     * view is returned, because the activity may have been pointed at another screen in between.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_credit_card_detail);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Any user touch while this screen is active restarts the activity's alarm.
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // On the first call only, the layout is inflated, views are looked up, fonts and listeners
        // are set and the request is started; later calls just return the same view.
        if (mView == null){

            mView = inflater.inflate(R.layout.fragment_credit_card_detail, container, false);

            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditCardAlias = (TextView) mView.findViewById(R.id.text_view_credit_card_alias);
            mTextViewCreditCardType = (TextView) mView.findViewById(R.id.text_view_credit_card_type);
            mTextViewCreditCardNumber = (TextView) mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);
            mTextViewBalanceLastCutTag = (TextView) mView.findViewById(R.id.text_view_balance_last_cut_tag);
            mTextViewBalanceLastCut = (TextView) mView.findViewById(R.id.text_view_balance_last_cut);
            mTextViewDebitsTag = (TextView) mView.findViewById(R.id.text_view_debits_tag);
            mTextViewDebits = (TextView) mView.findViewById(R.id.text_view_debits);
            mTextViewCreditsTag = (TextView) mView.findViewById(R.id.text_view_credits_tag);
            mTextViewCredits = (TextView) mView.findViewById(R.id.text_view_credits);
            mTextViewCurrentBalanceBTag = (TextView) mView.findViewById(R.id.text_view_current_balance_b_tag);
            mTextViewCurrentBalanceB = (TextView) mView.findViewById(R.id.text_view_current_balance_b);
            mTextViewMinimumPaymentTag = (TextView) mView.findViewById(R.id.text_view_minimum_payment_tag);
            mTextViewMinimumPayment = (TextView) mView.findViewById(R.id.text_view_minimum_payment);
            mTextViewCashPaymentTag = (TextView) mView.findViewById(R.id.text_view_cash_payment_tag);
            mTextViewCashPayment = (TextView) mView.findViewById(R.id.text_view_cash_payment);
            mTextViewLastPaymentDateTag = (TextView) mView.findViewById(R.id.text_view_last_payment_date_tag);
            mTextViewLastPaymentDate = (TextView) mView.findViewById(R.id.text_view_last_payment_date);
            mTextViewNextPaymentDateTag = (TextView) mView.findViewById(R.id.text_view_next_payment_date_tag);
            mTextViewNextPaymentDate = (TextView) mView.findViewById(R.id.text_view_next_payment_date);
            mTextViewPendintesAuthorizationsTag = (TextView) mView.findViewById(R.id.text_view_pendintes_authorizations_tag);
            mTextViewPendintesAuthorizations = (TextView) mView.findViewById(R.id.text_view_pendintes_authorizations);
            mTextViewAvailableForPurchaseTag = (TextView) mView.findViewById(R.id.text_view_available_for_purchase_tag);
            mTextViewAvailableForPurchase = (TextView) mView.findViewById(R.id.text_view_available_for_purchase);
            mTextViewOverduePaymentsTag = (TextView) mView.findViewById(R.id.text_view_overdue_payments_tag);
            mTextViewOverduePayments = (TextView) mView.findViewById(R.id.text_view_overdue_payments);
            mTextViewAmountInArrearsTag = (TextView) mView.findViewById(R.id.text_view_amount_in_arrears_tag);
            mTextViewAmountInArrears = (TextView) mView.findViewById(R.id.text_view_amount_in_arrears);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mProgressBarLogo = (ProgressBar) mView.findViewById(R.id.progress_bar_logo);
            mButtonTransaction = (Button) mView.findViewById(R.id.button_transaction);
            mButtonPayCreditCard = (Button) mView.findViewById(R.id.button_pay_credit_Card);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_credit_card_detail);

            // Medium font for most labels and values; the card type, card number, current-balance
            // tag and error text use the light variant.
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardAlias.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBalanceLastCutTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBalanceLastCut.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDebitsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDebits.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCredits.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentBalanceBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentBalanceB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewMinimumPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewMinimumPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCashPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCashPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastPaymentDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastPaymentDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNextPaymentDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNextPaymentDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPendintesAuthorizationsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPendintesAuthorizations.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAvailableForPurchaseTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAvailableForPurchase.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOverduePaymentsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOverduePayments.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountInArrearsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountInArrears.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonPayCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Both buttons route to onClick, which tells them apart by view id.
            mButtonPayCreditCard.setOnClickListener(this);
            mButtonTransaction.setOnClickListener(this);

            // Initial state while loading: content and error hidden, spinner visible, until
            // onCreditCard switches them.
            mScrollView.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            // Started last, after every view field is assigned, since the callback writes into
            // those fields.
            makeApiRequest();
        }

        return mView;
    }

    /**
     * Builds the request from the stored user name and session token plus the card's entity code
     * and card number. The call does not return data; ApiManager reports back through onCreditCard
     * or onExpiredSession on this fragment.
     */
    public void makeApiRequest(){

        AccountRequest request = new AccountRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setCodigoEntidad(mCreditCard.getCodigoEntidad());
        request.setNumeroTarjeta(mCreditCard.getNumeroProducto());

        ApiManager.getInstance(getActivity()).getCreditCardDetail(request, this);
    }

    /**
     * Ids not listed here are ignored; only the two buttons register this listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_transaction:
                showLastMovements();
                break;

            case R.id.button_pay_credit_Card:
                showCreditCardPayment();
                break;
        }
    }

    /**
     * Opens the last-movements screen with the same card object, so it sees the movements copied
     * in by onCreditCard if the response has already arrived.
     */
    public void showLastMovements(){

        CreditCardLastMovements creditCardLastMovements = new CreditCardLastMovements();
        Bundle bundle = new Bundle();
        bundle.putSerializable("credit_card", mCreditCard);
        creditCardLastMovements.setArguments(bundle);
        ((MainActivity) getActivity()).loadSecondaryFragment(creditCardLastMovements, "CreditCardLastMovements");
    }

    /**
     * Opens the payment screen with the same card object, which by then carries the refreshed
     * balance, minimum payment and cash payment if the response arrived.
     */
    public void showCreditCardPayment(){

        CreditCardPayment creditCardPayment = new CreditCardPayment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("credit_card", mCreditCard);
        creditCardPayment.setArguments(bundle);
        ((MainActivity) getActivity()).loadSecondaryFragment(creditCardPayment, "CreditCardPayment");
    }

    /**
     * Receives the detail result; creditCard holds the server's figures and message the text to
     * show on failure.
     */
    @Override
    public void onCreditCard(boolean isResponseValid, Producto creditCard, String message) {

        // Hidden before the attachment check so the spinner stops even if the fragment has since
        // been detached.
        mProgressBar.setVisibility(View.GONE);

        // The response can arrive after the fragment has left its activity; returning here avoids
        // the MainActivity casts below, and in that case the alarm is not restarted either.
        if (getActivity() == null){
            return;
        }

        if (isResponseValid){

            // Only these five fields are copied into the kept card, because they are what the
            // payment and last-movements screens read from it; the other figures are shown but not
            // stored.
            mCreditCard.setSaldoActual(creditCard.getSaldoActual());
            mCreditCard.setPagoMinimo(creditCard.getPagoMinimo());
            mCreditCard.setPagoContado(creditCard.getPagoContado());
            mCreditCard.setNombreEntidad(creditCard.getNombreEntidad());
            mCreditCard.setUltimosMovimientos(creditCard.getUltimosMovimientos());

            // Stamps the screen with Utility.getDate() so the shown figures carry the time of the
            // query.
            mTextViewDate.setText(Utility.getDate());
            mTextViewTitle.setText(creditCard.getNombreEntidad());
            mTextViewCreditCardAlias.setText(mCreditCard.getAlias());
            mTextViewCreditCardType.setText(mCreditCard.getTipoTarjeta());
            // Masks the number and keeps only the characters from index 12 on; for a 16-digit
            // number such as 1234567812345678 the label reads "**** **** **** 5678". A number
            // shorter than 12 characters makes substring throw.
            mTextViewCreditCardNumber.setText("**** **** **** " + creditCard.getNumeroProducto().substring(12));
            // Each amount is turned into a String and formatted by
            // Utility.getValanceRepresentation; the top balance uses getMonto while the lower one
            // uses getSaldoActual.
            mTextViewCurrentBalance.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getMonto())));
            mTextViewBalanceLastCut.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getSaldoCorte())));
            mTextViewDebits.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getDebitos())));
            mTextViewCredits.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getCreditos())));
            mTextViewCurrentBalanceB.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getSaldoActual())));
            mTextViewMinimumPayment.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getPagoMinimo())));
            mTextViewCashPayment.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getPagoContado())));
            // An empty last-payment date leaves the label blank instead of passing an empty string
            // to the date formatter.
            if (creditCard.getFechaUltPago().compareTo("") != 0) {
                mTextViewLastPaymentDate.setText(Utility.getDateWithSlash(creditCard.getFechaUltPago()));
            } else {
                mTextViewLastPaymentDate.setText("");
            }

            if(creditCard.getFechaUltPago().compareTo("")!=0){
                mTextViewLastPaymentDate.setText(Utility.getDateWithSlash(creditCard.getFechaUltPago()));
            }else{
                mTextViewLastPaymentDate.setText("");
            }

            // The next-payment date goes to the formatter without the empty-string check used for
            // the last-payment date.
            mTextViewNextPaymentDate.setText(Utility.getDateWithSlash(creditCard.getFechaProxPago()));
            mTextViewPendintesAuthorizations.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getAutPendientes())));
            mTextViewAvailableForPurchase.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getSaldoDisponible())));

            // Grouping every three digits and up to three decimals, with optional digits only;
            // with comma grouping and dot decimals 12345.6789 becomes "12,345.679" and 3 becomes
            // "3", so counts show no trailing zeros.
            DecimalFormat formatterTwo = new DecimalFormat("#,###,###.###");
            String strOverduePayment = formatterTwo.format(creditCard.getPagosVencidos());
            mTextViewOverduePayments.setText(String.valueOf(strOverduePayment));

            mTextViewAmountInArrears.setText(Utility.getValanceRepresentation(String.valueOf(creditCard.getSaldoMora())));

            // Prefers the image URL from the response, falls back to the one on the stored card,
            // and only when both are empty hides the logo spinner. Glide caches the image on disk
            // and shows the placeholder drawable if loading fails.
            if (creditCard.getUrl().compareTo("")!=0){
                Glide.with(mView)
                        .load(creditCard.getUrl())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                        .into((ImageView) mView.findViewById(R.id.image_view_credit_card));
            }else if(mCreditCard.getUrl().compareTo("")!=0){
                Glide.with(mView)
                        .load(mCreditCard.getUrl())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                        .into((ImageView) mView.findViewById(R.id.image_view_credit_card));
            }else {
                mProgressBarLogo.setVisibility(View.INVISIBLE);
            }
            // The content was kept invisible while loading; it is revealed and faded in only after
            // every label has been filled.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mScrollView.setVisibility(View.VISIBLE);
            mScrollView.startAnimation(animation);
        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_card_detail, message);
            // On failure the activity shows the server message, and this fixed text stays on
            // screen in place of the still hidden content.
            mTextViewErrorMessage.setText(R.string.text_credit_card_get);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Session expiry is handed to the activity without an attachment check, unlike onCreditCard,
     * so it relies on the fragment still being attached.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
