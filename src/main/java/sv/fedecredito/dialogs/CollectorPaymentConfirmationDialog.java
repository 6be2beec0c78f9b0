/*
 * Shows a confirmation dialog for a payment to a collector and lets the user confirm or cancel it.
 * The constructor copies every value it needs out of a Bundle into fields. onCreateView inflates
 * one shared layout once, looks up its views and calls loadData, which fills the texts and picks
 * which containers are visible from the collector code and the category code. The confirm button
 * only gets a click listener after the user scrolls to the bottom, or when the content fits
 * without scrolling. A confirm tap reports to the OnPaymentConfirmationListener and then closes
 * the dialog.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sv.fedecredito.CustomViews.InteractiveScrollView;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.modelResponse.InsurersQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

public class CollectorPaymentConfirmationDialog extends DialogFragment implements View.OnClickListener, InteractiveScrollView.OnBottomReachedListener{

    /**
     * Scroll container whose bottom-reached callback and layout size decide when confirming
     * becomes possible.
     */
    private InteractiveScrollView mScrollView;
    /**
     * Root of the inflated layout, kept so a later onCreateView call returns the same tree without
     * inflating or filling it again.
     */
    private View mView;
    /**
     * Given only through the two-argument constructor, and told only when the user confirms.
     */
    private OnPaymentConfirmationListener mListener;
    /**
     * Starts with no click listener; changeButtonState attaches one, so taps before that do
     * nothing.
     */
    private Button mButtonAccept;
    private LinearLayout mLinearLayoutAmount;
    /* Fields Creation */
    private TextView mTextViewTitle;
    private TextView mTextViewServiceProvider;
    private TextView mTextViewHolderOfService;
    private TextView mTextViewCodeTag;
    private TextView mTextViewCode;
    private TextView mTextViewNpe;
    private TextView mTextViewDiesco;
    private TextView mTextViewReference;
    private TextView mTextViewAnnexed;
    private TextView mTextViewAmountToPay;
    private TextView mTextViewAmountToLoad;
    private TextView mTextViewSavingAccountToLoadData;
    private TextView mTextViewPartnerEntity;
    private TextView mTextViewAccountHolderTag;
    private TextView mTextViewAccountHolder;
    private TextView mTextViewNumberAccountToLoadedTag;
    private TextView mTextViewNumberAccountToLoaded;
    private TextView mTextViewAccountType;
    private TextView mTextViewAccountTypeTag;
    private LinearLayout mLinearLayoutPolicy;

    private LinearLayout mLinearLayoutTelephonyFields;
    private LinearLayout mLinearLayoutNpe;
    private LinearLayout mLinearLayoutDiescoContent;
    private LinearLayout mLinearLayoutNpeContent;
    private LinearLayout mLinearLayoutReferenceContent;
    private LinearLayout mLinearLayoutAnnexedContent;
    private TextView mTextViewNpeNumber;
    private TextView mTextViewContractNumberNpe;
    private TextView mTextViewContractDueDate;

    /* Fiel for contract */
    private  LinearLayout mLinearLayoutContract;
    private TextView mTextViewContractNumber;
    private TextView mTextViewContractNumberTag;

    /* Field for Education */
    private LinearLayout mLinearLayoutEducation;
    private TextView mTextViewEducationStudentName;
    private TextView mTextViewEducationStudentCarnet;
    private TextView mTextViewEducationPaymentType;
    private TextView mTextViewEducationDescription;
    private TextView mTextViewEducationDueDate;
    private TextView mTextViewEducationFee;


    /* Field for autoprestamos */
    private LinearLayout mLinearLayoutBorrowing;
    private TextView mTextViewBorrowing;

    /* Fields for belcorp */
    private TextView mTextViewConsultant;
    private TextView mTextViewConsultantCode;
    private TextView mTextViewConsultantAmount;

    /* Fields for insurers*/
    private TextView mTexViewEnterprise;
    private TextView mTextViewClientPolicy;
    private TextView mTextViewPolicy;
    private TextView mTextViewRamo;
    private TextView mTextViewCuota;


    /* Variables */
    private Service mService;
    private Producto mProduct;
    private boolean mIsFedePunto;
    private Type mReferenceType;
    private String mReferenceNumber;
    private CollectorCategory mCollectorCategory;
    private CollectorQueryResponse mCollectorQueryResponse;
    private String mClientName;
    private CollectorEducationResponse mPendingFee;
    private InsurersQueryResponse mPolicyResponse;
    private CollectorQueryResponse mPolicyData;
    /**
     * Amount as a plain string; categories 6 and 7 show it behind a "$" prefix, so "25.00" is
     * shown as "$25.00".
     */
    private String mAmount = "";

    /*extra fields for NPE && Poas*/
    private String npe = "";
    private String contract = "";
    private String dueDate = "";
    /**
     * The default -1 matches no case in the reference switches in loadData, and neither does the 0
     * that getInt returns for a missing key, so in both cases the NPE and contract texts stay
     * unfilled.
     */
    private int reference = -1;

    /**
     * Keys that a caller must use when it builds the Bundle for the two-argument constructor; each
     * key is read once there.
     */
    public static final String TAG_AMOUNT_EDITABLE = "amount-editable";
    public static final String TAG_DUE_DATE = "due-date";
    public static final String TAG_CONTRACT = "contract";
    public static final String TAG_NPE = "npe";
    public static final String TAG_PRODUCT = "product";
    public static final String TAG_SERVICE = "service";
    public static final String TAG_REFERENCE_TYPE = "reference_type";
    public static final String TAG_REFERENCE_NUMBER = "reference_number";
    public static final String TAG_COLLECTOR_CATEGORY = "collector_category";
    public static final String TAG_COLLECTOR_QUERY_RESPONSE = "collector_query_response";
    public static final String TAG_INSURER_CLIENT_NAME = "client_name";
    public static final String TAG_IS_FEDE_PUNTOS = "isFedePuntos";
    public static final String TAG_PENDING_FEE = "student-pending-fee";
    public static final String TAG_INSURER_DATA = "insurer-data";
    public static final String TAG_POLICY_DATA = "policy_data";
    public static final String TAG_REFERENCE = "reference";

    /**
     * Leaves every field at its default, with no listener and no data; onCreate closes a dialog
     * created this way from saved state.
     */
    public CollectorPaymentConfirmationDialog() {

    }

    /**
     * Collector codes 18 and 19 take the NPE, due date, contract and reference values; every other
     * collector takes the query response and the policy values. The caller must therefore fill the
     * keys that match the collector, and TAG_SERVICE is always needed, because the branch reads
     * it.
     */
    public CollectorPaymentConfirmationDialog(Bundle arguments, OnPaymentConfirmationListener listener) {
        mListener   = listener;
        mService    = (Service) arguments.getSerializable(TAG_SERVICE);
        mProduct    = (Producto) arguments.getSerializable(TAG_PRODUCT);
        mIsFedePunto = arguments.getBoolean(TAG_IS_FEDE_PUNTOS);
        mReferenceType = (Type) arguments.getSerializable(TAG_REFERENCE_TYPE);
        mReferenceNumber = arguments.getString(TAG_REFERENCE_NUMBER);
        mCollectorCategory = (CollectorCategory) arguments.getSerializable(TAG_COLLECTOR_CATEGORY);
        mAmount = arguments.getString(TAG_AMOUNT_EDITABLE);
        // Also requires TAG_COLLECTOR_CATEGORY to be present, because the next check reads the
        // category without a null test.
        if(mService.getCodigoColector() != 18 && mService.getCodigoColector() != 19) {
            mCollectorQueryResponse = (CollectorQueryResponse) arguments.getSerializable(TAG_COLLECTOR_QUERY_RESPONSE);
            if (mCollectorCategory.getCodCategoria() == 5) {
                // Only category 5 keeps a client name, and only the category 5 case in loadData
                // shows it.
                mClientName = arguments.getString(TAG_INSURER_CLIENT_NAME);
            }
            if(mService.getCodigoColector() == 20){
                mPendingFee = (CollectorEducationResponse) arguments.getSerializable(TAG_PENDING_FEE);
            }
            // Both are read for every collector except 18 and 19; getSerializable returns null
            // when the key is absent, and loadData reads them only for category 5.
            mPolicyResponse = (InsurersQueryResponse) arguments.getSerializable(TAG_INSURER_DATA);
            mPolicyData = (CollectorQueryResponse) arguments.getSerializable(TAG_POLICY_DATA);
        }else{
            npe = arguments.getString(TAG_NPE);
            dueDate = arguments.getString(TAG_DUE_DATE);
            contract = arguments.getString(TAG_CONTRACT);
            mAmount = arguments.getString(TAG_AMOUNT_EDITABLE);
            reference = arguments.getInt(TAG_REFERENCE);
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and fill only on the first call, so a view that is created again keeps the texts
        // and visibility that loadData set the first time.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_collector_payment_confirmation, container, false);
            // Holds the whole content; its single child is measured in the layout listener below.
            mScrollView = (InteractiveScrollView) mView.findViewById(R.id.scroll_view_content);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewServiceProvider = (TextView) mView.findViewById(R.id.text_view_service_provider);
            mTextViewHolderOfService = (TextView) mView.findViewById(R.id.text_view_holder_of_service);

            mTextViewCodeTag = (TextView) mView.findViewById(R.id.text_view_code_tag);
            // Services data
            mTextViewCode = (TextView) mView.findViewById(R.id.text_view_code);
            mTextViewNpe = (TextView) mView.findViewById(R.id.text_view_npe);
            mTextViewDiesco = (TextView) mView.findViewById(R.id.text_view_diesco);
            mTextViewReference = (TextView) mView.findViewById(R.id.text_view_reference);
            mTextViewAnnexed = (TextView) mView.findViewById(R.id.text_view_annexed);
            mTextViewAmountToPay = (TextView) mView.findViewById(R.id.text_view_amount_to_pay);
            mTextViewSavingAccountToLoadData = (TextView) mView.findViewById(R.id.text_view_saving_account_to_load_data);
            mTextViewPartnerEntity = (TextView) mView.findViewById(R.id.text_view_partner_entity);
            mTextViewAccountHolderTag = (TextView) mView.findViewById(R.id.text_view_account_holder_tag);
            mTextViewAccountHolder = (TextView) mView.findViewById(R.id.text_view_account_holder);
            mTextViewNumberAccountToLoadedTag = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded_tag);
            mTextViewNumberAccountToLoaded = (TextView) mView.findViewById(R.id.text_view_number_account_to_loaded);
            mTextViewAccountTypeTag = (TextView) mView.findViewById(R.id.text_view_account_type_tag);
            mTextViewAccountType = (TextView) mView.findViewById(R.id.text_view_account_type);
            mTextViewAmountToLoad = (TextView) mView.findViewById(R.id.text_view_amount_to_load);

            mTextViewEducationStudentName = (TextView) mView.findViewById(R.id.text_view_name_student);
            mTextViewEducationStudentCarnet = (TextView) mView.findViewById(R.id.text_view_carnet_student);
            mTextViewEducationPaymentType = (TextView) mView.findViewById(R.id.text_view_payment_type_student);
            mTextViewEducationFee = (TextView) mView.findViewById(R.id.text_view_fee_student);
            mTextViewEducationDescription = (TextView) mView.findViewById(R.id.text_view_description_student);
            mTextViewEducationDueDate = (TextView) mView.findViewById(R.id.text_view_due_date_student);

            mTextViewContractNumber = (TextView) mView.findViewById(R.id.text_view_contract_number);
            mTextViewContractNumberTag = (TextView) mView.findViewById(R.id.text_view_contract_number_tag);
            mTextViewNpeNumber = (TextView) mView.findViewById(R.id.text_view_number_npe);
            mTextViewContractNumberNpe = (TextView) mView.findViewById(R.id.text_view_contract_number_npe);
            mTextViewContractDueDate = (TextView) mView.findViewById(R.id.text_view_due_date_npe);

            //Layout
            mLinearLayoutPolicy = (LinearLayout) mView.findViewById(R.id.lyt_container_policy);
            mLinearLayoutTelephonyFields = (LinearLayout) mView.findViewById(R.id.linear_layout_telephony_fields);
            mLinearLayoutNpeContent = (LinearLayout) mView.findViewById(R.id.linear_layout_npe_content);
            mLinearLayoutDiescoContent = (LinearLayout) mView.findViewById(R.id.linear_layout_diesco_content);
            mLinearLayoutReferenceContent = (LinearLayout) mView.findViewById(R.id.linear_layout_reference_content);
            mLinearLayoutAnnexedContent = (LinearLayout) mView.findViewById(R.id.linear_layout_annexed_content);
            mLinearLayoutBorrowing = (LinearLayout) mView.findViewById(R.id.lyt_borrowing_auto);
            mLinearLayoutAmount = (LinearLayout) mView.findViewById(R.id.lyt_container_amount);

            mLinearLayoutEducation = (LinearLayout) mView.findViewById(R.id.lyt_container_education);
            mLinearLayoutContract = (LinearLayout) mView.findViewById(R.id.lyt_container_contract);
            mLinearLayoutNpe = (LinearLayout) mView.findViewById(R.id.lyt_container_npe);

            mTextViewConsultant = (TextView) mView.findViewById(R.id.text_view_consultant_name);
            mTextViewConsultantCode = (TextView) mView.findViewById(R.id.text_view_consultant_code);
            mTextViewConsultantAmount = (TextView) mView.findViewById(R.id.text_view_consultant_amount);

            mTextViewBorrowing = (TextView) mView.findViewById(R.id.text_view_borrowing);

            //Fields for policy
            mTexViewEnterprise = (TextView) mView.findViewById(R.id.text_view_enterprise);
            mTextViewClientPolicy = (TextView) mView.findViewById(R.id.text_view_client_policy);
            mTextViewPolicy = (TextView) mView.findViewById(R.id.text_view_policy_number);
            mTextViewRamo = (TextView) mView.findViewById(R.id.text_view_ramo_policy);
            mTextViewCuota = (TextView) mView.findViewById(R.id.text_view_fee_policy);

            // Only cancel gets its listener here; the confirm button stays inert until
            // changeButtonState runs.
            mButtonAccept = (Button) mView.findViewById(R.id.button_confirmate);
            ((Button) mView.findViewById(R.id.button_cancel)).setOnClickListener(this);
            // When the user scrolls to the end, onBottomReached is called back and enables
            // confirmation.
            mScrollView.setOnBottomReachedListener(this);

            /* To change the button state when the data doesn't do it automatic */
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Example: a 900 px scroll view holding 700 px of content gives 200,
                            // which is not negative, so the button is enabled without any
                            // scrolling.
                            int scrollViewHeight = mScrollView.getMeasuredHeight();
                            // A ScrollView holds one direct child, so child 0 is the full content.
                            int childHeight = mScrollView.getChildAt(0).getHeight();
                            // The whole content fits without scrolling
                            if (scrollViewHeight - childHeight >= 0) {
                                changeButtonState();
                            }
                    }
            });
            // Runs last because loadData writes to nearly every view looked up above, and a field
            // not yet assigned would be null there.
            loadData();
        }

        return mView;
    }

    /**
     * Fills the views in three stages: the shared header, then the block for collectors other than
     * 18 and 19, then a switch on the category code, and finally the account or card that pays.
     * The switch runs after the collector block, so its visibility settings win. For example,
     * category 8 hides the amount container that the collector block has just shown.
     */
    public void loadData(){
        // The title is the localized invoice-payment text, a space, and then the category
        // description.
        mTextViewTitle.setText(getString(R.string.text_invoice_payment) + " " + mCollectorCategory.getDescripcion());
        mTextViewServiceProvider.setText(mService.getNombreServicio());
        mTextViewPartnerEntity.setText(mProduct.getNombreEntidad());
        mTextViewAccountHolder.setText(mProduct.getAlias());

        // Collector codes 18 and 19 skip this block because the constructor did not read a query
        // response or a reference type for them.
        if(mService.getCodigoColector() != 18 && mService.getCodigoColector() != 19) {
            mTextViewHolderOfService.setText(mCollectorQueryResponse.getNombreCliente());
            mTextViewCodeTag.setText(mReferenceType.getDescripcion());
            mTextViewCode.setText(mReferenceNumber);


            // Hide every optional container first, so that each case below only has to show what
            // it needs.
            mLinearLayoutNpe.setVisibility(View.GONE);
            mLinearLayoutAmount.setVisibility(View.GONE);
            mLinearLayoutPolicy.setVisibility(View.GONE);
            mLinearLayoutContract.setVisibility(View.GONE);
            mLinearLayoutBorrowing.setVisibility(View.GONE);
            mLinearLayoutEducation.setVisibility(View.GONE);
            mLinearLayoutTelephonyFields.setVisibility(View.GONE);
            mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
            mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
            mView.findViewById(R.id.lyt_container_titular).setVisibility(View.GONE);
            mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);
            // Category 3 shows the extra fields, and each row inside them is hidden when its value
            // is empty.
            if(mCollectorCategory.getCodCategoria() == 3){
                mLinearLayoutTelephonyFields.setVisibility(View.VISIBLE);
                // compareTo("") != 0 is true for any non-empty string; each getter must return a
                // non-null value, or this call throws.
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
                } else
                    mLinearLayoutAnnexedContent.setVisibility(View.GONE);
            }else{
                mLinearLayoutTelephonyFields.setVisibility(View.GONE);
            }

            // Shown again after the hiding above; category 5 takes its amount from the policy
            // response and all other categories take it from the query response.
            mLinearLayoutAmount.setVisibility(View.VISIBLE);
            if(mCollectorCategory.getCodCategoria() == 5) {
                // The amount goes through String.valueOf and then
                // Utility.getValanceRepresentation, and the same text fills both the amount-to-pay
                // and the amount-to-load fields.
                mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyResponse.getMonto())));
                mTextViewAmountToLoad.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyResponse.getMonto())));
            }else{
                mTextViewAmountToPay.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                mTextViewAmountToLoad.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
            }
        }

         switch (mCollectorCategory.getCodCategoria()){
             // Shows the education container filled from the pending fee. The fee amount replaces
             // the amount to load set earlier, and the generic amount container is hidden again.
             case 8:
                 mTextViewEducationStudentCarnet.setText(mReferenceNumber);
                 mTextViewEducationStudentName.setText(mCollectorQueryResponse.getNombreAlumno());
                 mTextViewEducationDescription.setText(mPendingFee.getDescripcion());
                 mTextViewEducationDueDate.setText(mPendingFee.getFecha());
                 // Turns the fee type code into a label, for example "02" into "Cursos /
                 // Diplomados".
                 mTextViewEducationPaymentType.setText(arancelesCatalog(mPendingFee.getTipoArancel()));
                 mTextViewEducationFee.setText(Utility.getValanceRepresentation(String.valueOf(mPendingFee.getMonto())));
                 mTextViewAmountToLoad.setText(Utility.getValanceRepresentation(String.valueOf(mPendingFee.getMonto())));
                 mLinearLayoutNpe.setVisibility(View.GONE);
                 mLinearLayoutAmount.setVisibility(View.GONE);
                 mLinearLayoutPolicy.setVisibility(View.GONE);
                 mLinearLayoutContract.setVisibility(View.GONE);
                 mLinearLayoutBorrowing.setVisibility(View.GONE);
                 mLinearLayoutEducation.setVisibility(View.VISIBLE);
                 mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_titular).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);
                 break;
             // Category 7 takes the amount to load from mAmount, not from a query response, and
             // hides everything except the service provider row before the collector checks below.
             case 7:
                 mTextViewAmountToLoad.setText("$" + mAmount);
                 mTextViewServiceProvider.setText(mService.getNombreServicio());
                 mLinearLayoutNpe.setVisibility(View.GONE);
                 mLinearLayoutAmount.setVisibility(View.GONE);
                 mLinearLayoutPolicy.setVisibility(View.GONE);
                 mLinearLayoutBorrowing.setVisibility(View.GONE);
                 mLinearLayoutContract.setVisibility(View.GONE);
                 mLinearLayoutEducation.setVisibility(View.GONE);
                 mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_titular).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);

                 // Collector 9 shows its own container, filled with the client name, the reference
                 // number and the "$" amount.
                 if(mService.getCodigoColector() == 9) {
                     mTextViewConsultant.setText(mCollectorQueryResponse.getNombreCliente());
                     mTextViewConsultantAmount.setText("$" + mAmount);
                     mTextViewConsultantCode.setText(mReferenceNumber);
                     mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.VISIBLE);
                 }else if(mService.getCodigoColector() == 19){
                     mLinearLayoutNpe.setVisibility(View.VISIBLE);
                     mLinearLayoutContract.setVisibility(View.VISIBLE);
                     // References 1 and 2 fill the NPE container and hide the contract container;
                     // reference 4 puts the npe value in the contract number and hides the NPE
                     // container.
                     switch (reference){
                         case 1:
                         case 2:
                             mTextViewNpeNumber.setText(npe);
                             mTextViewContractDueDate.setText(dueDate);
                             mTextViewContractNumberNpe.setText(contract);
                             mLinearLayoutContract.setVisibility(View.GONE);
                             break;
                         case 4:
                             mTextViewContractNumber.setText(npe);
                             mLinearLayoutNpe.setVisibility(View.GONE);
                             break;
                     }
                 }
                 break;
             // The amount to load is set before the split, so both branches show "$" plus mAmount.
             case 6:
                  mTextViewAmountToLoad.setText("$" + mAmount);
                  // Collector 18 shows a fixed provider name and the contract container, whose
                  // label depends on the reference.
                  if(mService.getCodigoColector() == 18){
                      mTextViewServiceProvider.setText("YAMAHA");
                      mLinearLayoutNpe.setVisibility(View.GONE);
                      mLinearLayoutAmount.setVisibility(View.GONE);
                      mLinearLayoutPolicy.setVisibility(View.GONE);
                      mLinearLayoutContract.setVisibility(View.VISIBLE);
                      mLinearLayoutEducation.setVisibility(View.GONE);
                      mLinearLayoutBorrowing.setVisibility(View.GONE);
                      mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_titular).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);
                      // The same npe value is shown in both cases; only the label changes, to
                      // "NPE:" for 1 and 2 and to a leasing-code label for 4. Any other reference
                      // keeps the layout's label with an empty number.
                      switch (reference){
                          case 1:
                          case 2:
                              mTextViewContractNumberTag.setText("NPE:");
                              mTextViewContractNumber.setText(npe);
                              break;
                          case 4:
                              mTextViewContractNumberTag.setText("C\u00f3digo Leasing: ");
                              mTextViewContractNumber.setText(npe);
                              break;
                      }
                  }else{
                      mTextViewServiceProvider.setText("GRUPO Q");
                      mTextViewBorrowing.setText(mReferenceNumber);
                      mTextViewAmountToLoad.setText("$" + mAmount);
                      mTextViewHolderOfService.setText(mCollectorQueryResponse.getNombreCliente());
                      mLinearLayoutNpe.setVisibility(View.GONE);
                      mLinearLayoutAmount.setVisibility(View.GONE);
                      mLinearLayoutPolicy.setVisibility(View.GONE);
                      mLinearLayoutContract.setVisibility(View.GONE);
                      mLinearLayoutEducation.setVisibility(View.GONE);
                      mLinearLayoutBorrowing.setVisibility(View.VISIBLE);
                      mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_titular).setVisibility(View.VISIBLE);
                      mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.GONE);
                      mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);
                  }
                  break;
             // The insurer name is fixed text, and the policy number, branch and overdue fee count
             // come from mPolicyData, which must be present for this category.
             case 5:
                 mTexViewEnterprise.setText("SEGUROS FEDECR\u00c9DITO, S.A.");
                 mTextViewClientPolicy.setText(mClientName);
                 mTextViewPolicy.setText(mPolicyData.getPoliza());
                 mTextViewRamo.setText(mPolicyData.getRamo());
                 // The overdue fee count is an int, so it is turned into a string before setText;
                 // passing the int directly would be read as a resource id.
                 mTextViewCuota.setText(Integer.toString(mPolicyData.getNumeroCuotasVencidas()));

                 mLinearLayoutNpe.setVisibility(View.GONE);
                 mLinearLayoutAmount.setVisibility(View.GONE);
                 mLinearLayoutPolicy.setVisibility(View.VISIBLE);
                 mLinearLayoutContract.setVisibility(View.GONE);
                 mLinearLayoutBorrowing.setVisibility(View.GONE);
                 mLinearLayoutEducation.setVisibility(View.GONE);
                 mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_nic).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_titular).setVisibility(View.GONE);
                 mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.VISIBLE);
                 mView.findViewById(R.id.lyt_container_service_provider).setVisibility(View.VISIBLE);
                 break;
             // Categories not listed, such as 3, only hide the fee-policy container and keep
             // whatever the collector block showed, including the amount container.
             default:
                 mView.findViewById(R.id.lyt_container_fee_policy).setVisibility(View.GONE);
                 break;

        }
        // For a card the funding section is relabelled, and only the digits from index 12 onward
        // are shown. For a 16-digit number that is the last four, shown as "**** **** **** 1234".
        // The number must be at least 12 characters long, or substring throws.
        if(mIsFedePunto) {
            mTextViewSavingAccountToLoadData.setText(R.string.text_credit_card_to_load_data);
            mTextViewAccountHolderTag.setText(R.string.text_credit_card_holder_b);
            mTextViewNumberAccountToLoadedTag.setText(R.string.text_number_card_dot);
            mTextViewNumberAccountToLoaded.setText("**** **** **** " + mProduct.getNumeroProducto().substring(12));
            mTextViewAccountTypeTag.setText(R.string.text_credit_card_type);
            mTextViewAccountType.setText(mProduct.getTipoTarjeta());
        }else{
            // For an account the default labels stay, the type comes from Utility.getAccountType
            // and the full product number is shown.
            mTextViewAccountType.setText(Utility.getAccountType(getActivity(), mProduct));
            mTextViewNumberAccountToLoaded.setText(mProduct.getNumeroProducto());
        }
    }

    /**
     * Maps the codes "01", "02" and "03" to fixed labels and returns an empty string for any other
     * code. A switch on a null String throws NullPointerException, so the fee type must not be
     * null.
     */
    private String arancelesCatalog(String TipoArancel) {
        String str;
        switch (TipoArancel) {
            case "01":
                str = "Matr\u00edculas / Cuotas";
                break;
            case "02":
                str = "Cursos / Diplomados";
                break;
            case "03":
                str = "Aranceles din\u00e1micos";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Builds a plain Dialog with the animation style; the content comes from onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Runs once the activity exists and the dialog has a window, and sets the same animation
        // style on its window attributes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Called through the listener registered in onCreateView when the user scrolls to the end.
     */
    @Override
    public void onBottomReached() {
        changeButtonState();
    }

    /**
     * Called from both the bottom-reached callback and the layout listener; it can run many times,
     * and each run sets the same listener and background.
     */
    public void changeButtonState(){
        mButtonAccept.setOnClickListener(this);
        mButtonAccept.setBackground(getResources().getDrawable(R.drawable.btn_simple_a));
    }

    /**
     * Confirm tells the listener before it dismisses, so the listener runs while the dialog is
     * still attached. Cancel only dismisses and sends no callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirmate:
                mListener.onPaymentAccepted();
                dismiss();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }
}
