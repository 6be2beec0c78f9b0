/*
 * Runs a payment toward a third party's loan, funded either from a card (the FedePuntos option) or
 * from a debit-capable account, across several asynchronous server round trips. The view is built
 * once and kept hidden while a request fetches the payable third-party loans; the reply either
 * reveals the form or shows an error text. Checking a radio button swaps the adapter of the source
 * spinner, and both spinners write their chosen products into shared fields. Pressing the button
 * parses and validates the amount, then the flow goes through a confirmation dialog, an operation
 * token request, a token dialog and the payment request, and ends on the voucher screen. Every
 * callback casts the host activity to MainActivity.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnCreditPaymentListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnThirdProductListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.adapters.SpinnerThirdCreditAdapter;
import sv.fedecredito.dialogs.ThirdCreditPaymentConfirmationDialog;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CreditPaymentRequest;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.ThirdProductRequest;
import sv.fedecredito.models.Producto;

/**
 * Fragmento para el pago de prestamos de terceros
 */
public class ThirdCreditPayment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, OnThirdProductListener,OnPaymentConfirmationListener,OnCreditPaymentListener, OnValidateOperationTokenListener, OnOperationTokenRequestListener {

    /**
     * Kept across view recreations: when the fragment returns from the back stack, onCreateView
     * hands back this same view and skips both the setup and the loans request.
     */
    private View mView;
    private ScrollView mScrollViewContent;
    private RadioGroup mRadioGroupAccountType;
    private RadioButton mRadioButtonFedePuntos;
    private RadioButton mRadioButtonSavingAccount;
    private Spinner mSpinnerPaymentProduct;
    private Spinner mSpinnerThirdCredits;
    private EditText mEditTextAmount;
    private Button mButtonApplyTransaction;
    private View mViewLine;
    private View mViewLineB;
    private ProgressBar mProgressBar;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;
    private SpinnerThirdCreditAdapter mSpinnerThirdCreditAdapter;
    /**
     * Zero stands for no usable amount and blocks validation; the value left here is the one shown
     * in the dialog, sent in the payment request and copied into the voucher.
     */
    private double mAmount = 0;
    private String mTokenTran;
    /**
     * Funding source: a card when mIsFedePunto is true, otherwise a debit account; stays null
     * until the source spinner reports a selection.
     */
    private Producto mProductSelected;
    /**
     * Third-party loan to pay, taken from the loans spinner; its prompt row carries an empty
     * product number.
     */
    private Producto mCreditSelected;
    /**
     * Decides which pair of request fields carries the source and which payment call variant runs;
     * both the radio listener and the source spinner listener set it.
     */
    private boolean mIsFedePunto;
    private TextView mTextViewErrorMessage;

