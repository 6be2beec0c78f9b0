/*
 * Runs the screen where a user identifies a bill for one collector service and asks for its
 * details, using the Service and CollectorCategory passed in its arguments. Creating the view
 * builds the reference-type and bill spinners, keeps the content hidden and requests the user's
 * saved frequent collectors; onFrequentlyCollector then shows either the frequent-entry spinner or
 * the type and bill selectors, the logo, and fades the form in. Spinner selections and a scanned
 * code read from the "NPE" preference in onResume fill shared state (mReferenceType, mBill,
 * mFrequentlyServiceSelected, reference) and the input mask. The consult button runs
 * verifyCollectorQueryData: collectors 18 and 19 open the detail screen directly, while the others
 * send a collector query whose answer in onCollectorQuery opens a policies, education or general
 * detail screen by category.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnCollectorQueryListener;
import sv.fedecredito.Interfaces.OnFrequentlyCollectorListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.LeasingCodeMaskWatcher;
import sv.fedecredito.Utilities.NpeMaskWatcher;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.BillAdapter;
import sv.fedecredito.adapters.FrequentlyServiceAdapter;
import sv.fedecredito.adapters.ReferenceTypeAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CollectorQueryRequest;
import sv.fedecredito.modelRequest.FrequentlyCollectorRequest;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.FrequentlyServices;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

/**
 * Serves as click listener for the consult button and scan areas, and as the callback for both
 * ApiManager requests it sends, passing itself each time.
 */
