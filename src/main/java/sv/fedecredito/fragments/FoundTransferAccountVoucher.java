/*
 * Shows the receipt for a completed transfer of funds between two saving accounts, built entirely
 * from the arguments Bundle. onCreate copies the accounts, amount, date, authorization number,
 * logo URL, reason and mode into fields. onCreateView inflates the layout once, keeps its content
 * hidden and calls downloadLogo. downloadLogo then calls setVoucherData, either from the image
 * callback or at once when no logo URL was given, and setVoucherData fills the fields and fades
 * the content in. The Save and Share buttons pass the scroll view to Utility together with a PNG
 * name built from the authorization number, and results come back through the listener methods,
 * which report them through MainActivity dialogs.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import sv.fedecredito.CustomViews.InteractiveScrollView;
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
 * Implements the save, share and accept-button listener interfaces so that Utility's voucher calls
 * and the permission dialog can report back to this fragment.
 */
public class FoundTransferAccountVoucher extends Fragment implements View.OnClickListener, OnVoucherSaveListener,OnVoucherShareListener,OnButtonAcceptClicked
{

    /**
     * Argument keys the caller must use; the amount, date, authorization, logo and reason use
     * literal keys read in onCreate, so a caller must match those strings exactly.
     */
    public final static String TAG_ORIGIN_ACCOUNT = "origin_account";
    public final static String TAG_DESTINATION_ACCOUNT = "destination_account";
    public final static String TAG_MODE = "mode";
    /**
     * A value of 1 selects the own-accounts title, and any other value selects the third-party
     * title and relabels the origin account tag.
     */
    private int mMode;
    private double mAmount;
    private Producto mOriginAccount;
    private Producto mDestinationAccount;
    /**
     * Raw date string from the arguments, formatted only at display time by
     * Utility.getCompleteDateApplication.
     */
    private String mDateTransaction;
    /**
     * Must not be null, since downloadLogo calls compareTo on it; an empty string skips the
     * download.
     */
    private String mLogoOriginUrl;
    /**
     * Shown on the receipt and also embedded in the saved or shared file name.
     */
    private String mAuthorizationNumber;
    private String mReason;
    /**
     * Bound to the inflated root, so its id() lookups resolve inside this layout.
     */
    private AQuery mAQuery;
    /**
     * Cached root view; when onCreateView runs again the already filled layout is returned instead
     * of inflating, styling and downloading again.
     */
    private View mView;

    //Layout
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewTitle;
    private ImageView mImageViewLogo;
    private TextView mTextViewOriginDataFoundTag;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewSavingsAccountToLoadTag;
    private TextView mTextViewSavingsAccountToLoad;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewAccountNameTag;
    private TextView mTextViewAccountName;
    private TextView mTextViewAmountToPayTag;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewDestinationDataFoundTag;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewSavingAccountToPayTag;
    private TextView mTextViewSavingAccountToPay;
    private TextView mTextViewAccountTypeBTag;
    private TextView mTextViewAccountTypeB;
    private TextView mTextViewAccountNameBTag;
    private TextView mTextViewAccountNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;
    private TextView mTextViewReasonTag;
    private TextView mTextViewReason;
    private TextView mTextViewAuthorizationNumberTag;
    private TextView mTextViewAuthorizationNumber;
    private TextView mTextViewDateTransactionTag;
    private TextView mTextViewDateTransaction;
    private Button mButtonSave;
    private Button mButtonShare;
    private ProgressBar mProgressBar;
    private InteractiveScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, and both account objects travel as Serializable
        // extras.
        mOriginAccount = (Producto) getArguments().getSerializable(TAG_ORIGIN_ACCOUNT);
        mDestinationAccount = (Producto) getArguments().getSerializable(TAG_DESTINATION_ACCOUNT);
        // Bundle.getDouble returns 0.0 when the key is absent, so a missing amount displays as
        // zero rather than failing.
        mAmount = getArguments().getDouble("transfer_amount");
        mDateTransaction = getArguments().getString("fechaTransaccion");
        mAuthorizationNumber = getArguments().getString("numAutorizacion");
        mLogoOriginUrl = getArguments().getString("logoEntidadOrigen");
        mReason = getArguments().getString("reason");
        // Bundle.getInt defaults to 0 when the key is absent, which falls into the third-party
        // branch of setVoucherData.
        mMode = getArguments().getInt(TAG_MODE);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the global flag is set, the transition uses a zero-length animation so the fragment
        // appears or disappears instantly; otherwise the default animation chosen by the framework
        // applies.
        if (Utility.getDisablePopAnimationFlag())
        {
            Animation animation;
            // Animation is abstract, so an empty anonymous subclass is used; it applies no
            // transformation.
            animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Lookups, fonts, listeners and the logo download run only on the first creation of the
        // view.
        if (mView == null)
        {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_found_transfer_own_account_voucher, container, false);
            mAQuery = new AQuery(mView);

            //Layout
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mImageViewLogo = (ImageView) mView.findViewById(R.id.image_view_logo);
            mTextViewOriginDataFoundTag = (TextView) mView.findViewById(R.id.text_view_origin_data_found_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewSavingsAccountToLoadTag = (TextView) mView.findViewById(R.id.text_view_savings_account_to_load_tag);
            mTextViewSavingsAccountToLoad = (TextView) mView.findViewById(R.id.text_view_savings_account_to_load);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountNameTag = (TextView) mView.findViewById(R.id.text_view_account_name_tag);
            mTextViewAccountName = (TextView) mView.findViewById(R.id.text_view_account_name);
            mTextViewAmountToPayTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewDestinationDataFoundTag = (TextView) mView.findViewById(R.id.text_view_destination_data_found_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewSavingAccountToPayTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay_tag);
            mTextViewSavingAccountToPay = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay);
            mTextViewAccountTypeBTag = (TextView) mView.findViewById(R.id.text_view_account_type_b_tag);
            mTextViewAccountTypeB = (TextView) mView.findViewById(R.id.text_view_account_type_b);
            mTextViewAccountNameBTag = (TextView) mView.findViewById(R.id.text_view_account_name_b_tag);
            mTextViewAccountNameB = (TextView) mView.findViewById(R.id.text_view_account_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b_tag);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mTextViewReasonTag = (TextView) mView.findViewById(R.id.text_view_reason_tag);
            mTextViewReason = (TextView) mView.findViewById(R.id.text_view_reason);
            mTextViewAuthorizationNumberTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewAuthorizationNumber = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateTransactionTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateTransaction = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_found_transfer_voucher);

