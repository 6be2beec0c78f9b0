/*
 * Shows the detail of one credit product that arrives as a fragment argument. The first time the
 * view is created, it inflates the layout once and caches it in mView, binds every widget, applies
 * fonts and hides the content and the error message. It then sends an asynchronous detail request
 * through ApiManager with this fragment as the callback. onCredit fills the fields and copies
 * arrears, quota and entity name back into mCredit, so the payment screen and the projection
 * dialog see the refreshed values; on failure it shows a message instead. Both buttons hand off to
 * MainActivity: one pushes a payment fragment, the other opens a projection dialog.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnCreditListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.PaymentProjectionDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.models.PagoRealizado;
import sv.fedecredito.models.Producto;

/**
 * Acts as both the OnCreditListener that ApiManager reports to and the click listener for the two
 * action buttons.
 */
public class CreditDetail extends Fragment implements OnCreditListener, View.OnClickListener {

    /**
     * Argument key for the Serializable product; loadPaymentFragment uses the literal "credit",
     * which is the same string.
     */
    public static final String TAG_PRODUCT = "credit";

    /**
     * Product passed in through the arguments. onCredit updates it in place on success, and it is
     * what gets forwarded to CreditPayment and PaymentProjectionDialog.
     */
    private Producto mCredit;

    /**
     * Used only to produce the query date sent with the detail request.
     */
    private Util utils = new Util();

    // Credit detail info
    private Producto mCreditDetail;

    /*
     * UI references
     */
    private View mView;

    private TextView mTextViewQueryDate;
    private TextView mTextViewEntityName;
    private TextView mTextViewNumProduct;

    private TextView mTextViewGrantDateTag;
    private TextView mTextViewGrantDate;

    private TextView mTextViewAmountGrantedTag;
    private TextView mTextViewAmountGranted;

    private TextView mTextViewCurrentBalanceTag;
    private TextView mTextViewCurrentBalance;

    private TextView mTextViewArrearsBalanceTag;
    private TextView mTextViewArrearsBalance;

    /**
     * Filled from mCredit rather than from the response, since the alias belongs to the product
     * passed in.
     */
    private TextView mTextViewAlias;

    private TextView mTextViewDueDateTag;
    private TextView mTextViewDueDate;

    private TextView mTextViewAmountOfQuotaTag;
    private TextView mTextViewAmountOfQuota;

    private TextView mTextViewAmountPaymentDateTag;
    private TextView mTextViewAmountPaymentDate;

    private Button mButtonProjectionPayment;
    private Button mButtonCreditPayment;

    private TextView mTextViewLastPaymentTag;

    private TextView mTextViewPaymentDateTag;
    private TextView mTextViewPaymentDate;

    private TextView mTextViewInterestPaymentTag;
    private TextView mTextViewInterestPayment;

    private TextView mTextViewPaymentAmountTag;
    private TextView mTextViewPaymentAmount;

    private TextView mTextViewFertilizerAdditivesTag;
    private TextView mTextViewFertilizerAdditives;

    private TextView mTextViewCapitalPaymentTag;
    private TextView mTextViewCapitalPayment;

    private TextView mTextViewSurchargesAndFeesTag;
    private TextView mTextViewSurchargesAndFees;

    /**
     * Shown only when the detail request fails; it stays invisible otherwise.
     */
    private TextView mTextViewErrorMessage;

    /**
     * Kept INVISIBLE until a successful response, so the user never sees empty labels.
     */
    private LinearLayout mLinearLayoutMainContent;