    /**
     * When the utility flag is set, the transition gets an empty animation of zero duration, so
     * the fragment appears or leaves at once; otherwise the default animation applies.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);  // default behaviour
    }


    /**
     * Every call, even one that reuses the cached view, sets the toolbar title and registers a
     * listener that restarts the activity's alarm on each user interaction.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_third_payment_credits);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();

            }
        });
        // Only the first call inflates and wires the view; later calls return the cached view with
        // its selections intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_third_credit_payment, container, false);
            mScrollViewContent = (ScrollView) mView.findViewById(R.id.scroll_view_content);
            mRadioGroupAccountType = (RadioGroup) mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonFedePuntos = (RadioButton) mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioButtonSavingAccount = (RadioButton) mView.findViewById(R.id.radio_button_saving_account);
            mSpinnerPaymentProduct = (Spinner) mView.findViewById(R.id.spinner_product_payment);
            mSpinnerThirdCredits = (Spinner) mView.findViewById(R.id.spinner_third_credit_payment);
            mEditTextAmount = (EditText) mView.findViewById(R.id.edit_text_user_name);
            mButtonApplyTransaction = (Button) mView.findViewById(R.id.button_apply_transaction);
            mViewLine = mView.findViewById(R.id.view_line);
            mViewLineB = mView.findViewById(R.id.view_line_b);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_third_credit_payment);
            mTextViewErrorMessage = (TextView)mView.findViewById(R.id.text_view_error_message);


            //Se cambian las tipografías
            mRadioButtonFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonSavingAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            //Se agrega el listener para el cambio de tipo de cuenta
            mRadioGroupAccountType.setOnCheckedChangeListener(getTypeAccountChangeListener());

            //Se cargan los spinner
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, true);
            // Like the card adapter above, it is built once here from the session's products with
            // a prompt row at index 0, and neither adapter is attached until a radio button is
            // checked.
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);

            //Se agrega el listener para la respuesta de la selección de los spinner de los productos de pago
            mSpinnerPaymentProduct.setOnItemSelectedListener(this);

            //Se agrega el listener para la respuesta de la selección del spinner de los préstamos de terceros
            mSpinnerThirdCredits.setOnItemSelectedListener(getThirdCreditItemSelectedListener());

            //Se agrega el listener para hacer la transacción
            mButtonApplyTransaction.setOnClickListener(this);

            //Se ocultan y no se muestran los datos hasta haber obtenido los préstamos de terceros.
            mSpinnerPaymentProduct.setVisibility(View.GONE);
            // The spinners and separator lines stay gone until an account type is picked; the
            // scroll view is only invisible, keeping its layout space, until the loans arrive.
            mSpinnerThirdCredits.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mViewLineB.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.GONE);
            mScrollViewContent.setVisibility(View.INVISIBLE);

            //Hacer request para obtener todos los productos de terceros para pago
            makeThirdCreditRequest();
        }
        return mView;
    }

    /**
     * Hace el request para obtener todos los productos de terceros a pagar.
     */
    public void makeThirdCreditRequest(){

        // Only the user name and session token are sent; the reply comes back to onThirdCredit on
        // this fragment.
        ThirdProductRequest request = new ThirdProductRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ApiManager.getInstance(getActivity()).getThirdCredit(request, this);

    }

    /**
     * Listener del botón para aplicar la transacción.
     */
    public void onClick(View view) {

        int id = view.getId();

        // The apply button is the only view that registers this fragment as its click listener.
        if (id == R.id.button_apply_transaction) {
            showConfirmationDialog();
        }
    }

