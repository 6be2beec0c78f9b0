/*
 * Shows the receipt screen after a collector payment, filled entirely from the fragment's
 * arguments without any network wait. onCreate copies the Bundle into fields, and the collector
 * code decides which extra objects are read. onCreateView inflates and binds the layout once and
 * keeps the main content hidden. It then calls downloadLogo, which starts an asynchronous logo
 * load and calls setVoucherData. setVoucherData switches on the collector code to choose and fill
 * one section, fills the shared account section, and fades the content in. The save and share
 * buttons hand the voucher's scroll view to Utility, and its results come back through the
 * listener methods at the end.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.modelResponse.InsurersQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

/**
 * The fragment is its own click listener for both buttons, the callback target for Utility's save
 * and share helpers, and the accept handler for the permission dialog, so all those flows return
 * into methods of this class.
 */
public class CollectorPaymentVoucher extends Fragment implements View.OnClickListener, OnVoucherSaveListener, OnVoucherShareListener, OnButtonAcceptClicked {


    /**
     * Bundle keys the caller must use when building the arguments. onCreate casts each value to a
     * fixed type (Serializable models, boolean, int or String), so a value stored with another
     * type under one of these keys fails at the cast.
     */
    public  static final String TAG_SERVICE                  = "service";
    public  static final String TAG_COLLECTOR_RESPONSE       = "collector_response";
    public  static final String TAG_COLLECTOR_CATEGORY       = "collector_category";
    public  static final String TAG_PRODUCT_SELECTED         = "product_selected";
    public  static final String TAG_IS_FEDEPUNTO             = "is_fedepunto";
    public  static final String TAG_REFERENCE_NUMBER         = "reference_number";
    public  static final String TAG_REFERENCE_TYPE           = "reference_type";
    public  static final String TAG_NUMERO_AUTORIZACION      = "numAutorizacion";
    public  static final String TAG_FECHA_TRANSACCION        = "fechaTransaccion";
    public  static final String TAG_LOGO_ENTIDAD_ORIGEN      = "logoEntidadOrigen";
    public static final String TAG_PENDING_FEE               = "student-pending-fee";
    public static final String TAG_POLICY_DATA               = "policy_data";
    public static final String TAG_POLICY                    = "policy";
    public static final String TAG_INSURER_CLIENT_NAME       = "client_name";
    public static final String TAG_AMOUNT_EDITABLE           = "amount-editable";
    public static final String TAG_NPE                       = "npe";
    public static final String TAG_DUE_DATE                  = "due-date";
    public static final String TAG_CONTRACT                  = "contract";
    public static final String TAG_REFERENCE                 = "reference";
    public static final String TAG_PRODUCT                 = "product";