    /**
     * Hidden as soon as any response arrives, and removed with GONE on success.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment must be created with arguments holding a Producto under TAG_PRODUCT;
        // without arguments, args is null and the next line throws.
        super.onCreate(savedInstanceState);

        // Get credit reference
        Bundle args = getArguments();
        mCredit = (Producto) args.getSerializable(TAG_PRODUCT);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the flag is set, enter and exit transitions play as zero-length animations, so the
        // fragment swaps instantly instead of using the default move.
        if (Utility.getDisablePopAnimationFlag()) {
            // Return a zero-length animation to prevent android's default move animation
            Animation nullAnim = new Animation() {};
            nullAnim.setDuration(0);
            return nullAnim;
        } else {
            // Otherwise the normal transition animation for this fragment applies.
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * The toolbar title and the interaction listener are set on every view creation, even when the
     * cached view is reused, so returning from the payment screen restores them. The host must be
     * MainActivity or these casts fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_credit_detail);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // mView outlives view destruction, so inflation, binding and the network request happen
        // once per fragment instance; coming back from the back stack shows the already filled
        // view without refetching.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_datail, container, false);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);

            mTextViewQueryDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewNumProduct = (TextView) mView.findViewById(R.id.text_view_num_product);

            mTextViewGrantDateTag = (TextView) mView.findViewById(R.id.text_view_grant_date_tag);
            mTextViewGrantDate = (TextView) mView.findViewById(R.id.text_view_grant_date);

            mTextViewAmountGrantedTag = (TextView) mView.findViewById(R.id.text_view_amount_granted_tag);
            mTextViewAmountGranted = (TextView) mView.findViewById(R.id.text_view_amount_granted);

            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);

            mTextViewArrearsBalanceTag = (TextView) mView.findViewById(R.id.text_view_arrears_balance_tag);
            mTextViewArrearsBalance = (TextView) mView.findViewById(R.id.text_view_arrears_balance);

            mTextViewAlias = (TextView) mView.findViewById(R.id.text_view_alias);

            mTextViewDueDateTag = (TextView) mView.findViewById(R.id.text_view_due_date_tag);
            mTextViewDueDate = (TextView) mView.findViewById(R.id.text_view_due_date);

            mTextViewAmountOfQuotaTag = (TextView) mView.findViewById(R.id.text_view_amount_of_quota_tag);
            mTextViewAmountOfQuota = (TextView) mView.findViewById(R.id.text_view_amount_of_quota);

            mTextViewAmountPaymentDateTag = (TextView) mView.findViewById(R.id.text_view_amount_payment_date_tag);
            mTextViewAmountPaymentDate = (TextView) mView.findViewById(R.id.text_view_amount_payment_date);

            mButtonProjectionPayment = (Button) mView.findViewById(R.id.button_projection_payment);
            mButtonCreditPayment = (Button) mView.findViewById(R.id.button_credit_payment);

            mTextViewLastPaymentTag = (TextView) mView.findViewById(R.id.text_view_last_payment_tag);

            mTextViewPaymentDateTag = (TextView) mView.findViewById(R.id.text_view_payment_date_tag);
            mTextViewPaymentDate = (TextView) mView.findViewById(R.id.text_view_payment_date);

            mTextViewInterestPaymentTag = (TextView) mView.findViewById(R.id.text_view_interest_payment_tag);
            mTextViewInterestPayment = (TextView) mView.findViewById(R.id.text_view_interest_payment);

            mTextViewPaymentAmountTag = (TextView) mView.findViewById(R.id.text_view_payment_amount_tag);
            mTextViewPaymentAmount = (TextView) mView.findViewById(R.id.text_view_payment_amount);

            mTextViewFertilizerAdditivesTag = (TextView) mView.findViewById(R.id.text_view_fertilizer_additives_tag);
            mTextViewFertilizerAdditives = (TextView) mView.findViewById(R.id.text_view_fertilizer_additives);

            mTextViewCapitalPaymentTag = (TextView) mView.findViewById(R.id.text_view_capital_payment_tag);
            mTextViewCapitalPayment = (TextView) mView.findViewById(R.id.text_view_capital_payment);

            mTextViewSurchargesAndFeesTag = (TextView) mView.findViewById(R.id.text_view_surcharges_and_fees_tag);
            mTextViewSurchargesAndFees = (TextView) mView.findViewById(R.id.text_view_surcharges_and_fees);

            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_credits);

            setFonts();

            // INVISIBLE keeps the layout space reserved, so nothing shifts when onCredit later
            // reveals the content or the message.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            // Both buttons share this fragment's onClick, which tells them apart by view id.
            mButtonCreditPayment.setOnClickListener(this);
            mButtonProjectionPayment.setOnClickListener(this);

            // Only issued here, inside the first-inflation branch; the result comes back later
            // through onCredit or onExpiredSession.
            makeCreditRequest();
        }

        return mView;
    }

    /**
     * Identifies the loan by product number and entity code from mCredit, and authenticates with
     * the user name and session token kept in preferences.
     */
    public void makeCreditRequest() {
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.setNumeroPrestamo(mCredit.getNumeroProducto());
        accountRequest.setCodigoEntidad(mCredit.getCodigoEntidad());
        accountRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        accountRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        accountRequest.setFechaDatos(utils.getCurrentDate(2));

        // Passing this as the listener is what links the request to onCredit.
        ApiManager.getInstance(getActivity()).getCreditDetail(accountRequest, this);
    }