public class ServiceCollectorQuery extends Fragment implements View.OnClickListener,
        OnFrequentlyCollectorListener,
        OnCollectorQueryListener {

    /**
     * Bundle keys under which the caller passes the service and category; onClick reuses the same
     * two keys when it opens the scanner screen.
     */
    public static final String TAG_SERVICE = "service";
    public static final String TAG_COLLECTOR_CATEGORY = "collector_category";
    public static final String TAG_BAR_CODE = "barcode";

    private LinearLayout mLinearLayoutBarcode;
    private View mView;
    private Service mService;
    private CollectorCategory mCollectorCategory;

    private LinearLayout mLinearLayoutQr;
    private LinearLayout mLinearLayoutReferencesType;
    private LinearLayout mLinearLayoutBill;
    private LinearLayout mLinearLayoutFrequentlyServices;

    private Button mButton;
    private ScrollView mScrollViewMainContent;
    private ProgressBar mProgressBarServicesQuery;
    private EditText mEditTextCode;

    private Spinner mSpinnerServices;
    private Spinner mSpinnerReferencesType;
    private Spinner mSpinnerBill;
    private TextView mBarcodeResult;
    /**
     * True when onResume found a stored code other than the "null" marker;
     * verifyCollectorQueryData then sends mBarcode instead of the field text.
     */
    private Boolean wasScanned = false;

    /**
     * Reference type in use: set from the type spinner, from a frequent entry through
     * gerReferenceType, or from the only type in showTypeSelectionIfIsNecessary, and null when
     * none is chosen. isNpe and initializeInputType dereference it; both are reached only from the
     * type spinner right after it is set.
     */
    private Type mReferenceType;
    /**
     * Non-null only while a real saved entry is picked; then consult builds the query from that
     * entry and ignores the typed code.
     */
    private FrequentlyServices mFrequentlyServiceSelected;
    /**
     * Bill type picked in the bill spinner or taken automatically when the service has exactly
     * one; validateBillSelection requires it for collector 3.
     */
    private Type mBill;
    /**
     * Description of the chosen reference type, used in hints and in the "forgot" messages; empty
     * until a type is chosen.
     */
    private String mCodeMessage = "";

    /**
     * Value of the "NPE" preference from the last onResume; the literal string "null" means no
     * scanned code is waiting.
     */
    private String mBarcode;
    private ImageView mQrImage;
    /**
     * Tipo of the selected reference type, or 2 whenever a scanned code is waiting; -1 until a
     * type is picked. It is sent to the detail screen and picks the length rule for collector 18.
     */
    private int reference = -1;
    /**
     * Watcher currently attached to the code field; kept so initializeInputType can detach it
     * before adding another, otherwise every type change would stack one more formatter.
     */
    private TextWatcher mMaskWatcher;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the global flag is set, returns an empty animation lasting zero milliseconds so the
        // transition is instant; otherwise the default animation is used.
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
        // Both casts rely on the caller having put a Service and a CollectorCategory under these
        // keys; later code uses mService and mCollectorCategory without null checks.
        mService = (Service) getArguments().getSerializable(TAG_SERVICE);
        mCollectorCategory = (CollectorCategory) getArguments().getSerializable(TAG_COLLECTOR_CATEGORY);
    }

    /**
     * Also sets the toolbar title from the service name and makes every user interaction restart
     * the activity's alarm while this screen is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.text_payment_of) + " " + mService.getNombreServicio());
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        mView = inflater.inflate(R.layout.fragment_services_colector_query, container, false);
        mScrollViewMainContent = (ScrollView) mView.findViewById(R.id.scroll_view_main_content);
        mProgressBarServicesQuery = (ProgressBar) mView.findViewById(R.id.progress_bar_service_query);

        mLinearLayoutQr = mView.findViewById(R.id.linear_layout_qr);
        mLinearLayoutBarcode = mView.findViewById(R.id.linear_layout_barcode);

        mBarcodeResult = mView.findViewById(R.id.barcode_result);

        mLinearLayoutBill = (LinearLayout) mView.findViewById(R.id.linear_layout_bill);
        mLinearLayoutReferencesType = (LinearLayout) mView.findViewById(R.id.linear_layout_references_type);
        mLinearLayoutFrequentlyServices = (LinearLayout) mView.findViewById(R.id.linear_layout_frequently_services);

        mSpinnerBill = (Spinner) mView.findViewById(R.id.spinner_bill);
        mSpinnerServices = (Spinner) mView.findViewById(R.id.spinner_frequently_services);
        mSpinnerReferencesType = (Spinner) mView.findViewById(R.id.spinner_references_type);

        mButton = (Button) mView.findViewById(R.id.button_consult);

        mEditTextCode = (EditText) mView.findViewById(R.id.edit_text_code);
        mQrImage = (ImageView) mView.findViewById(R.id.imageview_camera_qr);

        // Button and code field start hidden; the spinner listeners and the show*IfIsNecessary
        // methods reveal them once a choice is possible.
        mButton.setVisibility(View.GONE);
        mEditTextCode.setVisibility(View.GONE);

        // The list gets a placeholder with tipo -1 at position 0, which the listener treats as
        // "nothing chosen".
        ReferenceTypeAdapter adapterReferencesTypes = new ReferenceTypeAdapter(getActivity(), getReferenceType(mService.getTipoReferencia()));
        mSpinnerReferencesType.setAdapter(adapterReferencesTypes);
        mSpinnerReferencesType.setOnItemSelectedListener(getReferenceTypeItemSelectedListener());

        // Same placeholder scheme for bills: position 0 has tipo -1 and clears mBill when
        // selected.
        BillAdapter billAdapter = new BillAdapter(getActivity(), getBills(mService.getTipoFactura()));
        mSpinnerBill.setAdapter(billAdapter);
        mSpinnerBill.setOnItemSelectedListener(getBillItemSelectedListener());

        mButton.setOnClickListener(this);
        mQrImage.setOnClickListener(this);
        mLinearLayoutQr.setOnClickListener(this);
        mLinearLayoutBarcode.setOnClickListener(this);

        mScrollViewMainContent.clearAnimation();
        // The content stays invisible until onFrequentlyCollector fades it in after the server
        // answers.
        mScrollViewMainContent.setVisibility(View.INVISIBLE);

        // Collector 20 accepts plain text of at most 10 characters; this filter stays unless
        // initializeInputType later replaces it.
        if (mService.getCodigoColector() == 20) {
            mEditTextCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            mEditTextCode.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Starts the asynchronous chain; nothing of the form is visible until the answer arrives.
        verifyFrequentlyServices();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferencesManager preferencesManager = new PreferencesManager();
        // Read each time the screen resumes, so a code stored under "NPE" while another screen was
        // on top is picked up here.
        mBarcode = preferencesManager.getPreference(requireContext(), "NPE");
        if (!mBarcode.equals("null")) {
            wasScanned = true;
            // A scanned code always counts as reference 2, whatever type was picked, which selects
            // the 46-character rule for collector 18.
            reference = 2;
            mEditTextCode.setText(mBarcode);
            mBarcodeResult.setText(mBarcode);
        } else {
            wasScanned = false;
        }
    }

    /**
     * Installs the formatting for the chosen reference type. Only two pairs get one: category 6
     * with collector 18, and category 7 with collector 19. Types 1 and 4 choose the mask and
     * length; any other combination keeps whatever filters the field already has. Example:
     * category 7, collector 19, type 4 gives a 6-character limit and no watcher.
     */
    private void initializeInputType() {
        int categoryCode = mCollectorCategory.getCodCategoria();
        if (mMaskWatcher != null) {
            // The old watcher is detached first so text changes below are not formatted twice.
            mEditTextCode.removeTextChangedListener(mMaskWatcher);
            mMaskWatcher = null;
        }

        switch (categoryCode) {
            case 6: //Leasing
                if (mService.getCodigoColector() == 18) {
                    int type = mReferenceType.getTipo();
                    switch (type) {
                        case 1:
                            // An empty filter array removes any length limit set earlier, leaving
                            // the length to the NPE mask.
                            mEditTextCode.setFilters(new InputFilter[0]);
                            mMaskWatcher = new NpeMaskWatcher(mEditTextCode, 1);
                            mEditTextCode.addTextChangedListener(mMaskWatcher);
                            break;
                        case 4:
                            mEditTextCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                            mMaskWatcher = new LeasingCodeMaskWatcher(mEditTextCode);
                            mEditTextCode.addTextChangedListener(mMaskWatcher);
                            break;
                        default:
                    }
                }
                break;

            case 7:
                if (mService.getCodigoColector() == 19) {
                    int type = mReferenceType.getTipo();
                    switch (type) {
                        case 1:
                            mEditTextCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(39)});
                            mMaskWatcher = new NpeMaskWatcher(mEditTextCode, 0);
                            mEditTextCode.addTextChangedListener(mMaskWatcher);
                            break;
                        case 4:
                            mEditTextCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                            break;
                        default:
                    }
                }
                break;

            default:
        }
    }

    /**
     * Tells whether the chosen reference type is the NPE kind, which is entered by scanning or
     * through a mask. Example: category 1 with collector 2 and type 2 gives true; category 7 with
     * collector 19 and type 1 gives true; category 4 always gives false.
     */
    private boolean isNpe() {
        int categoryCode = mCollectorCategory.getCodCategoria();
        boolean result = false;
        switch (categoryCode) {
            case 1:
                if (mService.getCodigoColector() == 2 && mReferenceType.getTipo() == 2) {
                    result = true;
                }
                break;

            case 2:
                if (mService.getCodigoColector() == 1
                        || mService.getCodigoColector() == 4) {
                    if (mReferenceType.getTipo() == 2) {
                        result = true;
                    }
                }
                break;
            case 3:
                if (mService.getCodigoColector() == 3
                        || mService.getCodigoColector() == 5
                        || mService.getCodigoColector() == 12) {
                    if (mReferenceType.getTipo() == 2) {
                        result = true;
                    }

                }
                // falls through
            case 6: // Leasing
                // Reached for categories 3 and 6; under category 3 this test can only add a true
                // result when the collector is 18.
                if (mService.getCodigoColector() == 18) {
                    if (mReferenceType.getTipo() == 1) {
                        result = true;
                    }
                }
                break;
            case 7:
                if (mService.getCodigoColector() == 19) {
                    if (mReferenceType.getTipo() == 1) {
                        result = true;
                    }
                }
                break;
            default:

        }
        return result;
    }

    /**
     * Sends the stored user name and session token; ApiManager answers on this fragment through
     * onFrequentlyCollector.
     */
    public void verifyFrequentlyServices() {
        FrequentlyCollectorRequest frequentlyCollectorRequest = new FrequentlyCollectorRequest();
        frequentlyCollectorRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        frequentlyCollectorRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ApiManager.getInstance(getActivity()).getFrequentlyCollector(frequentlyCollectorRequest, mService, this);
    }

    @Override
    public void onClick(View v) {
        // Consult validates and sends; both scan areas open the same scanner screen with the
        // service and category. A code stored under "NPE" is read back by onResume.
        switch (v.getId()) {
            case R.id.button_consult:
                Utility.hideKeyboard(getActivity(), mEditTextCode);
                verifyCollectorQueryData();
                break;
            case R.id.linear_layout_barcode:
            case R.id.linear_layout_qr:
                ValidateQRCodeFragment fragment = new ValidateQRCodeFragment();
                Bundle args = new Bundle();
                args.putSerializable(TAG_COLLECTOR_CATEGORY, mCollectorCategory);
                args.putSerializable(TAG_SERVICE, mService);
                fragment.setArguments(args);
                ((MainActivity) getActivity()).loadBarcodeReader(fragment, "ValidateQRCodeFragment");

                break;
        }
    }

    public void verifyCollectorQueryData() {
        // Hides the keyboard and any progress dialog still showing before validation starts.
        Utility.hideKeyboard(getActivity(), mEditTextCode);
        ((MainActivity) getActivity()).hideProgressDialog();

        PreferencesManager preferencesManager = new PreferencesManager();
        // Clears the stored code, so a scan is used for at most one consult; wasScanned and
        // mBarcode keep their values until the next onResume.
        preferencesManager.setPreference(requireContext(), "NPE", "null");

        // Collectors 18 and 19 make no server query here: the detail screen gets the code as both
        // reference_number and npe.
        if (mService.getCodigoColector() == 18 || mService.getCodigoColector() == 19) {

            // After a scan the field already holds the code, since onResume wrote it there, so
            // this check passes for scanned codes too.
            if (mEditTextCode.getText().toString().compareTo("") != 0) {
                String barcode;

                // A scanned code is taken from the stored value rather than from the field, which
                // a mask watcher may have changed.
                if (wasScanned) {
                    barcode = mBarcode;
                } else {
                    barcode = mEditTextCode.getText().toString();
                }

                ServicesCollectorDetail servicesCollectorDetail = new ServicesCollectorDetail();
                Bundle args = new Bundle();

                args.putSerializable("services", mService);
                args.putSerializable("reference_type", mReferenceType);
                args.putSerializable("category", mCollectorCategory);
                args.putSerializable("reference_number", barcode);
                args.putSerializable("reference", reference);
                args.putString("npe", barcode);

                servicesCollectorDetail.setArguments(args);

                // The length rules apply only to collector 18. A scanned code (reference 2) must
                // be exactly 46 characters, and a typed NPE (reference 1) exactly 29; a leasing
                // code (reference 4) is limited by its field. Collector 19 has no length check here.
                if (reference == 2 && mService.getCodigoColector() == 18) {
                    // Example: reference 2 with a 45-character code shows the toast and returns
                    // before any screen is loaded.
                    if (barcode.length() != 46) {
                        Toast.makeText(requireContext(), "El c\u00f3digo es inv\u00e1lido.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (reference == 1 && barcode.length() != 29 && mService.getCodigoColector() == 18) {
                    Toast.makeText(requireContext(), "El NPE es inv\u00e1lido.", Toast.LENGTH_SHORT).show();
                    return;
                }

                ((MainActivity) getActivity()).loadSecondaryFragment(servicesCollectorDetail, "ServicesCollectorDetail");

            } else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, getString(R.string.text_forget) + " " + mCodeMessage + " " + getString(R.string.text_of_your_ticket));
            }
        } else {
            // A saved entry supplies collector, service, reference number and bill type, so the
            // form fields are not read at all.
            if (mFrequentlyServiceSelected != null) {
                CollectorQueryRequest collectorQueryRequest = new CollectorQueryRequest();
                collectorQueryRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
                collectorQueryRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
                collectorQueryRequest.setEntidadOrigen(Utility.getEntityOrigin());

                collectorQueryRequest.setCodigoColector(mFrequentlyServiceSelected.getCodigoColector());
                collectorQueryRequest.setCodigoServicio(mFrequentlyServiceSelected.getCodigoServicio());

                // Categories 5 and 6 send the fixed reference types "8" and "4", as validateCode
                // does; others send the entry's stored type.
                switch (mCollectorCategory.getCodCategoria()) {
                    case 5:
                        collectorQueryRequest.setTipoReferencia("8");
                        break;
                    case 6:
                        collectorQueryRequest.setTipoReferencia("4");
                        break;
                    default:
                        collectorQueryRequest.setTipoReferencia(mFrequentlyServiceSelected.getTipoReferencia());
                        break;
                }

                collectorQueryRequest.setNumeroReferencia(mFrequentlyServiceSelected.getNumeroReferencia());
                collectorQueryRequest.setTipoFactura(mFrequentlyServiceSelected.getTipoFactura());

                makeCollectorQuery(collectorQueryRequest);

            } else {
                // Category 4 goes on without a reference type; every other category needs one
                // before the bill check.
                if (mCollectorCategory.getCodCategoria() == 4) {
                    validateBillSelection();
                } else {
                    if (mReferenceType != null) {
                        validateBillSelection();
                    } else {
                        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, R.string.text_no_query_type_selected);
                    }
                }
            }
        }
    }

    /**
     * Only collector 3 needs a chosen bill; every other collector goes straight to the code check.
     */
    public void validateBillSelection() {
        if (mService.getCodigoColector() == 3) {
            if (mBill != null) {
                validateCode();
            } else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, R.string.text_no_bill_selected);
            }
        } else {
            validateCode();
        }
    }

    /**
     * Builds the query from the typed code and current selections; an empty field shows a "forgot"
     * message built from mCodeMessage instead.
     */
    public void validateCode() {
        if (mEditTextCode.getText().toString().compareTo("") != 0) {
            CollectorQueryRequest collectorQueryRequest = new CollectorQueryRequest();
            collectorQueryRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
            collectorQueryRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
            collectorQueryRequest.setEntidadOrigen(Utility.getEntityOrigin());

            collectorQueryRequest.setCodigoColector(mService.getCodigoColector());
            collectorQueryRequest.setCodigoServicio(mService.getCodigoServicio());
            collectorQueryRequest.setNumeroReferencia(mEditTextCode.getText().toString());

            if (mService.getCodigoColector() == 3) {
                // mBill is non-null here, because validateCode is reached for collector 3 only
                // after validateBillSelection checked it. The digits are padded by text
                // replacement: tipo 2 becomes "02", tipo 3 becomes "03".
                String billType = String.valueOf(mBill.getTipo());
                collectorQueryRequest.setTipoFactura(billType.replace("2", "02").replace("3", "03"));
            } else if (mCollectorCategory.getCodCategoria() == 5 || mCollectorCategory.getCodCategoria() == 6) {
                // categories 5 and 6 leave the bill type unset
            } else {
                // All other combinations send an empty bill type.
                collectorQueryRequest.setTipoFactura("");
            }

            if (mService.getCodigoColector() == 9) {
                // Collector 9 sends an empty DUI with its query.
                collectorQueryRequest.setDui("");
            }

            // Categories 5 and 6 use the same fixed reference types as the frequent-entry path.
            switch (mCollectorCategory.getCodCategoria()) {
                case 5:
                    collectorQueryRequest.setTipoReferencia("8");
                    break;
                case 6:
                    collectorQueryRequest.setTipoReferencia("4");
                    break;
                // Outside categories 5 and 6, the reference type is sent when one is set.
                default:
                    if (mReferenceType != null) {
                        collectorQueryRequest.setTipoReferencia(String.valueOf(mReferenceType.getTipo()));
                    }
                    break;
            }

            makeCollectorQuery(collectorQueryRequest);
        } else {
            // Collector 9's message uses the lower-cased description and omits the ticket wording
            // used for the others.
            if (mService.getCodigoColector() == 9) {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, getString(R.string.text_forget) + " " + mCodeMessage.toLowerCase());
            } else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, getString(R.string.text_forget) + " " + mCodeMessage + " " + getString(R.string.text_of_your_ticket));
            }
        }
    }
    /**
     * Shows the progress dialog, which onCollectorQuery hides when ApiManager reports back with
     * the category-specific result.
     */
    public void makeCollectorQuery(CollectorQueryRequest collectorQueryRequest) {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).makeCollectorQuery(collectorQueryRequest, mCollectorCategory, this);
    }

    /**
     * The reference number comes from the saved entry when one is selected, otherwise from the
     * code field.
     */
    public void showDetail(CollectorQueryResponse collectorQueryResponse) {
        ((MainActivity) getActivity()).hideProgressDialog();

        ServicesCollectorDetail servicesCollectorDetail = new ServicesCollectorDetail();
        Bundle args = new Bundle();
        args.putSerializable("services", mService);
        args.putSerializable("category", mCollectorCategory);
        args.putSerializable("reference_type", mReferenceType);
        args.putSerializable("collector_query_response", collectorQueryResponse);

        if (mFrequentlyServiceSelected != null) {
            args.putString("reference_number", mFrequentlyServiceSelected.getNumeroReferencia());
        } else {
            args.putString("reference_number", mEditTextCode.getText().toString());
        }


        if (mService.getCodigoColector() == 3) {
            if (mFrequentlyServiceSelected != null) {
                Type billType = new Type();
                // A saved entry stores its bill type as text, which must be numeric: "02" parses
                // to 2, while anything else makes parseInt throw NumberFormatException.
                billType.setTipo(Integer.parseInt(mFrequentlyServiceSelected.getTipoFactura()));
                args.putSerializable("bill_type", billType);
            } else {
                args.putSerializable("bill_type", mBill);
            }
        }
        servicesCollectorDetail.setArguments(args);
        ((MainActivity) getActivity()).loadSecondaryFragment(servicesCollectorDetail, "ServicesCollectorDetail");
    }

    private void showDetailPolicies(CollectorQueryResponse collectorQueryResponse, ArrayList<CollectorQueryResponse> policies) {

        // An empty policy list shows a message and stays on this screen; onCollectorQuery has
        // already hidden the progress dialog.
        if (policies.size() == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, "Cliente no cuenta con cuotas pendientes.");

        } else {
            ((MainActivity) getActivity()).hideProgressDialog();
            InsurersSelectorFragment insurersSelectorFragment = new InsurersSelectorFragment();
            Bundle args = new Bundle();
            args.putSerializable("services", mService);
            args.putSerializable("category", mCollectorCategory);
            args.putSerializable("collector_query_response", collectorQueryResponse);
            args.putSerializable("policies", policies);
            args.putSerializable("reference_type", mReferenceType);
            args.putString("reference_number", mEditTextCode.getText().toString());
            insurersSelectorFragment.setArguments(args);
            ((MainActivity) getActivity()).loadSecondaryFragment(insurersSelectorFragment, "InsurersSelectorFragment");
        }
    }

    /**
     * Same pattern for education fees; note the argument keys here use hyphens, unlike the
     * underscore keys passed to the other screens.
     */
    private void showDetailEducation(CollectorQueryResponse collectorQueryResponse, ArrayList<CollectorEducationResponse> pendingFees) {

        if (pendingFees.size() == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, "Alumno no tiene cuotas pendientes");

        } else {
            ((MainActivity) getActivity()).hideProgressDialog();
            EducationSelectorFragment educationSelectorFragment = new EducationSelectorFragment();
            Bundle args = new Bundle();
            args.putSerializable("services", mService);
            args.putSerializable("collector-category", mCollectorCategory);
            args.putSerializable("collector-response", collectorQueryResponse);
            args.putSerializable("pending-fees", pendingFees);
            args.putSerializable("reference-type", mReferenceType);
            args.putString("reference-number", mEditTextCode.getText().toString());
            educationSelectorFragment.setArguments(args);
            ((MainActivity) getActivity()).loadSecondaryFragment(educationSelectorFragment, "EducationSelectorFragment");
        }
    }

    @Override
    public void onFrequentlyCollector(boolean response, ArrayList<FrequentlyServices> frequentlyServices, String msg) {
        // mView is null once onDestroyView has run, so an answer arriving after the view is gone
        // is ignored.
        if (mView == null) {
            return;
        }

        mProgressBarServicesQuery.setVisibility(View.INVISIBLE);
        // With at least one saved entry, only the frequent spinner is shown and the type and bill
        // selectors wait for the "other" entry; with none, or on failure, those selectors are
        // shown directly.
        if (response) {
            if (frequentlyServices.size() != 0) {
                FrequentlyServiceAdapter frequentlyServiceAdapter = new FrequentlyServiceAdapter(getActivity(), getFrequentlyService(frequentlyServices));

                mSpinnerServices.setAdapter(frequentlyServiceAdapter);
                mSpinnerServices.setOnItemSelectedListener(getFrequentlyServiceItemSelectedListener());
                mLinearLayoutFrequentlyServices.setVisibility(View.VISIBLE);

            } else {
                mLinearLayoutFrequentlyServices.setVisibility(View.GONE);
                showTypeSelectionIfIsNecessary(View.VISIBLE);
                showBillSelectionIfIsNecessary(View.VISIBLE);
            }
        } else {
            mLinearLayoutFrequentlyServices.setVisibility(View.GONE);
            showTypeSelectionIfIsNecessary(View.VISIBLE);
            showBillSelectionIfIsNecessary(View.VISIBLE);
        }

        mView.findViewById(R.id.progress_bar_logo).setVisibility(View.GONE);
        // Six collector codes use a bundled logo; every other service loads its logo URL.
        switch (mService.getCodigoColector()) {
            case 9:
                setLogo(R.drawable.img_commerce_belcorp);
                break;

            case 13:
                setLogo(R.drawable.img_logo_aseguradoras);
                break;

            case 16:
                setLogo(R.drawable.img_logo_automotores);
                break;

            case 18:
                setLogo(R.drawable.img_logo_yamaha);
                break;

            case 19:
                setLogo(R.drawable.img_logo_renaware);
                break;

            case 20:
                setLogo(R.drawable.img_logo_ufg);
                break;

            default:
                // Caches the image on disk in every form and shows the placeholder if loading
                // fails.
                Glide.with(mView)
                        .load(mService.getLogo())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                        .into((ImageView) mView.findViewById(R.id.image_view_logo));
                break;
        }

        // The form is faded in only here, after the request round-trip, and the alarm is
        // restarted.
        Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mScrollViewMainContent.setVisibility(View.VISIBLE);
        mScrollViewMainContent.startAnimation(fadeAnimation);
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Loads a bundled drawable with the same cache and error options as the URL logo.
     */
    private void setLogo(int logo) {
        Glide.with(mView)
                .load(logo)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into((ImageView) mView.findViewById(R.id.image_view_logo));
    }

    /**
     * Wraps the saved entries between two marker rows: "0" first for "select" and "-1" last for
     * "type another". Example: two saved entries give four rows, with the markers at positions 0
     * and 3.
     */
    public ArrayList<FrequentlyServices> getFrequentlyService(ArrayList<FrequentlyServices> frequentlyServices) {
        ArrayList<FrequentlyServices> newFrequentlyServices = new ArrayList<>();
        FrequentlyServices firstValue = new FrequentlyServices();
        firstValue.setAlias(getString(R.string.text_select_frequently_collector));
        firstValue.setNumeroReferencia("0");
        newFrequentlyServices.add(firstValue);

        newFrequentlyServices.addAll(frequentlyServices);

        FrequentlyServices otherValue = new FrequentlyServices();
        otherValue.setAlias(getString(R.string.text_type_another_collector));
        otherValue.setNumeroReferencia("-1");
        newFrequentlyServices.add(otherValue);

        return newFrequentlyServices;
    }

    /**
     * Prepends the tipo -1 placeholder; the service's own types follow in their original order.
     */
    public ArrayList<Type> getReferenceType(ArrayList<Type> types) {
        ArrayList<Type> newTypes = new ArrayList<>();
        Type type = new Type();
        type.setDescripcion(getString(R.string.text_select_a_query_type));
        type.setTipo(-1);
        newTypes.add(type);

        newTypes.addAll(types);

        return newTypes;
    }

    /**
     * Prepends the tipo -1 placeholder to the service's bill types in the same way.
     */
    public ArrayList<Type> getBills(ArrayList<Type> billTypes) {
        ArrayList<Type> newBills = new ArrayList<>();
        Type type = new Type();
        type.setDescripcion(getString(R.string.text_select_a_bill));
        type.setTipo(-1);
        newBills.add(type);

        newBills.addAll(billTypes);

        return newBills;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and still uses the code field kept from onCreateView.
        Utility.hideKeyboard(getActivity(), mEditTextCode);
    }

    /**
     * Handles the frequent spinner by the marker in each row's reference number: "0" hides the
     * form, "-1" returns to manual entry, and any other value selects that saved entry.
     */
    public AdapterView.OnItemSelectedListener getFrequentlyServiceItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a holder tag are ignored, as is a selection reported with no view.
                if (view != null && view.getTag() != null) {
                    FrequentlyServiceAdapter.FrequentlyServiceAdapterHolder tag = (FrequentlyServiceAdapter.FrequentlyServiceAdapterHolder) view.getTag();
                    if (tag.Service.getNumeroReferencia().compareTo("0") != 0) {
                        if (tag.Service.getNumeroReferencia().compareTo("-1") != 0) {

                            // A real entry hides the manual form and shows only the button, and
                            // resets the type and bill spinners to their placeholders.
                            mFrequentlyServiceSelected = tag.Service;

                            mButton.setVisibility(View.VISIBLE);
                            mLinearLayoutQr.setVisibility(View.GONE);
                            mLinearLayoutBill.setVisibility(View.GONE);
                            mLinearLayoutBarcode.setVisibility(View.GONE);
                            mLinearLayoutReferencesType.setVisibility(View.GONE);
                            mSpinnerBill.setSelection(0);
                            mSpinnerReferencesType.setSelection(0);
                            mEditTextCode.setVisibility(View.GONE);

                            // gerReferenceType never returns null, so mReferenceType is set even
                            // when the entry's type matches none of the service's types.
                            mReferenceType = gerReferenceType(tag.Service.getTipoReferencia());

                        } else {
                            // "Type another" clears the saved choice and lets
                            // showTypeSelectionIfIsNecessary show the type spinner or pick the
                            // only type.
                            mReferenceType = null;
                            mSpinnerBill.setSelection(0);
                            mFrequentlyServiceSelected = null;

                            mSpinnerReferencesType.setSelection(0);
                            showTypeSelectionIfIsNecessary(View.VISIBLE);
                        }
                    } else {
                        // The "select" placeholder clears every choice and hides the whole form.
                        mFrequentlyServiceSelected = null;

                        mLinearLayoutReferencesType.setVisibility(View.GONE);
                        mLinearLayoutBill.setVisibility(View.GONE);
                        mLinearLayoutQr.setVisibility(View.GONE);
                        mEditTextCode.setVisibility(View.GONE);
                        mButton.setVisibility(View.GONE);
                        mSpinnerBill.setSelection(0);

                        mReferenceType = null;
                        mSpinnerReferencesType.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * A real type sets reference, mReferenceType and mCodeMessage, clears the field, refills it
     * when a scan is waiting, then applies the mask and layout.
     */
    public AdapterView.OnItemSelectedListener getReferenceTypeItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    ReferenceTypeAdapter.ReferenceTypeAdapterHolder tag = (ReferenceTypeAdapter.ReferenceTypeAdapterHolder) view.getTag();
                    if (tag.Type.getTipo() != -1) {
                        reference = tag.Type.getTipo();
                        mReferenceType = tag.Type;
                        mCodeMessage = tag.Type.getDescripcion();
                        mEditTextCode.setText(null);
                        if (!mBarcode.equals("null")) {
                            // A waiting scan overrides the picked type's number with 2 and is
                            // written back into the field and label.
                            reference = 2;
                            mEditTextCode.setText(mBarcode);
                            mBarcodeResult.setText(mBarcode);
                        }
                        // Runs after the field is cleared and refilled, so those writes pass
                        // through the previous watcher, if any, not the new one.
                        initializeInputType();
                        useBarcode();
                    } else {
                        // The placeholder clears the type, resets the bill spinner and hides every
                        // input, so consult cannot be pressed.
                        mReferenceType = null;
                        mSpinnerBill.setSelection(0);
                        mButton.setVisibility(View.GONE);

                        mEditTextCode.setVisibility(View.GONE);
                        mLinearLayoutQr.setVisibility(View.GONE);
                        mLinearLayoutBarcode.setVisibility(View.GONE);

                        mLinearLayoutBill.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Lays out the entry controls for the chosen type. NPE types in categories 1 to 3 hide the
     * field and offer only the barcode area; in categories 6 and 7 they show the field plus the QR
     * area. Other types show the field through showBillSelectionIfIsNecessary.
     */
    private void useBarcode() {
        if (isNpe()) {
            mButton.setVisibility(View.VISIBLE);
            mEditTextCode.setHint(message());

            switch (mCollectorCategory.getCodCategoria()) {
                case 1:
                    if (mService.getCodigoColector() == 2) {
                        mEditTextCode.setVisibility(View.GONE);
                        mLinearLayoutQr.setVisibility(View.GONE);
                        mLinearLayoutBarcode.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (mService.getCodigoColector() == 1
                            || mService.getCodigoColector() == 4) {
                        mEditTextCode.setVisibility(View.GONE);
                        mLinearLayoutQr.setVisibility(View.GONE);
                        mLinearLayoutBarcode.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (mService.getCodigoColector() == 3
                            || mService.getCodigoColector() == 5
                            || mService.getCodigoColector() == 12) {
                        if (mService.getCodigoColector() == 3) {
                            // Collector 3 also needs a bill, so its selector is offered here.
                            showBillSelectionIfIsNecessary(View.VISIBLE);
                        }
                        mEditTextCode.setVisibility(View.GONE);
                        mLinearLayoutQr.setVisibility(View.GONE);
                        mLinearLayoutBarcode.setVisibility(View.VISIBLE);
                    }
                    // falls through

                case 6: //Leasing
                    // Reached from category 3 as well as 6; isNpe returns true in category 6 only
                    // for collector 18.
                    if (mService.getCodigoColector() == 18 || mService.getCodigoColector() == 16) {
                        mEditTextCode.setVisibility(View.VISIBLE);
                        mLinearLayoutQr.setVisibility(View.VISIBLE);
                        mLinearLayoutBarcode.setVisibility(View.GONE);
                    }
                    break;

                case 7:
                    if (mService.getCodigoColector() == 19 ||
                            mService.getCodigoColector() == 9) {
                        mEditTextCode.setVisibility(View.VISIBLE);
                        mLinearLayoutQr.setVisibility(View.VISIBLE);
                        mLinearLayoutBarcode.setVisibility(View.GONE);
                    }
                    break;

                default:

            }
        } else {
            // With at most one bill type this also clears the field and shows field and button;
            // with several, the bill listener reveals them.
            showBillSelectionIfIsNecessary(View.VISIBLE);

            mLinearLayoutQr.setVisibility(View.GONE);
            mLinearLayoutBarcode.setVisibility(View.GONE);

            mEditTextCode.setHint(getString(R.string.text_type_the) + " " + mCodeMessage.toLowerCase());
        }
    }

    /**
     * Builds the NPE hint: categories 1, 2 and 3 name the number printed on the bill, with NIS for
     * collector 4 and NIC for the rest of category 2; other categories end with the upper-cased
     * description.
     */
    private String message() {

        switch (mCollectorCategory.getCodCategoria()) {
            case 1:
                return getString(R.string.text_type_the) + " n\u00famero de cuenta de su factura";
            case 2:
                if (mService.getCodigoColector() == 4) {
                    return getString(R.string.text_type_the) + " NIS de su factura";
                }
                return getString(R.string.text_type_the) + " NIC de su factura";
            case 3:
                return getString(R.string.text_type_the) + " n\u00famero de cliente de su factura";

        }
        return getString(R.string.text_type_the) + " " + mCodeMessage.toUpperCase();
    }

    public AdapterView.OnItemSelectedListener getBillItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bill adapter must set a BillAdapterHolder tag on every row. A spinner restored
                // from the back stack reports its selection once before its rows exist, without a
                // view; as in the other listeners, that report is skipped.
                if (view == null) {
                    return;
                }
                BillAdapter.BillAdapterHolder tag = (BillAdapter.BillAdapterHolder) view.getTag();
                // The placeholder hides field and button, so a collector-3 consult cannot start
                // without a bill.
                if (tag.Type.getTipo() != -1) {
                    mBill = tag.Type;
                    mEditTextCode.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);
                } else {
                    mBill = null;
                    mEditTextCode.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * With several types the spinner is shown using the given visibility and the user must choose.
     * With exactly one, it is taken as mReferenceType and its description becomes the hint; with
     * none, mReferenceType is null. In both of these cases the bill step follows at once.
     */
    public void showTypeSelectionIfIsNecessary(int code) {
        if (mService.getTipoReferencia().size() > 1) {
            mLinearLayoutReferencesType.setVisibility(code);
        } else {
            if (mService.getTipoReferencia().size() != 0) {
                mReferenceType = mService.getTipoReferencia().get(0);
                mCodeMessage = mService.getTipoReferencia().get(0).getDescripcion();
                mEditTextCode.setHint(getString(R.string.text_type_the) + " " + mCodeMessage);
            } else {
                mReferenceType = null;
                mLinearLayoutReferencesType.setVisibility(View.GONE);
            }
            showBillSelectionIfIsNecessary(View.VISIBLE);
        }
    }

    /**
     * With several bill types the spinner is shown using the given visibility and mBill stays null
     * until one is picked. With one or none, mBill is set or cleared, and the field is emptied and
     * shown with the button.
     */
    public void showBillSelectionIfIsNecessary(int code) {
        if (mService.getTipoFactura().size() > 1) {
            mLinearLayoutBill.setVisibility(code);
            mBill = null;
        } else {
            if (mService.getTipoFactura().size() == 1) {
                mBill = mService.getTipoFactura().get(0);
            } else {
                mBill = null;
                mLinearLayoutBill.setVisibility(View.GONE);
            }
            mEditTextCode.setText("");
            mEditTextCode.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress dialog, then on success routes by category: 5 goes to the policies
     * screen, 8 to the education screen and the rest to the detail screen. On failure the server
     * message is shown; the alarm is restarted either way.
     */
    @Override
    public void onCollectorQuery(boolean response, CollectorQueryResponse collectorQueryResponse, String msg, ArrayList<CollectorQueryResponse> policies, ArrayList<CollectorEducationResponse> pendingFees) {
        ((MainActivity) getActivity()).hideProgressDialog();
        if (response) {
            if (mCollectorCategory.getCodCategoria() == 5) {
                showDetailPolicies(collectorQueryResponse, policies);
            } else if (mCollectorCategory.getCodCategoria() == 8) {
                showDetailEducation(collectorQueryResponse, pendingFees);
            } else {
                showDetail(collectorQueryResponse);
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query, msg);
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Matches by comparing the type number as text: "2" finds tipo 2, but "02" finds nothing. With
     * no match, a new empty Type is returned rather than null.
     */
    public Type gerReferenceType(String referenceValue) {
        Type selected = new Type();
        for (Type referenceType : mService.getTipoReferencia()) {
            if (String.valueOf(referenceType.getTipo()).compareTo(referenceValue) == 0) {
                selected = referenceType;
                break;
            }
        }
        return selected;
    }

    /**
     * Lets the activity close the session when the server reports it expired.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is destroyed, which lets a late onFrequentlyCollector detect
        // that the view is gone.
        mView = null;
        super.onDestroyView();
    }
}
