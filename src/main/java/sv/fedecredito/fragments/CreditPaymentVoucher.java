/*
 * Shows the receipt for a completed credit payment and lets the user save or share it as an image.
 * onCreate copies the payment details from the argument bundle into fields. onCreateView inflates
 * the layout once, hides the content and calls downloadLogo, which fills the views through
 * setVoucherData after the origin logo request finishes, or at once when no logo URL was given.
 * The save and share buttons hand the scroll view to Utility with this fragment as listener, and
 * Utility reports back through the save, progress, permission and share-failure callbacks, which
 * show messages through MainActivity. onDestroy asks Utility to delete the temporary voucher.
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

public class CreditPaymentVoucher extends Fragment implements View.OnClickListener, OnVoucherSaveListener,
    OnVoucherShareListener,OnButtonAcceptClicked{
    /**
     * Keys of the argument bundle read in onCreate; whoever opens this receipt must store its
     * values under these exact keys, and TAG_CREDIT and TAG_PRODUCT must hold Producto objects
     * because setVoucherData dereferences both without a null check.
     */
    public static final String TAG_CREDIT = "credit";
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_LOGO_ENTIDAD_DESTINO = "logoEntidadDestino";
    public static final String TAG_PAID_AMOUNT = "paid_amount";
    public static final String TAG_PRODUCT = "product";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";
    public static final String TAG_NUMERO_AUTORIZACION = "numAutorizacion";
    public static final String TAG_IS_FEDE_PUNTOS = "is_fede_puntos";

    /**
     * Bound to the inflated root in onCreateView, so downloadLogo must not run before the view
     * exists.
     */
    private AQuery mAQuery;

    /**
     * String arguments default to "" when missing, which is what downloadLogo tests to skip the
     * logo request.
     */
    private String mLogoOrigen;
    private String mLogoDestino;
    private String mFechaTransaccion;
    private String mNumeroAutorizacion;
    /**
     * getDouble yields 0.0 when the amount key is missing, so a receipt would show a zero payment
     * rather than fail.
     */
    private double  mAmount;
    /**
     * Switches setVoucherData to the card layout: card labels, a masked card number and a fixed
     * account type text.
     */
    private boolean mIsFedePuntos;
    private Producto mCredit;
    private Producto mProducto;

    /**
     * Kept across view recreation, so returning to this fragment from the back stack reuses the
     * filled layout instead of inflating it and downloading the logo again.
     */
    private View mView;
    private LinearLayout mLinearLayoutMainContent;
    private ScrollView mScrollViewVoucherContent;
    private TextView mTextViewTitle;
    private ImageView mImageViewLogo;

    private TextView mTextViewPaidCreditTag;

    private TextView mTextViewEntityNameTag;
    private TextView mTextViewEntityName;

    private TextView mTextViewNCreditTag;
    private TextView mTextViewNCredit;

    private TextView mTextViewCreditNameTag;
    private TextView mTextViewCreditName;

    private TextView mTextViewPaidAmountTag;
    private TextView mTextViewPaidAmount;

    private TextView mTextViewLoadedSavingAccountTag;

    private TextView mTextViewPartnerEntityTagB;
    private TextView mTextViewPartnerEntityB;

    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;

    private TextView mTextViewNameLoadedAccountTag;
    private TextView mTextViewNameLoadedAccount;

    private TextView mTextViewAmountToPayTagB;
    private TextView mTextViewAmountToPayB;

    private TextView mTextViewAccountTypeTag;
    private TextView mTextViewAccountType;

    private TextView mTextViewNumberAuthorizationTag;
    private TextView mTextViewNumberAuthorization;

    private TextView mTextViewDateOfApplicationTag;
    private TextView mTextViewDateOfApplication;

    private Button mButtonSave;
    private Button mButtonShare;
    private ProgressBar mProgressBar;

    /**
     * When Utility's pop-animation flag is set, returns an empty animation of zero duration so the
     * transition completes instantly; otherwise the default transition runs.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(Utility.getDisablePopAnimationFlag()){
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, and the casts throw ClassCastException if a
        // different Serializable was stored under these keys.
        mCredit = (Producto) getArguments().getSerializable(TAG_CREDIT);
        mProducto = (Producto) getArguments().getSerializable(TAG_PRODUCT);
        mLogoOrigen = getArguments().getString(TAG_LOGO_ENTIDAD_ORIGEN, "");
        mLogoDestino = getArguments().getString(TAG_LOGO_ENTIDAD_DESTINO, "");
        mNumeroAutorizacion = getArguments().getString(TAG_NUMERO_AUTORIZACION, "");
        mFechaTransaccion = getArguments().getString(TAG_FECHA_TRANSACCION,"");
        mAmount = getArguments().getDouble(TAG_PAID_AMOUNT);
        mIsFedePuntos = getArguments().getBoolean(TAG_IS_FEDE_PUNTOS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // Only the first call builds and fills the view; later calls return the cached mView
        // unchanged.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_credit_payment_voucher, container, false);

            mAQuery = new AQuery(mView);

            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mScrollViewVoucherContent = (ScrollView) mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);

            mImageViewLogo = (ImageView) mView.findViewById(R.id.image_view_logo);
            mTextViewPaidCreditTag = (TextView) mView.findViewById(R.id.text_view_paid_credit_tag);
            mTextViewEntityNameTag = (TextView) mView.findViewById(R.id.text_view_entity_name_tag);
            mTextViewEntityName = (TextView) mView.findViewById(R.id.text_view_entity_name);

            mTextViewNCreditTag = (TextView) mView.findViewById(R.id.text_view_n_credit_tag);
            mTextViewNCredit = (TextView) mView.findViewById(R.id.text_view_n_credit);

            mTextViewCreditNameTag = (TextView) mView.findViewById(R.id.text_view_credit_name_tag);
            mTextViewCreditName = (TextView) mView.findViewById(R.id.text_view_credit_name);

            mTextViewPaidAmountTag = (TextView) mView.findViewById(R.id.text_view_paid_amount_tag);
            mTextViewPaidAmount = (TextView) mView.findViewById(R.id.text_view_paid_amount);

            mTextViewLoadedSavingAccountTag = (TextView) mView.findViewById(R.id.text_view_loaded_saving_account_tag);


            mTextViewPartnerEntityTagB = (TextView) mView.findViewById(R.id.text_view_partner_entity_tag_b);
            mTextViewPartnerEntityB = (TextView) mView.findViewById(R.id.text_view_partner_entity_b);

            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded);

            mTextViewNameLoadedAccountTag = (TextView) mView.findViewById(R.id.text_view_name_loaded_account_tag);
            mTextViewNameLoadedAccount = (TextView) mView.findViewById(R.id.text_view_name_loaded_account);

            mTextViewAmountToPayTagB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_tag_b);
            mTextViewAmountToPayB = (TextView) mView.findViewById(R.id.text_view_amount_to_pay_b);


            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);

            mTextViewNumberAuthorizationTag = (TextView) mView.findViewById(R.id.text_view_number_authorization_tag);
            mTextViewNumberAuthorization = (TextView) mView.findViewById(R.id.text_view_number_authorization);

            mTextViewDateOfApplicationTag = (TextView) mView.findViewById(R.id.text_view_date_of_application_tag);
            mTextViewDateOfApplication = (TextView) mView.findViewById(R.id.text_view_date_of_application);

            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonShare = (Button) mView.findViewById(R.id.button_share);

            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_voucher);

            // Labels, the title and the buttons use Roboto Medium, while the value views use
            // Roboto Light.
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPaidCreditTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntityName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCreditTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNCredit.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewPaidAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPaidAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewLoadedSavingAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityTagB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPartnerEntityB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewNumberAccountToLoadedTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountToLoaded.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewNameLoadedAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNameLoadedAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAmountToPayTagB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountToPayB.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewAccountTypeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAccountType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewNumberAuthorizationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAuthorization.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewDateOfApplicationTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDateOfApplication.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonShare.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mButtonSave.setOnClickListener(this);
            mButtonShare.setOnClickListener(this);

            // The content stays hidden behind the progress bar until setVoucherData fills it, so
            // empty fields are never shown.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            downloadLogo();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs when the fragment itself is destroyed, not when only its view is, so the temporary
        // voucher is kept while this fragment sits in the back stack.
        Utility.deleteTemporaryVoucher();
    }

    /**
     * Delays filling the receipt until the logo request completes, so the logo and the data appear
     * together.
     */
    public void downloadLogo(){
        // An empty string is the default from onCreate and means there is no logo to load.
        if(mLogoOrigen.compareTo("")!=0) {
            // Loads into image_view_logo with memory and file caching turned on; the target width
            // and fallback resource are passed as 0.
            mAQuery.id(R.id.image_view_logo).image(mLogoOrigen, true, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // super.callback puts the bitmap into the ImageView; overriding without it
                    // would leave the logo empty.
                    super.callback(url, iv, bm, status);
                    // The request is asynchronous, so the fragment may have been detached
                    // meanwhile; setVoucherData needs getActivity() for the animation and account
                    // type, so it is skipped in that case.
                    if(getActivity() != null)
                        setVoucherData();
                }
            });
        } else{
            setVoucherData();
        }
    }

    /**
     * Copies the stored payment data into the views, then hides the progress bar and fades the
     * content in. mCredit fills the first block and mProducto the second; both must be non-null.
     */
    public void setVoucherData() {
        mTextViewEntityName.setText(mCredit.getNombreEntidad());
        mTextViewNCredit.setText(mCredit.getNumeroProducto());
        mTextViewCreditName.setText(mCredit.getAlias());
        // The amount passes through String.valueOf before Utility formats it, e.g. 25.5 becomes
        // "25.5"; the same text appears again in the second block.
        mTextViewPaidAmount.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        mTextViewPartnerEntityB.setText(mProducto.getNombreEntidad());
        if(mIsFedePuntos){
            mTextViewLoadedSavingAccountTag.setText(R.string.text_credit_card_to_loaded_data);
            mTextViewNumberAccountToLoadedTag.setText(R.string.text_credit_card_number);
            // Keeps only the characters from index 12 onward, e.g. "1111222233334444" becomes
            // "**** **** **** 4444"; the number must have at least 12 characters or substring
            // throws StringIndexOutOfBoundsException.
            mTextViewNumberAccountToLoaded.setText("**** **** **** "+mProducto.getNumeroProducto().substring(12));
        } else
            mTextViewNumberAccountToLoaded.setText(mProducto.getNumeroProducto());
        mTextViewNameLoadedAccount.setText(mProducto.getAlias());
        mTextViewAmountToPayB.setText(Utility.getValanceRepresentation(String.valueOf(mAmount)));
        if(mIsFedePuntos)
            mTextViewAccountType.setText(R.string.text_credit_card);
        else
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mProducto));
        mTextViewNumberAuthorization.setText(mNumeroAutorizacion);
        mTextViewDateOfApplication.setText(Utility.getCompleteDateApplication(mFechaTransaccion));

        mLinearLayoutMainContent.setVisibility(View.VISIBLE);

        // The content is made visible before the animation starts so that the fade is seen.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mProgressBar.setVisibility(View.INVISIBLE);

        mLinearLayoutMainContent.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Both buttons capture mScrollViewVoucherContent as the image and build the file name from
        // the authorization number, e.g. "123456" gives "Pago_credito_123456.png" and an empty
        // number gives "Pago_credito_.png"; this fragment is passed as the listener Utility
        // reports to.
        switch(v.getId()){
            case R.id.button_save:
                Utility.saveVoucher(getActivity(),"Pago_credito_"+mNumeroAutorizacion+".png", mScrollViewVoucherContent,this);
                break;
            case R.id.button_share:
                Utility.shareVoucher(mScrollViewVoucherContent,"Pago_credito_"+mNumeroAutorizacion+".png",this, getActivity());
                break;
        }
    }

    @Override
    public void OnVoucherSave(boolean saved, String path) {
        ((MainActivity)getActivity()).hideProgressDialog();
        if(saved){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title,
                    getString(R.string.text_voucher_save)+" "+path);
        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title,
                    R.string.text_no_voucher_save);
        }
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission,
                R.string.text_write_permission_message, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showProgressBar() {
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void OnVoucherShareFail() {
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title,
                R.string.text_no_image_shared);
    }

    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }
}
