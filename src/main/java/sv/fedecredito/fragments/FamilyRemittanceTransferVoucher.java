/*
 * Shows a read-only receipt for a completed remittance payment and lets the user save or share it
 * as a PNG image. onCreate reads the payment response and the national flag from the arguments.
 * onCreateView inflates and styles the layout once, then fills it through setVoucherData. onClick
 * hands the voucher's scroll view to Utility for saving or sharing, and the results come back
 * through the save, share, progress and permission callbacks, which report through MainActivity.
 * The national flag, fixed in onCreate, picks the title, two labels and the file-name prefix
 * throughout.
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
import sv.fedecredito.modelResponse.RemittanceTransferResponse;

public class FamilyRemittanceTransferVoucher extends Fragment implements View.OnClickListener, OnVoucherShareListener, OnVoucherSaveListener, OnButtonAcceptClicked
{
    /**
     * Argument keys: onCreate expects the caller's bundle to carry a serializable
     * RemittanceTransferResponse under the first key and a boolean under the second.
     */
    public static final String TAG_REMITTANCE_TRANSFER_RESPONSE = "remittance_transfer_response";
    public static final String TAG_IS_NATIONAL = "is_national";

    private ScrollView mScrollView;

    private TextView mTextViewFamilyRemittanceDataTag;
    private TextView mTextViewFamilyRemittanceData;
    private TextView mTextViewRemittanceCompanyTag;
    private TextView mTextViewRemittanceCompany;
    private TextView mTextViewKeyRemittanceTag;
    private TextView mTextViewKeyRemittance;
    private TextView mTextViewOriginCountryTag;
    private TextView mTextViewOriginCountry;
    private TextView mTextViewDestinyCountryTag;
    private TextView mTextViewDestinyCountry;
    private TextView mTextViewFamilyRemittanceAmountTag;
    private TextView mTextViewFamilyRemittanceAmount;
    private TextView mTextViewSenderTag;
    private TextView mTextViewSender;
    private TextView mTextViewBeneficiaryNameTag;
    private TextView mTextViewBeneficiaryName;
    private TextView mTextViewDocumentTypeTag;
    private TextView mTextViewDocumentType;
    private TextView mTextViewDocumentNumberTag;
    private TextView mTextViewDocumentNumber;
    private TextView mTextViewDataDestinationOfFundsTag;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewEntityAddressTag;
    private TextView mTextViewEntityAddress;
    private TextView mTextViewSavingsAccountPaidTag;
    private TextView mTextViewSavingsAccountPaid;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAccountNameTag;
    private TextView mTextViewAccountName;
    private TextView mTextViewAmountAddedTag;
    private TextView mTextViewAmountAdded;
    private TextView mTextViewAuthorizationNumberTag;
    private TextView mTextViewAuthorizationNumber;
    private TextView mTextViewDateOfApplicationTag;
    private TextView mTextViewDateOfApplication;

    private Button mButtonSave;
    private Button mButtonShare;

    private ProgressBar mProgressBar;

    private LinearLayout mLinearLayoutMainContent;

    /**
     * Root view kept across view recreations, so onCreateView inflates, binds and fills the
     * widgets only the first time.
     */
    private View mView;

    private RemittanceTransferResponse mRemittanceTransferResponse;

    /**
     * Set once in onCreate. A missing argument reads as false, which gives the international
     * title, the layout's default labels and the "Internacional" file prefix.
     */
    private boolean mIsNational;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // When the Utility flag is set, an empty Animation with zero duration makes the fragment
        // transition instant instead of running the requested animation.
        if(Utility.getDisablePopAnimationFlag())
        {
            Animation animation = new Animation()
            {
            };
            animation.setDuration(0);
            return animation;
        }else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, because it is dereferenced directly. The response
        // is cast without a check, so any other type stored under this key throws
        // ClassCastException.
        mRemittanceTransferResponse = (RemittanceTransferResponse)getArguments().getSerializable(TAG_REMITTANCE_TRANSFER_RESPONSE);
        mIsNational = getArguments().getBoolean(TAG_IS_NATIONAL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener()
        {
            @Override
            public void onUserInteraction()
            {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        if(mIsNational)
            ((MainActivity)getActivity()).setToolbarTitle(R.string.text_local_remittance);
        else
            ((MainActivity)getActivity()).setToolbarTitle(R.string.text_family_remittance_title);

        // On later calls the cached view is returned as it is, so widgets are found, typefaces
        // applied, listeners set and data filled only once per fragment instance.
        if(mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_family_remittance_transfer_voucher,container,false);

            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);

            mScrollView = (ScrollView)mView.findViewById(R.id.scroll_view_voucher_content);

            mTextViewFamilyRemittanceDataTag = (TextView)mView.findViewById(R.id.text_view_family_remittance_data_tag);
            mTextViewFamilyRemittanceData = (TextView)mView.findViewById(R.id.text_view_family_remittance_data);
            mTextViewRemittanceCompanyTag = (TextView)mView.findViewById(R.id.text_view_remittance_company_tag);
            mTextViewRemittanceCompany = (TextView)mView.findViewById(R.id.text_view_remittance_company);
            mTextViewKeyRemittanceTag = (TextView)mView.findViewById(R.id.text_view_key_remittance_tag);
            mTextViewKeyRemittance = (TextView)mView.findViewById(R.id.text_view_key_remittance);
            mTextViewOriginCountryTag = (TextView)mView.findViewById(R.id.text_view_origin_country_tag);
            mTextViewOriginCountry = (TextView)mView.findViewById(R.id.text_view_origin_country);
            mTextViewDestinyCountryTag = (TextView)mView.findViewById(R.id.text_view_destiny_country_tag);
            mTextViewDestinyCountry = (TextView)mView.findViewById(R.id.text_view_destiny_country);
            mTextViewFamilyRemittanceAmountTag = (TextView)mView.findViewById(R.id.text_view_family_remittance_amount_tag);
            mTextViewFamilyRemittanceAmount = (TextView)mView.findViewById(R.id.text_view_family_remittance_amount);
            mTextViewSenderTag = (TextView)mView.findViewById(R.id.text_view_sender_tag);
            mTextViewSender = (TextView)mView.findViewById(R.id.text_view_sender);
            mTextViewBeneficiaryNameTag = (TextView)mView.findViewById(R.id.text_view_beneficiary_name_tag);
            mTextViewBeneficiaryName = (TextView)mView.findViewById(R.id.text_view_beneficiary_name);
            mTextViewDocumentTypeTag = (TextView)mView.findViewById(R.id.text_view_document_type_tag);
            mTextViewDocumentType = (TextView)mView.findViewById(R.id.text_view_document_type);
            mTextViewDocumentNumberTag = (TextView)mView.findViewById(R.id.text_view_document_number_tag);
            mTextViewDocumentNumber = (TextView)mView.findViewById(R.id.text_view_document_number);
            mTextViewDataDestinationOfFundsTag = (TextView)mView.findViewById(R.id.text_view_data_destination_of_funds_tag);
            mTextViewPartnerEntityTag = (TextView)mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView)mView.findViewById(R.id.text_view_partner_entity);
            mTextViewEntityAddressTag = (TextView)mView.findViewById(R.id.text_view_entity_address_tag);
            mTextViewEntityAddress = (TextView)mView.findViewById(R.id.text_view_entity_address);
            mTextViewSavingsAccountPaidTag = (TextView)mView.findViewById(R.id.text_view_savings_account_paid_tag);
            mTextViewSavingsAccountPaid = (TextView)mView.findViewById(R.id.text_view_savings_account_paid);
            mTextViewAccountTypeTag = (TextView)mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView)mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountNameTag = (TextView)mView.findViewById(R.id.text_view_account_name_tag);
            mTextViewAccountName = (TextView)mView.findViewById(R.id.text_view_account_name);
            mTextViewAmountAddedTag = (TextView)mView.findViewById(R.id.text_view_amount_added_tag);
            mTextViewAmountAdded = (TextView)mView.findViewById(R.id.text_view_amount_added);
            mTextViewAuthorizationNumberTag = (TextView)mView.findViewById(R.id.text_view_authorization_number_tag);
            mTextViewAuthorizationNumber = (TextView)mView.findViewById(R.id.text_view_authorization_number);
            mTextViewDateOfApplicationTag = (TextView)mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView)mView.findViewById(R.id.text_view_date_of_application);

            mButtonSave = (Button)mView.findViewById(R.id.button_save);
            mButtonShare = (Button)mView.findViewById(R.id.button_share);

            mProgressBar = (ProgressBar)mView.findViewById(R.id.progress_bar_voucher);

            // Tag labels use the medium face and value fields the light face. The exceptions are
            // the remittance-data field and the funds-destination tag, which are both medium.
            mTextViewFamilyRemittanceDataTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFamilyRemittanceData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRemittanceCompanyTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRemittanceCompany.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewKeyRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewKeyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOriginCountryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginCountry.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinyCountryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDestinyCountry.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFamilyRemittanceAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFamilyRemittanceAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSenderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSender.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewBeneficiaryNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiaryName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDocumentTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDocumentType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDocumentNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDocumentNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDataDestinationOfFundsTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewEntityAddressTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityAddress.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingsAccountPaidTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingsAccountPaid.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountAddedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountAdded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAuthorizationNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAuthorizationNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);

            // Content starts invisible so that setVoucherData can reveal it with a fade once the
            // text is in place.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);

            setVoucherData();
        }

        return mView;
    }

    /**
     * Fills every value field from the response, then swaps the progress bar for the fading-in
     * content. It relies on the view fields already being bound, so it runs only after the
     * inflation block of onCreateView.
     */
    public void setVoucherData()
    {
        // Only the national case changes these two labels; the international wording comes from
        // the layout itself.
        if(mIsNational)
        {
            mTextViewFamilyRemittanceData.setText(R.string.text_local_remittance_data_b);
            mTextViewFamilyRemittanceAmountTag.setText(R.string.text_local_remittance_amount_b);
        }

        mTextViewRemittanceCompany.setText(mRemittanceTransferResponse.getNombreRemesador());
        mTextViewKeyRemittance.setText(mRemittanceTransferResponse.getClavePago());
        mTextViewOriginCountry.setText(mRemittanceTransferResponse.getPaisOrigen());
        mTextViewDestinyCountry.setText(mRemittanceTransferResponse.getPaisDestino());
        // The amount is turned into a string with String.valueOf and then formatted by Utility.
        // The same amount also fills the amount-added field further down.
        mTextViewFamilyRemittanceAmount.setText(Utility.getValanceRepresentation(String.valueOf(mRemittanceTransferResponse.getMonto())));
        mTextViewSender.setText(mRemittanceTransferResponse.getRemitente());
        mTextViewBeneficiaryName.setText(mRemittanceTransferResponse.getBeneficiario());
        mTextViewDocumentType.setText(mRemittanceTransferResponse.getTipoDocumento());
        mTextViewDocumentNumber.setText(mRemittanceTransferResponse.getNumeroDocumento());
        mTextViewPartnerEntity.setText(mRemittanceTransferResponse.getNombreEntidad());
        mTextViewEntityAddress.setText(mRemittanceTransferResponse.getUbicacionEntidad());
        // Masks the account number by keeping characters 0–1 and 10–11 and putting eight asterisks
        // between them, so "AB34567890YZ" becomes "AB********YZ". Any characters after the twelfth
        // are dropped, and a number shorter than twelve characters makes substring throw
        // StringIndexOutOfBoundsException.
        mTextViewSavingsAccountPaid.setText(mRemittanceTransferResponse.getNumeroCuenta().substring(0,2) + "********"
                + mRemittanceTransferResponse.getNumeroCuenta().substring(10,12));
        mTextViewAccountType.setText(mRemittanceTransferResponse.getTipoCuenta());
        mTextViewAccountName.setText(mRemittanceTransferResponse.getNombreCuenta());
        mTextViewAmountAdded.setText(Utility.getValanceRepresentation(String.valueOf(mRemittanceTransferResponse.getMonto())));
        mTextViewAuthorizationNumber.setText(mRemittanceTransferResponse.getNumAutorizacion());
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mRemittanceTransferResponse.getFechaTransaccion()));

        // The content is made visible before the fade starts so the animation runs on a shown
        // view, and the progress bar is hidden in the same step.
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLinearLayoutMainContent.startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        // The file name is the prefix, an underscore, the authorization number and ".png". For
        // example, a national payment with authorization number 4711 gives
        // Pago_Remesa_Local_4711.png.
        String voucherName;
        if(mIsNational)
            voucherName = "Pago_Remesa_Local";
        else
            voucherName = "Pago_Remesa_Internacional";

        // Only the two voucher buttons get this listener; any other id does nothing. Both calls
        // pass the scroll view holding the voucher, and this fragment as the listener for the
        // outcome.
        switch(v.getId())
        {
            case R.id.button_save:
                Utility.saveVoucher(getActivity(),voucherName + "_" + mRemittanceTransferResponse.getNumAutorizacion() + ".png",mScrollView,this);
                break;

            case R.id.button_share:
                Utility.shareVoucher(mScrollView,voucherName + "_" + mRemittanceTransferResponse.getNumAutorizacion() + ".png",this,getActivity());
                break;
        }
    }

    @Override
    public void OnVoucherShareFail()
    {
        // The failure message uses the same national or international title as the toolbar.
        int title;

        if(mIsNational)
            title = R.string.text_local_remittance;
        else
            title = R.string.text_family_remittance_title;

        ((MainActivity)getActivity()).showGeneralMessage(title,R.string.text_no_image_shared);
    }

    /**
     * Listener callback after a save attempt. It first hides the progress dialog that
     * showProgressBar opened. It then reports either success, with the folder path appended to the
     * saved-message text, or a fixed failure text.
     */
    @Override
    public void OnVoucherSave(boolean success,String fadeMovilFolderPath)
    {
        ((MainActivity)getActivity()).hideProgressDialog();
        int title;

        if(mIsNational)
            title = R.string.text_local_remittance;
        else
            title = R.string.text_family_remittance_title;

        if(success)
            ((MainActivity)getActivity()).showGeneralMessage(title,getString(R.string.text_voucher_save) + " " + fadeMovilFolderPath);
        else
            ((MainActivity)getActivity()).showGeneralMessage(title,R.string.text_no_family_remittance_voucher_save );
    }

    /**
     * Shows an explanation dialog with this fragment as its accept listener. Pressing accept
     * reaches onAceptedClicked, which asks Utility for the write permission.
     */
    @Override
    public void showPermissionRationalWriteExternalStorage()
    {
        new GeneralMessageDialog(R.string.text_write_permission,R.string.text_write_permission_message,this).
                show(getChildFragmentManager(),"GeneralMessageDialog");
    }

    /**
     * Listener callback that opens MainActivity's progress dialog with the saving text;
     * OnVoucherSave hides it again.
     */
    @Override
    public void showProgressBar()
    {
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void onDestroy()
    {
        // super.onDestroy runs first, then Utility.deleteTemporaryVoucher. This happens once per
        // fragment instance rather than once per view, since the view is cached.
        super.onDestroy();
        Utility.deleteTemporaryVoucher();
    }

    @Override
    public void onAceptedClicked()
    {
        // Reached only after the user accepts the write-permission explanation dialog.
        Utility.getWriteExternalStoragePermission();
    }
}