    /**
     * View references are bound in onCreateView and stay null until then. setVoucherData relies on
     * all of them being bound first.
     */
    private LinearLayout            mLinearLayoutMainContent;
    private LinearLayout            mLinearLayoutTelephonyFields;
    private LinearLayout            mLinearLayoutNpeContent;
    private LinearLayout            mLinearLayoutDiescoContent;
    private LinearLayout            mLinearLayoutPrestamo;
    private LinearLayout            mLinearLayoutReferenceContent;
    private LinearLayout            mLinearLayoutAnnexedContent;
    private LinearLayout            mLayoutPolicyData;
    private LinearLayout            mLinearLayoutOffline;
    private LinearLayout            mLayoutGeneric;
    private ScrollView              mScrollViewVoucherContent;
    private TextView                mTextViewServiceProvider;
    private TextView                mTextViewHolderOfService;
    private TextView                mTextViewPartnerEntity;
    private TextView                mTextViewCode;
    private TextView                mTextViewCodeTag;
    private TextView                mTextViewAccountHolder;
    private TextView                mTextViewAccountType;
    private TextView                mTextViewNumberAccountDot;
    private TextView                mTextViewAccountHolderTag;
    private TextView                mTextViewAccountTypeTag;
    private TextView                mTextViewNumberAccountDotTag;
    private TextView                mTextViewNumberAuthorization;
    private TextView                mTextViewDateOfApplication;
    private TextView                mTextViewAmountToPay;
    private TextView                mTextViewLoadedAmount;
    private TextView                mTextViewLoadedSavingAccountTag;
    private TextView                mTextViewNpe;
    private TextView                mTextViewAnnexed;
    private TextView                mTextViewDiesco;
    private TextView                mTextViewReference;
    private TextView                mTextViewConsultant;
    private TextView                mTextViewConsultantCode;
    private TextView                mTextViewConsultantAmount;
    private TextView                mTextViewConsultantServiceProvider;
    private TextView                mTextViewServiceProviderOffline;
    private TextView                mTextViewNombre;
    private TextView                mTextViewTitle;
    private TextView                mTextViewCarnet;
    private TextView                mTextViewTipoPago;
    private TextView                mTextViewDescripcion;
    private TextView                mTextViewCuotaEducacion;
    private TextView                mTextViewFechaVencimiento;
    private TextView                mTextViewProveedor;
    private Button                  mButtonShare;
    private Button                  mButtonSave;
    private ImageView               mImageViewLogo;
    private ProgressBar             mProgressBar;
    private TextView                mTextViewContractNumber;
    private TextView                mTextViewContractNumberTag;
    private TextView                mTextViewNpeNumber;
    private TextView                mTexViewEnterprise;
    private TextView                mTextViewContractDueDate;
    private TextView                mTextViewContractNumberNpe;
    private View                    mView;
    private TextView                mTextViewClientPolicy;
    private TextView                mTextViewPolicy;
    private TextView                mTextViewRamo;
    private TextView                mTextViewCuota;
    private TextView                mTextViewAmountPayment;

