/*
 * Runs the screen for paying one credit card, which arrives in the fragment arguments under
 * TAG_CREDIT_CARD. The user picks a funding type with one radio group, which fills a spinner with
 * either other cards or debit-enabled accounts, and picks an amount with a second group: the
 * minimum payment, the cash payment or a typed amount. The apply button validates the product and
 * amount, then opens a confirmation dialog. When the dialog accepts, a request is sent through
 * ApiManager, and onPay either opens a voucher fragment built from the response or shows the error
 * and returns to the root screen.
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

import sv.fedecredito.Interfaces.OnCreditCardPaymentListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerCreditCardAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.CreditCardPaymentConfirmationDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CreditCardPaymentRequest;
import sv.fedecredito.models.Producto;

public class CreditCardPayment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, OnCreditCardPaymentListener, OnPaymentConfirmationListener {

    //Tags
    public static final String TAG_CREDIT_CARD = "credit_card";

    //UI
    private View mView;
    /**
     * The lookups of all these widgets are done only once, in onCreateView, and then cached with
     * mView.
     */
    private TextView mTextViewCreditCardType, mTextViewCreditCardNumber, mTextViewHeaderSectionTitle;
    private RadioGroup mRadioGroupAccountType, mRadioGroupAmountType;
    private RadioButton mRadioButtonFedePuntos, mRadioButtonSavingAccount;
    private Spinner mSpinnerPaymentProduct;
    private View mViewLine;
    private RadioButton mRadioButtonMinimumPayment, mRadioButtonCashPayment, mRadioButtonAnotherAmount;
    private EditText mEditTextAmount;
    private Button mButtonApplyTransaction;
    private SpinnerCreditCardAdapter mSpinnerCreditCardAdapter;
    private SpinnerDebitAccountAdapter mSpinnerDebitAccountAdapter;

    //Vars
    private Producto mCreditCard;
    /**
     * Holds 0.0 whenever no amount is chosen, and isDataValidate treats exactly 0.0 as "no amount
     * to pay".
     */
    private double mAmount = 0.0;
    /**
     * Set by the account-type listener, it decides which spinner holder type onItemSelected reads
     * and which request fields makeApiRequest fills.
     */
    private boolean mIsFedePunto;
    /**
     * Stays null until the spinner reports a selection, which cannot happen before an account type
     * is checked, because the spinner is hidden until then.
     */
    private Producto mProductSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments to carry a Producto under TAG_CREDIT_CARD, since setData and both
        // payment options read from mCreditCard without a null check.
        mCreditCard = (Producto) getArguments().getSerializable(TAG_CREDIT_CARD);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the flag is set, an anonymous Animation with zero duration is returned, so this
        // fragment's transitions finish at once instead of playing the default animation.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_credit_card_payment);
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // The inflated view is kept in mView, so when the fragment's view is created again, for
        // example on returning from the back stack, the same widgets, listeners and user choices
        // are reused rather than rebuilt. The toolbar title and the interaction listener above are
        // still set on every call.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_card_payment, container, false);
            mTextViewCreditCardType = (TextView) mView.findViewById(R.id.text_view_credit_card_type);
            mTextViewCreditCardNumber = (TextView) mView.findViewById(R.id.text_view_num_product);
            mRadioGroupAccountType = (RadioGroup) mView.findViewById(R.id.radio_group_type_account);
            mRadioButtonFedePuntos = (RadioButton) mView.findViewById(R.id.radio_button_fede_puntos);
            mRadioButtonSavingAccount = (RadioButton) mView.findViewById(R.id.radio_button_saving_account);
            mSpinnerPaymentProduct = (Spinner) mView.findViewById(R.id.spinner_product_payment);
            mViewLine = mView.findViewById(R.id.view_line);
            mTextViewHeaderSectionTitle = (TextView) mView.findViewById(R.id.text_view_header_section_title);
            mRadioGroupAmountType = (RadioGroup) mView.findViewById(R.id.radio_group_type_amount);
            mRadioButtonMinimumPayment = (RadioButton) mView.findViewById(R.id.radio_button_minimum_payment);
            mRadioButtonCashPayment = (RadioButton) mView.findViewById(R.id.radio_button_cash_payment);
            mRadioButtonAnotherAmount = (RadioButton) mView.findViewById(R.id.radio_button_another_amount);
            mEditTextAmount = (EditText) mView.findViewById(R.id.edit_text_user_name);
            mButtonApplyTransaction = (Button) mView.findViewById(R.id.button_apply_transaction);

            //Fonts
            mTextViewCreditCardType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonFedePuntos.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonSavingAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewHeaderSectionTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mRadioButtonMinimumPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonCashPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonAnotherAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            //Listener
            mRadioGroupAccountType.setOnCheckedChangeListener(getTypeAccountChangeListener());
            mRadioGroupAmountType.setOnCheckedChangeListener(getTypeAmountChangeListener());

            //Spinner
            mSpinnerCreditCardAdapter = new SpinnerCreditCardAdapter(getActivity(), getCreditCards(), true, true);
            mSpinnerDebitAccountAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);

            mSpinnerPaymentProduct.setOnItemSelectedListener(this);
            mButtonApplyTransaction.setOnClickListener(this);

            // The spinner, its divider line and the amount field stay hidden until the matching
            // radio option is chosen, so nothing can be picked before an account type exists.
            mSpinnerPaymentProduct.setVisibility(View.GONE);
            mEditTextAmount.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);

            setData();
        }
        return mView;
    }

    /**
     * The first entry is a prompt with an empty product number. A spinner starts on position 0, so
     * this entry is what onItemSelected first stores, and isDataValidate rejects it through the
     * empty-number check.
     */
    public ArrayList<Producto> getCreditCards() {
        ArrayList<Producto> creditCards = new ArrayList<>();

        //First element
        Producto producto = new Producto();
        producto.setAlias(getString(R.string.text_select_credit_card_loaded));
        producto.setNumeroProducto("");
        creditCards.add(producto);

        //Credit cards
        creditCards.addAll(Utility.getCards());

        return creditCards;
    }

    public void setData() {
        mTextViewCreditCardType.setText(mCreditCard.getTipoTarjeta());
        // substring(12) keeps the characters from index 12 on, which for a 16-digit number such as
        // "4111222233334444" yields "4444". A number shorter than 12 characters would make
        // substring throw.
        mTextViewCreditCardNumber.setText("**** **** **** " + mCreditCard.getNumeroProducto().substring(12));
        mRadioButtonMinimumPayment.setText(getString(R.string.text_minimum_payment_b) + " (" +
                Utility.getValanceRepresentation(String.valueOf(mCreditCard.getPagoMinimo())) + ")");
        mRadioButtonCashPayment.setText(getString(R.string.text_cash_payment) + " (" +
                Utility.getValanceRepresentation(String.valueOf(mCreditCard.getPagoContado())) + ")");
    }

    public RadioGroup.OnCheckedChangeListener getTypeAccountChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The spinner and line become visible on the first choice and are never hidden
                // again. Setting a new adapter makes the spinner report its first item again, so
                // mProductSelected is replaced by the prompt entry of the new list.
                mSpinnerPaymentProduct.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);

                if(checkedId == R.id.radio_button_fede_puntos) {
                    mSpinnerPaymentProduct.setAdapter(mSpinnerCreditCardAdapter);
                    mIsFedePunto = true;
                } else {
                    mSpinnerPaymentProduct.setAdapter(mSpinnerDebitAccountAdapter);
                    mIsFedePunto = false;
                }
            }
        };
    }

    public RadioGroup.OnCheckedChangeListener getTypeAmountChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two fixed options copy their amount from the card. "Another amount" sets
                // mAmount to 0.0 and shows the field, so showConfirmationDialog will take the
                // value from the text instead. The field is cleared in each case so that no stale
                // typed value carries over.
                switch (checkedId) {
                    case R.id.radio_button_minimum_payment:
                        mAmount = mCreditCard.getPagoMinimo();
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_cash_payment:
                        mAmount = mCreditCard.getPagoContado();
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_another_amount:
                        mAmount = 0.0;
                        mEditTextAmount.setText("");
                        mEditTextAmount.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The holder type is chosen from the FedePuntos radio button, which matches the adapter
        // set by the account-type listener. The row view's tag must be the adapter's holder for
        // these casts to succeed.
        if(mRadioButtonFedePuntos.isChecked()) {
            mProductSelected = ((SpinnerCreditCardAdapter.SpinnerCreditCardHolder) view.getTag()).CreditCard;
        } else {
            mProductSelected = ((SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag()).DebitAccount;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is registered with this listener, so other ids are ignored.
        if(v.getId() == R.id.button_apply_transaction) showConfirmationDialog();
    }

    public void showConfirmationDialog() {

        // The text is parsed while mAmount is 0.0, which holds before any amount type is chosen,
        // and on every press while "another amount" is checked, since mAmount is reset first.
        // Text that is not a number leaves mAmount at 0.0.
        if(mRadioButtonAnotherAmount.isChecked()) mAmount = 0.0;
        // For example, with "minimum payment" checked and a minimum of 25.0, mAmount is 25.0 and
        // the hidden field is empty, so nothing is parsed. With "another amount" checked and
        // "40.50" typed, mAmount is reset to 0.0 and then set to whatever Utility.parseAmount
        // returns for that text.
        if(mAmount == 0.0 && mEditTextAmount.getText().toString().compareTo("") != 0) {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // The dialog receives this fragment as its OnPaymentConfirmationListener, so accepting it
        // calls back into onPaymentAccepted.
        if(isDataValidate()) {
            CreditCardPaymentConfirmationDialog confirmationDialog =
                    new CreditCardPaymentConfirmationDialog(mAmount, mCreditCard, mProductSelected, mIsFedePunto,
                            this);
            confirmationDialog.show(getChildFragmentManager(), "CreditPaymentConfirmationDialog");
        }
    }

    /**
     * The checks run in order and only the first failing one shows a message. Both a missing
     * selection and the prompt entry with its empty number give the same "no payment product"
     * message. The check after that rejects only an amount of exactly 0.0.
     */
    public boolean isDataValidate() {
        boolean result = false;

        if(mProductSelected == null) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment,
                    R.string.text_no_payment_product);
        } else if(mProductSelected.getNumeroProducto().compareTo("") == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment,
                    R.string.text_no_payment_product);
        } else if(mAmount == 0.0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment,
                    R.string.text_no_amount_to_pay);
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onPaymentAccepted() {
        // Runs only after the user confirms in the dialog opened by showConfirmationDialog, so the
        // amount and product used here are the ones that passed validation.
        makeApiRequest();
    }

    public void makeApiRequest() {
        // The user name and session token come from stored preferences and go with every payment.
        CreditCardPaymentRequest request = new CreditCardPaymentRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        // In FedePuntos mode the card being paid is the destination and the selected card is the
        // origin. Otherwise the card and the debit account go in separate card and account fields.
        // Only one set is filled, and mIsFedePunto is also passed to ApiManager.
        if(mIsFedePunto) {
            request.setEntidadDestino(mCreditCard.getCodigoEntidad());
            request.setNumeroTarjetaDestino(mCreditCard.getNumeroProducto());
            request.setEntidadOrigen(mProductSelected.getCodigoEntidad());
            request.setNumeroTarjetaOrigen(mProductSelected.getNumeroProducto());
        } else {
            request.setEntidadTarjeta(mCreditCard.getCodigoEntidad());
            request.setNumeroTarjeta(mCreditCard.getNumeroProducto());
            request.setEntidadCuenta(mProductSelected.getCodigoEntidad());
            request.setNumeroCuenta(mProductSelected.getNumeroProducto());
        }

        request.setMonto(mAmount);

        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).makeCreditCardPayment(request, mIsFedePunto, this);
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onPay(boolean success, JSONObject response, String message) {
        ((MainActivity) getActivity()).hideProgressDialog();

        // On success, the voucher gets the card, the source product, the paid amount and the mode,
        // plus three fields read from the response. getString throws JSONException if any of those
        // keys is missing, and in that case only the exception message is shown and no voucher is
        // loaded.
        if(success) {
            try {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment,
                        R.string.text_success_transaction);

                Bundle bundle = new Bundle();
                bundle.putSerializable("credit_card", mCreditCard);
                bundle.putSerializable("product", mProductSelected);
                bundle.putSerializable("paid_amount", mAmount);
                bundle.putString("logoEntidadOrigen", response.getString("logoEntidadOrigen"));
                bundle.putString("numAutorizacion", response.getString("numAutorizacion"));
                bundle.putString("fechaTransaccion", response.getString("fechaTransaccion"));
                bundle.putBoolean("is_fede_punto", mIsFedePunto);

                CreditCardPaymentVoucher voucher = new CreditCardPaymentVoucher();
                voucher.setArguments(bundle);

                ((MainActivity) getActivity()).loadTicket(voucher, "CreditCardPaymentVoucher");
            } catch (JSONException e) {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment,
                        e.getMessage());
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_credit_card_payment, message);
            ((MainActivity) getActivity()).loadRoot();
        }

        ((MainActivity) getActivity()).restartAlarm();
    }

    public void loadVoucher() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("credit_card", mCreditCard);
        bundle.putSerializable("product", mProductSelected);
        bundle.putSerializable("paid_amount", mAmount);
        bundle.putString("logoEntidadOrigen", "https://assets.example/img/logo_entidad_96.png");
        bundle.putString("numAutorizacion", "962799");
        bundle.putString("fechaTransaccion", "04/07/2016 10:49:26");
        bundle.putBoolean("is_fede_punto", mIsFedePunto);

        CreditCardPaymentVoucher voucher = new CreditCardPaymentVoucher();
        voucher.setArguments(bundle);

        ((MainActivity) getActivity()).loadTicket(voucher, "CreditCardPaymentVoucher");
    }

    /**
     * Builds the same list shape as getCreditCards, with a prompt entry that has an empty number
     * first, followed by the accounts that Utility reports as allowing debit.
     */
    public ArrayList<Producto> getDebitAccounts() {
        ArrayList<Producto> debitAccounts = new ArrayList<>();

        //First element
        Producto producto = new Producto();
        producto.setAlias(getActivity().getString(R.string.text_select_savings_account_loaded));
        producto.setNumeroProducto("");
        debitAccounts.add(producto);

        //Debit accounts
        debitAccounts.addAll(Utility.getAccountsAllowDebit());

        return debitAccounts;
    }
}
