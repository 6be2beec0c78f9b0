/*
 * Shows the receipt of a completed third-party credit payment and lets the user save or share it
 * as a PNG image. onCreate copies the payment details from the arguments bundle into fields.
 * onCreateView inflates the layout once, keeps it in mView, styles its text and then calls
 * downLoadLogo. The logo callback, or the branch taken when there is no logo URL, calls
 * setVoucherData to fill the views. Save and share pass the voucher scroll view to Utility with
 * this fragment as listener, and Utility reports back through OnVoucherSave, OnVoucherShareFail,
 * showProgressBar and showPermissionRationalWriteExternalStorage; accepting the permission dialog
 * leads to onAceptedClicked.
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

/**
 * Third person credit payment voucher
 */

public class ThirdCreditPaymentVoucher extends Fragment implements View.OnClickListener, OnVoucherShareListener, OnVoucherSaveListener, OnButtonAcceptClicked{

    /**
     * Inflated layout kept across view re-creations; while it is non-null, onCreateView returns it
     * as is and skips all setup.
     */
    private View mView;
    /**
     * AQuery bound to mView, used only to load the logo into the image view found inside that
     * layout.
     */
    private AQuery mAQuery;
    /**
     * Container of the voucher content; this is the view handed to Utility for both saving and
     * sharing.
     */
    private ScrollView mScrollViewContent;
    private TextView mTextViewTitle;
    private TextView mTextViewCreditPaidTag;
    private TextView mTextViewPartnerEntityBTag, mTextViewPartnerEntityB;
    private TextView mTextViewNCreditTag, mTextViewNCredit;
    private TextView mTextViewCreditNameTag, mTextViewCreditName;
    private TextView mTextViewAmountPaidTag, mTextViewAmountPaid;
    private TextView mTextViewSavingAccountLoadedTitle;
    private TextView mTextViewPartnerEntityTag, mTextViewPartnerEntity;
    private TextView mTextViewSavingAccountLoadedTag, mTextViewSavingAccountLoaded;
    private TextView mTextViewAccountTypeTag, mTextViewAccountType;
    private TextView mTextViewAccountNameBTag, mTextViewAccountNameB;
    private TextView mTextViewAmountLoadedTag, mTextViewAmountLoaded;
    private TextView mTextViewNumberAuthorizationTag, mTextViewNumberAuthorization;
    private TextView mTextViewDateOfApplicationTag, mTextViewDateOfApplication;
    /**
     * Both buttons route to onClick, which tells them apart by view id.
     */
    private Button mButtonSave, mButtonShare;
    /**
     * Stays visible until setVoucherData runs, which happens only after the logo request ends or
     * is skipped.
     */
    private ProgressBar mProgressbar;

    //DATA TO RECEIVE
    private String mLogoOriginUrl;
    /**
     * mCredit fills the paid-credit section; mSavingAccount fills the second section, shown as a
     * credit card when mIsFedePunto is true.
     */
    private Producto mCredit, mSavingAccount;
    private String mDateApplication;
    private String mAuthorizationCode;
    /**
     * Shown twice, as the amount paid and as the amount loaded.
     */
    private double mAmount;
    private boolean mIsFedePunto;

    //TAG TO PASS THE DATA
    public static final String TAG_LOGO_URL = "logo_url";
    /**
     * Callers must put each of these keys in the arguments bundle; onCreate reads every one of
     * them.
     */
    public static final String TAG_CREDIT = "credit";
    public static final String TAG_SAVING_ACCOUNT = "saving_account";
    public static final String TAG_IS_FEDE_PUNTO = "is_fede_punto";
    public static final String TAG_DATE_APPLICATION = "date_application";
    public static final String TAG_AUTHORIZATION_CODE = "authorization_code";
    public static final String TAG_AMOUNT = "amount";