    /**
     * Abre el diálogo de confirmación del pago.
     */
    public void showConfirmationDialog() {
        // Parses the field on every confirmation; empty or non-numeric text leaves mAmount at 0.
        mAmount = 0;
        if (mEditTextAmount.getText().toString().compareTo("") != 0) { //no se ha colocado el monto
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // On failure, validation has already shown its own message, so nothing else happens here.
        if(isDataValidate()) {
            // The dialog reports back through onPaymentAccepted, which starts the token step
            // instead of paying directly.
            ThirdCreditPaymentConfirmationDialog creditPaymentConfirmationDialog = new ThirdCreditPaymentConfirmationDialog(mProductSelected, mCreditSelected, mAmount, mIsFedePunto, this);
            creditPaymentConfirmationDialog.show(getChildFragmentManager(), "ThirdCreditPaymentConfirmationDialog");
        }
    }

    /**
     * Listener para el producto de pago seleccionado
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The holder type is chosen from the radio button, not from the adapter; this matches
        // because the radio listener attaches the card adapter on that same button. The tag is the
        // row holder that the adapter set.
        if(mRadioButtonFedePuntos.isChecked()){
            // Picking the prompt row at index 0 still stores it, with its empty number, and
            // isDataValidate then rejects it.
            mProductSelected = ((SpinnerCreditCardAdapter.SpinnerCreditCardHolder)view.getTag()).CreditCard;
            mIsFedePunto = true;
        }else{
            mProductSelected = ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder)view.getTag()).DebitAccount;
            mIsFedePunto = false;
        }
    }

    /**
     * Listener que se notifica cuando el usuario selecciona el préstamo de tercero a pagar
     */
    public AdapterView.OnItemSelectedListener getThirdCreditItemSelectedListener(){

        // A separate anonymous listener is needed because the fragment's own onItemSelected is
        // already bound to the source spinner.
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerThirdCreditAdapter.SpinnerThirdCreditHolder spinnerThirdCreditHolder = (SpinnerThirdCreditAdapter.SpinnerThirdCreditHolder)view.getTag();

                // Row 0 yields the prompt product with an empty number, which validation treats as
                // no loan chosen.
                mCreditSelected = spinnerThirdCreditHolder.CreditAccount;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Listener que se notifica cuando se cambie el tipo de cuenta de la cuenta loaded
     */
    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Every check change, including the first, reveals the spinners and lines that
                // onCreateView hid.
                mSpinnerPaymentProduct.setVisibility(View.VISIBLE);
                mSpinnerThirdCredits.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mViewLineB.setVisibility(View.VISIBLE);
                if (i == R.id.radio_button_fede_puntos) {
                    // Card list for the FedePuntos option; the flag is set here too, so the
                    // request type follows the radio button even before a row is reported.
                    mSpinnerPaymentProduct.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                } else {
                    mSpinnerPaymentProduct.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }
            }
        };
    }

    /**
     * Agrega la primero cuenta como de default
     */
    public ArrayList<Producto> getDebitAccounts(){
        // The prompt row comes first, then the debit-capable accounts; for example, two such
        // accounts give three rows with the prompt at index 0.
        ArrayList<Producto> debitAccounts = new ArrayList<>();

        Producto defaultProduct = new Producto();
        defaultProduct.setAlias(getActivity().getString(R.string.text_select_savings_account_loaded));
        // An empty product number marks the prompt row so isDataValidate can tell it apart from a
        // real account.
        defaultProduct.setNumeroProducto("");
        debitAccounts.add(defaultProduct);
        debitAccounts.addAll(Utility.getAccountsAllowDebit());

        return debitAccounts;
    }

    /**
     * Agrega la primera tarjeta como default
     */
    public ArrayList<Producto> getCreditCards(){
        // Same layout as the account list: a prompt row with an empty number, then every card from
        // Utility.getCards.
        ArrayList<Producto> creditCards = new ArrayList<>();

        Producto defaultProduct = new Producto();
        defaultProduct.setAlias(getActivity().getString(R.string.text_select_credit_card_loaded));
        defaultProduct.setNumeroProducto("");
        creditCards.add(defaultProduct);
        creditCards.addAll(Utility.getCards());

        return creditCards;
    }

    /**
     * Valida si los datos han sido completados
     */
    public boolean isDataValidate(){
        // The checks run in the order source, loan, amount, and only the first failure is shown;
        // for example, with a card and a loan chosen but an amount of 0, only the amount message
        // appears. Null and an empty number share a message because the spinner may not have
        // reported yet or may still sit on the prompt row.
        if(mProductSelected == null){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_payment_product);
        }else if(mProductSelected.getNumeroProducto().compareTo("") == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_payment_product);
        }else if(mCreditSelected == null){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_credit_to_pay_selected);
        }else if(mCreditSelected.getNumeroProducto().compareTo("") == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_credit_to_pay_selected);
        }else if (mAmount == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_amount_to_pay);
        }else
            return true;

        return false;
    }

    @Override
    public void onThirdCredit(boolean isThereData, ArrayList<Producto> thirdCredits, String message) {
        // The progress bar is hidden whether or not loans came back.
        mProgressBar.setVisibility(View.INVISIBLE);
        if(isThereData){
            // The loans adapter is built only on success, so loan selections can only happen after
            // this point.
            mSpinnerThirdCreditAdapter = new SpinnerThirdCreditAdapter(getActivity(), getThirdCredits(thirdCredits));
            mSpinnerThirdCredits.setAdapter(mSpinnerThirdCreditAdapter);
            mScrollViewContent.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mScrollViewContent.startAnimation(animation);
        }else{
            // On failure the form stays invisible and only the server message is shown.
            mTextViewErrorMessage.setText(message);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        //Restart the inactivity alarm
        ((MainActivity) getActivity()).restartAlarm();

    }

    /**
     * Se agrega un producto default antes de cargar los datos
     */
    public ArrayList<Producto> getThirdCredits(ArrayList<Producto> thirdCredits){
        // The prompt row comes first, then the server's loans in their given order; for example,
        // three loans give four rows.
        ArrayList<Producto> inProducts = new ArrayList<>();

        Producto defaultProduct = new Producto();
        defaultProduct.setAlias(getActivity().getString(R.string.text_select_credit_to_pay));
        defaultProduct.setNumeroProducto("");
        inProducts.add(defaultProduct);
        inProducts.addAll(thirdCredits);
        return inProducts;
    }

    @Override
    public void onPaymentAccepted() {
        // Accepting does not pay yet: an operation token must first be requested and then
        // validated through its dialog.
        makeOperationTokenRequest();
    }

    //Hace el request del pago de prestamo de terceros
    public void makeApiRequest() {
        // Reads the fields set by the spinners and by showConfirmationDialog without checking them
        // again, so it relies on validation having passed earlier in the flow.
        CreditPaymentRequest creditPaymentRequest = new CreditPaymentRequest();
        creditPaymentRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        creditPaymentRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        creditPaymentRequest.setEntidadPrestamo(mCreditSelected.getCodigoEntidad());
        creditPaymentRequest.setNumeroPrestamo(mCreditSelected.getNumeroProducto());
        creditPaymentRequest.setMonto(mAmount);

        // Only one pair of source fields is filled: the card entity and number when mIsFedePunto
        // is true, otherwise the account entity and number; the same flag selects the payment call
        // variant.
        if (mIsFedePunto) {
            creditPaymentRequest.setEntidadTarjeta(mProductSelected.getCodigoEntidad());
            creditPaymentRequest.setNumeroTarjeta(mProductSelected.getNumeroProducto());
        } else {
            creditPaymentRequest.setEntidadCuenta(mProductSelected.getCodigoEntidad());
            creditPaymentRequest.setNumeroCuenta(mProductSelected.getNumeroProducto());
        }
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        // The result arrives in onPay, which hides the progress dialog opened just above.
        ApiManager.getInstance(getActivity()).makeCreditPayment(creditPaymentRequest, mIsFedePunto , this);

    }

    @Override
    public void onPay(boolean isSuccess, JSONObject response, String message) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the voucher receives the loan, the source product, the amount and the flag
        // from the fields, plus three strings read from the response.
        if (isSuccess) {
            try {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credits, R.string.text_success_transaction);
                ThirdCreditPaymentVoucher thirdCreditPaymentVoucher = new ThirdCreditPaymentVoucher();
                Bundle bundle = new Bundle();
                bundle.putSerializable("credit", mCreditSelected);
                bundle.putSerializable("saving_account", mProductSelected);
                bundle.putDouble("amount", mAmount);
                // getString throws JSONException when a key is absent; control then jumps to the
                // catch below, after the success message was shown, and the voucher is not loaded.
                bundle.putString("logo_url", response.getString("logoEntidadOrigen"));
                bundle.putString("authorization_code", response.getString("numAutorizacion"));
                bundle.putString("date_application", response.getString("fechaTransaccion"));
                bundle.putBoolean("is_fede_punto", mIsFedePunto);
                thirdCreditPaymentVoucher.setArguments(bundle);
                ((MainActivity) getActivity()).loadTicket(thirdCreditPaymentVoucher, "ThirdCreditPaymentVoucher");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credits, message);
            ((MainActivity) getActivity()).loadRoot();
        }
    }

    /**
     * Session-expiry callback for the API listeners; the activity closes the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    /**
     * The token step sends only the user name and session token, and its reply comes to
     * onOperationTokenRequest.
     */
    private void makeOperationTokenRequest() {
        GeneralRequest generalRequest = new GeneralRequest();
        generalRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        generalRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).requestOperationToken(generalRequest, this);
    }

    @Override
    public void onOperationTokenRequest(Boolean fromIsSuccess, String message, String token) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the token goes to the dialog, which reports through onTokenValidate; on
        // failure the flow stops with the server message and the form keeps its data.
        if (fromIsSuccess) {
            TransactionTokenDialog transactionTokenDialog = new TransactionTokenDialog(token, this);
            transactionTokenDialog.show(getChildFragmentManager(), "TransactionTokenDialog");

        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_payment_credits, message);
        }
    }

    @Override
    public void onTokenValidate(String token) {
        // A non-null token is the only case that sends the payment; null shows a short toast and
        // leaves the form as it is.
        if (token != null) {
            makeApiRequest();
        } else {
            // Show a message indicating that the token is invalid
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }
    }

}