    private AQuery                  mAQuery;
    private Service                 mService;
    private CollectorQueryResponse  mCollectorQueryResponse;
    private CollectorCategory       mCollectorCategory;
    private Producto                mProductSelected;
    private boolean                 mIsFedePunto;
    /**
     * Raw reference entered for the payment; cases 9, 20, 16 and the default case display it as
     * the code or ID.
     */
    private String                  mReferenceNumber;
    private Type                    mReferenceType;
    private String                  mNumeroAutorizacion;
    private String                  mLogoEntidadOrigen;
    private String                  mFechaTransaccion;
    private String                  mClientName;
    /**
     * Amount text without currency sign; cases 18, 9, 19 and 16 display it by prepending "$", for
     * example "12.50" becomes "$12.50".
     */
    private String mAmount;
    /**
     * These "" defaults hold only when there are no arguments. With arguments, Bundle.getString
     * replaces them with null when a key is missing.
     */
    private String npe = "";
    private String contract = "";
    private String dueDate = "";
    /**
     * -1 holds only without arguments. Bundle.getInt returns 0 for a missing key, and 0 matches no
     * case in setVoucherData's reference switches, so the layout's default labels and containers
     * remain.
     */
    private int reference = -1;
    private InsurersQueryResponse mPolicyData;
    private CollectorQueryResponse mPolicy;
    private CollectorEducationResponse mPendingFee;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the utility flag is set, an anonymous Animation with duration 0 replaces the
        // transition, so entering or popping this fragment happens instantly. Otherwise the
        // framework's default animation is used.
        if(Utility.getDisablePopAnimationFlag()){
            Animation anim = new Animation() {};
            anim.setDuration(0);
            return anim;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All data
     * must therefore arrive through setArguments and the TAG_ keys.
     */
    public CollectorPaymentVoucher() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default. setVoucherData dereferences mService,
        // mCollectorCategory and mProductSelected directly, so supplying these arguments is a
        // precondition for showing the screen.
        if (getArguments() != null){

            mService                  = (Service)getArguments().getSerializable(TAG_SERVICE);
            mCollectorCategory        = (CollectorCategory)getArguments().getSerializable(TAG_COLLECTOR_CATEGORY);
            mProductSelected          = (Producto)getArguments().getSerializable(TAG_PRODUCT_SELECTED);
            // getBoolean yields false for a missing key, which selects the savings-account wording
            // in setVoucherData.
            mIsFedePunto              = getArguments().getBoolean(TAG_IS_FEDEPUNTO);
            mReferenceNumber          = getArguments().getString(TAG_REFERENCE_NUMBER);
            mReferenceType            = (Type)getArguments().getSerializable(TAG_REFERENCE_TYPE);
            mLogoEntidadOrigen        = getArguments().getString(TAG_LOGO_ENTIDAD_ORIGEN);
            mNumeroAutorizacion       = getArguments().getString(TAG_NUMERO_AUTORIZACION);
            mFechaTransaccion         = getArguments().getString(TAG_FECHA_TRANSACCION);
            mPolicy                   = (CollectorQueryResponse)getArguments().getSerializable(TAG_POLICY);
            // npe, dueDate, contract and mAmount are plain strings for the codes that have no
            // query response (18, 19, 16, 9). Case 19 uses all three reference strings, and case
            // 18 uses npe only.
            npe                       = getArguments().getString(TAG_NPE);
            dueDate                   = getArguments().getString(TAG_DUE_DATE);
            contract                  = getArguments().getString(TAG_CONTRACT);
            mAmount                 = getArguments().getString(TAG_AMOUNT_EDITABLE);
            // Selects the label and container variant in cases 18 and 19. Values 1 and 2 are
            // handled alike, and 4 is handled separately.
            reference                = getArguments().getInt(TAG_REFERENCE);

            // Codes 18 and 19 skip the query response, client name and policy data, so their cases
            // in setVoucherData must not touch mCollectorQueryResponse, mClientName or
            // mPolicyData. For other codes, mCollectorCategory must be present because
            // getCodCategoria is called on it here.
            if (mService.getCodigoColector() != 18 && mService.getCodigoColector() != 19) {

                mCollectorQueryResponse   = (CollectorQueryResponse)getArguments().getSerializable(TAG_COLLECTOR_RESPONSE);
                // Category 5 carries the policy holder's name, which case 13 of setVoucherData
                // shows in the client row.
                if (mCollectorCategory.getCodCategoria() == 5) {
                    mClientName = getArguments().getString(TAG_INSURER_CLIENT_NAME);
                }


                // Code 20 also needs the pending fee, whose amount, fee type, description and date
                // fill the education section.
                if (mService.getCodigoColector() == 20) {
                    mPendingFee         = (CollectorEducationResponse)getArguments().getSerializable(TAG_PENDING_FEE);
                }
                // Policy data is read for every code except 18 and 19. Case 13 takes its formatted
                // amount from it.
                mPolicyData             = (InsurersQueryResponse)getArguments().getSerializable(TAG_POLICY_DATA);

            }

            // Same key and cast as above, so for code 20 mPendingFee ends up holding the
            // pending-fee argument either way.
            if(mService.getCodigoColector() == 20){
            mPendingFee = (CollectorEducationResponse) getArguments().getSerializable(TAG_PENDING_FEE);

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in mView. When the fragment's view is requested again, for
        // example on return from the back stack, the same filled view is returned, and binding,
        // the logo load and setVoucherData are not repeated.
        if (mView == null) {

            // Inflate the layout for this fragment

            mView = inflater.inflate(R.layout.fragment_collector_payment_voucher, container, false);

            // The check looks at the service name, but the title text comes from
            // mCollectorCategory, which must therefore be non-null whenever a service with a name
            // is present.
            if (mService != null && mService.getNombreServicio() != null)
                ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.text_payment_of) + " " + mCollectorCategory.getDescripcion());

            ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
                // Each user interaction reported by MainActivity calls restartAlarm while this
                // screen has registered the listener.
                @Override
                public void onUserInteraction() {
                    ((MainActivity)getActivity()).restartAlarm();
                }
            });

