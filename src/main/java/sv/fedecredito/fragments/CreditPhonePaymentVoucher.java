/*
 * Shows the receipt for a completed phone-credit top-up: the recipient number, amount, paying
 * account, authorization number and date. onCreate copies every value from the arguments bundle
 * into fields. onCreateView inflates and styles the layout once, then downloads the optional logo.
 * Only after that request finishes, or at once when there is no logo, does setVoucherData fill the
 * labels and fade the content in. The Save and Share buttons hand the scroll view to Utility,
 * which reports back through the voucher save, share and permission callbacks on this class.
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
import sv.fedecredito.models.Service;

public class CreditPhonePaymentVoucher extends Fragment implements View.OnClickListener,
        OnVoucherSaveListener, OnVoucherShareListener, OnButtonAcceptClicked {

    /**
     * Keys of the arguments bundle that the creating code must fill; onCreate reads each one back
     * into the matching field.
     */
    public static final String TAG_CELL_PHONE_NUMBER = "cell_phone_number";
    public static final String TAG_AMOUNT = "amount";
    public static final String TAG_PRODUCT = "product";
    public static final String TAG_SERVICE = "service";
    public static final String TAG_LOGO_URL = "logo_url";
    public static final String TAG_DATE_OF_APPLICATION = "date_of_appication";
    public static final String TAG_NUMBER_AUTHORIZATION = "number_authorization";
    public static final String TAG_IS_FEDE_PUNTO = "isFedePunto";
