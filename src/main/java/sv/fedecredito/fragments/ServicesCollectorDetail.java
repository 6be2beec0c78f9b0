/*
 * Shows the details of what is owed to one service collector and runs its payment, from choosing a
 * product through to the voucher. onCreate reads the Service, collector category and query results
 * from the fragment arguments. For collectors 18 and 19 it also decodes amount, due date and
 * contract number from fixed offsets of the NPE string. onCreateView shows only the layout
 * sections that fit the collector and category. Paying is a chain of callbacks: apply button,
 * validateData, confirmation dialog, onPaymentAccepted, operation token request, token dialog,
 * onTokenValidate, makeApiRequest and onCollectorPayment. The product, payment source and amount
 * the user picks are fields that each later step reads.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnCollectorPaymentListener;
import sv.fedecredito.Interfaces.OnContinueListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.CollectorPaymentConfirmationDialog;
import sv.fedecredito.dialogs.NewFrequentlyServiceDialog;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CollectorPaymentRequest;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.modelResponse.InsurersQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

/**
 * The fragment is its own listener for clicks, spinner selection and every dialog and API callback
 * of the payment chain, so each step hands control back through an interface method rather than a
 * return value.
 */
public class ServicesCollectorDetail extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnContinueListener, OnPaymentConfirmationListener, OnCollectorPaymentListener, OnValidateOperationTokenListener, OnOperationTokenRequestListener {

    /**
     * Argument keys read in onCreate. Several of them are reused as keys in the bundles built for
     * the confirmation dialog and the voucher.
     */
    public static final String TAG_SERVICE = "services";
    public static final String TAG_COLLECTOR_CATEGORY = "category";
    public static final String TAG_BILL_TYPE = "bill_type";
    public static final String TAG_REFERENCE_NUMBER = "reference_number";
    public static final String TAG_REFERENCE_TYPE = "reference_type";
    public static final String TAG_INSURER_CLIENT_NAME = "client_name";
    public static final String TAG_POLICY_RESPONSE = "policy_response";
    public static final String TAG_POLICY_DATA = "policy_data";
    public static final String TAG_COLLECTOR_QUERY_RESPONSE = "collector_query_response";
    public static final String TAG_NPE = "npe";
    public static final String TAG_PENDING_FEE = "pending-fee-information";
    public static final String TAG_REFERENCE = "reference";
    public static final String TAG_POLICIES = "policies";

    /**
     * Cached root view, so the views are looked up and wired only once; onDestroyView sets it to
     * null so the next onCreateView inflates afresh.
     */
    private View mView;
    private EditText mInputAmount;
    private LinearLayout mLinearLayoutWaterFields, mLinearLayoutNoBillMessage, mLinearLayoutEnergyFields, mLinearLayoutTelephonyFields, mLinearLayoutDiescoContent, mLinearLayoutNpeContent, mLinearLayoutReferenceContent, mLinearLayoutAnnexedContent, mLinearLayoutPolicyInformation,
            mLinearLayoutAuto, mLinearLayoutCommonInformation, mLinearLayoutOfflineCollector, mLinearLayoutEducation;
    private Button mButtonSave, mButtonCancel, mButtonContinue, mButtonApplyTransaction;
    private LinearLayout mLinearLayoutPaymentSelection, mLinearLayoutContract, mLinearLayoutNpe, mLinearLayoutNewFrequentlyService;
    private RadioGroup mRadioGroupPaymentSelection;
    private RadioButton mRadioButtonSavingAccount, mRadioButtonFedePuntos;
    /**
     * Set only by the radio group listener. It picks the credit card adapter and is passed to the
     * API call and to both the confirmation and voucher bundles.
     */
    private boolean mIsFedePunto;
    private Spinner mSpinner;
    private Service mService;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private CollectorQueryResponse mCollectorQueryResponse;
    private CollectorCategory mCollectorCategory;
    /**
     * Product picked in the spinner. It stays null until onItemSelected runs, and validateData
     * stops the payment while it is null.
     */
    private Producto mProductSelected;
    /**
     * Read only for collector 3. For other collectors it stays null, and makeApiRequest sends an
     * empty bill type for category 3 in that case.
     */
    private Type mBill;
    private Type mReferenceType;
    private String mReferenceNumber;
    private String mClientName;
    private TextView mTextViewInsurerCompany, mTextViewInterprisseName, mTextViewAmount, mTextViewCode, mTextViewCodeTag, mTextViewDiesco, mTextViewPolicy
            , mTextViewAnnexed, mTextViewNpe, mTextViewRamo, mTextViewCuota, mTextViewQuestion, mTextViewQueryDate, mTextViewReference, mTextViewCustomer,
            mTextViewClientName, mTextViewEnergyAmount, mTextViewReconectionAmount, mTextViewBillingDate, mTextViewTownHallAmount,
            mTextViewInvoicedMonth, mTextViewTitle, mTextViewFechaVencimiento, mTextViewReferenceNumber, mTextViewReferenceNumberTag,
            mTextViewConsultantCode, mTextViewConsultantAmount, mTextViewConsultant, mTextViewContractNumber, mTextViewContractNumberTag, mTextViewNpeNumber, mTextViewContractDueDate, mTextViewContractNumberNpe;
    private CollectorEducationResponse mPendingFee;
    //Education components
    private TextView mTextViewEducationStudentName, mTextViewEducationStudentCarnet, mTextViewEducationPaymentType, mTextViewEducationFee, mTextViewEducationDescription,
            mTextViewEducationDueDate;
    private InsurersQueryResponse mPolicyResponse;
    private CollectorQueryResponse mPolicyData;
    private ScrollView mScrollView;
    private View mViewLine;
    /**
     * NPE exactly as passed in, hyphens included; it is what the user sees and what the bundles
     * carry. For collectors other than 18 and 19 these empty defaults and the -1 reference are
     * what the dialogs receive.
     */
    private String npe = "";
    private String dueDate = "";
    private String contractNumber = "";
    /**
     * Reference kind for collectors 18 and 19. Values 1 and 2 choose which NPE offsets
     * calculateParametersWithNpe reads; 4 shows the NPE as a code with nothing decoded; -1 means
     * no reference was read.
     */
    private int reference = -1;
    /**
     * overrideNpe is the NPE with every hyphen removed, so the fixed offsets count only the
     * remaining characters. amountToPayment holds the decoded amount text, or stays null when no
     * branch of calculateParametersWithNpe sets it.
     */
    private String overrideNpe, clientLeasingNumber, amountToPayment;


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // With the utility flag set, an anonymous zero-length Animation stands in for the
        // transition, so the fragment appears or leaves at once; otherwise the superclass default
        // applies.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The arguments must hold at least the Service and the CollectorCategory, because both are
        // dereferenced in the switches below and throughout onCreateView.
        mService = (Service) getArguments().getSerializable(ServicesCollectorDetail.TAG_SERVICE);
        mCollectorCategory = (CollectorCategory) getArguments().getSerializable(TAG_COLLECTOR_CATEGORY);
        mReferenceNumber = getArguments().getString(TAG_REFERENCE_NUMBER);
        mReferenceType = (Type) getArguments().getSerializable(TAG_REFERENCE_TYPE);
        mCollectorQueryResponse = (CollectorQueryResponse) getArguments().getSerializable(TAG_COLLECTOR_QUERY_RESPONSE);

