/*
 * Shows the receipt of a finished local remittance transfer and lets the user share it or save it
 * as a PNG image. onCreate reads the request, the response, the chosen account and the chosen
 * document from the fragment arguments. onCreateView inflates and binds the layout once, sets the
 * fonts and wires both buttons, then setVoucherData fills every value and fades the content in.
 * The share and save buttons hand the scroll view to Utility, which reports back through the
 * listener methods here. Those are the share-failure, save-result, permission-rationale and
 * progress callbacks. onDestroy asks Utility to delete the temporary voucher.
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
import android.widget.ScrollView;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.modelRequest.LocalRemittanceRequest;
import sv.fedecredito.modelResponse.LocalRemittanceTransferResponse;
import sv.fedecredito.models.Document;
import sv.fedecredito.models.Producto;

/**
 * Acts as the click handler for its own two buttons and as the callback target for Utility's share
 * and save calls. It is also the accept handler for the permission dialog, so each callback below
 * is reached from one of those paths.
 */
public class LocalRemittanceTransferVoucher extends Fragment implements View.OnClickListener,
        OnVoucherShareListener, OnVoucherSaveListener, OnButtonAcceptClicked {

    /**
     * Argument keys read in onCreate; the caller must put all four under these exact constants,
     * because the string values themselves do not match the class name.
     */
    public static final String TAG_ACCOUNT_SELECTED = "account_selected";
    public static final String TAG_REMITTANCE_TRANSFER_REQUEST = "family_remittance_request";
    public static final String TAG_REMITTANCE_TRANSFER_RESPONSE = "family_remittance_response";
    public static final String TAG_DOCUMENT_SELECTED = "document_selected";


    /**
     * Used only for the beneficiary document number, which is taken from the request rather than
     * from the response.
     */
    private LocalRemittanceRequest mLocalRemittanceRequest;
    /**
     * Source of almost every value on the voucher and of the authorization number used in the
     * saved or shared file name.
     */
    private LocalRemittanceTransferResponse mLocalRemittanceTransferResponse;

    /**
     * Read only to derive the account-type label through Utility.getAccountType.
     */
    private Producto mAccountSelected;
    /**
     * Its id and description decide the label shown before the beneficiary's document number.
     */
    private Document mDocumentSelected;

    private Button mButtonShare;
    private Button mButtonSave;

    /**
     * The view handed to Utility for sharing and saving, so whatever is inside it is what ends up
     * in the image.
     */
    private ScrollView mScrollViewVoucherContent;
    /**
     * Hidden while the view is built, then shown and faded in by setVoucherData.
     */
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewTitle;
    private TextView mTextViewRemittanceDataTag;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewTextPlaceTag;
    private TextView mTextViewTextPlace;
    private TextView mTextViewSavingAccountLoadedTag;
    private TextView mTextViewSavingAccountLoaded;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewSenderNameTag;
    private TextView mTextViewSenderName;
    private TextView mTextViewDocumentNumberTag;
    private TextView mTextViewDocumentNumber;
    private TextView mTextViewLocalRemittanceAmountTag;
    private TextView mTextViewLocalRemittanceAmount;
    private TextView mTextViewCommisionAndIvaTag;
    private TextView mTextViewCommisionAndIva;
    private TextView mTextViewAmountLoadedTag;
    private TextView mTextViewAmountLoaded;
    private TextView mTextViewKeyRemittanceTag;
    private TextView mTextViewKeyRemittance;
    private TextView mTextViewBeneficiaryData;
    private TextView mTextViewBeneficiaryTag;
    private TextView mTextViewBeneficiary;
    private TextView mTextViewDuiBeneficiaryTag;
    private TextView mTextViewDuiBeneficiary;
    private TextView mTextViewNCelphoneBeneficiaryTag;
    private TextView mTextViewNCelphoneBeneficiary;
    private TextView mTextViewNumberAuthorizationTag;
    private TextView mTextViewNumberAuthorization;
    private TextView mTextViewDateOfApplicationTag;
    private TextView mTextViewDateOfApplication;

    private ProgressBar mProgressBar;

    /**
     * Cached root view; a non-null value makes later onCreateView calls return it without
     * inflating, binding or filling it again.
     */
    private View mView;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null. A missing key gives a null field, and setVoucherData
        // then fails with a NullPointerException when it reads it.
        mLocalRemittanceRequest = (LocalRemittanceRequest) getArguments().getSerializable(TAG_REMITTANCE_TRANSFER_REQUEST);
        mLocalRemittanceTransferResponse = (LocalRemittanceTransferResponse) getArguments().getSerializable(TAG_REMITTANCE_TRANSFER_RESPONSE);
        mAccountSelected = (Producto) getArguments().getSerializable(TAG_ACCOUNT_SELECTED);
        mDocumentSelected = (Document) getArguments().getSerializable(TAG_DOCUMENT_SELECTED);
    }


    /**
     * When Utility's global flag is set, returns an empty anonymous Animation with zero duration,
     * so this fragment's transition happens at once; otherwise the default transition is kept.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (Utility.getDisablePopAnimationFlag()) {
            Animation disabledPopAnimation = new Animation() { };
            disabledPopAnimation.setDuration(0);
            return disabledPopAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    /**
     * Registers a new interaction listener on MainActivity every time the view is requested, so
     * while this screen is shown any user interaction restarts the activity's alarm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {

            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Binding, styling and filling happen only on the first call. Returning from the back
        // stack reuses the cached view with the values already filled in.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_local_remittance_transfer_voucher, container, false);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollViewVoucherContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewRemittanceDataTag = (TextView) mView.findViewById(R.id.text_view_remittance_data_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewTextPlaceTag = (TextView) mView.findViewById(R.id.text_view_text_place_tag);
            mTextViewTextPlace = (TextView) mView.findViewById(R.id.text_view_text_place);
            mTextViewSavingAccountLoadedTag = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded_tag);
            mTextViewSavingAccountLoaded = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewSenderNameTag = (TextView) mView.findViewById(R.id.text_view_sender_name_tag);
            mTextViewSenderName = (TextView) mView.findViewById(R.id.text_view_sender_name);
            mTextViewDocumentNumberTag = (TextView) mView.findViewById(R.id.text_view_document_number_tag);
            mTextViewDocumentNumber = (TextView) mView.findViewById(R.id.text_view_document_number);
            mTextViewLocalRemittanceAmountTag = (TextView) mView.findViewById(R.id.text_view_local_remittance_amount_tag);
            mTextViewLocalRemittanceAmount = (TextView) mView.findViewById(R.id.text_view_local_remittance_amount);
            mTextViewCommisionAndIvaTag = (TextView) mView.findViewById(R.id.text_view_commision_and_iva_tag);
            mTextViewCommisionAndIva = (TextView) mView.findViewById(R.id.text_view_commision_and_iva);
            mTextViewAmountLoadedTag = (TextView) mView.findViewById(R.id.text_view_amount_loaded_tag);
            mTextViewAmountLoaded = (TextView) mView.findViewById(R.id.text_view_amount_loaded);
            mTextViewKeyRemittanceTag = (TextView) mView.findViewById(R.id.text_view_key_remittance_tag);
            mTextViewKeyRemittance = (TextView) mView.findViewById(R.id.text_view_key_remittance);
            mTextViewBeneficiaryData = (TextView) mView.findViewById(R.id.text_view_beneficiary_data);
            mTextViewBeneficiaryTag = (TextView) mView.findViewById(R.id.text_view_beneficiary_tag);
            mTextViewBeneficiary = (TextView) mView.findViewById(R.id.text_view_beneficiary);
            mTextViewDuiBeneficiaryTag = (TextView) mView.findViewById(R.id.text_view_dui_beneficiary_tag);
            mTextViewDuiBeneficiary = (TextView) mView.findViewById(R.id.text_view_dui_beneficiary);
            mTextViewNCelphoneBeneficiaryTag = (TextView) mView.findViewById(R.id.text_view_n_celphone_beneficiary_tag);
            mTextViewNCelphoneBeneficiary = (TextView) mView.findViewById(R.id.text_view_n_celphone_beneficiary);
            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);

            // Labels and headings use Roboto Medium and the values beside them use Roboto Light;
            // the two buttons use Medium too.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRemittanceDataTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTextPlaceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTextPlace.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSenderNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSenderName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDocumentNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDocumentNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLocalRemittanceAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLocalRemittanceAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCommisionAndIvaTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCommisionAndIva.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewKeyRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewKeyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewBeneficiaryData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiaryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiary.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDuiBeneficiaryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDuiBeneficiary.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCelphoneBeneficiaryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCelphoneBeneficiary.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Both buttons share this fragment's onClick, which tells them apart by view id.
            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);

            // setVoucherData sets this back to VISIBLE on its first line and then fades the
            // content in, so the hidden state lasts only until that call.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);

            setVoucherData();
        }
        return mView;
    }


    /**
     * Needs the views bound by onCreateView and the fields from onCreate. The account number is
     * masked as its characters 0–1, eight asterisks, then characters 10–11. For example
     * "123456789012" becomes "12********12". Any number shorter than 12 characters throws
     * StringIndexOutOfBoundsException, and any characters past the twelfth are not shown.
     */
    public void setVoucherData(){
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);

        mTextViewEntityName.setText(mLocalRemittanceTransferResponse.getNombreEntidad());
        mTextViewTextPlace.setText(mLocalRemittanceTransferResponse.getUbicacionEntidad());
        // Only the first two and the last two digits of the account are shown
        mTextViewSavingAccountLoaded.setText(mLocalRemittanceTransferResponse.getNumeroCuenta().substring(0, 2) + "********" + mLocalRemittanceTransferResponse.getNumeroCuenta().substring(10, 12));
        // The account type is not in the response; it is worked out from the selected product.
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mAccountSelected));
        mTextViewSenderName.setText(mLocalRemittanceTransferResponse.getRemitente());

        // The label is the document type from the response plus a colon; a type of "ABC" gives
        // "ABC:".
        mTextViewDocumentNumberTag.setText(mLocalRemittanceTransferResponse.getTipoDocumento() + ":");
        mTextViewDocumentNumber.setText(mLocalRemittanceTransferResponse.getNumeroDocumento());

        // The three amounts are shown as returned by the response, not computed here. Each number
        // goes through String.valueOf and then Utility.getValanceRepresentation for display
        // formatting.
        mTextViewLocalRemittanceAmount.setText(Utility.getValanceRepresentation(String.valueOf(mLocalRemittanceTransferResponse.getMontoRemesa())));
        mTextViewCommisionAndIva.setText(Utility.getValanceRepresentation(String.valueOf(mLocalRemittanceTransferResponse.getMontoComision())));
        mTextViewAmountLoaded.setText(Utility.getValanceRepresentation(String.valueOf(mLocalRemittanceTransferResponse.getMontoTotal())));
        mTextViewKeyRemittance.setText(mLocalRemittanceTransferResponse.getClavePago());
        mTextViewBeneficiary.setText(mLocalRemittanceTransferResponse.getBeneficiario());

        // compareTo(...) != 0 is true whenever the id differs from "04". In that case the label is
        // the document's own description plus a colon; for "04" the fixed string resource is used
        // instead. A null id would throw here.
        if(mDocumentSelected.getIdDocumento().compareTo("04") != 0){
            mTextViewDuiBeneficiaryTag.setText(mDocumentSelected.getDescripcion() + ":");
        } else {
            mTextViewDuiBeneficiaryTag.setText(R.string.text_document_number);
        }

        // Comes from the request, so it shows the number as the user entered it, not a value
        // echoed by the response.
        mTextViewDuiBeneficiary.setText(mLocalRemittanceRequest.getNumeroDocumento());

        mTextViewNCelphoneBeneficiary.setText(mLocalRemittanceTransferResponse.getTelefonoBeneficiario());
        mTextViewNumberAuthorization.setText(mLocalRemittanceTransferResponse.getNumAutorizacion());
        // The raw transaction date from the response is turned into display text by
        // Utility.getCompleteDateApplication.
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mLocalRemittanceTransferResponse.getFechaTransaccion()));

        // The progress bar is hidden in the same step as the fade starts, so the spinner gives way
        // as the filled content fades in.
        Animation completeFadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLinearLayoutMainContent.startAnimation(completeFadeAnimation);
    }


    /**
     * Utility.deleteTemporaryVoucher runs when the fragment is destroyed, not when its view is, so
     * leaving by the back stack does not remove the voucher.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        Utility.deleteTemporaryVoucher();
    }


    /**
     * Both actions name the image "Remesa_Local_" plus the authorization number plus ".png".
     * Authorization "123456" gives "Remesa_Local_123456.png". The listener and the activity come
     * in a different argument order for shareVoucher than for saveVoucher. An unknown view id
     * falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_share:
                Utility.shareVoucher(mScrollViewVoucherContent, "Remesa_Local_" + mLocalRemittanceTransferResponse.getNumAutorizacion() + ".png", this, getActivity());
                break;
            case R.id.button_save:
                Utility.saveVoucher(getActivity(), "Remesa_Local_" + mLocalRemittanceTransferResponse.getNumAutorizacion() + ".png", mScrollViewVoucherContent, this);
                break;
        }
    }

    /**
     * Called by Utility when sharing fails; it shows a fixed message under the local-remittance
     * title and does not retry.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance, R.string.text_no_image_shared);
    }

    /**
     * Always hides the progress dialog first, the one opened by showProgressBar, whatever the
     * result. On success the message is the saved-voucher text, a space and the returned path;
     * otherwise it is a fixed failure message.
     */
    @Override
    public void OnVoucherSave(boolean fileCreated, String path) {
        ((MainActivity)getActivity()).hideProgressDialog();
        if(fileCreated)
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance,getString(R.string.text_voucher_save) + " " + path);
        else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance, R.string.text_no_local_remittance_voucher_save);
    }


    /**
     * Shows a dialog explaining why write access is needed. Because this fragment is passed as its
     * accept handler, accepting leads to onAceptedClicked. It is shown through the child fragment
     * manager, so its lifetime is bound to this fragment.
     */
    @Override
    public void showPermissionRationalWriteExternalStorage() {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Opens the activity's blocking progress dialog with the saving text; OnVoucherSave is where
     * it is closed again.
     */
    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }


    /**
     * After the user accepts the permission explanation, this only asks for write permission again
     * through Utility. The save is not retried here, so the user has to press save once more.
     */
    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }
}