    /**
     * Responsible of overriding the exit animation of the fragment
     * @return the new animation of the fragment
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Utility holds a global flag; when it is set, this fragment returns an animation that
        // takes no time, so its transition shows no motion.
        if(Utility.getDisablePopAnimationFlag()){
            Animation an = new Animation() {};
            an.setDuration(0);
            return an;
        }
        else{
            // Without the flag, the default fragment animation for this transition is kept.
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Overload method responsible to initialize the fragment
     * @param savedInstanceState The fragment last save instance (state, fields, etc.)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null. A missing string key yields null, a missing double 0.0
        // and a missing boolean false, following the usual Bundle defaults.
        mLogoOriginUrl = getArguments().getString(TAG_LOGO_URL);
        mCredit = (Producto) getArguments().getSerializable(TAG_CREDIT);
        mSavingAccount = (Producto) getArguments().getSerializable(TAG_SAVING_ACCOUNT);
        mDateApplication = getArguments().getString(TAG_DATE_APPLICATION);
        mAuthorizationCode = getArguments().getString(TAG_AUTHORIZATION_CODE);
        mAmount = getArguments().getDouble(TAG_AMOUNT);
        mIsFedePunto = getArguments().getBoolean(TAG_IS_FEDE_PUNTO);
    }

    /**
     * Overload method responsible to create the fragment view
     * @param inflater LayoutInflater object to inflate the XML file
     * @param container ViewGroup object to hold the view of the fragment
     * @param savedInstanceState Bundle object that contains the state vars of the fragment
     * @return The fragment View to the main Activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Each user interaction reported by MainActivity restarts its alarm while this screen
            // is shown. The listener is set on every view creation, even when the cached view is
            // reused.
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // The inflated view is reused, so view lookup, styling, listeners and the logo request run
        // only on the first creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_third_credit_payment_voucher, container, false);
            mAQuery = new AQuery(mView);
            mScrollViewContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditPaidTag = (TextView) mView.findViewById(R.id.text_view_credit_paid_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNCreditTag = (TextView) mView.findViewById(R.id.text_view_n_credit_tag);
            mTextViewNCredit = (TextView) mView.findViewById(R.id.text_view_n_credit);
            mTextViewCreditNameTag = (TextView) mView.findViewById(R.id.text_view_credit_name_tag);
            mTextViewCreditName = (TextView) mView.findViewById(R.id.text_view_credit_name);
            mTextViewAmountPaidTag = (TextView) mView.findViewById(R.id.text_view_amount_paid_tag);
            mTextViewAmountPaid = (TextView) mView.findViewById(R.id.text_view_amount_paid);
            mTextViewSavingAccountLoadedTitle = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded_title);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewSavingAccountLoadedTag = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded_tag);
            mTextViewSavingAccountLoaded = (TextView) mView.findViewById(R.id.text_view_saving_account_loaded);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountNameBTag = (TextView) mView.findViewById(R.id.text_view_account_name_b_tag);
            mTextViewAccountNameB = (TextView) mView.findViewById(R.id.text_view_account_name_b);
            mTextViewAmountLoadedTag = (TextView) mView.findViewById(R.id.text_view_amount_loaded_tag);
            mTextViewAmountLoaded = (TextView) mView.findViewById(R.id.text_view_amount_loaded);
            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mProgressbar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);

            // Tag and title texts use the medium font; value texts use the light font.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditPaidTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCredit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountPaidTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountPaid.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountLoadedTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // This fragment implements View.OnClickListener, so both buttons share the one onClick
            // handler.
            mButtonShare.setOnClickListener(this);
            mButtonSave.setOnClickListener(this);

            // Must come last: its callback fills the views found above through setVoucherData.
            downLoadLogo();
        }
        return mView;
    }

    /**
     * Method called when the app destroy the Fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on fragment destruction rather than view destruction, because the view itself is
        // kept in mView.
        Utility.deleteTemporaryVoucher();
    }

    /**
     * Start the download of the logo if is different to "" if it dont work it just continue without the logo
     */
    public void downLoadLogo(){
        // An empty URL skips the download and fills the voucher at once; otherwise the data waits
        // for the image request.
        if(mLogoOriginUrl.compareTo("") != 0){
            // Loads into the logo image view with memory and file caching enabled, no target width
            // and no fallback image.
            mAQuery.id(R.id.image_view_logo).image(mLogoOriginUrl, true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The parent callback puts the bitmap into the image view; setVoucherData runs
                    // after it, so the voucher is filled once the request ends.
                    super.callback(url, iv, bm, status);
                    setVoucherData();
                }
            });
        }
        else{
            setVoucherData();
        }
    }

    /**
     * Method responsible of setting up the voucher data
     */
    public void setVoucherData(){
        // INVISIBLE hides the bar but keeps its space in the layout.
        mProgressbar.setVisibility(View.INVISIBLE);
        mTextViewPartnerEntityB.setText(mCredit.getNombreEntidad());
        mTextViewNCredit.setText(mCredit.getNumeroProducto());
        mTextViewCreditName.setText(mCredit.getAlias());
        // The double is turned into text before Utility formats it; for example, 25.5 becomes
        // "25.5".
        mTextViewAmountPaid.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntity.setText(mSavingAccount.getNombreEntidad());
        // When true, the second section is relabelled as a credit card. Otherwise the title and
        // number tag keep the texts set in the layout.
        if(mIsFedePunto){
            mTextViewSavingAccountLoadedTitle.setText(R.string.text_credit_card_to_loaded_data);
            mTextViewSavingAccountLoadedTag.setText(R.string.text_credit_card_number);
            // Keeps the characters from index 12 on behind a masked prefix; for the 16-digit
            // number 1234567812345678 it shows "**** **** **** 5678".
            mTextViewSavingAccountLoaded.setText("**** **** **** " + mSavingAccount.getNumeroProducto().substring(12));
            mTextViewAccountType.setText(R.string.text_credit_card);
        }
        else {
            mTextViewSavingAccountLoaded.setText(mSavingAccount.getNumeroProducto());
            // The account-type text comes from Utility, based on the product.
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mSavingAccount));
        }
        mTextViewAccountNameB.setText(mSavingAccount.getAlias());
        mTextViewAmountLoaded.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewNumberAuthorization.setText(mAuthorizationCode);
        // The raw date received in the arguments is turned into display text by Utility.
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mDateApplication));
    }

    /**
     * Method responsible of handling the button clicks in this fragment
     * @param v View that fired the event
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save: {
                // The file name includes the authorization code; for code "A1" it is
                // "Pago_credito_terceros_A1.png". Share builds the same name.
                Utility.saveVoucher(getActivity(), "Pago_credito_terceros_" + mAuthorizationCode + ".png", mScrollViewContent, this);
                break;
            }
            case R.id.button_share: {
                // Here this fragment is passed as the share listener, so a failure comes back
                // through OnVoucherShareFail.
                Utility.shareVoucher(mScrollViewContent, "Pago_credito_terceros_" + mAuthorizationCode + ".png", this, getActivity());
                break;
            }
        }
    }

    /**
     * Method called in Utility.java if fails the share of the voucher imagen
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_image_shared);
    }

    /**
     * Method called in Utility.java when its finished the saving proccess of the voucher
     * @param saved True if the voucher was saved
     * @param path Path of the saved file
     */
    @Override
    public void OnVoucherSave(boolean saved, String path) {
        ((MainActivity)getActivity()).hideProgressDialog();
        // The progress dialog is closed first in both outcomes. On success the message ends with
        // the saved path; on failure a fixed message is shown.
        if(saved) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, getString(R.string.text_voucher_save) + " " + path);
        }
        else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_found_transfer_own_account_voucher_save);
        }
    }

    /**
     * Method called when the app need to show the rational to the user so he can allow the
     * permissions
     */
    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // This fragment is the dialog's accept listener, so accepting calls onAceptedClicked.
        GeneralMessageDialog generalMessageDialog =
                new GeneralMessageDialog(R.string.text_write_permission,
                        R.string.text_write_permission_message, this);
        // Shown through the child fragment manager, which ties the dialog to this fragment.
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Method responsible of showing the ProgressDialog
     */
    @Override
    public void showProgressBar() {
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    /**
     * Method that overrides the behavior that the app have to use to ask for the write external
     * storage permission
     */
    @Override
    public void onAceptedClicked() {
        // The permission request itself is delegated to Utility.
        Utility.getWriteExternalStoragePermission();
    }
}
