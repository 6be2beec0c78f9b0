/*
 * Confirms a local remittance. It requests the commission for the chosen account, amount and
 * payment type, shows the server's figures next to the origin account and the beneficiary, and
 * passes the request on only when the user confirms. Data and listener arrive through the Bundle
 * constructor, and an instance rebuilt from saved state dismisses itself in onCreate. onCreateView
 * inflates once, hides the content and calls makeCommissionRequest. The reply arrives in
 * onLocalRemittanceCommission, which fills the views, copies the commission figures into the
 * shared mRemittanceRequest and reveals the content. The confirm button gets its click listener
 * only from changeButtonState, which runs when the user scrolls to the bottom or when the content
 * fits without scrolling.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnLocalRemittanceCommissionListener;
import sv.fedecredito.Interfaces.OnLocalRemittanceConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.LocalRemittanceRequest;
import sv.fedecredito.modelRequest.RemittanceCommissionRequest;
import sv.fedecredito.modelResponse.RemittanceCommissionResponse;
import sv.fedecredito.models.Document;
import sv.fedecredito.models.Producto;

/**
 * Presents the confirmation data of a local remittance transfer.
 *
 */
public class LocalRemittanceTransferConfirmation extends DialogFragment
        implements InteractiveScrollView.OnBottomReachedListener, View.OnClickListener, OnLocalRemittanceCommissionListener {

    //Private aggregates.
    private Button              mButtonConfirm;
    private Button              mButtonCancel;
    /**
     * Calls onBottomReached when the user scrolls to its end; its first child is the content that
     * the layout check measures.
     */
    private InteractiveScrollView mScrollView;
    /**
     * Holds all the confirmation figures; its visibility gates the layout check and is set to
     * VISIBLE only after a successful reply.
     */
    private LinearLayout        mLinearLayoutMainContent;

    private TextView            mTextViewTitle;
    private TextView            mTextViewOriginDataFoundTag;
    private TextView            mTextViewEntityNameTag;
    private TextView            mTextViewEntityName;
    private TextView            mTextViewSavingsAccountToLoadTag;
    private TextView            mTextViewSavingsAccountToLoad;
    private TextView            mTextViewAccountTypeTag;
    private TextView            mTextViewAccountType;
    private TextView            mTextViewAccountHolderTag;
    private TextView            mTextViewAccountHolder;
    private TextView            mTextViewLocalRemittanceAmountTag;
    private TextView            mTextViewLocalRemittanceAmount;
    private TextView            mTextViewCommissionTag;
    private TextView            mTextViewCommission;
    private TextView            mTextViewIvaCommissionTag;
    private TextView            mTextViewIvaCommission;
    private TextView            mTextViewTotalCommissionTag;
    private TextView            mTextViewTotalCommission;
    private TextView            mTextViewAmountToSendTag;
    private TextView            mTextViewAmountToSend;
    private TextView            mTextViewTotalTransactionTag;
    private TextView            mTextViewTotalTransaction;
    private TextView            mTextViewDestinationDataFoundTag;
    private TextView            mTextViewBeneficiaryTag;
    private TextView            mTextViewBeneficiary;
    private TextView            mTextViewDocumentNumberTag;
    private TextView            mTextViewDocumentNumber;
    private TextView            mTextViewTelephoneNumberTag;
    private TextView            mTextViewTelephoneNumber;
    /**
     * Shown in place of the content when the commission request fails.
     */
    private TextView            mTextViewErrorMessage;
    /**
     * Hidden once the reply arrives, whatever the outcome.
     */
    private ProgressBar         mProgressBar;
    /**
     * Built by the caller. onLocalRemittanceCommission writes the server's commission figures into
     * it, and onClick hands this same object to the listener.
     */
    private LocalRemittanceRequest mRemittanceRequest;
    /**
     * Sent as the payment type of the commission request.
     */
    private String              mPaymentType;
    /**
     * Origin account: its entity code goes into the commission request, and its name, number, type
     * and alias fill the origin section.
     */
    private Producto mAccountSelected;
    /**
     * Its id decides whether the document-number tag is relabelled, and its description supplies
     * the new label.
     */
    private Document mDocumentSelected;
    /**
     * Cached root, so onCreateView inflates the layout and sends the commission request only once
     * per instance.
     */
    private View mView;

    //Private vars.
    private OnLocalRemittanceConfirmationListener mListener;

    //Public Constants.
    public static final String TAG_REMITTANCE_REQUEST   = "remittance_request";
    /**
     * Bundle keys that callers must use for the constructor's arguments. The request, account and
     * document are read with getSerializable and cast, so each key must hold the matching type.
     */
    public static final String TAG_PAYMENT_TYPE         = "payment_type";
    public static final String TAG_ACCOUNT_SELECTED     = "account_selected";
    public static final String TAG_DOCUMENT_TYPE        = "document_type";

    /**
     * Used only when the framework rebuilds the dialog; such an instance carries no data and is
     * dismissed in onCreate.
     */
    public LocalRemittanceTransferConfirmation() {

    }

    /**
     * arguments must be non-null. A missing request, account or document entry leaves a null field
     * that later code dereferences.
     */
    public LocalRemittanceTransferConfirmation(Bundle arguments, OnLocalRemittanceConfirmationListener listener) {
        mRemittanceRequest = (LocalRemittanceRequest) arguments.getSerializable(TAG_REMITTANCE_REQUEST);
        mPaymentType = arguments.getString(TAG_PAYMENT_TYPE);
        mAccountSelected = (Producto) arguments.getSerializable(TAG_ACCOUNT_SELECTED);
        mDocumentSelected = (Document) arguments.getSerializable(TAG_DOCUMENT_TYPE);
        // The listener is held only in this field and is not saved with the instance state.
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its data and listener come only through the constructor, so a dialog that Android
        // rebuilds, after the device turns, closes before it shows.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A second call on the same instance returns the cached view without binding again or
        // repeating the request.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_local_remittance_transfer_confirmation, container, false);

            mLinearLayoutMainContent         = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollView                      = (InteractiveScrollView)                   mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle                   = (TextView)                                mView.findViewById(R.id.text_view_title);
            mTextViewOriginDataFoundTag      = (TextView)                                mView.findViewById(R.id.text_view_origin_data_found_tag);
            mTextViewEntityNameTag           = (TextView)                                mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName              = (TextView)                                mView.findViewById(R.id.text_view_entity_name);
            mTextViewSavingsAccountToLoadTag = (TextView)                                mView.findViewById(R.id.text_view_savings_account_to_load_tag);
            mTextViewSavingsAccountToLoad    = (TextView)                                mView.findViewById(R.id.text_view_savings_account_to_load);
            mTextViewAccountTypeTag          = (TextView)                                mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType             = (TextView)                                mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountHolderTag        = (TextView)                                mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountHolder           = (TextView)                                mView.findViewById(R.id.text_view_account_holder);
            mTextViewLocalRemittanceAmountTag= (TextView)                                mView.findViewById(R.id.text_view_local_remittance_amount_tag);
            mTextViewLocalRemittanceAmount   = (TextView)                                mView.findViewById(R.id.text_view_local_remittance_amount);
            mTextViewCommissionTag           = (TextView)                                mView.findViewById(R.id.text_view_commission_tag);
            mTextViewCommission              = (TextView)                                mView.findViewById(R.id.text_view_commission);
            mTextViewIvaCommissionTag        = (TextView)                                mView.findViewById(R.id.text_view_iva_commission_tag);
            mTextViewIvaCommission           = (TextView)                                mView.findViewById(R.id.text_view_iva_commission);
            mTextViewTotalCommissionTag      = (TextView)                                mView.findViewById(R.id.text_view_total_commission_tag);
            mTextViewTotalCommission         = (TextView)                                mView.findViewById(R.id.text_view_total_commission);
            mTextViewAmountToSendTag         = (TextView)                                mView.findViewById(R.id.text_view_amount_to_send_tag);
            mTextViewAmountToSend            = (TextView)                                mView.findViewById(R.id.text_view_amount_to_send);
            mTextViewTotalTransactionTag     = (TextView)                                mView.findViewById(R.id.text_view_total_transaction_tag);
            mTextViewTotalTransaction        = (TextView)                                mView.findViewById(R.id.text_view_total_transaction);
            mTextViewDestinationDataFoundTag = (TextView)                                mView.findViewById(R.id.text_view_destination_data_found_tag);
            mTextViewBeneficiaryTag          = (TextView)                                mView.findViewById(R.id.text_view_beneficiary_tag);
            mTextViewBeneficiary             = (TextView)                                mView.findViewById(R.id.text_view_beneficiary);
            mTextViewDocumentNumberTag       = (TextView)                                mView.findViewById(R.id.text_view_document_number_tag);
            mTextViewDocumentNumber          = (TextView)                                mView.findViewById(R.id.text_view_document_number);
            mTextViewTelephoneNumberTag      = (TextView)                                mView.findViewById(R.id.text_view_telephone_number_tag);
            mTextViewTelephoneNumber         = (TextView)                                mView.findViewById(R.id.text_view_telephone_number);
            mButtonConfirm                   = (Button)                                  mView.findViewById(R.id.button_confirm);
            mButtonCancel                    = (Button)                                  mView.findViewById(R.id.button_cancel);
            mTextViewErrorMessage            = (TextView)                                mView.findViewById(R.id.text_view_error_message);
            mProgressBar                     = (ProgressBar)                             mView.findViewById(R.id.progress_bar_local_remittance);

            //Setting fonts
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Tags use the medium face and values the light face; the destination heading has no
            // value view of its own.
            mTextViewOriginDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewSavingsAccountToLoadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingsAccountToLoad.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAccountHolderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountHolder.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewLocalRemittanceAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLocalRemittanceAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewCommissionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCommission.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewIvaCommissionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewIvaCommission.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewTotalCommissionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTotalCommission.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAmountToSendTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToSend.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewTotalTransactionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTotalTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewDestinationDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewBeneficiaryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiary.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewDocumentNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDocumentNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewTelephoneNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTelephoneNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonConfirm.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Only Cancel is clickable at first; confirm waits for changeButtonState.
            mButtonCancel.setOnClickListener(this);
            mScrollView.setOnBottomReachedListener(this);

            // Enable confirmation right away when the content fits without scrolling.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The check is skipped while the content is hidden. Example: a scroll view
                    // measured at 900 px holding a 700 px child gives 200, which is at least 0, so
                    // confirm is enabled; a 1200 px child gives -300, and the user must scroll to
                    // the bottom instead.
                    if(mLinearLayoutMainContent.getVisibility() == View.VISIBLE
                            && mScrollView.getMeasuredHeight() - mScrollView.getChildAt(0).getHeight() >= 0) {
                        // The layout listener stays registered, so this can run on every later
                        // layout; repeating it only sets the same listener and background again.
                        changeButtonState();
                    }
                }
            });

            // INVISIBLE keeps their space in the layout while waiting; the content is shown on
            // success and the error text on failure.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            // Sent only after every view is bound, because the reply writes straight into them.
            makeCommissionRequest();

        }
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the animation style as the dialog's theme; onActivityCreated also sets that style
        // as the window animation.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogAnimation);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Builds the commission request from the stored user name and session token, the account's
     * entity code, the payment type and the remittance amount, and passes this fragment to
     * ApiManager as the callback for the reply.
     */
    public void makeCommissionRequest(){
        RemittanceCommissionRequest remittanceCommissionRequest =  new RemittanceCommissionRequest();
        remittanceCommissionRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        remittanceCommissionRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // mAccountSelected and mRemittanceRequest must be set by this point, so the request needs
        // an instance built with the Bundle constructor.
        remittanceCommissionRequest.setEntidadOrigen(mAccountSelected.getCodigoEntidad());
        remittanceCommissionRequest.setTipoCobro(mPaymentType);
        // The amount sent comes from the caller's request; the amount displayed later comes from
        // the reply.
        remittanceCommissionRequest.setMonto(mRemittanceRequest.getMontoRemesa());
        ApiManager.getInstance(getActivity()).makeRemittanceCommissionRequest(remittanceCommissionRequest, this);
    }

    @Override
    public void onBottomReached() {
        changeButtonState();
    }

    /**
     * Attaches the confirm click listener and switches the button to the active drawable; nothing
     * in this class disables it again.
     */
    public void changeButtonState(){
        mButtonConfirm.setOnClickListener(this);
        mButtonConfirm.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }
    /**
     * Click handler
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reachable only after changeButtonState. The listener receives mRemittanceRequest,
            // which carries the commission figures once a successful reply has arrived.
            case R.id.button_confirm:
                mListener.onLocalRemittanceAccepted(mRemittanceRequest);
                // Dismissed after the listener call, so the listener runs while the dialog is
                // still attached.
                dismiss();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Handles the reply to makeCommissionRequest. The host activity must be a MainActivity, since
     * its alarm is restarted after either outcome while the dialog is still attached.
     */
    @Override
    public void onLocalRemittanceCommission(boolean requestStatus, RemittanceCommissionResponse data,
                                            String errorMessage) {
        // A reply that arrives after the dialog has left its activity is dropped, which skips both
        // the view updates and the alarm restart.
        if(getActivity() == null) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        if(requestStatus){
            // The origin section comes from the selected account, not from the reply.
            mTextViewEntityName.setText(mAccountSelected.getNombreEntidad());
            mTextViewSavingsAccountToLoad.setText(mAccountSelected.getNumeroProducto());
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mAccountSelected));
            mTextViewAccountHolder.setText(mAccountSelected.getAlias());

            // Each amount is turned into a string with String.valueOf and then formatted by
            // Utility.getValanceRepresentation, so the figures shown are the server's and none are
            // computed here.
            mTextViewLocalRemittanceAmount.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getMontoRemesa())));

            mTextViewCommission.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getComision())));

            mTextViewIvaCommission.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getIVAComision())));

            mTextViewTotalCommission.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getTotalComision())));

            mTextViewAmountToSend.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getMontoEnviar())));

            mTextViewTotalTransaction.setText(Utility.
                    getValanceRepresentation(String.valueOf(data.getTotalTransaccion())));

            // The five name parts are joined with single spaces, so an empty middle name or
            // married surname leaves a doubled or trailing space.
            mTextViewBeneficiary.setText(mRemittanceRequest.getPrimerNombre()+" "+
                                                 mRemittanceRequest.getSegundoNombre()+" "+
                                                 mRemittanceRequest.getPrimerApellido()+" "+
                                                 mRemittanceRequest.getSegundoApellido()+" "+
                                                 mRemittanceRequest.getApellidoCasada());

            // compareTo returns 0 only for an equal string. Any document id other than "04"
            // replaces the tag with the document's description and a colon; for "04" the layout's
            // own tag text stays. The number itself is shown in both cases.
            if(mDocumentSelected.getIdDocumento().compareTo("04") != 0) {
                mTextViewDocumentNumberTag.setText(mDocumentSelected.getDescripcion()+":");
            }

            mTextViewDocumentNumber.setText(mRemittanceRequest.getNumeroDocumento());
            mTextViewTelephoneNumber.setText(mRemittanceRequest.getTelefonoBeneficiario());

            // Copies the server's figures into the request that onClick forwards; the tax value is
            // copied even though no view shows it.
            mRemittanceRequest.setComision(data.getComision());
            mRemittanceRequest.setIVAComision(data.getIVAComision());
            mRemittanceRequest.setTotalComision(data.getTotalComision());
            mRemittanceRequest.setImpuesto(data.getImpuesto());
            mRemittanceRequest.setMontoEnviar(data.getMontoEnviar());
            mRemittanceRequest.setTotalTransaccion(data.getTotalTransaccion());

            // Fades the content in as it becomes visible.
            Animation animationZoomIn =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);

            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animationZoomIn);
            // Asks for a new layout now that the content is visible, so the layout listener can
            // check whether it fits without scrolling.
            mScrollView.requestLayout();
        }else{
            // On failure the content stays invisible, so the layout check never enables confirm.
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Passes session expiry to the host, which must be an attached MainActivity for the cast to
     * succeed.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