        // Collector-specific arguments. Collector 3 reads a bill type, 18 and 19 read the NPE and
        // reference and decode them at once, and 20 reads the pending fee.
        switch (mService.getCodigoColector()) {
            case 3: {
                mBill = (Type) getArguments().getSerializable(TAG_BILL_TYPE);
                break;
            }
            case 18: {
                npe = getArguments().getString(TAG_NPE);
                reference = getArguments().getInt(TAG_REFERENCE);
                // Hyphens are removed only for decoding. A missing NPE would throw on contains, so
                // collectors 18 and 19 need TAG_NPE; a missing TAG_REFERENCE makes Bundle.getInt
                // return 0, which matches no decoding branch.
                if (npe.contains("-")) {
                    overrideNpe = npe.replace("-", "");
                } else {
                    overrideNpe = npe;
                }
                // Must come after reference and overrideNpe are set, since both choose the offsets
                // to read.
                calculateParametersWithNpe();
                break;
            }
            case 19: {
                npe = getArguments().getString(TAG_NPE);
                reference = getArguments().getInt(TAG_REFERENCE);
                if (npe.contains("-")) {
                    overrideNpe = npe.replace("-", "");
                } else {
                    overrideNpe = npe;
                }
                // Same steps as collector 18; the two differ only inside
                // calculateParametersWithNpe, setOfflineCollectorData and makeApiRequest.
                calculateParametersWithNpe();
                break;
            }
            case 20: {
                // Collector 20 and category 8 read the same key, so either one is enough to fill
                // mPendingFee.
                mPendingFee = (CollectorEducationResponse) getArguments().getSerializable(TAG_PENDING_FEE);
                break;
            }
        }


