/*
 * Shows the receipt for a credit card payment, built from values the caller puts in the fragment's
 * arguments. onCreate copies those arguments into fields. onCreateView inflates the layout once,
 * hides the content and calls downloadLogo, which fetches the origin entity's logo if a URL was
 * given. setVoucherData then fills every field and fades the content in. The save and share
 * buttons pass the scroll view to Utility to be turned into a PNG image. Utility reports back
 * through the OnVoucherSave, permission and share-failure callbacks, which show dialogs on the
 * host MainActivity, and onDestroy asks Utility to delete any temporary voucher.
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

public class CreditCardPaymentVoucher extends Fragment implements View.OnClickListener, OnVoucherSaveListener, OnVoucherShareListener, OnButtonAcceptClicked {
    /**
     * Argument keys read in onCreate; a caller building this fragment must put the two Producto
     * objects as Serializable extras and the rest as string, double and boolean extras under these
     * keys.
     */
    public static final String TAG_CREDIT_CARD = "credit_card";
    public static final String TAG_PRODUCT = "product";
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_NUMERO_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";
    public static final String TAG_PAID_AMOUNT= "paid_amount";
    public static final String TAG_IS_FEDE_PUNTO= "is_fede_punto";

    /*Components*/
    private LinearLayout mLinearLayoutMainContent;
    /**
     * The view that Utility turns into the saved or shared image, so only what sits inside this
     * scroll view appears in the voucher.
     */
    private ScrollView mScrollViewVoucherContent;
    private TextView mTextViewTitle;
    private ImageView mImageViewLogo;
    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;
    private TextView mTextViewNCreditCardTag;
    private TextView mTextViewNCreditCard;
    private TextView mTextViewCreditCardNameTag;
    private TextView mTextViewCreditCardName;
    private TextView mTextViewPaidAmountTag;
    private TextView mTextViewPaidAmount;
    private TextView mTextViewLoadedSavingAccountTag;
    private TextView mTextViewPartnerEntityBTag;
    private TextView mTextViewPartnerEntityB;
    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;
    private TextView mTextViewNameBTag;
    private TextView mTextViewNameB;
    private TextView mTextViewAmountToPayBTag;
    private TextView mTextViewAmountToPayB;
    private TextView mTextViewNumberAuthorizationTag;
    private TextView mTextViewNumberAuthorization;
    private TextView mTextViewDateOfApplicationTag;
    private TextView mTextViewDateOfApplication;
    private Button mButtonSave;
    private Button mButtonShare;
    private ProgressBar mProgressBar;

    /*Data*/
    private String mLogoOrigen;
    /**
     * Shown on the voucher and also used in the file name of the saved or shared image.
     */
    private String mNumeroAutorizacion;
    private String mFechaTransaccion;
    /**
     * Shown twice, as the paid amount and as the amount applied to the destination product.
     */
    private double mAmount;
    private Producto mCreditCard;
    private Producto mProducto;
    /**
     * When true, setVoucherData treats the destination as a credit card: it masks its number and
     * swaps two labels.
     */
    private boolean mIsFedePunto;

    /**
     * Kept across onCreateView calls so that the layout, listeners and filled data are built only
     * once per fragment instance.
     */
    private View mView;
    private AQuery mAQuery;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With the flag set, an empty animation of zero duration is returned so the transition
        // happens instantly; otherwise the default transition animation is used.
        if(Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. Missing string keys fall back to "", a missing
        // amount to 0.0 and a missing flag to false, while a missing Producto stays null.
        mCreditCard = (Producto) getArguments().getSerializable(TAG_CREDIT_CARD);
        mProducto = (Producto) getArguments().getSerializable(TAG_PRODUCT);
        mLogoOrigen = getArguments().getString(TAG_LOGO_ENTIDAD_ORIGEN, "");
        mNumeroAutorizacion = getArguments().getString(TAG_NUMERO_AUTORIZACION, "");
        mFechaTransaccion = getArguments().getString(TAG_FECHA_TRANSACCION, "");
        mAmount = getArguments().getDouble(TAG_PAID_AMOUNT);
        mIsFedePunto = getArguments().getBoolean(TAG_IS_FEDE_PUNTO);
    }

    /**
     * Each call registers a listener on the host, which must be a MainActivity, so that any user
     * interaction restarts its alarm while this voucher is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // On a second call, for example when returning from the back stack, the cached view is
        // returned as it is: no fields are looked up again, the logo is not downloaded again and
        // the data is not set again.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_card_payment_voucher, container, false);
            mAQuery = new AQuery(mView);

            /*Get components from layout*/
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollViewVoucherContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mImageViewLogo = (ImageView) mView.findViewById(R.id.image_view_logo);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);
            mTextViewNCreditCardTag = (TextView) mView.findViewById(R.id.text_view_n_credit_card_tag);
            mTextViewNCreditCard = (TextView) mView.findViewById(R.id.text_view_n_credit_card);
            mTextViewCreditCardNameTag = (TextView) mView.findViewById(R.id.text_view_credit_card_name_tag);
            mTextViewCreditCardName = (TextView) mView.findViewById(R.id.text_view_credit_card_name);
            mTextViewPaidAmountTag = (TextView) mView.findViewById(R.id.text_view_paid_amount_tag);
            mTextViewPaidAmount = (TextView) mView.findViewById(R.id.text_view_paid_amount);
            mTextViewLoadedSavingAccountTag = (TextView) mView.findViewById(R.id.text_view_loaded_saving_account_tag);
            mTextViewPartnerEntityBTag = (TextView) mView.findViewById(R.id.text_view_partner_entity_b_tag);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded);
            mTextViewNameBTag = (TextView) mView.findViewById(R.id.text_view_name_b_tag);
            mTextViewNameB = (TextView) mView.findViewById(R.id.text_view_name_b);
            mTextViewAmountToPayBTag = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b_tag);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);
            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);

            /*Set Fonts*/
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditCardTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCreditCard.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPaidAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPaidAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLoadedSavingAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNameBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountToPayBTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            /*Set events to components*/
            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);

            // The content stays invisible until setVoucherData makes it visible, so partly filled
            // data is never displayed while the logo loads.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            downloadLogo();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        // Clears any temporary voucher image through Utility when the fragment is destroyed.
        super.onDestroy();
        /*Delete vouchers if there any*/
        Utility.deleteTemporaryVoucher();
    }

    public void downloadLogo() {
        // compareTo("") != 0 is true only for a non-empty URL; with an empty URL, the default from
        // onCreate, the data is shown at once with no download.
        if(mLogoOrigen.compareTo("") != 0) {
            // AQuery loads the URL into mImageViewLogo with its memory and file caches enabled,
            // then runs the callback below on completion.
            mAQuery.id(mImageViewLogo).image(mLogoOrigen, true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // super.callback places the bitmap in the ImageView. setVoucherData then runs
                    // without checking bm or status, so the voucher still appears even if the logo
                    // was not loaded.
                    super.callback(url, iv, bm, status);
                    setVoucherData();
                }
            });
        } else {
            setVoucherData();
        }
    }

    public void setVoucherData() {
        // Masked numbers keep only the characters from index 12 on, so a 16-digit number
        // 1234567812345678 shows as "**** **** **** 5678"; this needs a number of at least 12
        // characters, otherwise substring throws.
        mTextViewEntityName.setText(mCreditCard.getNombreEntidad());
        /*Set just the last foru digits of the product*/
        mTextViewNCreditCard.setText("**** **** **** " + mCreditCard.getNumeroProducto().substring(12));
        mTextViewCreditCardName.setText(mCreditCard.getAlias());
        // The double is first turned into text, for example 25.5 becomes "25.5", and then
        // formatted by Utility.
        mTextViewPaidAmount.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        /*Destination product*/
        mTextViewPartnerEntityB.setText(mProducto.getNombreEntidad());
        /*If Fede Punto*/
        if (mIsFedePunto) {
            // Fede Punto case: the destination number is masked like the source card, and the tag
            // and section labels are replaced with credit card wording; otherwise the full account
            // number is shown under the labels set in the layout.
            mTextViewNumberAccountToLoadedTag.setText(R.string.text_credit_card_number);
            mTextViewNumberAccountToLoaded.setText("**** **** **** " + mProducto.getNumeroProducto().substring(12));
            mTextViewLoadedSavingAccountTag.setText(R.string.text_credit_card_to_loaded_data);
        } else {
            mTextViewNumberAccountToLoaded.setText(mProducto.getNumeroProducto());
        }



        mTextViewNameB.setText(mProducto.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewNumberAuthorization.setText(mNumeroAutorizacion);
        // The raw transaction date string from the arguments is formatted by Utility for display.
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mFechaTransaccion));

        /*Set Visible all components*/
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        /*Set faster animation*/
        Animation anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.fast_fade_animation);
        // Hides the progress bar once the data is in place, then fades the content in with the
        // fast fade animation.
        mProgressBar.setVisibility(View.INVISIBLE);
        mLinearLayoutMainContent.startAnimation(anim);

    }

    @Override
    public void onClick(View v) {
        // Both buttons build the same file name, for example authorization "123456" gives
        // "Pago_tarjeta_credito_123456.png", and pass this fragment as the listener for results.
        switch (v.getId()) {
            case R.id.button_save:
                // saveVoucher and shareVoucher take the same values in a different argument order:
                // activity first here, and last for share.
                Utility.saveVoucher(getActivity(), "Pago_tarjeta_credito_" + mNumeroAutorizacion + ".png", mScrollViewVoucherContent, this);
                break;

            case R.id.button_share:
                Utility.shareVoucher(mScrollViewVoucherContent, "Pago_tarjeta_credito_" + mNumeroAutorizacion + ".png", this, getActivity());
                break;
        }
    }

    @Override
    public void OnVoucherSave(boolean voucherSaved, String absoluteRouteImage) {
        ((MainActivity) getActivity()).hideProgressDialog();
        if(voucherSaved) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment, getString(R.string.text_voucher_save) + " " + absoluteRouteImage);
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment, R.string.text_no_credit_card_voucher_save);
        }
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // Explains why write access is needed. This fragment is the dialog's accept listener, so
        // accepting leads to onAceptedClicked.
        new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment, R.string.text_no_image_shared);
    }

    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }
}