            // Binds every view used by setVoucherData. The ids must exist in
            // fragment_collector_payment_voucher, or findViewById returns null and the later
            // setText calls fail.
            mAQuery                             = new AQuery(mView);
            mLinearLayoutMainContent            = (LinearLayout)            mView.findViewById(R.id.linear_layout_main_content);
            mScrollViewVoucherContent           = (ScrollView)              mView.findViewById(R.id.scroll_view_voucher_content);
            mTextViewTitle                      = (TextView)                mView.findViewById(R.id.text_view_title);
            mTextViewServiceProvider            = (TextView)                mView.findViewById(R.id.text_view_service_provider);
            mTextViewHolderOfService            = (TextView)                mView.findViewById(R.id.text_view_holder_of_service);
            mTextViewPartnerEntity              = (TextView)                mView.findViewById(R.id.text_view_partner_entity);
            mTextViewLoadedSavingAccountTag     = (TextView)                mView.findViewById(R.id.text_view_loaded_saving_account_tag);
            mTextViewCode                       = (TextView)                mView.findViewById(R.id.text_view_code);
            mTextViewCodeTag                    = (TextView)                mView.findViewById(R.id.text_view_code_tag);
            mTextViewAmountToPay                = (TextView)                mView.findViewById(R.id.text_view_paid_amount);
            mTextViewAccountHolder              = (TextView)                mView.findViewById(R.id.text_view_account_holder);
            mTextViewAccountHolderTag           = (TextView)                mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountType                = (TextView)                mView.findViewById(R.id.text_view_account_type);
            mTextViewAccountTypeTag             = (TextView)                mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewNumberAccountDot           = (TextView)                mView.findViewById(R.id.text_view_number_account_dot);
            mTextViewNumberAccountDotTag        = (TextView)                mView.findViewById(R.id.text_view_number_account_dot_tag);
            mTextViewLoadedAmount               = (TextView)                mView.findViewById(R.id.text_view_loaded_amount);
            mTextViewNumberAuthorization        = (TextView)                mView.findViewById(R.id.text_view_number_authorization);
            mTextViewDateOfApplication          = (TextView)                mView.findViewById(R.id.text_view_date_of_application);
            mTextViewNpe                        = (TextView)                mView.findViewById(R.id.text_view_npe);
            mTextViewAnnexed                    = (TextView)                mView.findViewById(R.id.text_view_annexed);
            mTextViewDiesco                     = (TextView)                mView.findViewById(R.id.text_view_diesco);
            mTextViewReference                  = (TextView)                mView.findViewById(R.id.text_view_reference);
            mTextViewConsultant                 = (TextView)                mView.findViewById(R.id.text_view_consultant_name);
            mTextViewConsultantCode             = (TextView)                mView.findViewById(R.id.text_view_consultant_code);
            mTextViewConsultantAmount           = (TextView)                mView.findViewById(R.id.text_view_consultant_amount);
            mTextViewConsultantServiceProvider  = (TextView)                mView.findViewById(R.id.text_view_service_provider_consultant);
            mTextViewServiceProviderOffline     = (TextView)                mView.findViewById(R.id.text_view_service_provider_offline);
            mTextViewContractNumber             = (TextView)                mView.findViewById(R.id.text_view_contract_number);
            mTextViewContractNumberTag          = (TextView)                mView.findViewById(R.id.text_view_contract_number_tag);
            mTextViewNpeNumber                  = (TextView)                mView.findViewById(R.id.text_view_number_npe);
            mTextViewContractDueDate            = (TextView)                mView.findViewById(R.id.text_view_due_date_npe);
            mTextViewContractNumberNpe          = (TextView)                mView.findViewById(R.id.text_view_contract_number_npe);
            mTexViewEnterprise                  = (TextView)                mView.findViewById(R.id.text_view_enterprise);
            mTextViewClientPolicy               = (TextView)                mView.findViewById(R.id.text_view_client_policy);
            mTextViewPolicy                     = (TextView)                mView.findViewById(R.id.text_view_policy_number);
            mTextViewRamo                       = (TextView)                mView.findViewById(R.id.text_view_ramo_policy);
            mTextViewCuota                      = (TextView)                mView.findViewById(R.id.text_view_fee_policy);
            mTextViewAmountPayment              = (TextView)                mView.findViewById(R.id.text_view_amount_payment_policy);
            mTextViewProveedor                  = (TextView)                mView.findViewById(R.id.text_view_service_provider_education);
            mTextViewNombre                     = (TextView)                mView.findViewById(R.id.text_view_name_education);
            mTextViewCarnet                     = (TextView)                mView.findViewById(R.id.text_view_carnet_education);
            mTextViewTipoPago                   = (TextView)                mView.findViewById(R.id.text_view_payment_type_education);
            mTextViewCuotaEducacion             = (TextView)                mView.findViewById(R.id.text_view_cuota_education);
            mTextViewDescripcion                = (TextView)                mView.findViewById(R.id.text_view_descripcion_education);
            mTextViewFechaVencimiento           = (TextView)                mView.findViewById(R.id.text_view_due_date_education);
            mButtonSave                         = (Button)                  mView.findViewById(R.id.button_save);
            mButtonShare                        = (Button)                  mView.findViewById(R.id.button_share);
            mImageViewLogo                      = (ImageView)               mView.findViewById(R.id.image_view_logo);
            mProgressBar                        = (ProgressBar)             mView.findViewById(R.id.progress_bar_voucher);
            mLinearLayoutTelephonyFields        = (LinearLayout)            mView.findViewById(R.id.linear_layout_telephony_fields);
            mLinearLayoutNpeContent             = (LinearLayout)            mView.findViewById(R.id.linear_layout_npe_content);
            mLinearLayoutDiescoContent          = (LinearLayout)            mView.findViewById(R.id.linear_layout_diesco_content);
            mLinearLayoutReferenceContent       = (LinearLayout)            mView.findViewById(R.id.linear_layout_reference_content);
            mLinearLayoutAnnexedContent         = (LinearLayout)            mView.findViewById(R.id.linear_layout_annexed_content);

