/*
 * Runs a screen for paying one loan, received in the fragment arguments, from either a credit card
 * or an account that allows debits. The amount is the arrears balance, the fee, or a typed value.
 * Two radio groups set which source list the spinner shows and what mAmount holds, and the spinner
 * sets mProductSelected. The button validates these fields and opens a confirmation dialog;
 * accepting it builds the request for ApiManager. ApiManager's result comes back to onPay, which
 * opens a voucher fragment or returns to the root screen. All state lives in fields that these
 * callbacks share, and the view is inflated once and kept for reuse.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnCreditPaymentListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.CreditPaymentConfirmationDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CreditPaymentRequest;
import sv.fedecredito.models.Producto;

/**
 * Acts as its own spinner, click, payment-result and confirmation listener, so every callback
 * reads and writes the same fields.
 */
public class CreditPayment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener,
        OnCreditPaymentListener, OnPaymentConfirmationListener {

    //region Constants

    public final static String TAG_CREDIT = "credit";

    //endregion Constants

    //region OnCreditPaymentListener Implementation

    @Override
    public void onPay(final boolean isSuccess, final JSONObject json, final String message) {

        ((MainActivity)getActivity()).hideProgressDialog();

        // On success a voucher fragment is built from the fragment state plus four fields of the
        // response. On failure the server message is shown and navigation goes back to root. In
        // both cases the inactivity alarm is restarted afterwards.
        if (isSuccess) {
            try {
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title, R.string.text_success_transaction);
                Bundle bundle = new Bundle();
                // The same credit key used to read the arguments in onCreate is reused here, so
                // the voucher receives the loan under that key.
                bundle.putSerializable(CreditPayment.TAG_CREDIT, mCredit);
                bundle.putSerializable("product", this.mProductSelected);
                // mAmount is autoboxed to a Double, which is Serializable, so it can travel in the
                // bundle.
                bundle.putSerializable("paid_amount", mAmount);
                bundle.putBoolean("is_fede_puntos", mIsFedePunto);
                // getString throws JSONException if any of these keys is missing. The catch below
                // then shows the exception text, and no voucher is opened.
                bundle.putString("logoEntidadOrigen", json.getString("logoEntidadOrigen"));
                bundle.putString("logoEntidadDestino", json.getString("logoEntidadDestino"));
                bundle.putString("numAutorizacion", json.getString("numAutorizacion"));
                bundle.putString("fechaTransaccion", json.getString("fechaTransaccion"));

                // The voucher receives everything through arguments rather than setters, so the
                // values survive fragment recreation.
                CreditPaymentVoucher creditPaymentVoucher = new CreditPaymentVoucher();
                creditPaymentVoucher.setArguments(bundle);
                ((MainActivity)getActivity()).loadTicket(creditPaymentVoucher, "CreditPaymentVoucher");
            } catch (JSONException jsonException) {
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title, jsonException.getMessage());
            }
        } else {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_credit_payment_title, message);
            ((MainActivity)getActivity()).loadRoot();
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    //endregion OnCreditPaymentListener Implementation

    //region Fields

    private View mView;
    /**
     * The view references are set once inside the mView == null block of onCreateView and are
     * reused after that.
     */
    private TextView mTextViewNumProduct, mTextViewHeaderSectionTitle;
    private RadioGroup mRadioGroupTypeAccount, mRadioGroupTypeAmount;
    private RadioButton mRadioButtonFedePuntos, mRadioButtonAccount, mRadioButtonOutstandingBalance,
            mRadioButtonFeePayment, mRadioButtonAnotherAmount;
    private Spinner mSpinnerProductPayment;
    private EditText mEditTextAmount;
    private Button mButtonApplyTransaction;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;
    /**
     * mCredit is the loan being paid and is fixed in onCreate. mProductSelected is the source card
     * or account, taken from the spinner, and stays null until the first selection.
     */
    private Producto mCredit, mProductSelected;
    /**
     * Zero means no amount has been chosen. isDataValidate rejects it.
     */
    private double mAmount = 0;
    /**
     * True when the card list is the spinner source. It decides which holder type onItemSelected
     * casts to and which request fields makeApiRequest fills.
     */
    private boolean mIsFedePunto;
    /**
     * Shown together with the spinner once an account type is picked.
     */
    private View mViewLine;

    //endregion Fields

    //region Fragment Override

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a Producto under TAG_CREDIT; otherwise setData
        // throws later when it reads mCredit.
        mCredit = (Producto)getArguments().getSerializable(CreditPayment.TAG_CREDIT);
    }

    /**
     * When the global flag is set, an empty Animation with zero duration is returned so the
     * transition happens instantly. Otherwise the default animation applies.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Each time the view is created, the toolbar title and the interaction listener are set again.
     * The listener restarts the inactivity alarm on every user touch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_credit_payment_title);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // The view is inflated only on the first call and is returned as-is afterwards, so radio
        // selections, spinner state and typed text survive when the fragment comes back from the
        // back stack.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_payment, container, false);
            mTextViewNumProduct = (TextView)mView.findViewById(R.id.text_view_num_product);
            mRadioGroupTypeAccount = (RadioGroup)mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonFedePuntos = (RadioButton)mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioButtonAccount = (RadioButton)mView.findViewById(R.id.radio_button_saving_account);
            mSpinnerProductPayment = (Spinner)mView.findViewById(R.id.spinner_product_payment);
            mViewLine = mView.findViewById(R.id.view_line);
            mTextViewHeaderSectionTitle = (TextView)mView.findViewById(R.id.text_view_header_section_title);
            mRadioGroupTypeAmount = (RadioGroup)mView.findViewById(R.id.radio_group_type_amount);
            mRadioButtonOutstandingBalance = (RadioButton)mView.findViewById(R.id.radio_button_outstanding_balance);
            mRadioButtonFeePayment = (RadioButton)mView.findViewById(R.id.radio_button_fee_payment);
            mRadioButtonAnotherAmount = (RadioButton)mView.findViewById(R.id.radio_button_another_amount);
            // The amount field is looked up by the id edit_text_user_name in this layout.
            mEditTextAmount = (EditText)mView.findViewById(R.id.edit_text_user_name);
            mButtonApplyTransaction = (Button)mView.findViewById(R.id.button_apply_transaction);

            mTextViewNumProduct.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewHeaderSectionTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mRadioButtonOutstandingBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonFeePayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonAnotherAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mRadioGroupTypeAccount.setOnCheckedChangeListener(this.getTypeAccountChangeListener());
            mRadioGroupTypeAmount.setOnCheckedChangeListener(this.getTypeAmountChangeListener());
            // Both adapters are built once here. The account-type listener swaps them on the
            // single spinner rather than rebuilding them.
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, true);
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);
            mSpinnerProductPayment.setOnItemSelectedListener(this);
            mButtonApplyTransaction.setOnClickListener(this);

            // The spinner and line stay hidden until an account type is chosen, and the amount
            // field stays hidden until "another amount" is chosen.
            mSpinnerProductPayment.setVisibility(View.GONE);
            mEditTextAmount.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            // setData must run after the views are bound and after onCreate has set mCredit.
            this.setData();
        }

        return mView;
    }

    //endregion Fragment Override

    //region Get Methods

    public ArrayList<Producto> getCreditCards() {
        // Index 0 is a prompt entry with an empty product number, so the spinner starts on a
        // non-product item. isDataValidate rejects an entry with an empty number.
        ArrayList<Producto> creditsCards = new ArrayList<>();

        Producto producto = new Producto();
        producto.setAlias(getString(R.string.text_select_credit_card_loaded));
        producto.setNumeroProducto("");
        creditsCards.add(producto);
        creditsCards.addAll(Utility.getCards());

        return  creditsCards;
    }

    /**
     * Fills the labels with the loan number and formatted amounts. The arrears balance and fee are
     * turned into strings with String.valueOf before formatting.
     */
    public void setData() {
        mTextViewNumProduct.setText(getString(R.string.text_credit_number) + " " + this.mCredit.getNumeroProducto());
        mRadioButtonOutstandingBalance.setText(getString(R.string.text_balance_payable_in_arrears) + " " + "(" +
                                                Utility.getValanceRepresentation(String.valueOf(this.mCredit.getSaldoMora())) + ")");
        mRadioButtonFeePayment.setText(getString(R.string.text_fee_payment) + " " + "(" +
                                        Utility.getValanceRepresentation(String.valueOf(this.mCredit.getCuota())) + ")");
    }

    /**
     * Any change in this group makes the spinner visible. The fede puntos button selects the card
     * adapter; every other id selects the debit-account adapter and clears mIsFedePunto.
     */
    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                mSpinnerProductPayment.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                if (radioId == R.id.radio_button_fede_puntos) {
                    mSpinnerProductPayment.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                } else {
                    mSpinnerProductPayment.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }
            }
        };
    }

    /**
     * Each choice sets mAmount and clears the typed text. Only "another amount" shows the field,
     * with mAmount reset to 0 until showConfirmationDialog parses the typed value. For example,
     * choosing the arrears option on a loan whose arrears balance is 0 gives mAmount 0, and
     * validation then shows the no-amount message.
     */
    public RadioGroup.OnCheckedChangeListener getTypeAmountChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                switch (radioId) {
                    case R.id.radio_button_outstanding_balance:
                        mAmount = mCredit.getSaldoMora();
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_fee_payment:
                        mAmount = mCredit.getCuota();
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_another_amount:
                        mAmount = 0;
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    //endregion Get Methods

    //region View.OnClickListener / AdapterView.OnItemSelectedListener Implementation

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The holder type is chosen from the radio state, which must match the adapter the
        // account-type listener installed. The selected Producto is read from the row view's tag,
        // not from the adapter position.
        if (mRadioButtonFedePuntos.isChecked())
            this.mProductSelected = ((SpinnerCreditCardAdapter.SpinnerCreditCardHolder)view.getTag()).CreditCard;
        else
            this.mProductSelected = ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder)view.getTag()).DebitAccount;
    }

    /**
     * Deliberately empty: mProductSelected keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        // Only the apply button is handled; clicks with other ids are ignored.
        switch (view.getId()) {
            case R.id.button_apply_transaction:
                this.showConfirmationDialog();
                break;
        }
    }

    //endregion View.OnClickListener / AdapterView.OnItemSelectedListener Implementation

    //region Methods

    public void showConfirmationDialog() {
        // Re-read a typed amount on every attempt so an edited value is not ignored
        if (mRadioButtonAnotherAmount.isChecked())
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());

        // The dialog receives the current amount, loan, source and flag, with this fragment as its
        // listener. Accepting it calls onPaymentAccepted, which sends the request.
        if (this.isDataValidate()) {
            CreditPaymentConfirmationDialog payDialog = new CreditPaymentConfirmationDialog(mAmount, mCredit, mProductSelected, mIsFedePunto, this);
            payDialog.show(getChildFragmentManager(), "CreditPaymentConfirmationDialog");
        }
    }

    /**
     * The checks run in order and stop at the first failure: no source at all, then the prompt
     * entry with an empty number, then a zero amount. Each failure shows its own message. Only
     * exactly 0 counts as "no amount", so any non-zero value passes this check.
     */
    public boolean isDataValidate() {
        if (mProductSelected == null) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_payment_title, R.string.text_no_payment_product);
            return false;
        } else if (mProductSelected.getNumeroProducto().compareTo("") == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_payment_title, R.string.text_no_payment_product);
            return false;
        } else if (mAmount == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_payment_title, R.string.text_no_amount_to_pay);
            return false;
        } else
            return true;
    }

    /**
     * This runs only after validation, so mProductSelected is non-null here. The session user and
     * token come from preferences and the loan is identified by its entity code and number.
     */
    public void makeApiRequest() {
        CreditPaymentRequest creditPaymentRequest = new CreditPaymentRequest();
        creditPaymentRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        creditPaymentRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        creditPaymentRequest.setEntidadPrestamo(mCredit.getCodigoEntidad());
        creditPaymentRequest.setNumeroPrestamo(mCredit.getNumeroProducto());
        creditPaymentRequest.setMonto(mAmount);

        // Card fields are filled for a card payment and account fields otherwise. The other pair
        // of setters is never called.
        if (mIsFedePunto) {
            creditPaymentRequest.setEntidadTarjeta(mProductSelected.getCodigoEntidad());
            creditPaymentRequest.setNumeroTarjeta(mProductSelected.getNumeroProducto());
        } else {
            creditPaymentRequest.setEntidadCuenta(mProductSelected.getCodigoEntidad());
            creditPaymentRequest.setNumeroCuenta(mProductSelected.getNumeroProducto());
        }

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        // This fragment is passed as the result listener, so the response arrives in onPay, which
        // hides the progress dialog shown above.
        ApiManager.getInstance(getActivity()).makeCreditPayment(creditPaymentRequest, this.mIsFedePunto, this);
    }

    /**
     * Mirrors getCreditCards: a prompt entry with an empty number comes first, followed by the
     * accounts that allow debits.
     */
    public ArrayList<Producto> getDebitAccounts() {
        ArrayList<Producto> accounts = new ArrayList<>();

        Producto account = new Producto();
        account.setAlias(getActivity().getString(R.string.text_select_savings_account_loaded));
        account.setNumeroProducto("");
        accounts.add(account);
        accounts.addAll(Utility.getAccountsAllowDebit());

        return accounts;
    }

    //endregion Methods

    //region OnPaymentConfirmationListener Implementation

    @Override
    public void onPaymentAccepted() {
        // Reached only from the confirmation dialog's accept action.
        this.makeApiRequest();
    }

    //endregion OnPaymentConfirmationListener Implementation

    //region Session Expiration

    @Override
    public void onExpiredSession() {
       ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    //endregion Session Expiration

}
