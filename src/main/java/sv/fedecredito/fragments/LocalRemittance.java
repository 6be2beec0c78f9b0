/*
 * Collects a local remittance from the user, validates it and sends it after the user confirms it
 * in a dialog. onCreateView builds the form once and fills two spinners, each headed by a
 * placeholder entry; the spinner and radio listeners keep mAccountSelected, mDocumentSelected and
 * mPaymentType current. The continue button runs showDialogConfirmation, which calls
 * isDataValidate (and through it isDocumentValidate and the DUI or NIT check digit), then hands a
 * built request to LocalRemittanceTransferConfirmation with this fragment as its listener.
 * Acceptance triggers onLocalRemittanceAccepted, which calls ApiManager; onLocalRemittanceTransfer
 * then opens the voucher on success or returns to the root screen.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnLocalRemittanceConfirmationListener;
import sv.fedecredito.Interfaces.OnLocalRemittanceTransferListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.DocumentAdapter;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.LocalRemittanceTransferConfirmation;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.LocalRemittanceRequest;
import sv.fedecredito.modelResponse.LocalRemittanceTransferResponse;
import sv.fedecredito.models.Document;
import sv.fedecredito.models.Producto;

/**
* Manages the remittance screen of the application.
*/
public class LocalRemittance extends Fragment implements View.OnClickListener, OnLocalRemittanceConfirmationListener, OnLocalRemittanceTransferListener {

    /**
     * Root view kept across onCreateView calls, so the views are looked up and the listeners
     * attached only once and entered values stay in the same widgets when the fragment view is
     * recreated.
     */
    private View mView;
    //*****Views**
    private TextView mTextViewTitle;
    private TextView mTextViewOriginFoundAccountTag;
    private Spinner mSpinnerOriginFoundAccount;
    private TextView mTextViewTypeOfPayment;
    private RadioGroup mRadioGroupTypeOfPayment;
    private RadioButton mRadioButtonInAmount;
    private RadioButton mRadioButtonNoInAmount;
    private TextView mTextViewBeneficiaryData;
    private TextView mTextViewDocumentType;
    private Spinner mSpinnerDocumentType;
    /**
     * Row holding the document number field; it is hidden while the document spinner shows its
     * placeholder and shown once a real type is chosen.
     */
    private LinearLayout mLinearLayoutDocument;
    private TextView mTextViewDocumentNumberTag;
    private EditText mEditTextDocumentNumber;
    private TextView mTextViewFirstNameTag;
    private EditText mEditTextFirstName;
    private TextView mTextViewSecondNameTag;
    private EditText mEditTextSecondName;
    private TextView mTextViewMiddleNameTag;
    private EditText mEditTextMiddleName;
    private TextView mTextViewLastNameTag;
    private EditText mEditTextLastName;
    private TextView mTextViewMarriedNameTag;
    private EditText mEditTextMarriedName;
    private TextView mTextViewNCelphoneTag;
    private EditText mEditTextNCelphone;
    private TextView mTextViewAmountTag;
    private TextView mTextViewMaximunAmount;
    private EditText mEditTextAmount;
    private Button mButtonContinue;
    //**Variables**
    private Producto mAccountSelected;
    /**
     * Document type chosen in the spinner, or null while the placeholder is selected, which makes
     * isDataValidate stop with the "no document" message.
     */
    private Document mDocumentSelected;
    /**
     * Amount parsed during the latest validation; it is reset and recomputed on every
     * isDataValidate call, so it never carries a value over from an earlier attempt.
     */
    private double mAmount;
    /**
     * Request the dialog accepted, kept so onLocalRemittanceTransfer can pass it to the voucher
     * after the asynchronous reply.
     */
    private LocalRemittanceRequest mRemittanceRequest;
    /**
     * Holds "S" or "N" as set by the radio group listener and is passed to the confirmation
     * dialog; the constructor's default matches the listener's else branch.
     */
    private String mPaymentType;