        // Runs after the collector switch. Category 5 reads the client name and both policy
        // objects that setData and makeApiRequest use for that category.
        switch (mCollectorCategory.getCodCategoria()) {
            case 8: {
                mPendingFee = (CollectorEducationResponse) getArguments().getSerializable(TAG_PENDING_FEE);
                break;
            }
            case 5: {
                mClientName = getArguments().getString(TAG_INSURER_CLIENT_NAME);
                mPolicyResponse = (InsurersQueryResponse) getArguments().getSerializable(TAG_POLICY_RESPONSE);
                mPolicyData = (CollectorQueryResponse) getArguments().getSerializable(TAG_POLICY_DATA);
                break;
            }
        }
    }

    /**
     * Registers a listener so that each user interaction reported by MainActivity calls
     * restartAlarm. It then builds and configures the view on first use, choosing logo, amount
     * mode and visible sections from the collector code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Lookup and setup run only after creation or after onDestroyView; later calls return the
        // cached view unchanged.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_service_collector_detail, container, false);
            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewCode = (TextView) mView.findViewById(R.id.text_view_code);
            mTextViewAmount = (TextView) mView.findViewById(R.id.text_view_amount);
            mTextViewCodeTag = (TextView) mView.findViewById(R.id.text_view_code_tag);
            mTextViewQueryDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewCustomer = (TextView) mView.findViewById(R.id.text_view_customer);
            mTextViewBillingDate = (TextView) mView.findViewById(R.id.text_view_billing_date);
            mTextViewEnergyAmount = (TextView) mView.findViewById(R.id.text_view_energy_amount);
            mTextViewInvoicedMonth = (TextView) mView.findViewById(R.id.text_view_invoiced_month);
            mTextViewInterprisseName = (TextView) mView.findViewById(R.id.text_view_interprise_name);
            mTextViewTownHallAmount = (TextView) mView.findViewById(R.id.text_view_town_hall_amount);
            mTextViewReconectionAmount = (TextView) mView.findViewById(R.id.text_view_reconection_amount);
            mTextViewReferenceNumber = (TextView) mView.findViewById(R.id.text_view_reference_number);
            mTextViewReferenceNumberTag = (TextView) mView.findViewById(R.id.text_view_reference_number_tag);
            mInputAmount = (EditText) mView.findViewById(R.id.edit_text_amount);
            mTextViewContractNumber = (TextView) mView.findViewById(R.id.text_view_contract_number);
            mTextViewContractNumberTag = (TextView) mView.findViewById(R.id.text_view_contract_number_tag);
            mTextViewNpeNumber = (TextView) mView.findViewById(R.id.text_view_number_npe);
            mTextViewContractDueDate = (TextView) mView.findViewById(R.id.text_view_due_date_npe);
            mTextViewContractNumberNpe = (TextView) mView.findViewById(R.id.text_view_contract_number_npe);
            mTextViewNpe = (TextView) mView.findViewById(R.id.text_view_npe);
            mTextViewRamo = (TextView) mView.findViewById(R.id.text_view_ramo);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCuota = (TextView) mView.findViewById(R.id.text_view_cuota);
            mTextViewDiesco = (TextView) mView.findViewById(R.id.text_view_diesco);
            mTextViewPolicy = (TextView) mView.findViewById(R.id.text_view_policy);
            mTextViewAnnexed = (TextView) mView.findViewById(R.id.text_view_annexed);
            mTextViewQuestion = (TextView) mView.findViewById(R.id.text_view_question);
            mTextViewReference = (TextView) mView.findViewById(R.id.text_view_reference);
            mTextViewClientName = (TextView) mView.findViewById(R.id.text_view_client_name);
            mTextViewInsurerCompany = (TextView) mView.findViewById(R.id.text_view_insurer_company);
            mTextViewFechaVencimiento = (TextView) mView.findViewById(R.id.text_view_fecha_vencimiento);
            mTextViewEducationStudentName = (TextView) mView.findViewById(R.id.text_view_name_student);
            mTextViewEducationStudentCarnet = (TextView) mView.findViewById(R.id.text_view_carnet_student);
            mTextViewEducationPaymentType = (TextView) mView.findViewById(R.id.text_view_payment_type_student);
            mTextViewEducationFee = (TextView) mView.findViewById(R.id.text_view_fee_student);
            mTextViewEducationDescription = (TextView) mView.findViewById(R.id.text_view_description_student);
            mTextViewEducationDueDate = (TextView) mView.findViewById(R.id.text_view_due_date_student);
            mTextViewConsultant = (TextView) mView.findViewById(R.id.text_view_consultant_name);
            mTextViewConsultantCode = (TextView) mView.findViewById(R.id.text_view_consultant_code);
            mTextViewConsultantAmount = (TextView) mView.findViewById(R.id.text_view_consultant_amount);
            mLinearLayoutNpe = (LinearLayout) mView.findViewById(R.id.lyt_container_npe);
            mLinearLayoutContract = (LinearLayout) mView.findViewById(R.id.lyt_container_contract);
            mLinearLayoutPaymentSelection = (LinearLayout) mView.findViewById(R.id.linear_layout_payment_selection);
            mLinearLayoutEducation = (LinearLayout) mView.findViewById(R.id.lyt_container_education);
            mRadioButtonFedePuntos = (RadioButton) mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioGroupPaymentSelection = (RadioGroup) mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonSavingAccount = (RadioButton) mView.findViewById(R.id.radio_button_saving_account);
            mSpinner = (Spinner) mView.findViewById(R.id.spinner_product_payment);
            mViewLine = mView.findViewById(R.id.view_line);
            mButtonSave = (Button) mView.findViewById(R.id.button_save);
            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonContinue = (Button) mView.findViewById(R.id.button_continue);
            mButtonApplyTransaction = (Button) mView.findViewById(R.id.button_apply_transaction);
            mLinearLayoutAuto = (LinearLayout) mView.findViewById(R.id.lyt_container_group_q);
            mLinearLayoutNpeContent = (LinearLayout) mView.findViewById(R.id.linear_layout_npe_content);
            mLinearLayoutWaterFields = (LinearLayout) mView.findViewById(R.id.linear_layout_water_fields);
            mLinearLayoutPolicyInformation = (LinearLayout) mView.findViewById(R.id.lyt_container_policy);
            mLinearLayoutEnergyFields = (LinearLayout) mView.findViewById(R.id.linear_layout_energy_fields);
            mLinearLayoutDiescoContent = (LinearLayout) mView.findViewById(R.id.linear_layout_diesco_content);
            mLinearLayoutNoBillMessage = (LinearLayout) mView.findViewById(R.id.linear_layout_no_bill_message);
            mLinearLayoutAnnexedContent = (LinearLayout) mView.findViewById(R.id.linear_layout_annexed_content);
            mLinearLayoutCommonInformation = (LinearLayout) mView.findViewById(R.id.lyt_container_common_info);
            mLinearLayoutTelephonyFields = (LinearLayout) mView.findViewById(R.id.linear_layout_telephony_fields);
            mLinearLayoutReferenceContent = (LinearLayout) mView.findViewById(R.id.linear_layout_reference_content);
            mLinearLayoutNewFrequentlyService = (LinearLayout) mView.findViewById(R.id.linear_layout_new_frequently_services);
            mLinearLayoutOfflineCollector = (LinearLayout) mView.findViewById(R.id.linear_layout_container_offline_collector);
            // Both adapters are built up front and getTypeAccountChangeListener switches between
            // them. Each list begins with a placeholder row whose empty product number
            // validateData rejects.
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, false);
            mButtonSave.setOnClickListener(this);
            mButtonCancel.setOnClickListener(this);
            mButtonContinue.setOnClickListener(this);
            mButtonApplyTransaction.setOnClickListener(this);
            mRadioGroupPaymentSelection.setOnCheckedChangeListener(getTypeAccountChangeListener());
            mSpinner.setOnItemSelectedListener(this);
            // Initial state: the amount field, spinner, divider line, cancel and apply buttons are
            // hidden until a payment source is checked. INVISIBLE keeps their space in the layout.
            mInputAmount.setVisibility(View.GONE);
            mSpinner.setVisibility(View.INVISIBLE);
            mViewLine.setVisibility(View.INVISIBLE);
            mButtonCancel.setVisibility(View.INVISIBLE);
            mButtonApplyTransaction.setVisibility(View.INVISIBLE);
            mRadioGroupPaymentSelection.setVisibility(View.VISIBLE);
            // The query date shown comes from Utility.getDate, not from the server response.
            mTextViewQueryDate.setText(Utility.getDate());
            // Editable amount is the default; the collector switch below may turn it into
            // read-only text.
            setAmountEditableVisibility(true);

            // The collector code picks the logo and decides whether anything is owed; setData then
            // chooses the sections by category.
            switch (mService.getCodigoColector()) {
                case 9: {
                    // A zero or negative amount shows the no-bill message instead of the details.
                    if (mCollectorQueryResponse.getMonto() > 0)
                        setData(true);
                    else
                        setData(false);
                    setLogoWithDrawable(R.drawable.img_commerce_belcorp);
                    // Runs after setData, so the amount stays editable whatever branch setData
                    // took.
                    setAmountEditableVisibility(true);
                    break;
                }
                case 18: {
                    // Collectors 18 and 19 skip setData; their values come from the decoded NPE,
                    // not from a query response.
                    setOfflineCollectorData();
                    setLogoWithDrawable(R.drawable.img_logo_yamaha);

                    break;
                }
                case 19: {
                    setOfflineCollectorData();
                    setLogoWithDrawable(R.drawable.img_logo_renaware);

                    break;
                }
                case 13: {
                    setLogoWithDrawable(R.drawable.img_insuranse_fedecredito);
                    // Hidden here, but for category 5 setData shows the editable amount again,
                    // since it runs afterwards.
                    setAmountEditableVisibility(false);
                    // Because || stops at the first true operand, the policy amount is read only
                    // when the query amount is not above zero. For example, a query monto of 0
                    // with a policy monto of 15.5 still shows the details.
                    if ((mCollectorQueryResponse.getMonto() > 0) || mPolicyResponse.getMonto() > 0)
                        setData(true);
                    else
                        setData(false);
                    break;
                }
                case 16: {
                    // Collector 16 always shows the details, even with a zero amount, and lets the
                    // user type what to pay.
                    setData(true);
                    setAmountEditableVisibility(true);
                    setLogoWithDrawable(R.drawable.img_logo_automotores);

                    break;
                }
                case 20: {
                    setLogoWithDrawable(R.drawable.img_logo_ufg);
                    setAmountEditableVisibility(false);
                    // Collector 20 decides on the pending fee amount, not on the collector query
                    // response.
                    if (mPendingFee.getMonto() > 0)
                        setData(true);
                    else
                        setData(false);
                    break;
                }
                default: {

                    // Any other collector shows a fixed, read-only amount. It loads the service's
                    // remote logo into both logo views, with the placeholder image on error.
                    setAmountEditableVisibility(false);

                    if (mCollectorQueryResponse.getMonto() > 0)
                        setData(true);
                    else
                        setData(false);

                    mRadioGroupPaymentSelection.setVisibility(View.VISIBLE);

                    Glide.with(mView)
                            .load(mService.getLogo())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                            .into((ImageView) mView.findViewById(R.id.image_view_logo));

                    Glide.with(mView)
                            .load(mService.getLogo())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                            .into(((ImageView) mView.findViewById(R.id.image_view_logo_b)));
                }
            }

            // Keeps the keyboard closed on first display even when the amount field is visible.
            Utility.hideKeyboard(getActivity(), mInputAmount);
        }
        return mView;
    }

    /**
     * Loads a bundled drawable into the main logo view only; unlike the default branch,
     * image_view_logo_b is not touched.
     */
    private void setLogoWithDrawable(int id) {
        Glide.with(mView)
                .load(id)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into((ImageView) mView.findViewById(R.id.image_view_logo));
    }

    /**
     * Layout for collectors 18 and 19. It hides every category section, shows the offline, NPE and
     * contract blocks, then narrows them by reference kind.
     */
    private void setOfflineCollectorData() {
        mLinearLayoutAuto.setVisibility(View.GONE);
        mLinearLayoutEducation.setVisibility(View.GONE);
        mLinearLayoutWaterFields.setVisibility(View.GONE);
        mLinearLayoutEnergyFields.setVisibility(View.GONE);
        mLinearLayoutTelephonyFields.setVisibility(View.GONE);
        mLinearLayoutPolicyInformation.setVisibility(View.GONE);
        mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
        mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.GONE);
        mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.GONE);
        mLinearLayoutOfflineCollector.setVisibility(View.VISIBLE);
        mLinearLayoutPaymentSelection.setVisibility(View.VISIBLE);
        mLinearLayoutCommonInformation.setVisibility(View.VISIBLE);
        mLinearLayoutNpe.setVisibility(View.VISIBLE);
        mLinearLayoutContract.setVisibility(View.VISIBLE);

        // References 1 and 2 are shown the same way; only calculateParametersWithNpe reads them
        // differently. Any other value, such as -1 or 0, leaves both the NPE and contract blocks
        // visible without setting their text.
        switch (reference) {
            case 1: {
                if (mService.getCodigoColector() == 18) {
                    mTextViewContractNumberTag.setText("NPE:");
                    mTextViewContractNumber.setText(npe);
                    mLinearLayoutNpe.setVisibility(View.GONE);
                    // Pre-fills the decoded amount; the user can still edit it before paying.
                    mInputAmount.setText(amountToPayment);
                } else {
                    mTextViewNpeNumber.setText(npe);
                    mTextViewContractDueDate.setText(dueDate);
                    mTextViewContractNumberNpe.setText(contractNumber);
                    mInputAmount.setText(amountToPayment);
                    mLinearLayoutContract.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                if (mService.getCodigoColector() == 18) {
                    mTextViewContractNumberTag.setText("NPE:");
                    mTextViewContractNumber.setText(npe);
                    mLinearLayoutNpe.setVisibility(View.GONE);
                    mInputAmount.setText(amountToPayment);
                } else {
                    mTextViewNpeNumber.setText(npe);
                    mTextViewContractDueDate.setText(dueDate);
                    mTextViewContractNumberNpe.setText(contractNumber);
                    mInputAmount.setText(amountToPayment);
                    mLinearLayoutContract.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                // Reference 4 decodes nothing, so the amount is not pre-filled. It is the only
                // offline case that checks whether the reference is new, which needs a non-null
                // reference type.
                verifyIfIsNewCollector();
                if (mService.getCodigoColector() == 18) {
                    mTextViewContractNumberTag.setText("Código Leasign:");
                }
                mTextViewContractNumber.setText(npe);
                mLinearLayoutNpe.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Switches between the editable amount and the read-only amount text; after each call exactly
     * one of the two is visible.
     */
    private void setAmountEditableVisibility(boolean show) {

        if (show) {
            mInputAmount.setVisibility(View.VISIBLE);
            mTextViewAmount.setVisibility(View.GONE);
        } else {
            mInputAmount.setVisibility(View.GONE);
            mTextViewAmount.setVisibility(View.VISIBLE);
        }
    }

    // Extracts amount, due date, contract and leasing numbers from fixed positions of the NPE
    private void calculateParametersWithNpe() {
        if (reference == 1) {
            switch (mService.getCodigoColector()) {
                // Reference 1 for collector 18: the leasing number is indices 11 to 22. The amount
                // is indices 5 to 7 without leading zeros, a point, then the characters at indices
                // 8 and 9. For example, indices 5 to 9 holding '01234' give '12' + '.' + '34' =
                // '12.34'.
                case 18: {
                    clientLeasingNumber = overrideNpe.substring(11, 23);
                    amountToPayment = getAmount(5, 8, 9, 10);
                    break;
                }
                // Reference 1 for collector 19: due date at indices 11 to 16, contract at 17 to
                // 26, so overrideNpe needs at least 27 characters or substring throws
                // StringIndexOutOfBoundsException.
                case 19: {
                    dueDate = overrideNpe.substring(11, 17);
                    contractNumber = overrideNpe.substring(17, 27);
                    // The amount field is indices 5 to 9. Its length after dropping leading zeros
                    // decides where the point goes, always before the last two digits: '01234'
                    // gives '12.34', '12345' gives '123.45', '00234' gives '2.34'. A shorter value
                    // such as '00005' matches no branch and leaves amountToPayment null.
                    if (removeZero(overrideNpe.substring(5, 10)).length() == 4) {
                        amountToPayment = amountSplitted(5, 10, 0, 2, 2);
                    } else if (removeZero(overrideNpe.substring(5, 10)).length() == 5) {
                        amountToPayment = amountSplitted(5, 10, 0, 3, 3);
                    } else if (removeZero(overrideNpe.substring(5, 10)).length() == 3) {
                        amountToPayment = amountSplitted(5, 10, 0, 1, 1);
                    }
                    break;
                }
            }
        }

        if (reference == 2) {
            switch (mService.getCodigoColector()) {
                case 18: {
                    // Reference 2 reads later offsets: the leasing number is indices 34 to 45 and
                    // the amount is indices 21 to 27 plus the characters at 28 and 29. For example
                    // '0001500' with '7' and '5' gives '1500.75'.
                    clientLeasingNumber = overrideNpe.substring(34, 46);
                    amountToPayment = getAmount(21, 28, 29, 30);
                    break;
                }
                case 19: {
                    // Due date at 34 to 39 and contract at 41 to 49, so the NPE needs at least 50
                    // characters here. The nine-digit amount field at 21 to 29 is split as above,
                    // e.g. '000001234' becomes '12.34'.
                    dueDate = overrideNpe.substring(34, 40);
                    contractNumber = overrideNpe.substring(41, 50);
                    if (removeZero(overrideNpe.substring(21, 30)).length() == 4) {
                        amountToPayment = amountSplitted(21, 30, 0, 2, 2);
                    } else if (removeZero(overrideNpe.substring(21, 30)).length() == 5) {
                        amountToPayment = amountSplitted(21, 30, 0, 3, 3);
                    } else if (removeZero(overrideNpe.substring(21, 30)).length() == 3) {
                        amountToPayment = amountSplitted(21, 30, 0, 1, 1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Drops leading '0' characters only: '00120' gives '120' and '000' gives an empty string.
     * Zeros after the first other character are kept. It is static and uses no fragment state.
     */
    public static String removeZero(String c) {
        int i = 0;
        while (i < c.length() && c.charAt(i) == '0')
            i++;
        StringBuffer s = new StringBuffer(c);
        s.replace(0, i, "");
        return s.toString();
    }

    /**
     * Strips leading zeros from overrideNpe between positionOne and positionTwo. It then joins
     * that text's characters from positionFirst to positionTen and from positionLast onward with a
     * point. With stripped text '12345' and arguments 0, 3, 3 the result is '123' + '.' + '45'.
     */
    private String amountSplitted(int positionOne, int positionTwo, int positionFirst, int positionTen, int positionLast) {

        return removeZero(overrideNpe.substring(positionOne, positionTwo)).substring(positionFirst, positionTen)
                + "."
                + removeZero(overrideNpe.substring(positionOne, positionTwo)).substring(positionLast);
    }

    /**
     * Builds whole.cents: the whole part is the slice from positionFirst to positionSecond without
     * leading zeros, and the cents are two single characters at 1-based positions, hence the minus
     * one. An all-zero whole part becomes empty, so '000' with '5' and '0' yields '.50'.
     */
    private String getAmount(int positionFirst, int positionSecond, int firstDigitNumberPosition, int secondDigitNumberPosition) {
        String firstPart = removeZero(overrideNpe.substring(positionFirst, positionSecond));
        String secondPart = String.valueOf(overrideNpe.charAt(firstDigitNumberPosition - 1)) + String.valueOf(overrideNpe.charAt(secondDigitNumberPosition - 1));

        return firstPart + "." + secondPart;
    }

    /**
     * With a balance, it fills and shows only the category's section, hiding the rest, then checks
     * whether the reference is new. Without a balance, it hides the whole scroll view and shows
     * the no-bill message. A category not listed fills nothing but still reaches
     * verifyIfIsNewCollector.
     */
    public void setData(boolean hasPendingBalance) {
        if (hasPendingBalance) {
            switch (mCollectorCategory.getCodCategoria()) {
                case 1: {
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                    // The code row label is the reference type's description plus a colon, so
                    // categories 1 and 2 need TAG_REFERENCE_TYPE as well as the reference number.
                    mTextViewCodeTag.setText(mReferenceType.getDescripcion() + ":");
                    mTextViewCode.setText(mReferenceNumber);
                    mTextViewCustomer.setText(mCollectorQueryResponse.getNombreCliente());
                    // Keeps only the first ten characters of the charge date; a shorter date would
                    // make substring throw.
                    mTextViewBillingDate.setText(mCollectorQueryResponse.getFechaCargo().substring(0, 10));
                    mTextViewInvoicedMonth.setText(Utility.getMonthName(mCollectorQueryResponse.getMesCargo()));

                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.VISIBLE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {

                    mTextViewCode.setText(mReferenceNumber);
                    mTextViewCodeTag.setText(mReferenceType.getDescripcion() + ":");
                    mTextViewCustomer.setText(mCollectorQueryResponse.getNombreCliente());
                    mTextViewInterprisseName.setText(mCollectorQueryResponse.getNombreEmpresa());
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                    // Each amount is turned into text with String.valueOf and then formatted by
                    // Utility.getValanceRepresentation for display. makeApiRequest sends the raw
                    // doubles for category 2.
                    mTextViewEnergyAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMontoEnergia())));
                    mTextViewTownHallAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMontoAlcaldia())));
                    mTextViewReconectionAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMontoReconexion())));

                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.VISIBLE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                    mTextViewCustomer.setText(mCollectorQueryResponse.getNombreCliente());
                    // Category 3 hides the reference code row and shows only the optional rows the
                    // response fills.
                    mTextViewCodeTag.setVisibility(View.GONE);
                    mTextViewCode.setVisibility(View.GONE);

                    // A row is hidden when its value equals the empty string. A null value would
                    // throw on compareTo, so the response must carry empty strings, not nulls, for
                    // DIESCO, NPE, reference and annex.
                    if ((mCollectorQueryResponse.getDiesco().compareTo("") != 0)) {
                        mTextViewDiesco.setText(mCollectorQueryResponse.getDiesco());
                    } else {
                        mLinearLayoutDiescoContent.setVisibility(View.GONE);
                    }

                    if ((mCollectorQueryResponse.getNpe().compareTo("") != 0)) {
                        mTextViewNpe.setText(mCollectorQueryResponse.getNpe());
                    } else {
                        mLinearLayoutNpeContent.setVisibility(View.GONE);
                    }

                    if ((mCollectorQueryResponse.getReferencia().compareTo("") != 0)) {
                        mTextViewReference.setText(mCollectorQueryResponse.getReferencia());
                    } else {
                        mLinearLayoutReferenceContent.setVisibility(View.GONE);
                    }

                    if ((mCollectorQueryResponse.getAnexo().compareTo("") != 0)) {
                        mTextViewAnnexed.setText(mCollectorQueryResponse.getAnexo());
                    } else {
                        mLinearLayoutAnnexedContent.setVisibility(View.GONE);
                    }

                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mLinearLayoutTelephonyFields.setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.VISIBLE);

                    break;
                }
                case 5: {
                    // Category 5 forces the editable amount visible and pre-fills it with the
                    // formatted policy amount. In the default request path, makeApiRequest sends
                    // mPolicyResponse.getMonto() for this category, not the edited text.
                    mInputAmount.setVisibility(View.VISIBLE);
                    mTextViewAmount.setVisibility(View.GONE);
                    mInputAmount.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyResponse.getMonto())));
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mPolicyResponse.getMonto())));
                    // The insurer name is a fixed string here and in makeApiRequest; it is not
                    // read from the response.
                    mTextViewInsurerCompany.setText("ASEGURADORA MODELO, LTDA.");
                    mTextViewClientName.setText(mClientName);
                    mTextViewPolicy.setText(mPolicyData.getPoliza());
                    mTextViewRamo.setText(mPolicyData.getRamo());
                    // The count is converted with Integer.toString because setText with an int
                    // would be treated as a string resource id.
                    mTextViewCuota.setText(Integer.toString(mPolicyData.getNumeroCuotasVencidas()));
                    mTextViewFechaVencimiento.setText(mPolicyResponse.getFechaVencimiento());

                    mLinearLayoutNpe.setVisibility(View.GONE);
                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutContract.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.GONE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.GONE);
                    break;
                }
                case 6: {
                    // Category 6 puts the raw double text, such as "25.0", into the editable field
                    // so that it parses later, and the formatted amount into the read-only text.
                    mLinearLayoutNpe.setVisibility(View.GONE);
                    mLinearLayoutAuto.setVisibility(View.VISIBLE);
                    mLinearLayoutContract.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.VISIBLE);
                    mTextViewReferenceNumber.setText(mReferenceNumber);
                    mTextViewCustomer.setText(mCollectorQueryResponse.getNombreCliente());
                    mInputAmount.setText(String.valueOf(mCollectorQueryResponse.getMonto()));
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));
                    break;
                }
                case 7: {
                    // Category 7 pre-fills the raw amount for editing. It hides the NIC and
                    // client-name rows in favour of its own consultant block with name, code and
                    // formatted amount.
                    mInputAmount.setText(String.valueOf(mCollectorQueryResponse.getMonto()));
                    mTextViewConsultant.setText(mCollectorQueryResponse.getNombreCliente());
                    mTextViewConsultantCode.setText(mReferenceNumber);
                    mTextViewConsultantAmount.setText(Utility.getValanceRepresentation(String.valueOf(mCollectorQueryResponse.getMonto())));

                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.GONE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.VISIBLE);

                    break;
                }
                case 8: {
                    // Category 8 takes amount, description, due date and fee type from mPendingFee
                    // but the student name from mCollectorQueryResponse, so it needs both.
                    mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mPendingFee.getMonto())));
                    mTextViewEducationStudentCarnet.setText(mReferenceNumber);
                    mTextViewEducationStudentName.setText(mCollectorQueryResponse.getNombreAlumno());
                    mTextViewEducationDescription.setText(mPendingFee.getDescripcion());
                    mTextViewEducationDueDate.setText(mPendingFee.getFecha());
                    // The fee type code is shown as a readable label from arancelesCatalog.
                    mTextViewEducationPaymentType.setText(arancelesCatalog(mPendingFee.getTipoArancel()));
                    mTextViewEducationFee.setText(Utility.getValanceRepresentation(String.valueOf((mPendingFee.getMonto()))));

                    mLinearLayoutNpe.setVisibility(View.GONE);
                    mLinearLayoutAuto.setVisibility(View.GONE);
                    mLinearLayoutContract.setVisibility(View.GONE);
                    mLinearLayoutEducation.setVisibility(View.VISIBLE);
                    mLinearLayoutWaterFields.setVisibility(View.GONE);
                    mLinearLayoutEnergyFields.setVisibility(View.GONE);
                    mLinearLayoutOfflineCollector.setVisibility(View.GONE);
                    mLinearLayoutTelephonyFields.setVisibility(View.GONE);
                    mLinearLayoutPolicyInformation.setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_client_name).setVisibility(View.GONE);
                    mView.findViewById(R.id.linear_layout_container_nic).setVisibility(View.GONE);
                    mView.findViewById(R.id.lyt_container_belcorp).setVisibility(View.GONE);
                    break;
                }
            }

            // Runs for every category once its section is set, and decides whether the save prompt
            // or the payment selection is shown.
            verifyIfIsNewCollector();
        } else {
            // INVISIBLE hides the details but keeps their layout space while the no-bill message
            // is shown.
            mScrollView.setVisibility(View.INVISIBLE);
            mLinearLayoutNoBillMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the two-digit fee type code to its label. Unknown codes give an empty label; a null
     * code would make the string switch throw NullPointerException.
     */
    private String arancelesCatalog(String tipoArancel) {
        switch (tipoArancel) {
            case "01":
                return "Matrículas / Cuotas";
            case "02":
                return "Cursos / Diplomados";
            case "03":
                return "Aranceles dinámicos";
            default:
                return "";
        }
    }

    /**
     * Utility.isNewCollector decides from the collector, service and reference number. A new
     * reference shows the save prompt with the reference type and number, and makes the payment
     * selection invisible.
     */
    public void verifyIfIsNewCollector() {
        if (Utility.isNewCollector(mService.getCodigoColector(), mService.getCodigoServicio(), mReferenceNumber)) {
            mTextViewTitle.setText(getString(R.string.text_new) + " " + mReferenceType.getDescripcion());
            mTextViewQuestion.setText(getString(R.string.text_wish_save) + " " + mReferenceType.getDescripcion() + " " + mReferenceNumber + " " + getString(R.string.text_for_be_used));
            mLinearLayoutNewFrequentlyService.setVisibility(View.VISIBLE);
            mLinearLayoutPaymentSelection.setVisibility(View.INVISIBLE);
        } else {
            // For a known reference, checking the saving-account button fires the radio listener
            // when the check changes, which shows the spinner and action buttons.
            mRadioGroupPaymentSelection.check(R.id.radio_button_saving_account);
            mLinearLayoutNewFrequentlyService.setVisibility(View.INVISIBLE);
            mLinearLayoutPaymentSelection.setVisibility(View.VISIBLE);
        }
    }

    public void showDialogNewFrequentlyService() {

        // Passes the fragment, which implements OnContinueListener, so the dialog has a way to
        // hand control back to this screen.
        NewFrequentlyServiceDialog newFrequentlyServiceDialog = new NewFrequentlyServiceDialog(mService, mReferenceType, mBill, mReferenceNumber, ServicesCollectorDetail.this);
        newFrequentlyServiceDialog.show(getChildFragmentManager(), "NewFrequentlyServiceDialog");

    }

    /**
     * Leaves the screen through the activity's back handling, the same as pressing back.
     */
    public void cancelServicesPayment() {
        getActivity().onBackPressed();
    }

    public void showConfirmationDialog() {

        // Packs everything the confirmation dialog needs. Keys are string literals or TAG
        // constants, so the dialog must read the same names.
        Bundle dialogBundle = new Bundle();

        dialogBundle.putSerializable("service", mService);
        dialogBundle.putBoolean("isFedePuntos", mIsFedePunto);
        dialogBundle.putSerializable("product", mProductSelected);
        dialogBundle.putSerializable("reference_type", mReferenceType);
        dialogBundle.putSerializable("collector_category", mCollectorCategory);
        dialogBundle.putSerializable(TAG_REFERENCE_NUMBER, mReferenceNumber);
        // Added only for collector 20, although category 8 also fills mPendingFee.
        if (mService.getCodigoColector() == 20) {
            dialogBundle.putSerializable("student-pending-fee", mPendingFee);
        }
        // An empty amount field is sent as "0", so the dialog never receives an empty amount.
        if (!mInputAmount.getText().toString().equals(""))
            dialogBundle.putString("amount-editable", mInputAmount.getText().toString());
        else
            dialogBundle.putString("amount-editable", "0");
        dialogBundle.putString(TAG_NPE, npe);
        dialogBundle.putString("contract", contractNumber);
        dialogBundle.putString("due-date", dueDate);
        dialogBundle.putInt(TAG_REFERENCE, reference);
        if(mService.getCodigoColector() != 18 || mService.getCodigoColector() != 19) {
            dialogBundle.putSerializable(TAG_COLLECTOR_QUERY_RESPONSE, mCollectorQueryResponse);
            dialogBundle.putSerializable(TAG_POLICY_DATA, mPolicyData);
            dialogBundle.putString(TAG_INSURER_CLIENT_NAME, mClientName);
            dialogBundle.putSerializable("insurer-data", mPolicyResponse);
        }
        CollectorPaymentConfirmationDialog collectorPaymentConfirmationDialog = new CollectorPaymentConfirmationDialog(dialogBundle, this);
        collectorPaymentConfirmationDialog.show(getChildFragmentManager(), "CollectorPaymentConfirmationDialog");
    }

    @Override
    public void onClick(View v) {

        // Continue moves to the payment selection, apply starts validation, cancel leaves the
        // screen and save opens the save dialog.
        switch (v.getId()) {
            case R.id.button_continue:
                loadPaymentSelection();
                break;
            case R.id.button_apply_transaction:
                validateData();
                break;
            case R.id.button_cancel:
                cancelServicesPayment();
                break;
            case R.id.button_save:
                showDialogNewFrequentlyService();
                break;
        }
    }

    /**
     * Shows the success message and then opens the voucher with this payment's data plus three
     * fields from the server response. If any of logoEntidadOrigen, numAutorizacion or
     * fechaTransaccion is missing, getString throws JSONException. The exception is only printed
     * and no voucher is loaded.
     */
    public void loadVoucher(JSONObject jsonObject) {

        try {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, R.string.text_success_transaction);
            CollectorPaymentVoucher collectorPaymentVoucher = new CollectorPaymentVoucher();
            Bundle bundle = new Bundle();

            bundle.putSerializable("policy_data", mPolicyResponse);
            bundle.putSerializable("service", mService);
            bundle.putSerializable("collector_category", mCollectorCategory);
            bundle.putSerializable("collector_response", mCollectorQueryResponse);
            bundle.putSerializable("product_selected", mProductSelected);
            bundle.putSerializable(TAG_REFERENCE_TYPE, mReferenceType);
            bundle.putSerializable("student-pending-fee", mPendingFee);

            bundle.putBoolean("is_fedepunto", mIsFedePunto);
            bundle.putSerializable("policy", mPolicyData);
            bundle.putString("logoEntidadOrigen", jsonObject.getString("logoEntidadOrigen"));
            bundle.putString("numAutorizacion", jsonObject.getString("numAutorizacion"));
            bundle.putString("fechaTransaccion", jsonObject.getString("fechaTransaccion"));
            bundle.putString(TAG_INSURER_CLIENT_NAME, mClientName);

            //for offline collector
            bundle.putString(TAG_NPE, npe);
            bundle.putString("due-date", dueDate);
            bundle.putString("contract", contractNumber);
            bundle.putInt(TAG_REFERENCE, reference);
            bundle.putString(TAG_REFERENCE_NUMBER, mReferenceNumber);
            // Sends the amount as typed, possibly empty, whereas the confirmation bundle
            // substitutes "0".
            bundle.putString("amount-editable", mInputAmount.getText().toString());

            collectorPaymentVoucher.setArguments(bundle);
            ((MainActivity) getActivity()).loadTicket(collectorPaymentVoucher, "CollectorPaymentVoucher");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the saving-account option first so the spinner and buttons appear. It then slides the
     * save prompt out to the left and the payment selection in from the right; both are made
     * visible so the animations can run.
     */
    public void loadPaymentSelection() {

        mRadioGroupPaymentSelection.check(R.id.radio_button_saving_account);

        Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        // The listener hides the save prompt once it has slid out; without it the prompt would
        // stay visible after the animation.
        slideOutAnimation.setAnimationListener(getSlideOutLeftListener());

        mLinearLayoutNewFrequentlyService.setVisibility(View.VISIBLE);
        mLinearLayoutPaymentSelection.setVisibility(View.VISIBLE);
        mLinearLayoutNewFrequentlyService.startAnimation(slideOutAnimation);
        mLinearLayoutPaymentSelection.startAnimation(slideInAnimation);
    }

    public Animation.AnimationListener getSlideOutLeftListener() {

        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mLinearLayoutNewFrequentlyService.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener() {

        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                // Checking either option reveals the spinner, line and both buttons. The adapter
                // swap then sets which product list is shown and records the choice in
                // mIsFedePunto.
                mSpinner.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mButtonApplyTransaction.setVisibility(View.VISIBLE);
                mButtonCancel.setVisibility(View.VISIBLE);

                if (checkId == R.id.radio_button_fede_puntos) {
                    mSpinner.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                } else {
                    mSpinner.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }

                // Scrolls toward the bottom so the newly shown spinner and buttons come into view.
                mScrollView.scrollTo(0, mScrollView.getBottom());
            }
        };
    }

    /**
     * Index 0 is a placeholder with an empty product number, so the spinner opens on a prompt row
     * that validateData rejects. The real cards follow from Utility.getCreditCards.
     */
    public ArrayList<Producto> getCreditCards() {

        ArrayList<Producto> creditCardArrayList = new ArrayList<>();
        Producto cardWithTitle = new Producto();
        cardWithTitle.setAlias(getString(R.string.text_select_credit_card_loaded));
        cardWithTitle.setNumeroProducto("");
        creditCardArrayList.add(cardWithTitle);
        creditCardArrayList.addAll(Utility.getCreditCards());
        return creditCardArrayList;
    }

    /**
     * Same layout as getCreditCards: a placeholder with an empty product number first, then the
     * accounts that Utility.getAccountsAllowDebit returns.
     */
    public ArrayList<Producto> getDebitAccounts() {

        ArrayList<Producto> productList = new ArrayList<>();

        Producto producto = new Producto();
        producto.setAlias(getActivity().getString(R.string.text_select_a_savings_account));
        producto.setNumeroProducto("");
        productList.add(producto);

        productList.addAll(Utility.getAccountsAllowDebit());

        return productList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

        // Reads the product from the row view's tag holder. The holder type follows the
        // radio_button_fede_puntos state, which also chose the adapter, so the cast matches the
        // rows shown.
        if (mRadioButtonFedePuntos.isChecked()) {
            SpinnerCreditCardAdapter.SpinnerCreditCardHolder holder = (SpinnerCreditCardAdapter.SpinnerCreditCardHolder) view.getTag();
            mProductSelected = holder.CreditCard;
        } else {
            SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
            mProductSelected = holder.DebitAccount;
        }
    }

    /**
     * The previous product selection is kept; nothing is cleared here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Rejects no selection and the placeholder row. Collectors 18, 19, 16 and 9 also need a non-empty
     * amount, and the text must parse as a double because makeApiRequest reads it with
     * Double.parseDouble.
     */
    public void validateData() {

        // Null and the placeholder row both give the same no-product message.
        if (mProductSelected == null) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, R.string.text_no_payment_product);
        } else if (mProductSelected.getNumeroProducto().compareTo("") == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, R.string.text_no_payment_product);
        } else {
            // These collectors pay the typed amount, so an empty field stops here; the rest pay a
            // fixed amount and go straight to confirmation.
            if (mService.getCodigoColector() == 18 ||
                    mService.getCodigoColector() == 19 ||
                    mService.getCodigoColector() == 16 ||
                    mService.getCodigoColector() == 9) {
                if (mInputAmount.getText().toString().compareTo("") == 0) {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, "Debe de ingresar un monto válido.");
                    return;
                }
                showConfirmationDialog();
            } else {
                showConfirmationDialog();
            }
        }
    }

    /**
     * OnContinueListener callback: moves on to choosing how to pay.
     */
    @Override
    public void OnContinue() {
        loadPaymentSelection();
    }

    /**
     * Confirming does not pay yet. It first asks the server for an operation token, and the
     * payment request is sent only from onTokenValidate.
     */
    @Override
    public void onPaymentAccepted() {

        makeOperationTokenRequest();
    }

    /**
     * Builds the payment request from the session credentials, service, reference and selected
     * product, then lets collector and category branches override fields. The collector 18 and 19
     * branches use the typed amount. Every other collector starts from the queried amount, which
     * the later category and collector checks may replace; the last matching check wins.
     */
    private void makeApiRequest() {

        CollectorPaymentRequest request = new CollectorPaymentRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setCodigoColector(mService.getCodigoColector());
        request.setCodigoServicio(mService.getCodigoServicio());
        // Reference type and number are first taken from the arguments, so every path sends them;
        // the branches below may overwrite both.
        request.setTipoReferencia(String.valueOf(mReferenceType.getTipo()));
        request.setNumeroRefencia(mReferenceNumber);
        request.setEntidadOrigen(mProductSelected.getCodigoEntidad());
        request.setNumeroCuenta(mProductSelected.getNumeroProducto());
        request.setNombreEmpresa(mService.getNombreServicio());
        if(mService.getCodigoColector() == 18) {
            // For collector 18 the reference type becomes the NPE reference kind as text, such as
            // "1", "2" or "4".
            request.setTipoReferencia(String.valueOf(reference));
            request.setNombreEmpresa(mService.getNombreServicio());
            request.setMonto(Double.parseDouble(mInputAmount.getText().toString()));
            request.setMonto(Double.parseDouble(mInputAmount.getText().toString()));
            request.setNombreCliente("");

            // References 1 and 2 send the hyphen-free NPE as both loan and reference number; other
            // kinds send only the reference, with hyphens removed.
            if(reference == 1 || reference == 2) {
                request.setNumeroPrestamo(overrideNpe);
                request.setNumeroRefencia(overrideNpe);
            } else {
                request.setNumeroRefencia(npe.replace("-", ""));
            }
        } else if(mService.getCodigoColector() == 19) {
            // Collector 19 sends the decoded contract number for references 1 and 2, and otherwise
            // the raw NPE, hyphens included, as the contract.
            request.setTipoReferencia(String.valueOf(reference));
            if(reference == 1 || reference == 2) {
                request.setNumeroContrato(contractNumber);
            } else {
                request.setNumeroContrato(npe);
            }
            request.setMonto(Double.parseDouble(mInputAmount.getText().toString()));
        } else {
            // Default amount from the query response, so this path needs mCollectorQueryResponse
            // to be non-null.
            request.setMonto(mCollectorQueryResponse.getMonto());
            if (mCollectorCategory.getCodCategoria() == 1) {
                request.setMesCargo(mCollectorQueryResponse.getMesCargo());
                request.setAnioCargo(mCollectorQueryResponse.getAnioCargo());
            }
            if (mCollectorCategory.getCodCategoria() == 2) {
                request.setNombreCliente(mCollectorQueryResponse.getNombreCliente());
                request.setNombreEmpresa(mCollectorQueryResponse.getNombreEmpresa());
                request.setMontoEnergia(mCollectorQueryResponse.getMontoEnergia());
                request.setMontoAlcaldia(mCollectorQueryResponse.getMontoAlcaldia());
                request.setMontoReconexion(mCollectorQueryResponse.getMontoReconexion());
                request.setTipoFactura(mCollectorQueryResponse.getTipoFactura());
                request.setReferenciaColector(mCollectorQueryResponse.getReferenciaColector());
            }
            if (mCollectorCategory.getCodCategoria() == 3) {
                // The bill type comes only from collector 3's argument; without it an empty string
                // is sent.
                if (mBill == null) {
                    request.setTipoFactura("");
                } else {
                    request.setTipoFactura(String.valueOf(mBill.getTipo()));
                }
                request.setNPE(mCollectorQueryResponse.getNpe());
                request.setDIESCO(mCollectorQueryResponse.getDiesco());
                request.setReferencia(mCollectorQueryResponse.getReferencia());
                request.setAnexo(mCollectorQueryResponse.getAnexo());
            }
            if (mCollectorCategory.getCodCategoria() == 5) {
                // This changes the name on mService itself, which loadVoucher later passes to the
                // voucher, so the voucher gets the fixed insurer name too.
                mService.setNombreServicio("ASEGURADORA MODELO, LTDA.");
                request.setMonto(mPolicyResponse.getMonto());
                request.setNombreEmpresa("ASEGURADORA MODELO, LTDA.");
                request.setIdConsulta(mPolicyResponse.getIdConsulta());
                request.setPoliza(mPolicyData.getPoliza());
                request.setRamo(mPolicyData.getRamo());
                request.setNumeroRefencia(mPolicyData.getCodigoCliente());
                request.setFechaTran("");
                request.setHoraTran("");
                request.setNumeroTran("");
            }
            // Collector checks run after the category checks, so collector 16's typed amount
            // replaces any amount set above.
            if (mService.getCodigoColector() == 16) {
                mService.setNombreServicio("CONCESIONARIA MODELO");
                request.setNombreCliente(mCollectorQueryResponse.getNombreCliente());
                request.setNombreEmpresa("CONCESIONARIA MODELO");
                request.setMonto(Double.parseDouble(mInputAmount.getText().toString()));
            }
            // Collector 20 sends the fee's payment id as reference number and the student carnet
            // separately, with the reference type set to "1".
            if (mService.getCodigoColector() == 20) {
                request.setNumeroRefencia(mPendingFee.getIdPago());
                request.setCarnet(mReferenceNumber);
                request.setTipoReferencia("1");
                request.setNombreEmpresa(mService.getNombreServicio());
                request.setMonto(mPendingFee.getMonto());
            }

            // Collector 9 pays the typed amount with an empty contract number.
            if (mService.getCodigoColector() == 9) {
                request.setNumeroContrato("");
                request.setMonto(Double.parseDouble(mInputAmount.getText().toString()));
            }
        }

        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        // The progress dialog shown just before stays up until onCollectorPayment hides it.
        ApiManager.getInstance(getActivity()).makeCollectorPayment(request, mCollectorCategory, mIsFedePunto, this);
    }

    /**
     * Hides progress and restarts the alarm on either outcome. Success opens the voucher; failure
     * shows the server message and returns to the root screen, ending this flow.
     */
    @Override
    public void onCollectorPayment(boolean success, JSONObject response, String message) {
        ((MainActivity) getActivity()).hideProgressDialog();
        ((MainActivity) getActivity()).restartAlarm();

        if (success)
            loadVoucher(response);
        else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, message);
            ((MainActivity) getActivity()).loadRoot();
        }
    }

    /**
     * Session expiry reported through an API listener closes the session through the activity.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onDestroyView() {
        // Clearing mView makes the next onCreateView inflate a new layout instead of returning the
        // old view.
        mView = null;
        super.onDestroyView();
    }

    /**
     * Only the user name and session token are sent; onOperationTokenRequest hides the progress
     * dialog.
     */
    private void makeOperationTokenRequest() {

        GeneralRequest request = new GeneralRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).requestOperationToken(request, this);
    }

    @Override
    public void onOperationTokenRequest(Boolean success, String message, String token) {
        ((MainActivity) getActivity()).hideProgressDialog();

        // On success a TransactionTokenDialog opens with the token and this fragment as its
        // listener. A success with a null token only hides the progress dialog, so nothing further
        // happens.
        if (success) {
            if (token != null) {
                TransactionTokenDialog dialog = new TransactionTokenDialog(token, this);
                dialog.show(getChildFragmentManager(), "TransactionTokenDialog");
            }
        } else
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_payment_collector, message);
    }

    @Override
    public void onTokenValidate(String token) {
        // A non-null token lets the payment go ahead; null shows a toast and no request is sent.
        if (token != null) {
            makeApiRequest();
        } else {
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }
    }
}
