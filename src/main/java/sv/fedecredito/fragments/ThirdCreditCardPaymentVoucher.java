/*
 * Shows the receipt for a payment to another person's credit card, together with the account or
 * card the money came from, and lets the user save or share it as a PNG. onCreate reads the
 * payment details from the fragment arguments. onCreateView builds the layout once, then
 * downloadLogo fetches the entity logo, and setVoucherData fills the fields only after that. The
 * save and share buttons hand the scrollable receipt to Utility with this fragment as the
 * listener. Utility then calls back into this fragment for progress, permission prompts and
 * results.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

public class ThirdCreditCardPaymentVoucher extends Fragment implements View.OnClickListener, OnVoucherShareListener, OnVoucherSaveListener, OnButtonAcceptClicked {

    /* Arguments */
    public static final String TAG_THIRD_CREDIT_CARD = "third_credit_card";
    public static final String TAG_SAVING_ACCOUNT = "saving_account";
    public static final String TAG_DATE_APPLICATION = "date_application";
    public static final String TAG_AUTHORIZATION_CODE = "authorization_code";
    public static final String TAG_AMOUNT = "amount";
    public static final String TAG_LOGO_URL = "logo_url";
    /**
     * Selects how the source section is shown: true treats the source product as a card, with a
     * masked number and card titles, and false as an account, with its full number.
     */
    public static final String TAG_IS_FEDE_PUNTO = "is_fede_punto";

    /* Data */
    private Producto mCreditCard, mSavingAccount;
    private String mDateApplication, mAuthorizationCode, mLogoOriginUrl;
    /**
     * One amount is shown twice: as the sum paid to the card and as the sum taken from the source.
     */
    private double mAmount;
    private boolean mIsFedePunto;

    /* UI */
    private AQuery mAQuery;
    /**
     * The root of the receipt content, which is the view captured when saving or sharing.
     */
    private ScrollView mScrollViewContent;
    private TextView mTextViewTitle, mTextViewThirdCreditCardPaid, mTextViewPartnerEntityBTag,
            mTextViewPartnerEntityB, mTextViewNCreditCardTag, mTextViewNCreditCard, mTextViewNameTag,
            mTextViewName, mTextViewAmountPaidTag, mTextViewAmountPaid, mTextViewSavingAccountLoadedTitle,
            mTextViewPartnerEntityTag, mTextViewPartnerEntity, mTextViewNumberAccountTag, mTextViewNumberAccount,
            mTextViewNameBTag, mTextViewNameB, mTextViewAmountLoadedTag, mTextViewAmountLoaded,
            mTextViewNumberAuthorizationTag, mTextViewNumberAuthorization, mTextViewDateOfApplicationTag,
            mTextViewDateOfApplication;
    private Button mButtonSave, mButtonShare;
    private ProgressBar mProgressbar;
    /**
     * Keeps the inflated root across view recreation so the layout, fonts and logo download are
     * set up only on the first onCreateView.
     */
    private View mView;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the utility flag is set, a zero-duration empty animation replaces the transition,
        // so popping this fragment is instantaneous.
        if(Utility.getDisablePopAnimationFlag()){
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Every argument is read here, so the creator must supply a Bundle with these keys. The two
     * products are used in setVoucherData, so missing ones surface there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Init arguments */
        mLogoOriginUrl = getArguments().getString(TAG_LOGO_URL, "");
        mCreditCard = (Producto) getArguments().getSerializable(TAG_THIRD_CREDIT_CARD);
        mSavingAccount = (Producto) getArguments().getSerializable(TAG_SAVING_ACCOUNT);
        mDateApplication = getArguments().getString(TAG_DATE_APPLICATION);
        mAuthorizationCode = getArguments().getString(TAG_AUTHORIZATION_CODE);
        mAmount = getArguments().getDouble(TAG_AMOUNT);
        mIsFedePunto = getArguments().getBoolean(TAG_IS_FEDE_PUNTO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });
        // On a return from the back stack mView is still set, so the existing view is returned
        // unchanged.
        if(mView == null){
            /* Inflate view */
            mView = inflater.inflate(R.layout.fragment_third_credit_card_payment_voucher, container, false);

            /* Init instances */
            mAQuery = new AQuery(mView);

            /* Init UI */
            mScrollViewContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewThirdCreditCardPaid = (TextView) mView.findViewById(R.id.text_view_third_credit_card_paid);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNCreditCardTag = (TextView) mView.findViewById(R.id.text_view_n_credit_card_tag);
            mTextViewNCreditCard = (TextView) mView.findViewById(R.id.text_view_n_credit_card);
            mTextViewNameTag = (TextView) mView.findViewById(R.id.text_view_name_tag);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewAmountPaidTag = (TextView) mView.findViewById(R.id.text_view_amount_paid_tag);
            mTextViewAmountPaid = (TextView) mView.findViewById(R.id.text_view_amount_paid);
            mTextViewSavingAccountLoadedTitle = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded_title);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewNumberAccountTag = (TextView) mView.findViewById(R.id.text_view_number_account_dot_tag);
            mTextViewNumberAccount = (TextView) mView.findViewById(R.id.text_view_number_account_dot);
            mTextViewNameBTag = (TextView) mView.findViewById(R.id.text_view_name_b_tag);
            mTextViewNameB = (TextView) mView.findViewById(R.id.text_view_name_b);
            mTextViewAmountLoadedTag = (TextView) mView.findViewById(R.id.text_view_amount_loaded_tag);
            mTextViewAmountLoaded = (TextView) mView.findViewById(R.id.text_view_amount_loaded);
            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mProgressbar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);

            /* Set fonts */
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewThirdCreditCardPaid.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCreditCardTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountPaidTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountPaid.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountLoadedTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            /* Set listener */
            mButtonShare.setOnClickListener(this);
            mButtonSave.setOnClickListener(this);


            /* Download logo */
            downLoadLogo();
        }
        return mView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks Utility to remove the temporary voucher image when the fragment itself is
        // destroyed, not just its view.
        Utility.deleteTemporaryVoucher();
    }


    /**
     * Get image from server
     */
    public void downLoadLogo(){
        // A non-empty URL is loaded into the logo view, using AQuery's memory and file caches. The
        // receipt fields are filled inside the callback, so the progress bar stays visible until
        // the logo request returns.
        if(mLogoOriginUrl.compareTo("") != 0){
            mAQuery.id(R.id.image_view_logo).image(mLogoOriginUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The base callback puts the received bitmap into the ImageView before the
                    // text fields are filled.
                    super.callback(url, iv, bm, status);
                    /* Set data */
                    setVoucherData();
                }
            });
        }else{
            /* Set data */
            setVoucherData();
        }
    }

    /**
     * Set data to voucher
     */
    public void setVoucherData(){
        /* Set third credit card data */
        mProgressbar.setVisibility(View.INVISIBLE);
        // Expects both products to be non-null and the UI bound. That holds because this runs only
        // from downLoadLogo after onCreateView has found the views.
        mTextViewPartnerEntityB.setText(mCreditCard.getNombreEntidad());
        // Masks the card to its characters after index 12. For "4000123412345678", substring(12)
        // gives "5678", shown as "**** **** **** 5678". The number must have at least 12
        // characters, or substring throws.
        mTextViewNCreditCard.setText("**** **** **** "+mCreditCard.getNumeroProducto().substring(12));
        mTextViewName.setText(mCreditCard.getAlias());
        // The double goes through String.valueOf first, so 25.5 arrives at the formatter as
        // "25.5".
        mTextViewAmountPaid.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        /* Set saving account data */
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        if(mIsFedePunto) {
            // For a card source, the section title and number label switch to card wording, and
            // the number is masked the same way as the paid card.
            mTextViewSavingAccountLoadedTitle.setText(R.string.text_credit_card_to_loaded_data);
            mTextViewNumberAccountTag.setText(R.string.text_credit_card_number);
            mTextViewNumberAccount.setText("**** **** **** "+mSavingAccount.getNumeroProducto().substring(12));
        }else{
            // An account source keeps the layout's default labels and shows the number unmasked.
            mTextViewNumberAccount.setText(mSavingAccount.getNumeroProducto());
        }
        mTextViewNameB.setText(mSavingAccount.getAlias());
        mTextViewAmountLoaded.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        /* Set common data */
        mTextViewNumberAuthorization.setText(mAuthorizationCode);
        // The raw application date from the arguments is turned into its full display form by
        // Utility.
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mDateApplication));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save:
                // Both actions capture the same scroll view and name the file after the
                // authorization code, for example "Pago_tarjeta_credito_terceros_123456.png". This
                // fragment is passed as the listener for the results.
                Utility.saveVoucher(getActivity(), "Pago_tarjeta_credito_terceros_"+mAuthorizationCode+".png", mScrollViewContent, this);
                break;
            case R.id.button_share:
                // The argument order differs from saveVoucher: view, file name, listener, then
                // activity.
                Utility.shareVoucher(mScrollViewContent, "Pago_tarjeta_credito_terceros_"+mAuthorizationCode+".png", this, getActivity());
                break;
        }
    }


    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credit_card, R.string.text_no_image_shared);
    }

    @Override
    public void OnVoucherSave(boolean voucherSave, String path) {
        ((MainActivity) getActivity()).hideProgressDialog();

        // On success the message ends with the saved file's path. On failure a fixed message is
        // shown.
        if(voucherSave)
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credit_card, getString(R.string.text_voucher_save)+" "+path);
        else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credit_card, R.string.text_no_found_transfer_own_account_voucher_save);
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // Explains why the write permission is needed. The dialog receives this fragment, so its
        // accept button calls onAceptedClicked.
        new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void onAceptedClicked() {
        // After the user accepts the explanation, Utility asks again for permission to write to
        // external storage.
        Utility.getWriteExternalStoragePermission();
    }

}
