/*
 * Shows a remittance passed in through the fragment arguments, collects its origin location and a
 * destination account, and sends the payout transfer. onCreate reads the arguments and
 * onCreateView asks the API for the geographic catalog. onGeoCat stores the country, state and
 * city lists and calls setData, which fills the screen and either fixes the location (national
 * mode) or starts a country → state → city cascade of spinners. Each listener fills the next level
 * and clears everything below it. The apply button runs validation and opens a confirmation
 * dialog; onPaymentAccepted builds the request, and onFamilyRemittanceTransfer shows a voucher,
 * retries once on one response code, or shows the error and returns to the root screen.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnFamilyRemittanceTransferListener;
import sv.fedecredito.Interfaces.OnGeoCatListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.GeoCatAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.FamilyRemittanceTransferConfirmation;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.GeoCatRequest;
import sv.fedecredito.modelRequest.RemittanceTransferRequest;
import sv.fedecredito.modelResponse.FamilyRemittanceResponse;
import sv.fedecredito.modelResponse.RemittanceTransferResponse;
import sv.fedecredito.models.GeoCat;
import sv.fedecredito.models.Producto;

public class FamilyRemittanceDetail  extends Fragment implements View.OnClickListener, OnGeoCatListener, OnPaymentConfirmationListener, OnFamilyRemittanceTransferListener{

    /**
     * Argument key for the serialized FamilyRemittanceResponse that onCreate reads; the caller
     * must put it in the arguments bundle.
     */
    public static final String TAG_FAMILY_REMITTANCE_RESPONSE = "family_remittance_response";
    /**
     * Argument key for the national flag. When true, setData skips the location spinners, and
     * onPaymentAccepted sends bare codes and leaves out the remitter fields.
     */
    public static final String TAG_IS_NATIONAL_REMITTANCE = "is_national_remittance";

    /**
     * Cached root view. onCreateView inflates it, binds it and requests the catalog only while it
     * is null, so returning from the back stack reuses the filled screen instead of loading it
     * again.
     */
    private View mView;
    private ScrollView mScrollViewMainContent;

    private TextView mTextViewFamilyRemittanceAdvertisement;
    private TextView mTextViewTitle;

    private TextView mTextViewCompanyTag;
    private TextView mTextViewCompany;

    private TextView mTextViewKeyRemittanceTag;
    private TextView mTextViewKeyRemittance;

    private TextView mTextViewAmountTag;
    private TextView mTextViewAmount;

    private TextView mTextViewSenderTag;
    private TextView mTextViewSender;

    private TextView mTextViewBeneficiaryTag;
    private TextView mTextViewBeneficiary;

    private TextView mTextViewFamilyRemittanceToSavingAccount;

    private LinearLayout mLinearLayoutOriginCountry;
    private TextView mTextViewOriginCountry;
    private Spinner mSpinnerOriginCountry;

    private LinearLayout mLinearLayoutOriginState;
    private TextView mTextViewOriginState;
    private Spinner mSpinnerOriginState;

    private LinearLayout mLnlDepartmentStateTyped;
    private EditText mEdtDepartmentStateTyped;

    private LinearLayout mLinearLayoutOriginCity;
    private TextView mTextViewOriginCity;
    private Spinner mSpinnerOriginCity;

    private LinearLayout mLnlCityTyped;
    private EditText mEdtCityTyped;

    private Button mButtonApplyTransaction;

    private LinearLayout mLinearLayoutSavingAccountToPay;
    private TextView mTextViewSavingAccountToPayTag;
    private Spinner mSpinnerTargetAccount;

    private TextView mTextViewErrorMessage;
    private ProgressBar mProgressBar;

    /**
     * Remittance being paid. It supplies the payment key, amount, sender and beneficiary for the
     * screen, and most fields of the transfer request.
     */
    private FamilyRemittanceResponse mFamilyRemittanceResponse;
    private boolean mIsNationalRemittance;

    private GeoCatAdapter mGeoCatAdapterCountry;
    private GeoCatAdapter mGeoCatAdapterState;
    private GeoCatAdapter mGeoCatAdapterCity;
    /**
     * Full catalogs from onGeoCat. The state and city lists are filtered by code each time a
     * parent spinner changes. They stay null until a successful catalog response arrives.
     */
    private ArrayList<GeoCat> mGeoCatCountryList;
    private ArrayList<GeoCat> mGeoCatStateList;
    private ArrayList<GeoCat> mGeoCatCityList;
    /**
     * Current location picks. A null value means the placeholder row is selected, or, for the
     * city, that the state is "otros". Validation and request building read these fields, not the
     * spinners.
     */
    private GeoCat mGeoCatCountrySelected;
    private GeoCat mGeoCatStateSelected;
    private GeoCat mGeoCatCitySelected;

    private SpinnerDebitAccountAdapter mTargetAccountAdapter;
    /**
     * Destination account picked in the spinner. It is null while the placeholder row is selected,
     * and isDataValidate must reject that before onPaymentAccepted reads it.
     */
    private Producto mAccountSelected;

    /**
     * Retry counter sent with every transfer request. The retry branch in
     * onFamilyRemittanceTransfer raises it to 1 only when it is still 0, which limits automatic
     * retries to one.
     */
    private int mReintento = 0;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the shared flag is set, a bare animation with zero duration replaces the default
        // one, so the fragment transition finishes at once.
        if (Utility.getDisablePopAnimationFlag()){
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, because both values are read without a check.
        mIsNationalRemittance = getArguments().getBoolean(TAG_IS_NATIONAL_REMITTANCE);

        mFamilyRemittanceResponse = (FamilyRemittanceResponse) getArguments().getSerializable(TAG_FAMILY_REMITTANCE_RESPONSE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // Everything inside this block runs once for each fragment instance. A later onCreateView
        // returns the same view with its spinner selections intact.
        if (mView== null) {

            mView = inflater.inflate(R.layout.fragment_family_remittance_detail, container, false);

            mScrollViewMainContent = (ScrollView) mView.findViewById(R.id.scroll_view_main_content);
            mTextViewFamilyRemittanceAdvertisement = (TextView) mView.findViewById(R.id.text_view_family_remittance_adverticement);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCompanyTag = (TextView) mView.findViewById(R.id.text_view_company_tag);
            mTextViewCompany = (TextView) mView.findViewById(R.id.text_view_company);
            mTextViewKeyRemittanceTag = (TextView) mView.findViewById(R.id.text_view_key_remittance_tag);
            mTextViewKeyRemittance = (TextView) mView.findViewById(R.id.text_view_key_remittance);
            mTextViewAmountTag = (TextView) mView.findViewById(R.id.text_view_amount_tag);
            mTextViewAmount = (TextView) mView.findViewById(R.id.text_view_amount);
            mTextViewSenderTag = (TextView) mView.findViewById(R.id.text_view_sender_tag);
            mTextViewSender = (TextView) mView.findViewById(R.id.text_view_sender);
            mTextViewBeneficiaryTag = (TextView) mView.findViewById(R.id.text_view_beneficiary_tag);
            mTextViewBeneficiary = (TextView) mView.findViewById(R.id.text_view_beneficiary);
            mTextViewFamilyRemittanceToSavingAccount = (TextView) mView.findViewById(R.id.text_view_family_remittance_to_saving_account);

            mLinearLayoutOriginCountry = (LinearLayout) mView.findViewById(R.id.linear_layout_origin_country);
            mTextViewOriginCountry = (TextView) mView.findViewById(R.id.text_view_origin_country);
            mSpinnerOriginCountry =(Spinner) mView.findViewById(R.id.spinner_origin_country);

            mLinearLayoutOriginState = (LinearLayout) mView.findViewById(R.id.linear_layout_origin_state_department);
            mTextViewOriginState = (TextView) mView.findViewById(R.id.text_view_origin_state_department);
            mSpinnerOriginState =(Spinner) mView.findViewById(R.id.spinner_origin_state_department);

            mLnlDepartmentStateTyped = (LinearLayout) mView.findViewById(R.id.linear_layout_origin_state_department_typed);
            mEdtDepartmentStateTyped = (EditText) mView.findViewById(R.id.edit_text_department_state);

            mLinearLayoutOriginCity = (LinearLayout) mView.findViewById(R.id.linear_layout_origin_city);
            mTextViewOriginCity = (TextView) mView.findViewById(R.id.text_view_origin_city);
            mSpinnerOriginCity =(Spinner) mView.findViewById(R.id.spinner_origin_city);

            mLnlCityTyped = (LinearLayout) mView.findViewById(R.id.linear_layout_origin_city_typed);
            mEdtCityTyped = (EditText) mView.findViewById(R.id.edit_text_city);

            mButtonApplyTransaction = (Button) mView.findViewById(R.id.button_apply_transaction);

            mLinearLayoutSavingAccountToPay = (LinearLayout) mView.findViewById(R.id.linear_layout_savings_account_to_pay);
            mTextViewSavingAccountToPayTag = (TextView) mView.findViewById(R.id.text_view_saving_account_to_pay_tag);
            mSpinnerTargetAccount =(Spinner) mView.findViewById(R.id.spinner_target_account);

            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_family_remittance_detail);

            mTextViewFamilyRemittanceAdvertisement.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompanyTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCompany.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewKeyRemittanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewKeyRemittance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSenderTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSender.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewBeneficiaryTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiary.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFamilyRemittanceToSavingAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountToPayTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewOriginCountry.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginState.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginCity.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEdtCityTyped.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEdtDepartmentStateTyped.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // The button is the only view routed to onClick, which checks its id.
            mButtonApplyTransaction.setOnClickListener(this);

            // The content stays hidden until onGeoCat has filled it, so no empty fields or empty
            // spinners show during the catalog request.
            mScrollViewMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            mLinearLayoutSavingAccountToPay.setVisibility(View.INVISIBLE);

            // The state, city and account sections start collapsed. The spinner listeners open
            // them one level at a time as the user makes each choice.
            mLinearLayoutOriginState.setVisibility(View.GONE);
            mLinearLayoutOriginCity.setVisibility(View.GONE);
            mLinearLayoutSavingAccountToPay.setVisibility(View.GONE);

            // The reply arrives in onGeoCat, and that callback is what fills the screen and makes
            // it visible.
            makeGeoCatApiRequest();

        }

        return mView;

    }

    /**
     * Fills the screen after the catalog has arrived. In national mode the location is fixed and
     * the account spinner is shown at once. Otherwise only the country spinner is built, and its
     * listener drives the rest. Foreign mode needs mGeoCatCountryList to be non-null, which holds
     * because only the success branch of onGeoCat calls this method.
     */
    public void setData(){

        if(mIsNationalRemittance) {
            mTextViewFamilyRemittanceAdvertisement.setText(R.string.text_local_remittance_adverticement);
            mTextViewCompanyTag.setVisibility(View.GONE);
            mTextViewCompany.setVisibility(View.GONE);

            mLinearLayoutOriginCountry.setVisibility(View.GONE);
            mLinearLayoutOriginState.setVisibility(View.GONE);
            mLinearLayoutOriginCity.setVisibility(View.GONE);
            mLinearLayoutSavingAccountToPay.setVisibility(View.VISIBLE);
            // These fixed values give isDataValidate non-null country, state and city picks.
            // Because neither name is "otros", no typed text is required.
            mGeoCatCountrySelected = getElSalvador();
            mGeoCatStateSelected = getSanSalvadorState();
            mGeoCatCitySelected = getSanSalvadorCity();

            setTargetAccoutData();
        }
        else {
            mTextViewCompany.setText(mFamilyRemittanceResponse.getNombreRemesador());
            mTextViewFamilyRemittanceAdvertisement.setText(R.string.text_family_remittance_adverticement);

            // The country spinner gets a placeholder first row followed by every catalog country.
            // Setting the adapter makes the spinner report its first selection, which is the
            // placeholder, so the reset branch of the country listener runs first.
            mGeoCatAdapterCountry = new GeoCatAdapter(getActivity(), getCountries(mGeoCatCountryList));
            mSpinnerOriginCountry.setAdapter(mGeoCatAdapterCountry);
            mSpinnerOriginCountry.setOnItemSelectedListener(getCountryItemSelectedListener());
        }

        mTextViewKeyRemittance.setText(mFamilyRemittanceResponse.getClavePago());
        // The amount is converted to a string and formatted by the shared utility before it is
        // displayed.
        mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(mFamilyRemittanceResponse.getMonto())));
        mTextViewSender.setText(mFamilyRemittanceResponse.getRemitente());
        mTextViewBeneficiary.setText(mFamilyRemittanceResponse.getBeneficiario());
    }

    /**
     * Builds a catalog entry holding only a name and a country code, for national mode. Any other
     * code fields keep whatever default GeoCat gives them.
     */
    public GeoCat getElSalvador() {
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre("EL SALVADOR");
        geoCat.setCodigoPais("9300");
        return geoCat;
    }

    /**
     * Fixed state for national mode. onPaymentAccepted sends only its department code, because
     * national requests never append a name.
     */
    public GeoCat getSanSalvadorState() {
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre("SAN SALVADOR");
        geoCat.setCodigoDepto("6");
        return geoCat;
    }

    /**
     * Fixed city for national mode. It is never null, so the branch that falls back to code "0" is
     * reached only in foreign mode.
     */
    public GeoCat getSanSalvadorCity() {
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre("SAN SALVADOR");
        geoCat.setCodigoCiudad("14");
        return geoCat;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_apply_transaction) {
            showConfirmationDialog();
        }

    }

    /**
     * Copies the remittance, the account, the mode, the three location picks and both typed texts
     * into a bundle for the confirmation dialog. This fragment is passed in as the callback
     * target, and onPaymentAccepted is its OnPaymentConfirmationListener callback.
     */
    public void showConfirmationDialog(){
        if (isDataValidate()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("remittance_response", mFamilyRemittanceResponse);
            bundle.putSerializable("selected_account", mAccountSelected);
            bundle.putBoolean("is_national", mIsNationalRemittance);
            bundle.putSerializable("origin_country", mGeoCatCountrySelected);
            bundle.putSerializable("origin_state", mGeoCatStateSelected);
            bundle.putSerializable("origin_city", mGeoCatCitySelected);
            bundle.putString("origin_state_typed", mEdtDepartmentStateTyped.getText().toString());
            bundle.putString("origin_city_typed", mEdtCityTyped.getText().toString());
            FamilyRemittanceTransferConfirmation payment = new FamilyRemittanceTransferConfirmation(bundle,this);
            payment.show(getChildFragmentManager(), "FamilyRemittanceTransferConfirmation");
        }
    }

    /**
     * Checks the inputs in order: country, then state, then city, then account. Only the first
     * failure is reported, as a general message whose title follows the remittance mode.
     * isStateValid and isCityValid show their own messages.
     */
    public boolean isDataValidate(){

        int title;
        if(mIsNationalRemittance){
            title = R.string.text_local_remittance;
        }
        else {
            title = R.string.text_family_remittance_title;
        }

        if (mGeoCatCountrySelected != null){
            // The short-circuit && matters: isCityValid reads mGeoCatStateSelected when the city
            // is null, and it is reached only after isStateValid has confirmed that the state is
            // non-null.
            if(isStateValid(title) && isCityValid(title)){
                if (mAccountSelected != null){
                    // The placeholder account has an empty product number. The account listener
                    // already maps it to null, so both branches give the same message.
                    if (mAccountSelected.getNumeroProducto().compareTo("") != 0) {
                        return true;
                    }
                    else {
                        ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_no_destination_account_selected);
                    }
                }
                else {
                    ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_no_destination_account_selected);
                }
            }
        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_no_origin_country);
        }

        return false;
    }

    /**
     * Passes when a real state is selected. For "otros", matched case-insensitively, the typed
     * department must also be non-empty. Any text, even spaces, counts as filled.
     */
    public boolean isStateValid(int title){
        if (mGeoCatStateSelected != null){
            // "otros" requires the state to be typed by hand
            if (mGeoCatStateSelected.getNombre().toLowerCase().compareTo("otros") == 0){
                if (mEdtDepartmentStateTyped.getText().toString().compareTo("") != 0){
                    return true;
                }
                else {
                    ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_department_state_no_typed);
                }
            }
            else {
                return true;
            }
        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_no_origin_state_department);
        }

        return false;
    }

    /**
     * A selected city passes unless it is "otros" with no typed city. A null city is accepted only
     * under the state "otros", where the city spinner is hidden and the typed city becomes
     * required instead.
     */
    public boolean isCityValid(int title){
        if (mGeoCatCitySelected != null){
            if (mGeoCatCitySelected.getNombre().toLowerCase().compareTo("otros") == 0){
                if (mEdtCityTyped.getText().toString().compareTo("") != 0){
                    return true;
                }
                else {
                    ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_city_no_typed);
                }
            }
            else {
                return true;
            }
        }
        else if (mGeoCatStateSelected.getNombre().toLowerCase().compareTo("otros") == 0){
            if (mEdtCityTyped.getText().toString().compareTo("") != 0){
                return true;
            }
            else {
                ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_city_no_typed);
            }
        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(title, R.string.text_no_origin_city);
        }
        return false;
    }

    /**
     * Builds the account list with a placeholder row first. Its empty product number is the marker
     * that the account listener and isDataValidate test for. Accounts that allow credit, as
     * returned by the utility, follow it.
     */
    public ArrayList<Producto> getCreditAccounts(){

        ArrayList<Producto> productosInf = new ArrayList<>();
        Producto accountInf = new Producto();
        accountInf.setNumeroProducto("");
        accountInf.setAlias(getResources().getString(R.string.text_select));
        productosInf.add(accountInf);

        ArrayList<Producto> productos = Utility.getAccountsAllowCredit();
        productosInf.addAll(productos);
        return productosInf;
    }

    /**
     * Builds the transfer request from the session, the remittance and the current picks, then
     * sends it. The retry path calls it again with mReintento set to 1. It relies on
     * isDataValidate having passed, because mAccountSelected and the state pick are used without
     * null checks.
     */
    @Override
    public void onPaymentAccepted() {

        RemittanceTransferRequest remittanceTransferRequest = new RemittanceTransferRequest();
        remittanceTransferRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        remittanceTransferRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        remittanceTransferRequest.setEntidadOrigen(mAccountSelected.getCodigoEntidad());
        remittanceTransferRequest.setClavePago(mFamilyRemittanceResponse.getClavePago());
        remittanceTransferRequest.setNombreRemitente(mFamilyRemittanceResponse.getRemitente());
        remittanceTransferRequest.setNombreBeneficiario(mFamilyRemittanceResponse.getBeneficiario());
        remittanceTransferRequest.setPaisOrigen(mGeoCatCountrySelected.getCodigoPais());

        // Typed department text exists only when the state is "otros", because every other state
        // choice clears it. Foreign requests send two spaces, then the code, then a name. For
        // example, code "3" with no typed text and name "NORTE" gives "  3NORTE".
        if (mEdtDepartmentStateTyped.getText().toString().compareTo("") != 0) {
            if(mIsNationalRemittance) {
                remittanceTransferRequest.setDepartamentoOrigen(mGeoCatStateSelected.getCodigoDepto());
            }
            else {
                // The typed text replaces the catalog name of the "otros" row, so the department
                // the user wrote is sent after the code.
                remittanceTransferRequest.setDepartamentoOrigen("  " + mGeoCatStateSelected.getCodigoDepto() + mEdtDepartmentStateTyped.getText().toString());
            }
        }
        else{
            if(mIsNationalRemittance) {
                remittanceTransferRequest.setDepartamentoOrigen(mGeoCatStateSelected.getCodigoDepto());
            }
            else {
                remittanceTransferRequest.setDepartamentoOrigen("  " + mGeoCatStateSelected.getCodigoDepto() + mGeoCatStateSelected.getNombre());
            }
        }

        // A null city falls back to code "0". This is reached when the state is "otros", since
        // choosing it clears the city and the city spinner stays hidden in that case.
        if (mGeoCatCitySelected != null){

            // The same layout as the department. A catalog city is sent as spaces + code + name,
            // and a city picked as "otros" is sent as spaces + code + typed city.
            if (mEdtCityTyped.getText().toString().compareTo("") != 0) {
                if(mIsNationalRemittance) {
                    remittanceTransferRequest.setCiudadOrigen(mGeoCatCitySelected.getCodigoCiudad());
                }
                else {
                    remittanceTransferRequest.setCiudadOrigen("  " + mGeoCatCitySelected.getCodigoCiudad() + mEdtCityTyped.getText().toString());
                }
            }
            else {
                if(mIsNationalRemittance) {
                    remittanceTransferRequest.setCiudadOrigen(mGeoCatCitySelected.getCodigoCiudad());
                }
                else {
                    remittanceTransferRequest.setCiudadOrigen("  " + mGeoCatCitySelected.getCodigoCiudad() + mGeoCatCitySelected.getNombre());
                }

            }

        }
        else {
            if(mIsNationalRemittance) {
                remittanceTransferRequest.setCiudadOrigen("0");
            }
            else {
                // The fixed "0" stands in for the missing city code, and the typed city follows
                // it. For example, typed "ABC" gives "  0ABC".
                remittanceTransferRequest.setCiudadOrigen("  0" + mEdtCityTyped.getText().toString());
            }

        }

        remittanceTransferRequest.setNumeroCuenta(mAccountSelected.getNumeroProducto());
        remittanceTransferRequest.setMonto(mFamilyRemittanceResponse.getMonto());

        // The remitter, order and origin fields are sent only for foreign remittances. National
        // requests leave them unset.
        if(!mIsNationalRemittance) {
            remittanceTransferRequest.setOrigen(mFamilyRemittanceResponse.getOrigen());
            remittanceTransferRequest.setCodigoRemesador(mFamilyRemittanceResponse.getCodigoRemesador());
            remittanceTransferRequest.setNombreRemesador(mFamilyRemittanceResponse.getNombreRemesador());
            remittanceTransferRequest.setOrderTransRefID(mFamilyRemittanceResponse.getOrderTransRefID());
            remittanceTransferRequest.setOrderNo(mFamilyRemittanceResponse.getOrderNo());
        }

        // retry counter is sent as two digits
        remittanceTransferRequest.setReintento( mReintento < 10 ? "0" + String.valueOf(mReintento) : String.valueOf(mReintento));

        // The progress dialog opens only on the first attempt. A retry runs while it is still
        // open, because the retry branch skips hideProgressDialog.
        if (mReintento == 0) {
            ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        }

        // The result comes back through onFamilyRemittanceTransfer. The national flag is passed
        // along with the request.
        ApiManager.getInstance(getActivity()).makeFamilyRemittanceTransfer(remittanceTransferRequest, mIsNationalRemittance, this);

    }

    /**
     * Opens the voucher screen without an arguments bundle. The success path in
     * onFamilyRemittanceTransfer creates its own voucher with the response attached.
     */
    public void loadTicket() {
        FamilyRemittanceTransferVoucher simpleTransferVoucher = new FamilyRemittanceTransferVoucher();
        ((MainActivity)getActivity()).loadTicket(simpleTransferVoucher, "FamilyRemittanceTransferVoucher");
    }

    /**
     * Asks for the whole country, state and city catalog with the stored user name and session
     * token. The reply is delivered to onGeoCat, or to onExpiredSession.
     */
    public void makeGeoCatApiRequest(){
        GeoCatRequest geoCatRequest = new GeoCatRequest();
        geoCatRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        geoCatRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        ApiManager.getInstance(getActivity()).getGeoCat(geoCatRequest,this);
    }

    /**
     * The progress bar is hidden on both outcomes. On success the lists are stored before setData,
     * because setData and the spinner listeners read them, and the content fades in only after it
     * is filled. On failure the content stays invisible and the error text is shown instead.
     */
    @Override
    public void onGeoCat(boolean geoCatObtained,ArrayList<GeoCat> geoCatCountryList, ArrayList<GeoCat> geoCatStateList, ArrayList<GeoCat> geoCatCityList, String errorMessage) {
        mProgressBar.setVisibility(View.INVISIBLE);
        if (geoCatObtained){
            mGeoCatCountryList = geoCatCountryList;
            mGeoCatStateList = geoCatStateList;
            mGeoCatCityList = geoCatCityList;
            setData();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mScrollViewMainContent.setVisibility(View.VISIBLE);
            mScrollViewMainContent.startAnimation(animation);
        }
        else {
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Returns the country spinner listener. The row's GeoCat comes from the holder stored in the
     * view's tag. The placeholder is recognized by its name matching the localized "select" text,
     * not by its position.
     */
    public AdapterView.OnItemSelectedListener getCountryItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                GeoCatAdapter.GeoCatAdapterHolder adapterHolder = (GeoCatAdapter.GeoCatAdapterHolder) view.getTag();

                if (adapterHolder.GeoElement.getNombre().compareTo(getString(R.string.text_select)) != 0){
                    mGeoCatCountrySelected =  adapterHolder.GeoElement;
                    // A new state adapter is built for each country pick, with a placeholder
                    // followed by the states whose country code matches. Its first callback resets
                    // everything below the state level.
                    mGeoCatAdapterState = new GeoCatAdapter(getActivity(),getStateByCountry(mGeoCatCountrySelected));
                    mSpinnerOriginState.setAdapter(mGeoCatAdapterState);
                    mSpinnerOriginState.setOnItemSelectedListener(getStateItemSelectedListener());
                    mLinearLayoutOriginState.setVisibility(View.VISIBLE);
                    // Scrolls down so the newly shown section is in view.
                    mScrollViewMainContent.scrollTo(0,mScrollViewMainContent.getBottom());
                }
                else {
                    // Clears the country and collapses every section below it, including both
                    // typed fields. The state, city and account picks keep their old values, but
                    // isDataValidate stops at the null country first.
                    mGeoCatCountrySelected = null;
                    mLinearLayoutOriginState.setVisibility(View.GONE);
                    mLinearLayoutOriginCity.setVisibility(View.GONE);
                    mLinearLayoutSavingAccountToPay.setVisibility(View.GONE);
                    mEdtCityTyped.setText("");
                    mLnlCityTyped.setVisibility(View.GONE);
                    mLnlDepartmentStateTyped.setVisibility(View.GONE);
                    mEdtDepartmentStateTyped.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Returns the state spinner listener. The "otros" state skips the city spinner entirely and
     * goes straight to the typed fields and the account. Any other state loads the matching cities
     * and hides the account until a city is picked.
     */
    public AdapterView.OnItemSelectedListener getStateItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                GeoCatAdapter.GeoCatAdapterHolder adapterHolder = (GeoCatAdapter.GeoCatAdapterHolder) view.getTag();

                if (adapterHolder.GeoElement.getNombre().compareTo(getString(R.string.text_select)) !=0){
                    mGeoCatStateSelected =  adapterHolder.GeoElement;
                    if (adapterHolder.GeoElement.getNombre().toLowerCase().compareTo("otros") == 0) {
                        // The city is cleared here, which gives isCityValid and onPaymentAccepted
                        // their "no city, typed text instead" case.
                        mGeoCatCitySelected = null;
                        mLnlDepartmentStateTyped.setVisibility(View.VISIBLE);
                        mLnlCityTyped.setVisibility(View.VISIBLE);

                        // The account adapter is rebuilt at this point. A fresh adapter starts on
                        // its placeholder row, so any earlier account choice must be made again.
                        setTargetAccoutData();
                        mLinearLayoutSavingAccountToPay.setVisibility(View.VISIBLE);
                        mLinearLayoutOriginCity.setVisibility(View.GONE);

                        mScrollViewMainContent.scrollTo(0,mScrollViewMainContent.getBottom());
                    }
                    else {
                        // Only cities whose country code and department code both match the chosen
                        // state are listed, after a placeholder row.
                        mGeoCatAdapterCity = new GeoCatAdapter(getActivity(),getCitiesByState(mGeoCatStateSelected));
                        mSpinnerOriginCity.setAdapter(mGeoCatAdapterCity);
                        mSpinnerOriginCity.setOnItemSelectedListener(getCityItemSelectedListener());
                        mLinearLayoutOriginCity.setVisibility(View.VISIBLE);
                        mScrollViewMainContent.scrollTo(0,mScrollViewMainContent.getBottom());
                        // Leaving "otros" clears both typed texts, so onPaymentAccepted cannot
                        // append stale text to a catalog department or city.
                        mEdtDepartmentStateTyped.setText("");
                        mLnlDepartmentStateTyped.setVisibility(View.GONE);
                        mEdtCityTyped.setText("");
                        mLnlCityTyped.setVisibility(View.GONE);
                        mLinearLayoutSavingAccountToPay.setVisibility(View.GONE);
                    }
                }
                else {
                    // Picking the placeholder clears the state and collapses the city, typed-text
                    // and account sections.
                    mGeoCatStateSelected =  null;
                    mLinearLayoutOriginCity.setVisibility(View.GONE);
                    mLinearLayoutSavingAccountToPay.setVisibility(View.GONE);
                    mEdtDepartmentStateTyped.setText("");
                    mLnlDepartmentStateTyped.setVisibility(View.GONE);
                    mLnlCityTyped.setVisibility(View.GONE);
                    mEdtCityTyped.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Returns the city spinner listener. Any real city shows the account spinner, rebuilt from
     * scratch. Only the "otros" city also shows the typed-city field, and other cities clear that
     * field.
     */
    public AdapterView.OnItemSelectedListener getCityItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                GeoCatAdapter.GeoCatAdapterHolder adapterHolder = (GeoCatAdapter.GeoCatAdapterHolder) view.getTag();

                if (adapterHolder.GeoElement.getNombre().compareTo(getString(R.string.text_select)) !=0){
                    mGeoCatCitySelected =  adapterHolder.GeoElement;

                    if (adapterHolder.GeoElement.getNombre().toLowerCase().compareTo("otros") == 0) {
                        mLnlCityTyped.setVisibility(View.VISIBLE);
                        setTargetAccoutData();
                        mLinearLayoutSavingAccountToPay.setVisibility(View.VISIBLE);
                        mScrollViewMainContent.scrollTo(0,mScrollViewMainContent.getBottom());
                    }
                    else {
                        setTargetAccoutData();
                        mLinearLayoutSavingAccountToPay.setVisibility(View.VISIBLE);
                        mScrollViewMainContent.scrollTo(0,mScrollViewMainContent.getBottom());
                        mEdtCityTyped.setText("");
                        mLnlCityTyped.setVisibility(View.GONE);
                    }
                }
                else {
                    // The placeholder clears the city and hides the account section. isCityValid
                    // then rejects the form, because the state is not "otros" on this path.
                    mGeoCatCitySelected =  null;
                    mLinearLayoutSavingAccountToPay.setVisibility(View.GONE);
                    mEdtCityTyped.setText("");
                    mLnlCityTyped.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Rebuilds the account spinner from getCreditAccounts with a fresh listener. It is called each
     * time the account section is opened, so the list is current and the selection starts at the
     * placeholder.
     */
    public void setTargetAccoutData(){
        mTargetAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(),getCreditAccounts(),true);
        mSpinnerTargetAccount.setAdapter(mTargetAccountAdapter);
        mSpinnerTargetAccount.setOnItemSelectedListener(getAccountItemSelectedListener());
    }

    /**
     * Stores the picked account only when its product number is non-empty. The placeholder sets it
     * to null. A real pick also scrolls toward the apply button.
     */
    public AdapterView.OnItemSelectedListener getAccountItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder adapterHolder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();

                if (adapterHolder.DebitAccount.getNumeroProducto().compareTo("") != 0){
                    mAccountSelected =  adapterHolder.DebitAccount;
                    mScrollViewMainContent.scrollTo(0,mButtonApplyTransaction.getBottom());
                }
                else {
                    mAccountSelected = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Returns a new list with a placeholder named with the localized "select" text, followed by
     * every country. The listeners compare names against that same text to spot the placeholder.
     */
    public ArrayList<GeoCat> getCountries (ArrayList<GeoCat> geoCatCountryList){
        ArrayList<GeoCat> geoCatList = new ArrayList<>();
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre(getString(R.string.text_select));
        geoCatList.add(geoCat);
        geoCatList.addAll(geoCatCountryList);
        return geoCatList;
    }

    /**
     * Compares country codes as strings. A country with no matching states yields only the
     * placeholder row.
     */
    public ArrayList<GeoCat> getStateByCountry (GeoCat country){

        ArrayList<GeoCat> geoCatList = new ArrayList<>();
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre(getString(R.string.text_select));
        geoCatList.add(geoCat);

        for (GeoCat stateElement : mGeoCatStateList){
            if (stateElement.getCodigoPais().compareTo(country.getCodigoPais()) == 0){
                geoCatList.add(stateElement);
            }
        }

        return geoCatList;
    }

    /**
     * Both codes must match. For example, a state with country "A" and department "2" keeps only
     * cities that also have "A" and "2", so departments with the same number in other countries
     * are excluded.
     */
    public ArrayList<GeoCat> getCitiesByState (GeoCat state){

        ArrayList<GeoCat> geoCatList = new ArrayList<>();
        GeoCat geoCat = new GeoCat();
        geoCat.setNombre(getString(R.string.text_select));
        geoCatList.add(geoCat);

        for (GeoCat cityElement : mGeoCatCityList){
            if (cityElement.getCodigoPais().compareTo(state.getCodigoPais()) == 0 && cityElement.getCodigoDepto().compareTo(state.getCodigoDepto()) == 0){
                geoCatList.add(cityElement);
            }
        }

        return geoCatList;
    }

    /**
     * Handles the transfer result. Success hides the dialog, shows a confirmation message and
     * opens the voucher with the response. Failure either retries once or shows the code and
     * returns to the root screen. The inactivity alarm is restarted in every case.
     */
    @Override
    public void onFamilyRemittanceTransfer(boolean transferCompleted, RemittanceTransferResponse remittanceTransferResponse, String errorCode) {
        if (transferCompleted) {
            ((MainActivity)getActivity()).hideProgressDialog();
            if(mIsNationalRemittance) {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance,R.string.text_success_transaction);
            }
            else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_family_remittance_title,R.string.text_success_transaction);
            }
            FamilyRemittanceTransferVoucher remittanceVoucher = new FamilyRemittanceTransferVoucher();

            Bundle bundle = new Bundle();

            // The voucher gets the readable country name in place of whatever country value the
            // response carried, because the request itself sent the country code.
            remittanceTransferResponse.setPaisOrigen(mGeoCatCountrySelected.getNombre());
            bundle.putSerializable("remittance_transfer_response", remittanceTransferResponse);

            bundle.putBoolean("is_national", mIsNationalRemittance);

            remittanceVoucher.setArguments(bundle);
            ((MainActivity)getActivity()).loadTicket(remittanceVoucher, "FamilyRemittanceTransferVoucher");
        }
        else {
            // this response code triggers one retry of the same transfer; a second one ends the
            // flow as any other code does
            if (errorCode.compareTo("092") == 0 && mReintento == 0) {
                // Setting the counter before calling onPaymentAccepted makes the retry send "01",
                // and it makes a second failure with the same code fall through to the error
                // branch.
                mReintento = 1;

                onPaymentAccepted();
            }
            else  {
                ((MainActivity)getActivity()).hideProgressDialog();

                // The error code string itself is passed as the message body. The title follows
                // the remittance mode.
                if(mIsNationalRemittance) {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance,errorCode);
                }
                else {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_family_remittance_title,errorCode);
                }
                ((MainActivity)getActivity()).loadRoot();
            }
        }

        ((MainActivity)getActivity()).restartAlarm();

    }

    /**
     * Session-expiry callback from the API calls. The activity closes the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

}