            // The four containers below are forced visible at the start of setVoucherData, and
            // each case then hides the ones it does not use.
            mLayoutPolicyData                   = (LinearLayout)            mView.findViewById(R.id.lyt_container_policy);
            mLayoutGeneric                      = (LinearLayout)            mView.findViewById(R.id.lyt_container_general_information);
            mLinearLayoutOffline                = (LinearLayout)            mView.findViewById(R.id.linear_layout_container_offline_collector);
            mLinearLayoutPrestamo = (LinearLayout) mView.findViewById(R.id.layout_numero_prestamo);

            // Both buttons share onClick, which tells them apart by view id.
            mButtonShare.setOnClickListener(this);
            mButtonSave.setOnClickListener(this);

            // INVISIBLE keeps the layout space while the fields are empty. setVoucherData later
            // makes the content visible and runs the fade-in, so the user never sees half-filled
            // rows.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);

            // Fills the screen directly, because downloadLogo calls setVoucherData after queuing
            // the image request.
            downloadLogo();

        }

        return mView;
    }

    /**
     * Asks Utility to remove the temporary voucher image when the fragment is destroyed, after the
     * save or share flows are finished with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.deleteTemporaryVoucher();
    }


    /**
     * mLogoEntidadOrigen must be non-null, because compareTo is called on it; an empty string
     * means no logo request is made. Glide loads the image asynchronously, caches it on disk under
     * all strategies, and puts image_place_holder in the view if loading fails. setVoucherData
     * runs in both branches without waiting for the image.
     */
    public void downloadLogo(){
        if (mLogoEntidadOrigen.compareTo("") != 0) {
            Glide.with(mView)
                    .load(mLogoEntidadOrigen)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into(mImageViewLogo);
        }
        setVoucherData();

    }

    /**
     * The first lines reset the shared containers to visible and hide the belcorp block. The
     * switch on the collector code then hides what each variant does not need, so every case must
     * list its own GONE calls. For example, code 19 with reference 4 leaves the offline container
     * visible, shows the contract container and hides the NPE, policy, loan and generic
     * containers.
     */
    public void setVoucherData(){

        // The data is already in memory from the arguments, so the progress bar is hidden at once.
        mProgressBar.setVisibility(View.GONE);
        mLayoutGeneric.setVisibility(View.VISIBLE);
        mLayoutPolicyData.setVisibility(View.VISIBLE);
        mLinearLayoutOffline.setVisibility(View.VISIBLE);
        mLinearLayoutPrestamo.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(getString(R.string.text_payment_voucher_of)+ " " + mCollectorCategory.getDescripcion());
        mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);

        switch (mService.getCodigoColector()){
            // Loaded-amount row plus the generic layout's code row. The telephony fields, client
            // name, paid amount, education, policy, offline and loan sections are all hidden.
            case 18:{
                mTextViewServiceProvider.setText(mService.getNombreServicio());
                mTextViewLoadedAmount.setText("$" + mAmount);
                // The reference type chooses the label for the code row. 1 or 2 gives "NPE:", and
                // 4 gives the leasing label; any other value leaves the layout's own label.
                switch (reference) {
                    case 1:
                    case 2: {
                        if (mService.getCodigoColector() == 18) {
                            mTextViewCodeTag.setText("NPE:");
                        } else {
                            mTextViewCodeTag.setText("No. de Contrato: ");
                        }
                        break;
                    }
                    case 4 : {
                        if (mService.getCodigoColector() == 18) {
                            mTextViewCodeTag.setText("Código Leasign: ");
                        } else {
                            mTextViewCodeTag.setText("No. de Contrato: ");
                        }
                        break;
                    }
                }
                // npe carries the entered value for every reference type here, so the leasing code
                // also arrives through the npe argument.
                mTextViewCode.setText(npe);
                mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                mView.findViewById(R.id.layout_client_name).setVisibility(View.GONE);
                mView.findViewById(R.id.layout_paid_amount).setVisibility(View.GONE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                break;
            }
            // Uses the consultant block (lyt_container_belcorp, hidden by the reset above), so it
            // needs mCollectorQueryResponse for the client name. The generic, policy, offline,
            // loan and education sections are hidden.
            case 9:
                mTextViewConsultantServiceProvider.setText(mService.getNombreServicio());
                mTextViewConsultant.setText(mCollectorQueryResponse.getNombreCliente());
                mTextViewConsultantCode.setText(mReferenceNumber);
                mTextViewConsultantAmount.setText("$" + mAmount);
                mTextViewLoadedAmount.setText("$" + mAmount);
                mLayoutGeneric.setVisibility(View.GONE);
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                break;
            // Fills the offline container. The reference decides whether the NPE or the contract
            // sub-container is visible. With any other reference, including 0 for a missing key,
            // neither is toggled and the layout's defaults apply.
            case 19:
                mTextViewServiceProviderOffline.setText(mService.getNombreServicio());
                mTextViewLoadedAmount.setText("$" + mAmount);
                Log.i("REFERENCE", String.valueOf(reference));
                switch (reference) {
                    case 1:
                    case 2: {
                       // Reference 1 or 2 shows three values from the arguments: npe, its due date
                       // and the related contract number.
                       mTextViewNpeNumber.setText(npe);
                        mTextViewContractDueDate.setText(dueDate);
                        mTextViewContractNumberNpe.setText(contract);
                        mView.findViewById(R.id.lyt_container_npe).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.lyt_container_contract).setVisibility(View.GONE);
                        Log.i("REFERENCE", "Is NPE");
                        break;
                    }
                    case 4: {
                        // Reference 4 shows the npe argument as the contract number and hides the
                        // NPE block.
                        mTextViewContractNumber.setText(npe);
                        mView.findViewById(R.id.lyt_container_npe).setVisibility(View.GONE);
                        mView.findViewById(R.id.lyt_container_contract).setVisibility(View.VISIBLE);
                        Log.i("REFERENCE", "Is CONTRACT");
                        break;
                    }
                }
                mLinearLayoutOffline.setVisibility(View.VISIBLE);
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                mLayoutGeneric.setVisibility(View.GONE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                break;
            // Both the loaded amount and the fee row come from mPendingFee.getMonto, not mAmount.
            // The student name comes from mCollectorQueryResponse, which onCreate reads for code
            // 20. arancelesCatalog turns the fee type code into a label, for example "02" becomes
            // "Cursos / Diplomados".
            case 20:
                mTextViewLoadedAmount.setText("$" + mPendingFee.getMonto());
                mTextViewProveedor.setText(mService.getNombreServicio());
                mTextViewNombre.setText(mCollectorQueryResponse.getNombreAlumno());
                mTextViewCarnet.setText(mReferenceNumber);
                mTextViewTipoPago.setText(arancelesCatalog(mPendingFee.getTipoArancel()));
                mTextViewCuotaEducacion.setText("$" + mPendingFee.getMonto());
                mTextViewDescripcion.setText(mPendingFee.getDescripcion());
                mTextViewFechaVencimiento.setText(mPendingFee.getFecha());
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.VISIBLE);
                mLayoutGeneric.setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                mView.findViewById(R.id.layout_client_name).setVisibility(View.GONE);
                mView.findViewById(R.id.layout_paid_amount).setVisibility(View.GONE);
                break;
            // Policy variant. mPolicyLayout stays visible because the reset made it visible and
            // this case does not hide it. The client name needs category 5 from onCreate, and the
            // number of overdue installments is printed as a plain integer.
            case 13:
                // The enterprise name is a fixed literal, not a value from the arguments.
                mTexViewEnterprise.setText("SEGUROS FEDECRÉDITO, S.A.");
                mTextViewClientPolicy.setText(mClientName);
                mTextViewPolicy.setText(mPolicy.getPoliza());
                mTextViewRamo.setText(mPolicy.getRamo());
                mTextViewCuota.setText(Integer.toString(mPolicy.getNumeroCuotasVencidas()));
                // The payment row and the loaded amount show the same value, the policy data
                // amount passed through Utility.getValanceRepresentation as text.
                mTextViewAmountPayment.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyData.getMonto())));
                mTextViewLoadedAmount.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyData.getMonto())));
                mLayoutGeneric.setVisibility(View.GONE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);

                break;
            // Loan variant in the generic layout. The code row is relabelled as loan number and
            // shows mReferenceNumber, and all other optional sections are hidden.
            case 16:
                mTextViewServiceProvider.setText(mService.getNombreServicio());
                mTextViewLoadedAmount.setText("$" + mAmount);
                mTextViewCodeTag.setText("Número de Préstamo: ");
                mTextViewCode.setText(mReferenceNumber);
                mLayoutGeneric.setVisibility(View.VISIBLE);
                mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                mView.findViewById(R.id.layout_client_name).setVisibility(View.GONE);
                mView.findViewById(R.id.layout_paid_amount).setVisibility(View.GONE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                break;
            // Generic variant for every other collector code. It needs mCollectorQueryResponse for
            // the holder and amount, and mReferenceType for the code label. The amount is
            // formatted through Utility for both the paid and loaded rows.
            default:
                mLayoutPolicyData.setVisibility(View.GONE);
                mLinearLayoutOffline.setVisibility(View.GONE);
                mLinearLayoutPrestamo.setVisibility(View.GONE);
                mView.findViewById(R.id.linear_layout_container_education).setVisibility(View.GONE);
                mTextViewServiceProvider.setText(mService.getNombreServicio());
                mTextViewHolderOfService.setText(mCollectorQueryResponse.getNombreCliente());
                mTextViewCode.setText(mReferenceNumber);
                mTextViewCodeTag.setText(mReferenceType.getDescripcion());
                mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                mTextViewLoadedAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                // Only category 3 keeps the telephony block. Each of its four optional rows is
                // shown when its value is non-empty and hidden when the value equals "". A null
                // value would throw at compareTo, so the response must supply strings for all
                // four.
                if (mCollectorCategory.getCodCategoria() == 3) {
                    if (mCollectorQueryResponse.getDiesco().compareTo("") != 0) {
                        mTextViewDiesco.setText(mCollectorQueryResponse.getDiesco());
                    } else {
                        mLinearLayoutDiescoContent.setVisibility(View.GONE);
                    }
                    if (mCollectorQueryResponse.getNpe().compareTo("") != 0) {
                        mTextViewNpe.setText(mCollectorQueryResponse.getNpe());
                    } else {
                        mLinearLayoutNpeContent.setVisibility(View.GONE);
                    }

                    if (mCollectorQueryResponse.getReferencia().compareTo("") != 0) {
                        mTextViewReference.setText(mCollectorQueryResponse.getReferencia());
                    } else {
                        mLinearLayoutReferenceContent.setVisibility(View.GONE);
                    }

                    if (mCollectorQueryResponse.getAnexo().compareTo("") != 0) {
                        mTextViewAnnexed.setText(mCollectorQueryResponse.getAnexo());
                    } else {
                        mLinearLayoutAnnexedContent.setVisibility(View.GONE);
                    }

                } else {
                    // Every other category hides the whole telephony block.
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);

                }
                break;
        }

        // Runs after every case. The paying entity, account alias, authorization number and
        // transaction date are filled the same way whatever the collector code.
        mTextViewPartnerEntity.setText(mProductSelected.getNombreEntidad());
        mTextViewAccountHolder.setText(mProductSelected.getAlias());
        mTextViewNumberAuthorization.setText(mNumeroAutorizacion);
        mTextViewDateOfApplication.setText(mFechaTransaccion);
        // The flag switches the account section to card wording. substring(12) keeps the
        // characters from index 12 on; for a 16-digit card number ending in 3456, the display is
        // "**** **** **** 3456". A product number shorter than 12 characters throws
        // StringIndexOutOfBoundsException.
        if(mIsFedePunto) {
            mTextViewLoadedSavingAccountTag.setText(R.string.text_credit_card_to_loaded_data);
            mTextViewAccountHolderTag.setText(R.string.text_credit_card_holder_b);
            mTextViewNumberAccountDotTag.setText(R.string.text_number_card_dot);
            mTextViewNumberAccountDot.setText("**** **** **** " + mProductSelected.getNumeroProducto().substring(12));
            mTextViewAccountTypeTag.setText(R.string.text_credit_card_type);
            mTextViewAccountType.setText(mProductSelected.getTipoTarjeta());
        }else {
            // Account payment: the full product number is shown, and the type label comes from
            // Utility based on the product.
            mTextViewNumberAccountDot.setText(mProductSelected.getNumeroProducto());
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mProductSelected));
        }
        // Runs last, so the content becomes visible and fades in only after every field and
        // container has been set.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        mLinearLayoutMainContent.startAnimation(anim);
    }

    /**
     * Maps the fee type code to a display label. "01", "02" and "03" have labels, and any other
     * code returns "". A null code throws a NullPointerException because a switch on a String
     * dereferences it.
     */
    private String arancelesCatalog(String cod) {

        String description = "";
        switch (cod) {
            case "01":
                description = "Matrículas / Cuotas";
                break;
            case "02":
                description = "Cursos / Diplomados";
                break;
            case "03":
                description = "Aranceles dinámicos";
                break;



        }


        return description;
    }


    /**
     * Both actions name the image after the authorization number; for authorization "123456" the
     * name is "Pago_Colector_123456.png". They pass the scroll view that wraps the voucher content
     * and this fragment as the listener, so results arrive in OnVoucherSave or OnVoucherShareFail
     * below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save:
                Utility.saveVoucher(getActivity(),
                        "Pago_Colector_" + mNumeroAutorizacion + ".png",
                        mScrollViewVoucherContent,
                        this);
                break;
            case R.id.button_share:
                Utility.shareVoucher(mScrollViewVoucherContent,
                        "Pago_Colector_" + mNumeroAutorizacion + ".png",
                        this,
                        getActivity());
                break;
        }
    }

    /* OnVoucherSaveListener */
    @Override
    public void OnVoucherSave(boolean isSave, String fileName) {
        ((MainActivity)getActivity()).hideProgressDialog();
        // Called when saving finishes. The progress dialog opened by showProgressBar is hidden
        // first, then either a success message ending with the file name or a failure message is
        // shown.
        if(isSave)
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_payment_collector,
                                                             getString(R.string.text_voucher_save) + " " + fileName);
        else
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_payment_collector,
                                                             R.string.text_no_credit_card_voucher_save);

    }

    /**
     * Shows the write-permission explanation as a child-fragment dialog with this fragment as its
     * accept handler, which leads to onAceptedClicked.
     */
    @Override
    public void showPermissionRationalWriteExternalStorage() {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Opens MainActivity's progress dialog with the saving text. OnVoucherSave is where it is
     * hidden again.
     */
    @Override
    public void showProgressBar() {
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    /**
     * Reports through MainActivity that the voucher image could not be shared.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_payment_collector, R.string.text_no_image_shared);
    }

    /* OnButton Accept Clicked*/

    @Override
    public void onAceptedClicked() {
        // Runs when the user accepts the permission explanation dialog, and asks Utility to
        // request write access to external storage.
        Utility.getWriteExternalStoragePermission();
    }
}