            // Title, tags and buttons use the medium face and value fields the light face, the
            // pattern followed by every setTypeface call below.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingsAccountToLoadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingsAccountToLoad.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationDataFoundTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToPay.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountTypeB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewReasonTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAuthorizationNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAuthorizationNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateTransactionTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Both buttons share this fragment as listener; onClick tells them apart by view id.
            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);

            // Content stays invisible, with the progress bar showing, until setVoucherData fills
            // it and fades it in.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);

            downloadLogo();
        }
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs when the fragment is destroyed, so any voucher image it made for saving or sharing
        // is cleared through Utility.
        Utility.deleteTemporaryVoucher();
    }

    public void downloadLogo()
    {
        // compareTo("") != 0 is true for any non-empty URL. AQuery's image arguments enable the
        // memory and file caches, and the two zeros give no target width and no fallback image.
        if (mLogoOriginUrl.compareTo("") != 0)
            mAQuery.id(R.id.image_view_logo).image(mLogoOriginUrl, true, true, 0, 0, new BitmapAjaxCallback()
            {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    // The superclass call performs AQuery's default handling of the image view
                    // before the receipt fields are filled, so the logo and the data appear
                    // together.
                    super.callback(url, iv, bm, status);
                    setVoucherData();
                }
            });
        else
            setVoucherData();
    }

    public void setVoucherData()
    {
        // Mode 1 means both accounts belong to the user; otherwise the transfer is to a third
        // party's account.
        if (mMode == 1)
            mTextViewTitle.setText(getString(R.string.text_transfer_funds_between_own_saving_accounts_voucher));
        else
        {
            mTextViewTitle.setText(getString(R.string.text_transfer_funds_third_saving_accounts_voucher));
            // For third-party transfers the origin tag is relabelled to describe the account that
            // was loaded.
            mTextViewSavingsAccountToLoadTag.setText(R.string.text_saving_account_loaded_dots);
        }

        // Destination account type is derived by Utility from the Producto, the same way as for
        // the origin on the lines below.
        mTextViewAccountTypeB.setText(Utility.getAccountType(getActivity(),mDestinationAccount));
        mTextViewPartnerEntityB.setText(mDestinationAccount.getNombreEntidad());

        mTextViewEntityName.setText(mOriginAccount.getNombreEntidad());
        mTextViewSavingsAccountToLoad.setText(mOriginAccount.getNumeroProducto());
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(),mOriginAccount));
        mTextViewAccountName.setText(mOriginAccount.getAlias());
        // The amount is converted with String.valueOf before formatting, so 25.5 reaches
        // getValanceRepresentation as "25.5"; the same amount is shown again on the destination
        // side.
        mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));

        mTextViewSavingAccountToPay.setText(mDestinationAccount.getNumeroProducto());
        mTextViewAccountNameB.setText(mDestinationAccount.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));

        mTextViewReason.setText(mReason);
        mTextViewAuthorizationNumber.setText(mAuthorizationNumber);
        // The raw date is reformatted for display here rather than shown as received.
        mTextViewDateTransaction.setText(Utility.getCompleteDateApplication(mDateTransaction));

        // Content is made visible before the fade starts so the animation is seen; the progress
        // bar is then hidden as the data replaces it.
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLinearLayoutMainContent.startAnimation(anim);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_save:
                // The file name embeds the authorization number, e.g. "123456" gives
                // "Transferencia_fondos_123456.png"; passing this lets Utility call
                // showProgressBar, OnVoucherSave and the permission rationale on this fragment.
                Utility.saveVoucher(getActivity(), "Transferencia_fondos_" + mAuthorizationNumber + ".png", mScrollView, this);
                break;
            case R.id.button_share:
                // Same file name as saving but with a different argument order; a failure comes
                // back through OnVoucherShareFail.
                Utility.shareVoucher(mScrollView, "Transferencia_fondos_" + mAuthorizationNumber + ".png",this,getActivity() );
                break;
        }
    }

    /**
     * Reports a share failure with a fixed title and message through MainActivity.
     */
    @Override
    public void OnVoucherShareFail()
    {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_image_shared);
    }

    @Override
    public void OnVoucherSave(boolean isVoucherSave, String path) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // Hides the dialog opened in showProgressBar first, then shows the saved path on success
        // or a fixed failure message otherwise.
        if (isVoucherSave)
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, getString(R.string.text_voucher_save) + " " + path);
        else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_found_transfer_own_account_voucher_save);
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // The dialog gets this fragment as its accept listener, so pressing accept reaches
        // onAceptedClicked.
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message,this);
        // Shown with the child fragment manager, which ties the dialog to this fragment.
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Opens the blocking progress dialog while the voucher is saved; OnVoucherSave hides it.
     */
    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void onAceptedClicked() {
        // After the user accepts the rationale, Utility requests the write storage permission.
        Utility.getWriteExternalStoragePermission();
    }
}