    public LocalRemittance() {
        mAmount = 0;
        mPaymentType = "N";
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, an empty Animation with zero duration replaces the fragment
        // transition, so the change appears instantly instead of animating.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };

            animation.setDuration(0);

            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * The inactivity listener is registered on every call, even when the cached view is reused, so
     * each return to this screen routes user touches back to restartAlarm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                //Restarts the inactivity alarm on user interaction
                ((MainActivity) getActivity()).restartAlarm();
            }
        });
        //Loads layout and initializes each view with its corresponding typeface.
        if (mView == null) {
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view to the container itself.
            mView = inflater.inflate(R.layout.fragment_local_remittance, container, false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewOriginFoundAccountTag = (TextView) mView.findViewById(R.id.text_view_origin_found_account_tag);
            mSpinnerOriginFoundAccount = (Spinner) mView.findViewById(R.id.spinner_origin_found_account);
            mTextViewTypeOfPayment = (TextView) mView.findViewById(R.id.text_view_type_of_payment);
            mRadioGroupTypeOfPayment = (RadioGroup) mView.findViewById(R.id.radio_group_type_of_payment);
            mRadioButtonInAmount = (RadioButton) mView.findViewById(R.id.radio_button_include);
            mRadioButtonNoInAmount = (RadioButton) mView.findViewById(R.id.radio_button_no_include);
            mTextViewBeneficiaryData = (TextView) mView.findViewById(R.id.text_view_beneficiary_data);
            mTextViewDocumentType = (TextView) mView.findViewById(R.id.text_view_document_type);
            mSpinnerDocumentType = (Spinner) mView.findViewById(R.id.spinner_document_type);
            mLinearLayoutDocument = (LinearLayout) mView.findViewById(R.id.linear_layout_document);
            mTextViewDocumentNumberTag = (TextView) mView.findViewById(R.id.text_view_document_number_tag);
            mEditTextDocumentNumber = (EditText) mView.findViewById(R.id.edit_text_document_number);
            mTextViewFirstNameTag = (TextView) mView.findViewById(R.id.text_view_first_name_tag);
            mEditTextFirstName = (EditText) mView.findViewById(R.id.edit_text_first_name);
            mTextViewSecondNameTag = (TextView) mView.findViewById(R.id.text_view_second_name_tag);
            mEditTextSecondName = (EditText) mView.findViewById(R.id.edit_text_second_name);
            mTextViewMiddleNameTag = (TextView) mView.findViewById(R.id.text_view_midle_name_tag);
            mEditTextMiddleName = (EditText) mView.findViewById(R.id.edit_text_midle_name);
            mTextViewLastNameTag = (TextView) mView.findViewById(R.id.text_view_last_name_tag);
            mEditTextLastName = (EditText) mView.findViewById(R.id.edit_text_last_name);
            mTextViewMarriedNameTag = (TextView) mView.findViewById(R.id.text_view_married_name_tag);
            mEditTextMarriedName = (EditText) mView.findViewById(R.id.edit_text_married_name);
            mTextViewNCelphoneTag = (TextView) mView.findViewById(R.id.text_view_n_celphone_tag);
            mEditTextNCelphone = (EditText) mView.findViewById(R.id.edit_text_view_n_celphone);
            mTextViewAmountTag = (TextView) mView.findViewById(R.id.text_view_amount_tag);
            mTextViewMaximunAmount = (TextView) mView.findViewById(R.id.text_view_maximun_amount);
            mEditTextAmount = (EditText) mView.findViewById(R.id.edit_text_amount);
            mButtonContinue = (Button) mView.findViewById(R.id.button_continue);

            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginFoundAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewBeneficiaryData.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTypeOfPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mRadioButtonInAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mRadioButtonNoInAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDocumentType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDocumentNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextDocumentNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFirstNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextFirstName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSecondNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextSecondName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewMiddleNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextMiddleName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLastNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextLastName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewMarriedNameTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextMarriedName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNCelphoneTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextNCelphone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewMaximunAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonContinue.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            //Loads spinners with data and set their listeners

            mSpinnerOriginFoundAccount.setAdapter(new SpinnerDebitAccountAdapter(getActivity(), getDebitAccount(), true));
            // Both adapters receive lists whose first entry is a placeholder, so position 0 starts
            // as a prompt rather than a real account or document.
            mSpinnerDocumentType.setAdapter(new DocumentAdapter(getActivity(), getDocumentTpe()));

            // Listeners are attached after the adapters; the initial selection then reports the
            // placeholder, which leaves the account and document fields null.
            mSpinnerOriginFoundAccount.setOnItemSelectedListener(getAccountItemSelected());
            mSpinnerDocumentType.setOnItemSelectedListener(getDocumentTypeItemSelected());
            mRadioGroupTypeOfPayment.setOnCheckedChangeListener(getPaymentTypeChangeListener());

            // The fragment is its own click listener; onClick filters by view id.
            mButtonContinue.setOnClickListener(this);



        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Only the continue button is routed here, so other ids fall through with no effect.
        switch (view.getId()) {
            //Shows the confirmation DialogFragment
            case R.id.button_continue:
                showDialogConfirmation();
                break;
        }
    }


    /**
     * Opens the voucher screen without arguments; onLocalRemittanceTransfer builds its own voucher
     * with a bundle instead of calling this.
     */
    public void loadVoucher() {
        LocalRemittanceTransferVoucher localRemittanceTransferVoucher = new LocalRemittanceTransferVoucher();
        ((MainActivity) getActivity()).loadTicket(localRemittanceTransferVoucher, "LocalRemittanceTransferVoucher");
    }

    /**
     * Validates the data entered and displays a confirmation dialog.
     */
    public void showDialogConfirmation() {

        // Validation shows its own error message on failure, so a false result simply leaves the
        // form on screen.
        if (isDataValidate()) {

            LocalRemittanceRequest remittanceRequest = new LocalRemittanceRequest();
            remittanceRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
            remittanceRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
            // The origin entity and account number both come from the selected Producto;
            // isDataValidate has already guaranteed it is non-null.
            remittanceRequest.setEntidadOrigen(mAccountSelected.getCodigoEntidad());
            remittanceRequest.setTipoDocumento(mDocumentSelected.getIdDocumento());
            remittanceRequest.setNumeroDocumento(mEditTextDocumentNumber.getText().toString());
            remittanceRequest.setPrimerNombre(mEditTextFirstName.getText().toString());
            remittanceRequest.setSegundoNombre(mEditTextSecondName.getText().toString());
            // The field named middle name is sent as the first surname and the last name field as
            // the second surname; only first name, first surname and phone are required by
            // validation.
            remittanceRequest.setPrimerApellido(mEditTextMiddleName.getText().toString());
            remittanceRequest.setSegundoApellido(mEditTextLastName.getText().toString());
            remittanceRequest.setApellidoCasada(mEditTextMarriedName.getText().toString());
            remittanceRequest.setTelefonoBeneficiario(mEditTextNCelphone.getText().toString());
            remittanceRequest.setNumeroCuenta(mAccountSelected.getNumeroProducto());
            // The amount sent is the field text parsed again with Double.valueOf, not the mAmount
            // value computed by Utility.parseAmount during validation.
            remittanceRequest.setMontoRemesa(Double.valueOf(mEditTextAmount.getText().toString()));

            // The dialog receives the request along with the payment type, the account and the
            // document, each under its own key, for showing and later accepting.
            Bundle bundle = new Bundle();
            bundle.putSerializable("remittance_request", remittanceRequest);
            bundle.putString("payment_type", mPaymentType);
            bundle.putSerializable("account_selected", mAccountSelected);
            bundle.putSerializable("document_type", mDocumentSelected);

            // Passing this as listener means a confirmed dialog calls onLocalRemittanceAccepted
            // with the request; using the child fragment manager ties the dialog to this fragment.
            new LocalRemittanceTransferConfirmation(bundle, this).show(getChildFragmentManager(), "LocalRemittanceTransferConfirmation");
        }
    }


    /**
     * Validates the data entered for correctness.
     * @return Returns true if the data is validated.
     */
    public boolean isDataValidate() {

        // An empty or non-numeric field is treated as 0, which produces the "no amount" message
        // below.
        mAmount = 0;
        // Reads the amount first so mAmount is ready for the final check, even though the account
        // and document checks run before it.
        if (mEditTextAmount.getText().toString().compareTo("") != 0) {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // Checks run in form order and stop at the first failure, each showing one message under
        // the remittance title; for example, an empty first name with no phone reports only the
        // first name.
        if (mAccountSelected != null) {
            if (mDocumentSelected != null) {
                if (mEditTextDocumentNumber.getText().toString().compareTo("") != 0) {
                    // isDocumentValidate shows its own message on failure, which is why this
                    // branch has no else.
                    if (isDocumentValidate()) {
                        if (mEditTextFirstName.getText().toString().compareTo("") != 0) {
                            if (mEditTextMiddleName.getText().toString().compareTo("") != 0) {
                                if (mEditTextNCelphone.getText().toString().compareTo("") != 0) {

                                    // Accepts a nonzero amount up to 500.00 inclusive; 500.00
                                    // passes while 500.01 reaches the "amount is over" message.
                                    if (mAmount != 0) {
                                        if (mAmount <= 500.00) {
                                            return true;
                                        } else {
                                            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_amount_is_over);
                                        }
                                    } else {
                                        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_amount);
                                    }
                                } else {
                                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_type_n_celphone_beneficiary);
                                }
                            } else {
                                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_type_midle_name);
                            }
                        } else {
                            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_type_first_name);
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, mDocumentSelected.getNoTyped());
                }
            } else {
                ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_document_selected);
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_no_origin_account_selected);
        }
        // Reached by every failing branch after its message has been shown.
        return false;

    }

    /**
     * Validates the type of document and its correctness.
     * @return Returns true if the document is correct.
     */
    public boolean isDocumentValidate() {
        // Picks the rule by document id; any id other than the three listed falls out of the
        // switch and returns false with no message.
        switch (mDocumentSelected.getIdDocumento()) {
            case "01"://DUI
                // A DUI must be exactly nine characters, eight digits plus the check digit at
                // index 8 that isDuiValidate compares against.
                if (mEditTextDocumentNumber.getText().length() == 9) {
                    if (isDuiValidate()) {
                        return true;
                    } else {
                        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_bad_dui);
                    }
                } else {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_dui_bad_length);
                }
                break;
            case "02"://NIT
                // A NIT must be exactly fourteen characters, thirteen digits plus the check digit
                // at index 13 that isNITValidate compares against.
                if (mEditTextDocumentNumber.getText().length() == 14) {
                    if (isNITValidate()) {
                        return true;
                    } else {
                        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_bad_nit);
                    }
                } else {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_nit_bad_length);
                }
                break;
            case "03"://Pasaporte
                // Passports only have a maximum length of 30; an empty number has already been
                // rejected before this method is called.
                if (mEditTextDocumentNumber.getText().length() <= 30) {
                    return true;
                } else {
                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_passport_bad_length);
                }
                break;

        }
        return false;
    }

    /**
     * Runs the DUI validation algorithm.
     * @return Returns true if the algorithm has passed successfully.
     */
    public boolean isDuiValidate() {
        // Assumes the nine-character length checked by isDocumentValidate, so indices 0 to 8
        // exist.
        int verifyingDigit = Character.getNumericValue(mEditTextDocumentNumber.getText().toString().charAt(8));
        int sum = 0;
        int multiplier = 9;
        //Weights 9 down to 2 over the first eight digits
        for (int i = 0; i <= 7; i++) {
            sum += Character.getNumericValue(mEditTextDocumentNumber.getText().toString().charAt(i)) * multiplier;
            multiplier--;
        }

        // Only the last digit of the weighted sum matters; for 12345678 the sum is
        // 9+16+21+24+25+24+21+16 = 156, giving 6.
        int totalVerifyingDigit = sum % 10;

        // A zero remainder needs a check digit of 0, since 10 - 0 would be 10, which no single
        // digit can equal.
        if (totalVerifyingDigit == 0) {
            return verifyingDigit == 0;
        }

        // With remainder 6 the check digit must be 10 - 6 = 4, so 123456784 passes and any other
        // final digit fails.
        return verifyingDigit == 10 - totalVerifyingDigit;
    }

    /**
     *
     * @return Returns true if the NIT algorithm is passed.
     */
    public boolean isNITValidate() {
        // Assumes the fourteen-character length checked by isNITValidate's caller, so indices 0 to
        // 13 exist.
        int verifyingDigit = Character.getNumericValue(mEditTextDocumentNumber.getText().toString().charAt(13));
        // Despite the variable name, this parses the three digits at indices 10 to 12, and their
        // value chooses which weighting scheme applies below.
        int firstThreeDigits = Integer.valueOf(mEditTextDocumentNumber.getText().toString().substring(10, 13));
        int totalVerifyingDigit = 0;
        int aux = 0;

        // Values of 100 or less use descending weights 14 down to 2 over the first thirteen
        // digits, then take the sum modulo 11.
        if (firstThreeDigits <= 100) {
            for (int i = 0, m = 14; i <= 12; i++, m--) {
                aux += Character.getNumericValue(mEditTextDocumentNumber.getText().toString().charAt(i)) * m;
            }

            totalVerifyingDigit = aux % 11;

            // A remainder of 10 cannot be a single check digit, so it is mapped to 0; every other
            // remainder is the expected digit as is.
            if (totalVerifyingDigit == 10) {
                totalVerifyingDigit = 0;
            }
        } else {
            //Weights cycle through 2, 7, 6, 5, 4, 3
            for (int i = 1; i <= 13; i++) {
                // Integer division makes the weight repeat every six positions: i=1 gives 0*6+3-1
                // = 2, i=2 gives 6+3-2 = 7, i=6 gives 6+3-6 = 3, and i=8 gives 12+3-8 = 7 again.
                int y = (i + 4) / 6 * 6 + 3 - i;
                aux += Character.getNumericValue(mEditTextDocumentNumber.getText().toString().charAt(i - 1)) * y;
            }

            totalVerifyingDigit = aux % 11;


            // Remainders 0 and 1 map to 0; any other is subtracted from 11, so a remainder of 3
            // requires a check digit of 8.
            if (totalVerifyingDigit > 1) {
                totalVerifyingDigit = 11 - totalVerifyingDigit;
            } else {
                totalVerifyingDigit = 0;
            }
        }

        if (verifyingDigit == totalVerifyingDigit) {
            return true;
        }

        return false;
    }

    /**
     *
     * @return The Listener with its due populate method.
     */
    public AdapterView.OnItemSelectedListener getAccountItemSelected() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the account from the holder the adapter stored as the row's tag rather
                // than from the list position.
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                // The placeholder is recognised by its alias matching the "select" string, and it
                // clears the selection so validation reports that no origin account was chosen.
                if (holder.DebitAccount.getAlias().compareTo(getString(R.string.text_select)) != 0) {
                    mAccountSelected = holder.DebitAccount;
                } else {
                    mAccountSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     *
     * @return Listener's method of the spinner type of document (DUI, NIT, Passport)
     */
    public AdapterView.OnItemSelectedListener getDocumentTypeItemSelected() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the document from the holder stored as the row's tag, as the account
                // listener does.
                DocumentAdapter.DocumentAdapterHolder holder = (DocumentAdapter.DocumentAdapterHolder) view.getTag();
                if (holder.Document.getDescripcion().compareTo(getString(R.string.text_select)) != 0) {
                    // Choosing a real type clears any number typed for the previous type and
                    // updates the hint and label, so a DUI is never checked against NIT rules.
                    mDocumentSelected = holder.Document;
                    mEditTextDocumentNumber.setText("");
                    mEditTextDocumentNumber.setHint(mDocumentSelected.getHint());
                    mTextViewDocumentNumberTag.setText(mDocumentSelected.getDescripcion() + ":");
                    // Every type other than "03" takes digits only, which keeps the DUI and NIT
                    // character-to-digit checks working on numeric input.
                    if (mDocumentSelected.getIdDocumento().compareTo("03") != 0) {
                        mEditTextDocumentNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        mEditTextDocumentNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    mEditTextDocumentNumber.requestFocus();
                    mLinearLayoutDocument.setVisibility(View.VISIBLE);
                } else {
                    // Selecting the placeholder hides the number row and nulls the selection, so
                    // validation stops at the document check.
                    mDocumentSelected = null;
                    mLinearLayoutDocument.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     *
     * @return Returns an array of accounts where debits are allowed.
     */
    public ArrayList<Producto> getDebitAccount() {
        // The placeholder account goes first with the "select" alias that the account listener
        // checks for, followed by the accounts from Utility.getAccountsAllowDebit.
        ArrayList<Producto> debitAccounts = new ArrayList<>();
        Producto debitAccount = new Producto();
        debitAccount.setAlias(getString(R.string.text_select));
        debitAccount.setNumeroProducto("");
        debitAccounts.add(debitAccount);
        debitAccounts.addAll(Utility.getAccountsAllowDebit());
        return debitAccounts;
    }

    /**
     * Hides the keyboard when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Each edit text is passed in turn so the keyboard is dismissed whichever field last had
        // focus.
        super.onDestroy();
        Utility.hideKeyboard(getActivity(), mEditTextDocumentNumber);
        Utility.hideKeyboard(getActivity(), mEditTextFirstName);
        Utility.hideKeyboard(getActivity(), mEditTextSecondName);
        Utility.hideKeyboard(getActivity(), mEditTextMiddleName);
        Utility.hideKeyboard(getActivity(), mEditTextLastName);
        Utility.hideKeyboard(getActivity(), mEditTextMarriedName);
        Utility.hideKeyboard(getActivity(), mEditTextNCelphone);
        Utility.hideKeyboard(getActivity(), mEditTextAmount);
    }

    /**
     *
     * @return returns the ArrayList of the type of documents (DUI, NIT, Passport)
     */
    public ArrayList<Document> getDocumentTpe() {

        // The "-1" entry is the placeholder, with the "select" description the document listener
        // checks for and empty strings for its remaining values.
        ArrayList<Document> documents = new ArrayList<>();
        documents.add(new Document("-1", getString(R.string.text_select), "", ""));
        documents.add(new Document("01", "DUI", getString(R.string.text_type_beneficiary_dui), getString(R.string.text_no_type_beneficiary_dui)));
        documents.add(new Document("02", "NIT", getString(R.string.text_type_beneficiary_license), getString(R.string.text_no_type_beneficiary_license)));
        documents.add(new Document("03", "Pasaporte", getString(R.string.text_type_beneficiary_passport), getString(R.string.text_no_type_beneficiary_passport)));
        return documents;
    }

    /**
     *
     * @return Listener's method for the type of payment activated or not.
     */
    public RadioGroup.OnCheckedChangeListener getPaymentTypeChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the include button yields "S"; any other checked id, including a cleared
                // group, falls back to "N".
                if (i == R.id.radio_button_include) {
                    mPaymentType = "S";
                } else {
                    mPaymentType = "N";
                }
            }
        };
    }

    @Override
    public void onLocalRemittanceAccepted(LocalRemittanceRequest remittanceRequest) {
        // Called when the user accepts the confirmation dialog; the request is stored before the
        // call because the reply only carries the response.
        mRemittanceRequest = remittanceRequest;
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        // The fragment passes itself as callback, so the reply arrives in
        // onLocalRemittanceTransfer, which closes the progress dialog opened just above.
        ApiManager.getInstance(getActivity()).sendLocalRemittance(remittanceRequest, this);
    }

    @Override
    public void onLocalRemittanceTransfer(boolean success, LocalRemittanceTransferResponse transferResponse, String message) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // On success the voucher receives the stored request, the response, the account and the
        // document under the keys below; on failure the message from the reply is shown and the
        // app returns to the root screen.
        if (success) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, R.string.text_success_transaction);

            Bundle bundle = new Bundle();
            bundle.putSerializable("family_remittance_request", mRemittanceRequest);
            bundle.putSerializable("family_remittance_response", transferResponse);
            bundle.putSerializable("account_selected", mAccountSelected);
            bundle.putSerializable("document_selected", mDocumentSelected);

            LocalRemittanceTransferVoucher localRemittanceTransferVoucher = new LocalRemittanceTransferVoucher();
            // Arguments are set before the voucher is loaded so they are available when it builds
            // its view.
            localRemittanceTransferVoucher.setArguments(bundle);
            ((MainActivity)getActivity()).loadTicket(localRemittanceTransferVoucher, "LocalRemittanceTransferVoucher");
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_local_remittance_sending, message);
            ((MainActivity) getActivity()).loadRoot();
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Session expiry reported for this fragment hands over to the activity to close the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
