/*
 * Runs the screen for buying phone credit for one collector, from data entry through payment and
 * the receipt. onCreate reads the Service from the arguments, and onCreateView builds the form
 * once, with reload amounts chosen by collector code. The radio group sets which payment products
 * fill the product spinner. Spinner listeners keep the shared fields mCreditPhoneAmount,
 * mProductSelected and mIsFedePunto up to date. Pressing accept validates and opens a confirmation
 * dialog, then runs a chain of callbacks: onPaymentAccepted, makeOperationTokenRequest,
 * onOperationTokenRequest, TransactionTokenDialog, onTokenValidate, makeApiRequest and onPay,
 * which opens the voucher on success or returns to the root screen on failure.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnCellPhoneCreditPaymentListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.PhoneCreditAmountAdapter;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.CellPhoneCreditConfirmationDialog;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CelPhoneCreditRequest;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

/**
 * Acts as the listener for its own dialogs and API calls, passing this to each of them, so every
 * step of the payment flow comes back here.
 */
public class CreditPhoneDetail extends Fragment implements View.OnClickListener, OnPaymentConfirmationListener,
        OnCellPhoneCreditPaymentListener, OnOperationTokenRequestListener, OnValidateOperationTokenListener {


    /**
     * Index 0 of each amount array is a prompt rather than an amount, and the amount listener
     * compares against that exact text.
     */
    String []mTelecomAmount = {
            "Seleccione el monto a recargar",
            "3",
            "5",
            "10"
    };

    String []mDigicelAmount = {
            "Seleccione el monto a recargar",
            "1",
            "3",
            "5",
            "10",
            "15",
            "20",
            "25"
    };

    String []mTelefonicaAmount = {
            "Seleccione el monto a recargar",
            "3",
            "5",
            "10",
            "15",
            "20",
            "25"
    };

    /**
     * Holds the chosen amount as the text shown in the spinner, such as "5". It is empty when no
     * amount is chosen, and isDataValidate relies on that.
     */
    String mCreditPhoneAmount = "";

    /**
     * Argument key under which callers must put the serializable Service before the fragment is
     * created, because onCreate reads it with no fallback.
     */
    public static final String TAG_COMPANY = "company";
    private View mView;
    private ScrollView mScrollView;
    private Service mService;
    private TextView mTextViewReloadCompany;
    private ImageView mImageVie;
    private EditText mEditTexNumber;
    private Spinner mSpnAmount;
    private TextView mTextViewReloadMultiply;
    private TextView mTextViewPaymentKind;
    private RadioGroup mRadioGroupPaymentSelection;
    private RadioButton mRadioButtonFedePuntos;
    private RadioButton mRadioButtonSavingAccount;
    private AQuery mAQuery;
    private Spinner mSpinner;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;
    private View mViewLine;
    private Button mButtonAccept;
    private PhoneCreditAmountAdapter mPhoneCreditAmountAdapter;

    /**
     * Product whose number funds the payment. It can hold the placeholder entry, whose empty
     * product number is rejected by isDataValidate.
     */
    private Producto mProductSelected;
    /**
     * True when the radio_button_fede_puntos option is checked. It then picks the credit card
     * adapter, the card holder cast, the numeroTarjeta field and the flag passed to the API.
     */
    private boolean mIsFedePunto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mService = (Service) getArguments().getSerializable(TAG_COMPANY);
    }

    /**
     * When Utility's disable flag is set, returns an empty Animation with zero duration so the
     * fragment transition runs with no visible animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_phone_credits);

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // The view is inflated and wired only on the first call. Later calls, such as returning
        // from the back stack, reuse mView, so the typed number and the selections are kept.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_phone_detail, container, false);

            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewReloadCompany = (TextView) mView.findViewById(R.id.text_view_reload_company);
            mImageVie = (ImageView) mView.findViewById(R.id.image_view_logo);
            mEditTexNumber = (EditText) mView.findViewById(R.id.edit_text_cell_phone_number);
            mSpnAmount = (Spinner)mView.findViewById(R.id.spinner_phone_credit_amount);
            mTextViewReloadMultiply = (TextView) mView.findViewById(R.id.text_view_reload_multiply);
            mTextViewPaymentKind = (TextView) mView.findViewById(R.id.text_view_payment_kind);
            mRadioGroupPaymentSelection = (RadioGroup) mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonFedePuntos = (RadioButton) mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioButtonSavingAccount = (RadioButton) mView.findViewById(R.id.radio_button_saving_account);
            mSpinner = (Spinner) mView.findViewById(R.id.spinner_product_payment);
            mViewLine = (View) mView.findViewById(R.id.view_line);
            mButtonAccept = (Button) mView.findViewById(R.id.button_accept);

            mTextViewReloadCompany.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTexNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewReloadMultiply.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewPaymentKind.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mRadioButtonFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonSavingAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonAccept.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mTextViewReloadCompany.setText(getString(R.string.text_reload) + " " + mService.getNombreColector());

            mAQuery = new AQuery(mView);

            Glide.with(mView)
                    .load(mService.getLogo())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into(mImageVie);

            // Both payment adapters are built up front and swapped into the single mSpinner by the
            // radio group listener.
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, false);
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(),getDebitAccounts(), true);
            // The reload amounts offered depend on the collector (phone company)
            int codigoColector = mService.getCodigoColector();
            // For example, collector code 7 offers 1 to 25 in seven steps, code 3 offers 3, 5 and
            // 10, and any other code uses the mTelefonicaAmount list.
            switch (codigoColector){
                case 3:
                    mPhoneCreditAmountAdapter = new PhoneCreditAmountAdapter(getActivity(), mTelecomAmount);
                    break;
                case 7:
                    mPhoneCreditAmountAdapter = new PhoneCreditAmountAdapter(getActivity(), mDigicelAmount);
                    break;
                default:
                    mPhoneCreditAmountAdapter = new PhoneCreditAmountAdapter(getActivity(), mTelefonicaAmount);
                    break;
            }
            mSpnAmount.setAdapter(mPhoneCreditAmountAdapter);
            mSpnAmount.setOnItemSelectedListener(getCreditPhoneAmountItemSelectedListener());
            mButtonAccept.setOnClickListener(this);
            // These stay hidden only briefly: the check call below fires the radio listener, which
            // makes them visible again.
            mSpinner.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mButtonAccept.setVisibility(View.GONE);

            // The listener must be set before check(), or the initial check would not fill the
            // product spinner or set mIsFedePunto to false.
            mRadioGroupPaymentSelection.setOnCheckedChangeListener(getTypeAccountChangeListener());
            mRadioGroupPaymentSelection.check(R.id.radio_button_saving_account);

            mSpinner.setOnItemSelectedListener(getProductItemSelectedListener());
        }

        return mView;
    }

    /**
     * Puts a placeholder with an empty product number at index 0, so the spinner starts on a
     * prompt, and choosing it fails the product check in isDataValidate.
     */
    public ArrayList<Producto> getCreditCards(){
        ArrayList<Producto> creditCards = new ArrayList<>();

        Producto product = new Producto();
        product.setAlias(getString(R.string.text_select_credit_card_loaded));
        product.setNumeroProducto("");
        creditCards.add(product);

        creditCards.addAll(Utility.getCreditCards());

        return creditCards;
    }

    /**
     * Same layout as getCreditCards: a placeholder with an empty number first, then the accounts
     * that Utility reports as allowing debit.
     */
    public ArrayList<Producto> getDebitAccounts(){
        ArrayList<Producto> debitAccounts = new ArrayList<>();

        Producto product = new  Producto();
        product.setAlias(getActivity().getString(R.string.text_select_savings_account_loaded));
        product.setNumeroProducto("");
        debitAccounts.add(product);

        debitAccounts.addAll(Utility.getAccountsAllowDebit());

        return debitAccounts;
    }

    /**
     * Runs on every change of payment type. It reveals the product spinner, line and button, hides
     * the keyboard, swaps the adapter and scrolls to the bottom so the new controls come into
     * view.
     */
    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener(){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                mSpinner.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mButtonAccept.setVisibility(View.VISIBLE);

                Utility.hideKeyboard(getActivity(), mEditTexNumber);

                if (i == R.id.radio_button_fede_puntos) {
                    mSpinner.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                } else {
                    mSpinner.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }

                mScrollView.scrollTo(0, mScrollView.getBottom());
            }
        };
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_accept){
            showDialogConfirmation();
        }
    }

    /**
     * The dialog gets copies of the current number, amount, product and payment type. Its
     * acceptance comes back through onPaymentAccepted.
     */
    public void showDialogConfirmation(){
        if(isDataValidate()){
            CellPhoneCreditConfirmationDialog cellPhoneCreditConfirmationDialog
                    = new CellPhoneCreditConfirmationDialog(
                            mService,
                            mProductSelected,
                            mEditTexNumber.getText().toString(),
                            mCreditPhoneAmount,
                            this,
                            mIsFedePunto);

            cellPhoneCreditConfirmationDialog.show(getChildFragmentManager(), "CellPhoneCreditConfirmationDialog");
        }
    }

    /**
     * Checks the fields in a fixed order, shows only the first failing message, and returns true
     * only if all checks pass. For example, "7123456" is not empty but has 7 characters, so it
     * gets the invalid number message. An 8-character number with no amount chosen gets the no
     * amount message.
     */
    public boolean isDataValidate(){
        if(mEditTexNumber.getText().toString().compareTo("") == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_no_cell_phone_number);
        }else{
            if(mEditTexNumber.getText().toString().length() != 8){
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_ivalid_cell_phone_number);
            }else{
                if(mCreditPhoneAmount.compareTo("") == 0){
                    ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_no_amount_to_reload);
                }else{
                    if(mProductSelected == null){
                        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_no_payment_product);
                    }else{
                        if(mProductSelected.getNumeroProducto().compareTo("") == 0){
                            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_no_payment_product);
                        }else{
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads the product from the selected row's view tag. The cast depends on the radio state
     * matching the adapter, which the radio listener keeps in step when it swaps adapters.
     */
    public AdapterView.OnItemSelectedListener getProductItemSelectedListener(){
        return new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Producto producto;

                if(mRadioButtonFedePuntos.isChecked()){
                    SpinnerCreditCardAdapter.SpinnerCreditCardHolder creditCardHolder = (SpinnerCreditCardAdapter.SpinnerCreditCardHolder) view.getTag();
                    producto = creditCardHolder.CreditCard;
                }else{
                    SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder debitAccountHolder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                    producto = debitAccountHolder.DebitAccount;
                }

                mProductSelected = producto;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Takes the amount text from the selected row's holder rather than from the position, so it
     * works the same for all three amount arrays.
     */
    public AdapterView.OnItemSelectedListener getCreditPhoneAmountItemSelectedListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                PhoneCreditAmountAdapter.PhoneCreditAdapterViewHolder holder = (PhoneCreditAmountAdapter.PhoneCreditAdapterViewHolder) view.getTag();
                // Position 0 of every amount array is this exact prompt text, so it must stay
                // identical to those entries. Choosing the prompt clears mCreditPhoneAmount.
                if(holder.Amount.compareTo("Seleccione el monto a recargar") != 0){
                    mCreditPhoneAmount = holder.Amount;
                }else{
                    mCreditPhoneAmount = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Invoked by the confirmation dialog. It starts the second-step token process instead of
     * paying at once.
     */
    @Override
    public void onPaymentAccepted() {
            makeOperationTokenRequest();
    }

    /**
     * Builds the payment request from the session, the Service, the number field, the selected
     * product and the amount. It is reached only after the token is validated.
     */
    private void makeApiRequest(){
        CelPhoneCreditRequest celPhoneCreditRequest = new CelPhoneCreditRequest();
        celPhoneCreditRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        celPhoneCreditRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        celPhoneCreditRequest.setCodigoColector(mService.getCodigoColector());
        celPhoneCreditRequest.setCodigoServicio(mService.getCodigoServicio());
        // Only the first entry of the service's reference type list is used.
        celPhoneCreditRequest.setTipoReferencia(String.valueOf(((Type) mService.getTipoReferencia().get(0)).getTipo()));
        celPhoneCreditRequest.setNumeroReferencia(mEditTexNumber.getText().toString());
        // For code 3, an invoice type of 1 is sent as "01". Every other collector gets an empty
        // invoice type.
        if(mService.getCodigoColector() == 3){
            // This collector expects the invoice type zero-padded
            celPhoneCreditRequest.setTipoFactura(String.valueOf(((Type) mService.getTipoFactura().get(0)).getTipo()).replace("1", "01"));
        }else{
            celPhoneCreditRequest.setTipoFactura("");
        }

        celPhoneCreditRequest.setEntidadOrigen(mProductSelected.getCodigoEntidad());
        // The same product number goes into the card field or the account field depending on the
        // payment type.
        if(mIsFedePunto){
            celPhoneCreditRequest.setNumeroTarjeta(mProductSelected.getNumeroProducto());
        }else{
            celPhoneCreditRequest.setNumeroCuenta(mProductSelected.getNumeroProducto());
        }

        // The amount was already checked to be non-empty, so a value like "10" parses to 10.0.
        celPhoneCreditRequest.setMonto(Double.valueOf(mCreditPhoneAmount));

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);

        ApiManager.getInstance(getActivity()).makeCreditPhonePayment(celPhoneCreditRequest, mIsFedePunto, this);

    }

    /**
     * Hides the progress dialog shown by makeApiRequest, then handles the result. Whichever branch
     * runs, restartAlarm is called at the end.
     */
    @Override
    public void onPay(boolean success, JSONObject wsResponse, String message) {
        ((MainActivity)getActivity()).hideProgressDialog();

        if(success){
            try {
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, R.string.text_success_transaction);

                Bundle bundle = new Bundle();
                bundle.putString("cell_phone_number", mEditTexNumber.getText().toString());
                bundle.putString("amount", mCreditPhoneAmount);
                bundle.putSerializable("product", mProductSelected);
                bundle.putSerializable("service", mService);
                // These three keys come from the service response. If one is missing, the
                // JSONException is only printed, so the success message has already appeared but
                // no voucher is opened.
                bundle.putSerializable("logo_url", wsResponse.getString("logoEntidadOrigen"));
                bundle.putSerializable("number_authorization", wsResponse.getString("numAutorizacion"));
                bundle.putSerializable("date_of_appication", wsResponse.getString("fechaTransaccion"));
                bundle.putBoolean("isFedePunto", mIsFedePunto);

                CreditPhonePaymentVoucher creditPhonePaymentVoucher = new CreditPhonePaymentVoucher();
                creditPhonePaymentVoucher.setArguments(bundle);

                ((MainActivity) getActivity()).loadTicket(creditPhonePaymentVoucher,"CreditPhonePaymentVoucher");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, message);
            ((MainActivity)getActivity()).loadRoot();
        }

        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Session expiry from the API layer is passed straight to the activity to close the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    /**
     * Shows the progress dialog that onOperationTokenRequest hides, and asks the API for a
     * one-time operation token for this user session.
     */
    private void makeOperationTokenRequest(){
        GeneralRequest generalRequest = new GeneralRequest();
        generalRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        generalRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);

        ApiManager.getInstance(getActivity()).requestOperationToken(generalRequest, this);
    }

    @Override
    public void onOperationTokenRequest(Boolean success, String message, String operationToken) {
        ((MainActivity)getActivity()).hideProgressDialog();
        // The token dialog opens only when the request succeeds and a token is returned. On
        // failure the server message is shown and the flow stops there.
        if (success) {
            if(operationToken != null){
                TransactionTokenDialog transactionTokenDialog = new TransactionTokenDialog(operationToken, this);
                transactionTokenDialog.show(getChildFragmentManager(), "TransactionTokenDialog");
            }
        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_phone_credits, message);
        }
    }

    /**
     * Called by TransactionTokenDialog. A non-null token means the entered code was accepted and
     * the payment request is sent. Null shows a short error toast and leaves the form as it was.
     */
    @Override
    public void onTokenValidate(String token) {
        if (token != null) {
                makeApiRequest();
        } else {
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }
    }
}