/*Initialization of fragments class parameters*/

    private String mCellPhoneNumber;
    /**
     * Values copied from the arguments in onCreate and only read afterwards, by setVoucherData and
     * by the file name built in onClick.
     */
    private String mAmount;
    private Producto mProduct;
    private Service mService;
    private String mLogoOrigenUrl;
    private String mDateApplication;
    private String mAuthorizationNumber;
    /**
     * When true, the paying product is shown as a credit card with a masked number instead of an
     * account; it is false when the key is missing from the bundle.
     */
    private boolean mIsFedePuntos;
    /*Necessary variables for layout managment and content*/

    private View mView;

    /**
     * Target of the logo download; setVoucherData waits for that download so the content appears
     * with its logo.
     */
    private ImageView mImageViewLogo;

    private Button mButtonSave;
    private Button mButtonShare;

    private TextView mTextViewTitle;
    private TextView mTextViewReloadData;
    private TextView mTextViewCompanyCellPhoneTag;
    private TextView mTextViewCompanyCellPhone;
    private TextView mTextViewCellPhoneNumberReloadTag;
    private TextView mTextViewCellPhoneNumberReload;
    private TextView mTextViewAmountReloadTag;
    private TextView mTextViewAmountReload;
    private TextView mTextViewSavingAccountToLoadedData;
    private TextView mTextViewPartnerEntityTag;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewAccountHolderTag;
    private TextView mTextViewAccountHolder;
    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;
    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;
    private TextView mTextViewLoadedAmountTag;
    private TextView mTextViewLoadedAmount;
    private TextView mTextViewNumberAuthorizationTag;
    private TextView mTextViewNumberAuthorization;
    private TextView mTextViewDateOfApplicationTag;
    private TextView mTextViewDateOfApplication;

    /**
     * Visible while the logo loads; setVoucherData hides it once the content is shown.
     */
    private ProgressBar mProgressBar;


    /**
     * Bound to the root view, so its id() lookups resolve inside this layout.
     */
    private AQuery mAQuery;

    /**
     * The whole scroll view is passed to Utility as the area to save or share, not just the part
     * on screen.
     */
    private ScrollView mScrollViewVoucherContent;
    private LinearLayout mLinearLayoutMainContent;

    /**
     * The system rebuilds fragments through this constructor, so all data must come through the
     * arguments bundle.
     */
    public CreditPhonePaymentVoucher() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so this fragment must be created with a bundle
        // holding the TAG_ keys; a missing string key yields null.
        mCellPhoneNumber = getArguments().getString(TAG_CELL_PHONE_NUMBER);
        mAmount = getArguments().getString(TAG_AMOUNT);
        mProduct = (Producto) getArguments().getSerializable(TAG_PRODUCT);
        mService = (Service) getArguments().getSerializable(TAG_SERVICE);
        mLogoOrigenUrl = getArguments().getString(TAG_LOGO_URL);
        mDateApplication = getArguments().getString(TAG_DATE_OF_APPLICATION);
        mAuthorizationNumber = getArguments().getString(TAG_NUMBER_AUTHORIZATION);
        mIsFedePuntos = getArguments().getBoolean(TAG_IS_FEDE_PUNTO);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A zero-duration anonymous Animation ends at once, so the fragment appears or disappears
        // with no visible transition while the flag is set.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_phone_credits);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });
        // The view is built only the first time; when the fragment returns, for example from the
        // back stack, the same view is returned with its data filled in, and the logo is not
        // downloaded again.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_credit_phone_payment_voucher, container, false);

            mAQuery = new AQuery(mView);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollViewVoucherContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mImageViewLogo = (ImageView) mView.findViewById(R.id.image_view_logo);
            mTextViewReloadData = (TextView) mView.findViewById(R.id.text_view_reload_data);
            mTextViewCompanyCellPhoneTag = (TextView) mView.findViewById(R.id.text_view_company_cell_phone_tag);
            mTextViewCompanyCellPhone = (TextView) mView.findViewById(R.id.text_view_company_cell_phone);
            mTextViewCellPhoneNumberReloadTag = (TextView) mView.findViewById(R.id.text_view_cell_phone_number_reload_tag);
            mTextViewCellPhoneNumberReload = (TextView) mView.findViewById(R.id.text_view_cell_phone_number_reload);
            mTextViewAmountReloadTag = (TextView) mView.findViewById(R.id.text_view_amount_reloaded_tag);
            mTextViewAmountReload = (TextView) mView.findViewById(R.id.text_view_amount_reloaded);
            mTextViewSavingAccountToLoadedData = (TextView) mView.findViewById(R.id.text_view_saving_account_to_loaded_data);
            mTextViewPartnerEntityTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewAccountHolderTag = (TextView) mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountHolder = (TextView) mView.findViewById(R.id.text_view_account_holder);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded);
            mTextViewLoadedAmountTag = (TextView) mView.findViewById(R.id.text_view_loaded_amount_tag);
            mTextViewLoadedAmount = (TextView) mView.findViewById(R.id.text_view_loaded_amount);
            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);
            // Labels ending in Tag and the section headers get Roboto Medium, while value fields
            // get Roboto Light.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewReloadData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompanyCellPhoneTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompanyCellPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCellPhoneNumberReloadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCellPhoneNumberReload.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountReloadTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountReload.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountToLoadedData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountHolderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountHolder.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLoadedAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLoadedAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);


            // Must come after every findViewById, because the logo callback and setVoucherData
            // write into these views.
            downloadLogo();

        }
        return mView;
    }

    /**
     * Loads the logo into mImageViewLogo, then fills the voucher; mLogoOrigenUrl must not be null,
     * and an empty string skips the download.
     */
    public void downloadLogo() {

        if (mLogoOrigenUrl.compareTo("") != 0) {
            BitmapAjaxCallback callBack = new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The superclass callback sets the bitmap on the ImageView; setVoucherData
                    // then runs after the request finishes, so the text appears only once the logo
                    // request is done.
                    super.callback(url, iv, bm, status);
                    setVoucherData();
                }
            };
            // AQuery arguments are memory cache on, file cache on, target width 0 (no
            // downsampling) and fallback resource 0 (none).
            mAQuery.id(mImageViewLogo).image(mLogoOrigenUrl, true, true, 0, 0, callBack);
        } else {
            setVoucherData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks Utility to delete the temporary voucher file when the fragment itself is destroyed,
        // not each time its view goes away.
        Utility.deleteTemporaryVoucher();
    }

    /**
     * Writes every stored value into its label, then reveals the content; both the logo path and
     * the no-logo path of downloadLogo end here. mService and mProduct must be non-null.
     */
    public void setVoucherData() {
        mTextViewCompanyCellPhone.setText(mService.getNombreColector());
        mTextViewCellPhoneNumberReload.setText(mCellPhoneNumber);
        // The same amount fills both the top-up section and the loaded-amount line, each formatted
        // by Utility.getValanceRepresentation.
        mTextViewAmountReload.setText(Utility.getValanceRepresentation(mAmount));
        mTextViewPartnerEntity.setText(mProduct.getNombreEntidad());
        mTextViewAccountHolder.setText(mProduct.getAlias());
        mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mProduct));
        mTextViewLoadedAmount.setText(Utility.getValanceRepresentation(mAmount));
        mTextViewNumberAuthorization.setText(mAuthorizationNumber);
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mDateApplication));

        if (mIsFedePuntos) {
            // Keeps the characters from index 12 on behind a fixed mask, so the product number
            // needs at least 12 characters. For example, a 16-digit number ending in 9012 shows as
            // "**** **** **** 9012".
            mTextViewNumberAccountToLoaded.setText("**** **** **** " + mProduct.getNumeroProducto().substring(12));
            // In this branch the section header, account type and number label are switched to
            // their credit-card texts, overriding what was set above.
            mTextViewSavingAccountToLoadedData.setText(R.string.text_credit_card_to_loaded_data_b);
            mTextViewAccountHolder.setText(mProduct.getAlias());
            mTextViewAccountType.setText(R.string.text_credit_card);
            mTextViewNumberAccountToLoadedTag.setText(R.string.text_credit_card_number);
        } else {
            // In the other case the full product number is shown unmasked.
            mTextViewNumberAccountToLoaded.setText(mProduct.getNumeroProducto());
        }

        // The content is made visible before the fade starts, so the animation runs on a shown
        // view while the spinner is hidden.
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim
                .fast_fade_animation);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLinearLayoutMainContent.startAnimation(animation);


    }

    @Override
    public void onClick(View v) {
        // Both buttons name the file "Recarga_Celular_" plus the authorization number plus ".png".
        // For example, authorization 123456 gives "Recarga_Celular_123456.png".
        switch (v.getId()) {
            case R.id.button_save:
                // Passes this fragment as the listener, so Utility reports back through
                // showProgressBar, OnVoucherSave and showPermissionRationalWriteExternalStorage.
                Utility.saveVoucher(getActivity(), "Recarga_Celular_" +
                        mAuthorizationNumber + ".png", mScrollViewVoucherContent, this);
                break;
            case R.id.button_share:
                Utility.shareVoucher(mScrollViewVoucherContent, "Recarga_Celular_" +
                        mAuthorizationNumber + ".png", this, getActivity());
                break;

        }
    }

    /**
     * Closes the progress dialog opened by showProgressBar, then shows either the saved path or a
     * failure message under the phone-credits title.
     */
    @Override
    public void OnVoucherSave(boolean result, String fullPath) {
        ((MainActivity) getActivity()).hideProgressDialog();
        if (result)
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_phone_credits, getString(R.string.text_voucher_save) + " " + fullPath);
        else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_no_voucher_save);

    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // The dialog receives this fragment as its accept listener, so pressing accept reaches
        // onAceptedClicked, which requests the permission.
        new GeneralMessageDialog(R.string.text_write_permission, R.string
                .text_write_permission_message, this).show(getChildFragmentManager(),
                "GeneralMessageDialog");
    }

    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    /**
     * Share failures show only a message; there is no progress dialog to close here.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string
                .text_no_image_shared);
    }

    /**
     * Listener of message dialog request write external storage permission
     */
    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }

}