    /**
     * Receives the detail response. The result is stored before the activity check, so it is kept
     * even when the screen can no longer be updated.
     */
    @Override
    public void onCredit(boolean success, Producto credit, int errorCode) {
        mCreditDetail = credit;

        // The response can arrive after the fragment has been detached; at that point getActivity
        // is null, and resource access or the MainActivity cast below would fail, so it returns
        // early.
        if (getActivity() == null) {
            return;
        }

        // Done before branching so the spinner stops on failure too.
        mProgressBar.setVisibility(View.INVISIBLE);

        if (success) {
            // Copies the fresh arrears, quota and entity name into mCredit, because that object,
            // not mCreditDetail, is what the payment screen and the projection dialog receive.
            mCredit.setSaldoMora(mCreditDetail.getSaldoMora());
            mCredit.setCuota(mCreditDetail.getCuota());
            mCredit.setNombreEntidad(mCreditDetail.getNombreEntidad());

            mTextViewQueryDate.setText(Utility.getDate());
            mTextViewEntityName.setText(mCreditDetail.getNombreEntidad());
            mTextViewNumProduct.setText("No. " + mCreditDetail.getNumeroProducto());
            mTextViewAlias.setText(mCredit.getAlias());
            mTextViewGrantDate.setText(Utility.getDateWithSlashFullYear(mCreditDetail.getFechaOtorgamiento()));
            mTextViewDueDate.setText(Utility.getDateWithSlashFullYear(mCreditDetail.getFechaVencimiento()));
            mTextViewAmountGranted.setText(Utility.getValanceRepresentation(String.valueOf(mCreditDetail.getMonto())));
            mTextViewAmountOfQuota.setText(Utility.getValanceRepresentation(String.valueOf(mCreditDetail.getCuota())));
            mTextViewCurrentBalance.setText(Utility.getValanceRepresentation(String.valueOf(mCreditDetail.getSaldoActual())));
            mTextViewArrearsBalance.setText(Utility.getValanceRepresentation(String.valueOf(mCreditDetail.getSaldoMora())));
            // Any positive arrears turns the figure red; for example 0.01 is red while 0 stays
            // black.
            if (mCreditDetail.getSaldoMora() > 0) {
                mTextViewArrearsBalance.setTextColor(getResources().getColor(R.color.fedemovil_red_color));
            } else {
                mTextViewArrearsBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            }
            // The payment date is formatted with getDateWithSlash rather than the full-year
            // variant used for the grant and due dates.
            mTextViewAmountPaymentDate.setText(Utility.getDateWithSlash(String.valueOf(mCreditDetail.getFechaPago())));

            // Last payment
            if (mCreditDetail.getPagoRealizados().size() > 0) {
                // Only element 0 of the payment list is shown as the last payment. When the list
                // is empty these fields keep their layout defaults, but the response must still
                // carry a non-null list.
                mTextViewPaymentDate.setText(Utility.getDateWithSlash(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getFechaPago()));
                mTextViewPaymentAmount.setText(Utility.getValanceRepresentation(String.valueOf(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getMonto())));
                // The interest figure combines abonoInteres and abonoMora with + into one
                // displayed value.
                mTextViewInterestPayment.setText(Utility.getValanceRepresentation(String.valueOf(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoInteres() + ((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoMora())));
                mTextViewFertilizerAdditives.setText(Utility.getValanceRepresentation(String.valueOf(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoGastos())));
                mTextViewCapitalPayment.setText(Utility.getValanceRepresentation(String.valueOf(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoCapital())));
                // Surcharges and commissions are likewise combined into one displayed value.
                mTextViewSurchargesAndFees.setText(Utility.getValanceRepresentation(String.valueOf(((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoRecargos() + ((PagoRealizado) mCreditDetail.getPagoRealizados().get(0)).getAbonoComisiones())));
            }

            // Switches from INVISIBLE to GONE so the spinner no longer takes layout space once
            // content is shown.
            mProgressBar.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.GONE);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);

            // Fast fade in animation
            Animation fastFadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            // The fade runs only on success, on the content block that has just become visible.
            mLinearLayoutMainContent.startAnimation(fastFadeAnimation);
        } else {
            // On failure the main content stays invisible and only this message appears.
            mTextViewErrorMessage.setText(R.string.text_no_credit_detail);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity)getActivity()).restartAlarm();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.button_projection_payment:
                openDialogProjection();
                break;

            case R.id.button_credit_payment:
                loadPaymentFragment();
                break;
        }
    }

    /**
     * init {@link CreditPayment}
     */
    public void loadPaymentFragment() {
        // Setup fragment
        CreditPayment paymentFragment = new CreditPayment();
        Bundle b = new Bundle();
        // Passes the same mCredit instance, updated by onCredit if a response succeeded.
        b.putSerializable("credit", mCredit);
        paymentFragment.setArguments(b);

        ((MainActivity) getActivity()).loadSecondaryFragment(paymentFragment, "CreditPayment");
    }

    /**
     * Show {@link PaymentProjectionDialog}
     */
    public void openDialogProjection() {
        // The dialog gets mCredit, which after a successful response carries the refreshed arrears
        // and quota.
        PaymentProjectionDialog projectionDialog = new PaymentProjectionDialog(mCredit);
        // Using the child fragment manager ties the dialog to this fragment's lifecycle.
        projectionDialog.show(getChildFragmentManager(), "PaymentProjectionDialog");
    }

    /**
     * Called when ApiManager reports an expired session; MainActivity closes the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    /**
     * Init custom fonts on UI elements
     */
    private void setFonts() {
        // Values and headings use Roboto Medium, and descriptive tags use Roboto Light; each call
        // looks up the shared FontsManager for the activity.
        mTextViewQueryDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewNumProduct.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewGrantDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewGrantDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewAmountGrantedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewAmountGranted.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewArrearsBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewArrearsBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewAlias.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewDueDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewDueDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewAmountOfQuotaTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewAmountOfQuota.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewAmountPaymentDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewAmountPaymentDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mButtonProjectionPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mButtonCreditPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewLastPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewPaymentDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewPaymentDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewInterestPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewInterestPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewPaymentAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewPaymentAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewFertilizerAdditivesTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewFertilizerAdditives.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewCapitalPaymentTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewCapitalPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewSurchargesAndFeesTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
        mTextViewSurchargesAndFees.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
        mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
    }
}
