/*
 * Runs the screen for paying a third party's credit card, either from one of the user's own credit
 * cards (the Fede Puntos option) or from a savings account. The view is built once, and it asks
 * the server for the cards that can be paid; the result fills the target spinner. The radio group
 * picks which source list feeds the second spinner. Pressing apply parses and checks the amount
 * and selections, then a confirmation dialog, an operation-token request and a token dialog must
 * each succeed in turn before the payment request is sent. The payment callback opens a voucher on
 * success or returns to the root screen on failure.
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

import sv.fedecredito.Interfaces.OnCreditCardPaymentListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnThirdProductListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.adapters.SpinnerThirdCreditCardAdapter;
import sv.fedecredito.dialogs.ThirdCreditCardPaymentConfirmationDialog;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CreditCardPaymentRequest;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.ThirdProductRequest;
import sv.fedecredito.models.Producto;

/**
 * The fragment is its own listener for the source spinner, the apply button and every server or
 * dialog callback, so the payment steps chain through the methods below rather than through
 * separate objects.
 */
public class ThirdCreditCardPayment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, OnCreditCardPaymentListener, OnPaymentConfirmationListener, OnThirdProductListener, OnValidateOperationTokenListener, OnOperationTokenRequestListener {

    /**
     * Kept across view recreation: onCreateView only inflates and wires widgets while this is
     * null, so returning to the fragment reuses the same widgets and does not reload the card
     * list.
     */
    private View mView;
    private ScrollView mScrollViewContent;
    private Spinner mSpinnerThirdCreditCard;
    private RadioGroup mRadioGroupAccountType;
    private RadioButton mRadioButtonFedePuntos;
    private RadioButton mRadioButtonSavingAccount;
    private Spinner mSpinnerPaymentProduct;
    private View mViewLine;
    private EditText mEditTextAmount;
    private Button mButtonApplyTransaction;
    private TextView mTextViewErrorMessage;
    private ProgressBar mProgressBar;

    private SpinnerThirdCreditCardAdapter mSpinnerThirdCreditCardAdapter;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;
    /**
     * The target card to pay; the target spinner listener sets it, and resets it to null when the
     * placeholder row is chosen.
     */
    private Producto mCreditCardSelected;
    /**
     * The source card or savings account; it may hold the placeholder row, whose empty product
     * number isDataValidate rejects.
     */
    private Producto mProductSelected;
    /**
     * Parsed in showConfirmationDialog; zero means no amount was given.
     */
    private double mAmount = 0;
    /**
     * True when the Fede Puntos radio is checked; it decides which adapter the source spinner uses
     * and which request fields makeApiRequest fills.
     */
    private boolean mIsFedePunto;
    private String mTokenTran;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, a zero-duration animation replaces the default, so the fragment
        // appears or leaves with no visible transition.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_third_credit_cards);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_third_credit_card_payment, container, false);
            mScrollViewContent = mView.findViewById(R.id.scroll_view_content);
            mSpinnerThirdCreditCard = mView.findViewById(R.id.spinner_third_credit_card);
            mRadioGroupAccountType = mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonFedePuntos = mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioButtonSavingAccount = mView.findViewById(R.id.radio_button_saving_account);
            mSpinnerPaymentProduct = mView.findViewById(R.id.spinner_product_payment);
            mViewLine = mView.findViewById(R.id.view_line);
            mEditTextAmount = mView.findViewById(R.id.edit_text_user_name);
            mButtonApplyTransaction = mView.findViewById(R.id.button_apply_transaction);
            mTextViewErrorMessage = mView.findViewById(R.id.text_view_error_message);
            mProgressBar = mView.findViewById(R.id.progress_bar_third_credit_card);

            mRadioButtonFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonSavingAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mRadioGroupAccountType.setOnCheckedChangeListener(getTypeAccountChangeListener());
            // Both source adapters are built once up front, each with a placeholder row first, so
            // switching the radio only swaps adapters instead of rebuilding lists.
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, true);
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);
            mSpinnerPaymentProduct.setOnItemSelectedListener(this);
            mButtonApplyTransaction.setOnClickListener(this);

            // The form and the error text start hidden, and the source spinner stays hidden until
            // an account type is picked; onThirdCredit reveals the form once cards arrive.
            mSpinnerPaymentProduct.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            mScrollViewContent.setVisibility(View.INVISIBLE);
            // Starts the asynchronous card load; its result arrives in onThirdCredit, which also
            // hides the progress bar.
            makeThirdCreditCardRequest();
        }
        return mView;
    }

    public void makeThirdCreditCardRequest()
    {
        ThirdProductRequest request = new ThirdProductRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        ApiManager.getInstance(getActivity()).getThirdCreditCards(request, this);
    }

    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener()
    {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The source spinner and its divider stay hidden until the first radio choice, so
                // they are made visible on any check change.
                mSpinnerPaymentProduct.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                if(i == R.id.radio_button_fede_puntos)
                {
                    mSpinnerPaymentProduct.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                }
                else
                {
                    mSpinnerPaymentProduct.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }
            }
        };
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SpinnerCreditCardAdapter.SpinnerCreditCardHolder mSpinnerCreditCardHolder;
        SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder mSpinnerDebitAccountHolder;
        // The row view's tag is the adapter's holder; the holder type to cast to follows from the
        // radio state, matching the adapter set in the check-change listener.
        if(mRadioButtonFedePuntos.isChecked())
        {
            mSpinnerCreditCardHolder = (SpinnerCreditCardAdapter.SpinnerCreditCardHolder) view.getTag();
            mProductSelected = mSpinnerCreditCardHolder.CreditCard;
        }
        else
        {
            mSpinnerDebitAccountHolder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
            mProductSelected = mSpinnerDebitAccountHolder.DebitAccount;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public AdapterView.OnItemSelectedListener getThirdCreditCardSelectedListener()
    {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerThirdCreditCardAdapter.SpinnerThirdCreditCardHolder SpinnerThirdCreditCardHolder;
                SpinnerThirdCreditCardHolder = (SpinnerThirdCreditCardAdapter.SpinnerThirdCreditCardHolder) view.getTag();
                // The placeholder row at position zero has an empty product number, so choosing it
                // clears the selection and validation then reports that no card is chosen.
                if(SpinnerThirdCreditCardHolder.CreditCard.getNumeroProducto().compareTo("") != 0)
                {
                    mCreditCardSelected = SpinnerThirdCreditCardHolder.CreditCard;
                }
                else
                {
                    mCreditCardSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the apply button registers this listener, so other ids fall through with no effect.
        switch (view.getId())
        {
            case R.id.button_apply_transaction:
                showConfirmationDialog();
                break;
        }
    }

    public void showConfirmationDialog()
    {
        // Empty or non-numeric text leaves mAmount at zero, which isDataValidate then reports as
        // no amount to pay.
        mAmount = 0;
        if(mEditTextAmount.getText().toString().compareTo("") != 0)
        {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // The dialog receives the current selections and amount; accepting it calls
        // onPaymentAccepted.
        if(isDataValidate())
        {
            new ThirdCreditCardPaymentConfirmationDialog(mProductSelected, mCreditCardSelected, mAmount, mIsFedePunto, this).show(getChildFragmentManager(), "ThirdCreditCardPaymentConfirmationDialog");
        }
    }

    public boolean isDataValidate()
    {
        // Checks run in order and only the first failing one shows a message; for example, with no
        // target card chosen and an amount of zero, only the card message appears. For each
        // spinner, a null selection and the placeholder's empty number give the same message.
        if(mCreditCardSelected == null)
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_no_third_credit_card_selected);
        }
        else if(mCreditCardSelected.getNumeroProducto().compareTo("") == 0)
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_no_third_credit_card_selected);
        }
        else if(mProductSelected == null)
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_no_payment_product);
        }
        else if(mProductSelected.getNumeroProducto().compareTo("") == 0)
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_no_payment_product);
        }
        else if(mAmount == 0)
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_no_amount_to_pay);
        }
        else
        {
            // Reached only when both products are real rows and the amount is non-zero.
            return true;
        }
        return false;
    }

    public void makeApiRequest()
    {
        CreditCardPaymentRequest request = new CreditCardPaymentRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // Fede Puntos payments fill the origin and destination card fields, while savings account
        // payments fill the card and account fields; the same flag is also passed to the API call.
        if(mIsFedePunto)
        {
            //Cuando es tarjeta de credito es Fede Puntos
            request.setEntidadDestino(mCreditCardSelected.getCodigoEntidad());
            request.setNumeroTarjetaDestino(mCreditCardSelected.getNumeroProducto());
            request.setEntidadOrigen(mProductSelected.getCodigoEntidad());
            request.setNumeroTarjetaOrigen(mProductSelected.getNumeroProducto());
        }
        else
        {
            //Es cuenta de ahorro
            request.setEntidadTarjeta(mCreditCardSelected.getCodigoEntidad());
            request.setNumeroTarjeta(mCreditCardSelected.getNumeroProducto());
            request.setEntidadCuenta(mProductSelected.getCodigoEntidad());
            request.setNumeroCuenta(mProductSelected.getNumeroProducto());
        }
        // The amount is sent as parsed, and the progress dialog shown next stays up until onPay
        // hides it.
        request.setMonto(mAmount);

        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).makeCreditCardPayment(request, mIsFedePunto, this);
    }

    @Override
    public void onPay(boolean success, JSONObject data, String errorMessage) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the voucher arguments combine the local selections with three fields from the
        // server response; a missing field raises JSONException, whose message is shown and the
        // voucher is not opened. On failure the server message is shown and the app returns to the
        // root screen. The inactivity alarm restarts in every case.
        if(success)
        {
            try
            {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, R.string.text_success_transaction);
                Bundle bundle = new Bundle();
                // The source product goes under "saving_account" even when it is a credit card for
                // Fede Puntos; is_fede_punto is stored alongside to tell the two apart.
                bundle.putSerializable("third_credit_card", mCreditCardSelected);
                bundle.putSerializable("saving_account", mProductSelected);
                bundle.putSerializable("amount", mAmount);
                bundle.putString("logo_url", data.getString("logoEntidadOrigen"));
                bundle.putString("date_application", data.getString("fechaTransaccion"));
                bundle.putString("authorization_code", data.getString("numAutorizacion"));
                bundle.putBoolean("is_fede_punto", mIsFedePunto);
                ThirdCreditCardPaymentVoucher mThirdCreditCardPaymentVoucher = new ThirdCreditCardPaymentVoucher();
                mThirdCreditCardPaymentVoucher.setArguments(bundle);
                ((MainActivity) getActivity()).loadTicket(mThirdCreditCardPaymentVoucher, "ThirdCreditCardPaymentVoucher");
            }
            catch (JSONException ex)
            {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, ex.getMessage());
            }
        }
        else
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, errorMessage);
            ((MainActivity) getActivity()).loadRoot();
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Builds the savings list with an instruction row first whose product number is empty; the
     * spinner shows that row before a choice is made, and validation rejects it.
     */
    public ArrayList<Producto> getDebitAccounts()
    {
        ArrayList<Producto> mSpinnerList = new ArrayList<>();
        Producto mInstructionProduct = new Producto();
        mInstructionProduct.setAlias(getActivity().getString(R.string.text_select_savings_account_loaded));
        mInstructionProduct.setNumeroProducto("");
        mSpinnerList.add(mInstructionProduct);
        mSpinnerList.addAll(Utility.getAccountsAllowDebit());
        return mSpinnerList;
    }

    /**
     * Same layout as getDebitAccounts but with the user's cards, used as the source list for Fede
     * Puntos.
     */
    public ArrayList<Producto> getCreditCards()
    {
        ArrayList<Producto> mSpinnerList = new ArrayList<>();
        Producto mInstructionProduct = new Producto();
        mInstructionProduct.setAlias(getActivity().getString(R.string.text_select_credit_card_loaded));
        mInstructionProduct.setNumeroProducto("");
        mSpinnerList.add(mInstructionProduct);
        mSpinnerList.addAll(Utility.getCards());
        return mSpinnerList;
    }

    @Override
    public void onPaymentAccepted() {
        // First step after confirmation: a one-time operation token is requested before any
        // payment is sent.
        makeOperationTokenRequest();
    }

    @Override
    public void onThirdCredit(boolean success, ArrayList<Producto> mCreditCardList, String errorMessage) {
        // Hidden on every outcome; the form becomes visible only when at least one card came back,
        // otherwise the error text is shown in its place.
        mProgressBar.setVisibility(View.INVISIBLE);

        if(success)
        {
            // An empty list counts as a success with nothing to pay, so a message replaces the
            // form rather than a spinner holding only the placeholder.
            if(mCreditCardList.size() != 0)
            {
                mSpinnerThirdCreditCardAdapter = new SpinnerThirdCreditCardAdapter(getActivity(), getThirdCreditCards(mCreditCardList));
                mSpinnerThirdCreditCard.setAdapter(mSpinnerThirdCreditCardAdapter);
                // The listener is attached only after the adapter exists, so mCreditCardSelected
                // stays null until cards load.
                mSpinnerThirdCreditCard.setOnItemSelectedListener(getThirdCreditCardSelectedListener());
                mScrollViewContent.setVisibility(View.VISIBLE);
            }
            else
            {
                mTextViewErrorMessage.setText(getString(R.string.text_no_third_credits_cards_to_show));
                mTextViewErrorMessage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Prepends an instruction row with an empty product number to the server list; for example,
     * two cards from the server give a three-row spinner whose first row clears
     * mCreditCardSelected.
     */
    public ArrayList<Producto> getThirdCreditCards(ArrayList<Producto> mCreditCardsList)
    {
        ArrayList<Producto> mSpinnerList = new ArrayList<>();
        Producto mInstructionProduct = new Producto();
        mInstructionProduct.setAlias(getActivity().getString(R.string.text_select_credit_card_to_pay));
        mInstructionProduct.setNumeroProducto("");
        mSpinnerList.add(mInstructionProduct);
        mSpinnerList.addAll(mCreditCardsList);
        return mSpinnerList;
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onTokenValidate(String token) {
        // A null token ends the flow with a short notice; the user stays on the form and can press
        // apply again to restart it. The token value is not added to the payment request.
        if (token != null) {
            makeApiRequest();
        } else {
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog that onOperationTokenRequest hides, then asks the server to issue
     * an operation token for this user and session.
     */
    private void makeOperationTokenRequest() {
        GeneralRequest request = new GeneralRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).requestOperationToken(request, this);
    }

    @Override
    public void onOperationTokenRequest(Boolean success, String message, String sms) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the sms text goes to TransactionTokenDialog, which reports back through
        // onTokenValidate; on failure the server message is shown and the flow stops there.
        if (success) {
            TransactionTokenDialog dialog = new TransactionTokenDialog(sms, this);
            dialog.show(getChildFragmentManager(), "TransactionTokenDialog");
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_third_credit_cards, message);
        }
    }
}
