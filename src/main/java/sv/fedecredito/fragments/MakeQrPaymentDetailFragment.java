/*
 * Shows a decoded QR payment request, lets the user pick a debit account and confirm the amount,
 * then sends the transfer and opens a voucher on success. The request arrives as a Parcelable
 * argument in onCreate, fills the first-step views in onViewCreated, and a non-empty merchant logo
 * switches the screen and the send path to the merchant variant. The apply button validates the
 * account and amount, then shows the second-step summary. From there, confirm either sends the
 * merchant payment at once or first asks for an operation token and waits for the token dialog to
 * validate it. The API and token callbacks come back to this fragment through the listener
 * interfaces it implements.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import sv.fedecredito.Interfaces.OnFundsTransferQRListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;
import sv.fedecredito.modelRequest.TransferFundsToAccountsQrRequest;
import sv.fedecredito.modelRequest.TransferFundsToCommerceQrRequest;
import sv.fedecredito.modelResponse.TransferFundsToAccountsQrResponse;
import sv.fedecredito.models.Producto;

/**
 * MakeQrPaymentDetailFragment show details about the payment to make through QR
 */
public class MakeQrPaymentDetailFragment extends Fragment implements View.OnClickListener,
        OnFundsTransferQRListener, OnOperationTokenRequestListener, OnValidateOperationTokenListener {

    /**
     * Amount field, which holds the displayed dollar text; both payment requests and the voucher
     * bundle parse the amount from this text again rather than from the QR data.
     */
    private EditText mInputAmmountToPay;
    private TextView mTextHolderRequestName, mTextRequestEntity, mTextRequestAccountHolder, mTextRequestConcept;
    private Button mButtonApplyTransaction, mButtonCancel, mButtonCancelSecondStep, mButtonConfirmPayment;
    private Spinner mSpinnerOriginAccount;
    private TextView mTextTransferConfirmation, mTextRequestData, mOwnAccountType, mOwnAccountPartnerEntity;
    private TextView mOwnAccountNumber, mOwnAccountPaymentDate;
    /**
     * Containers for the two steps; showSecondStep and hideSecondStep toggle them so that only one
     * step is visible at a time.
     */
    private LinearLayout mContainerFirstStep, mContainerSecondStep;
    /**
     * Account chosen in the spinner, set only by the item-selected listener; onClick,
     * showSecondStep and both payment builders read it.
     */
    private Producto mOriginAccount;
    /**
     * Decoded QR data passed in under the "QR" argument; every fill, send and voucher step reads
     * from this one object.
     */
    private QrDecodePaymentDetailRequest qrDecodePaymentDetailRequest;
    /**
     * Chooses the merchant layout and the merchant send path, which skips the operation-token
     * step.
     */
    private boolean isCommerce = false;

    private ImageView mImageViewCommerceLogo;
    private TextView mTextViewCommerceDestinationName, mTextViewCommerceAccountNumber;

    /**
     * Rows that onViewCreated shows or hides: the first three show only for ordinary transfers and
     * the last two only for merchant payments.
     */
    private View mContainerNameHolder, mContainerEntity, mContainerAccountNumber,
            mContainerCommerceAccount, mContainerCommerceDestination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key "QR" must match the key used by whoever builds this fragment's arguments, or
            // the request stays null.
            qrDecodePaymentDetailRequest = arguments.getParcelable("QR");
            if (qrDecodePaymentDetailRequest != null) {
                // An empty logo string marks an ordinary account transfer; any other value marks a
                // merchant payment.
                if (!qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getLogo().equals(""))
                    isCommerce = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view once here; onViewCreated and the click handlers use these references
        // and do no further lookups.
        View layout = inflater.inflate(R.layout.fragment_make_qr_payment_detail, container, false);
        mInputAmmountToPay = layout.findViewById(R.id.input_ammount_to_pay_make_qr_payment_detail);
        mTextHolderRequestName = layout.findViewById(R.id.text_name_holder_make_qr_payment_detail);
        mTextRequestEntity = layout.findViewById(R.id.text_entity_make_qr_payment_detail);
        mTextRequestAccountHolder = layout.findViewById(R.id.text_account_number_make_qr_payment_detail);
        mTextRequestConcept = layout.findViewById(R.id.text_concept_make_qr_payment_detail);
        mSpinnerOriginAccount = layout.findViewById(R.id.spinner_origin_account_make_qr_payment_detail);
        mButtonCancel = layout.findViewById(R.id.button_cancel__make_qr_payment_detail);
        mButtonApplyTransaction = layout.findViewById(R.id.button_apply_transaction);
        mTextTransferConfirmation = layout.findViewById(R.id.text_transfer_confirmation_make_qr_payment_detail);
        mTextRequestData = layout.findViewById(R.id.text_request_data_make_qr_payment_detail);
        mContainerFirstStep = layout.findViewById(R.id.container_first_step_qr_payment_detail);
        mContainerSecondStep = layout.findViewById(R.id.container_second_step_qr_payment_detail);
        mOwnAccountType = layout.findViewById(R.id.text_own_account_type_make_qr_detail);
        mOwnAccountPartnerEntity = layout.findViewById(R.id.text_own_partner_entity_make_qr_detail);
        mOwnAccountNumber = layout.findViewById(R.id.text_own_account_number_make_qr_detail);
        mOwnAccountPaymentDate = layout.findViewById(R.id.text_own_payment_date_make_qr_detail);
        mButtonCancelSecondStep = layout.findViewById(R.id.button_cancel_step_2__make_qr_payment_detail);
        mButtonConfirmPayment = layout.findViewById(R.id.button_confirm_qr_payment_detail);

        //Commerce data layout
        mImageViewCommerceLogo = layout.findViewById(R.id.image_commerce_logo);
        mTextViewCommerceDestinationName = layout.findViewById(R.id.text_commerce_destination);
        mTextViewCommerceAccountNumber = layout.findViewById(R.id.text_commerce_account_number);

        mContainerNameHolder = layout.findViewById(R.id.container_name_holder);
        mContainerEntity = layout.findViewById(R.id.container_entity);
        mContainerAccountNumber = layout.findViewById(R.id.container_account_number);
        mContainerCommerceAccount = layout.findViewById(R.id.container_commerce_account_number);
        mContainerCommerceDestination = layout.findViewById(R.id.container_commerce_destination);
        // Create custom adapter for spinner
        SpinnerDebitAccountAdapter spinnerAccountsAdapter = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);
        // The adapter's position 0 is the placeholder entry from getDebitAccounts, so the spinner
        // starts on "select an account".
        mSpinnerOriginAccount.setAdapter(spinnerAccountsAdapter);
        // Selection drives mOriginAccount; without this listener the field stays unset and the
        // apply check cannot read an entity code.
        mSpinnerOriginAccount.setOnItemSelectedListener(this.getOriginAccountItemSelectedListener());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Setup user interaction
        ((MainActivity) requireActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) requireActivity()).restartAlarm();
            }
        });

        //Set fragment title
        ((MainActivity) requireActivity()).setToolbarTitle(R.string.text_header_make_qr_payments);

        // Shows the QR amount as dollar text; the same text is parsed again later when the payment
        // is sent.
        mInputAmmountToPay.setText(Util.convertFloatToDollarAmount(qrDecodePaymentDetailRequest.getMonto()));
        mTextHolderRequestName.setText(qrDecodePaymentDetailRequest.getBeneficiario().getNombre());
        mTextRequestEntity.setText(qrDecodePaymentDetailRequest.getBeneficiario().getEntidadDestinoDescripcion());
        mTextRequestAccountHolder.setText(qrDecodePaymentDetailRequest.getBeneficiario().getNumCuentaDestinoMask());
        mTextRequestConcept.setText(qrDecodePaymentDetailRequest.getMotivo());

        // A non-zero QR amount is fixed by the payee and locks the field; zero lets the user type
        // any amount.
        if (qrDecodePaymentDetailRequest.getMonto() != 0) {
            mInputAmmountToPay.setEnabled(false);
        } else {
            mInputAmmountToPay.setEnabled(true);
        }

        if (isCommerce) {
            mImageViewCommerceLogo.setVisibility(View.VISIBLE);
            // The logo may come as a data URI; the PNG or JPEG prefix is stripped so that only the
            // Base64 body is decoded into bitmap bytes.
            byte[] data = Base64.decode(qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getLogo()
                    .replace("data:image/png;base64,", "")
                    .replace("data:image/jpeg;base64,", ""), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            Glide.with(this).load(bmp).into(mImageViewCommerceLogo);

            // For a merchant, the holder, entity and account rows are swapped for the merchant
            // name and masked account rows.
            mContainerNameHolder.setVisibility(View.GONE);
            mContainerEntity.setVisibility(View.GONE);
            mContainerAccountNumber.setVisibility(View.GONE);

            mContainerCommerceAccount.setVisibility(View.VISIBLE);
            mContainerCommerceDestination.setVisibility(View.VISIBLE);

            mTextViewCommerceDestinationName.setText(qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getNombreComercio());
            mTextViewCommerceAccountNumber.setText(qrDecodePaymentDetailRequest.getBeneficiario().getNumCuentaDestinoMask());
        }

        //Set listeners
        mButtonApplyTransaction.setOnClickListener(this);
        mButtonConfirmPayment.setOnClickListener(this);
        mButtonCancelSecondStep.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    /**
     * Builds the spinner listener; it takes the account from the holder that the adapter stores as
     * the row view's tag.
     */
    public AdapterView.OnItemSelectedListener getOriginAccountItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View item, int i, long l) {
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) item.getTag();
                // The row at position 0 also carries a Producto, so choosing the placeholder still
                // sets mOriginAccount.
                mOriginAccount = holder.DebitAccount;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Returns a list of Accounts which can make debit
     */
    public ArrayList<Producto> getDebitAccounts() {
        // Builds the spinner list: a placeholder with an empty product number first, then the
        // accounts from Utility.getAccountsAllowDebit in the order returned.
        ArrayList<Producto> debitAccounts = new ArrayList<>();
        Producto choiceAccount = new Producto();
        choiceAccount.setAlias(this.getString(R.string.text_select_account_to_charge));
        choiceAccount.setNumeroProducto("");
        debitAccounts.add(choiceAccount);
        debitAccounts.addAll(Utility.getAccountsAllowDebit());
        return debitAccounts;
    }

    @Override
    public void onClick(View view) {
        // Routes the four buttons: apply checks input and shows the summary, the two cancels step
        // back, and confirm starts the send path.
        switch (view.getId()) {
            case R.id.button_apply_transaction:
                // An account whose entity code is 0 is treated as no selection, and the user is
                // told to pick an origin account.
                if (mOriginAccount.getCodigoEntidad() != 0) {
                    // The amount text is parsed the same way as in the payment requests. Blank,
                    // unreadable or zero text counts as no amount.
                    float amountToPay;
                    try {
                        // Strips the dollar sign and turns a comma into a decimal point, so
                        // "$12.50" and "12,50" both give 12.5.
                        amountToPay = Float.parseFloat(mInputAmmountToPay.getText().toString().replace("$", "").replace(",", ".").trim());
                    } catch (NumberFormatException e) {
                        amountToPay = 0;
                    }
                    // The negated comparison also rejects NaN, so only a real positive amount
                    // reaches the summary.
                    if (!(amountToPay > 0)) {
                        ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_header_make_qr_payments,
                                R.string.text_no_amount_to_pay);
                    } else {
                        showSecondStep();
                    }
                } else {
                    ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_header_make_qr_payments,
                            R.string.text_no_origin_account_selected);
                }
                break;
            case R.id.button_cancel__make_qr_payment_detail:
                ((MainActivity) requireActivity()).onBackPressed();
                break;
            case R.id.button_cancel_step_2__make_qr_payment_detail:
                hideSecondStep();
                break;
            case R.id.button_confirm_qr_payment_detail:
                // A merchant payment goes straight to the API; an ordinary transfer first requests
                // an operation token and continues in onTokenValidate.
                if (isCommerce)
                    makeQrCommercePayment();
                else
                    makeOperationTokenRequest();
                break;
        }
    }

    /**
     * Make QR payment request
     */
    private void makeQrCommercePayment() {
        // Sends through transferFundsToCommerceUsingQr; results return to onFundsTransferSuccess,
        // onFundsTransferError or onExpiredSession.
        Log.i("QR", "Making payment to commerce");
        // Prepare request
        TransferFundsToCommerceQrRequest request = new TransferFundsToCommerceQrRequest(
                PreferencesManager.getInstance(requireContext()).getUserName(), // Username
                PreferencesManager.getInstance(requireContext()).getSessionToken(), // Token
                "AHO", // Account type
                mOriginAccount.getCodigoEntidad(), // Origin partner entity
                mOriginAccount.getNumeroProducto(), // Origin account
                Integer.parseInt(qrDecodePaymentDetailRequest.getBeneficiario().getEntidadDestino().trim()), // Destination partner entity
                qrDecodePaymentDetailRequest.getBeneficiario().getNumCuentaDestino(), // Destination account full number
                Float.parseFloat(mInputAmmountToPay.getText().toString().replace("$", "").replace(",", ".").trim()), // Operation amount
                qrDecodePaymentDetailRequest.getMotivo(), // Transfer concept
                PreferencesManager.getInstance(requireContext()).getQrCode(), // QR
                Utility.getDeviceId(requireContext()), // Device id
                qrDecodePaymentDetailRequest.getIdTransaccion(),
                qrDecodePaymentDetailRequest.getIdPago(),
                qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getCodigoComercio(),
                qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getCodigoCanal(),
                qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getNombreComercio(),
                qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getNombreCanal()
        );

        //Show transaction progress dialog
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);

        //Make web request
        ApiManager.getInstance(requireContext()).transferFundsToCommerceUsingQr(request, this);
    }

    /**
     * Make QR payment request
     */
    private void makeQrPayment() {
        // Same fields as the merchant request but without merchant data, with the account type
        // last; it is sent only after a token is validated.
        Log.i("QR", "Making payment to regular account");
        // Prepare request
        TransferFundsToAccountsQrRequest request = new TransferFundsToAccountsQrRequest(
                PreferencesManager.getInstance(requireContext()).getUserName(), // Username
                PreferencesManager.getInstance(requireContext()).getSessionToken(), // Token
                mOriginAccount.getCodigoEntidad(), // Origin partner entity
                mOriginAccount.getNumeroProducto(), // Origin account
                Integer.parseInt(qrDecodePaymentDetailRequest.getBeneficiario().getEntidadDestino().trim()), // Destination partner entity
                qrDecodePaymentDetailRequest.getBeneficiario().getNumCuentaDestino(), // Destination account full number
                Float.parseFloat(mInputAmmountToPay.getText().toString().replace("$", "").replace(",", ".").trim()), // Operation amount
                qrDecodePaymentDetailRequest.getMotivo(), // Transfer concept
                PreferencesManager.getInstance(requireContext()).getQrCode(), // QR
                Utility.getDeviceId(requireContext()), // Device id
                qrDecodePaymentDetailRequest.getIdTransaccion(),
                qrDecodePaymentDetailRequest.getIdPago(),
                "AHO" // Account type
        );

        //Show transaction progress dialog
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);

        //Make web request
        ApiManager.getInstance(requireContext()).transferFundsUsingQR(request, this);
    }

    /**
     * Show first screen layout to allow user edit details
     */
    private void hideSecondStep() {
        // Returns to step one, restores whether the amount may be edited from the QR amount, and
        // resets the spinner so the user picks an account again.
        mContainerFirstStep.setVisibility(View.VISIBLE);
        mTextRequestData.setVisibility(View.GONE);
        mTextTransferConfirmation.setVisibility(View.GONE);
        if (qrDecodePaymentDetailRequest.getMonto() == 0) {
            mInputAmmountToPay.setEnabled(true);
        } else {
            mInputAmmountToPay.setEnabled(false);
        }
        mContainerSecondStep.setVisibility(View.GONE);
        // Moving the selection back to position 0 fires the listener, so mOriginAccount becomes
        // the placeholder and apply shows the no-account message again.
        mSpinnerOriginAccount.setSelection(0); // Reset accounts spinner selection to default option
    }

    /**
     * Show second screen layout to allow review payment details
     */
    private void showSecondStep() {
        // Payment date shown in the summary: today's date as two-digit day and month and
        // four-digit year, separated by slashes.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        mContainerFirstStep.setVisibility(View.GONE);
        mTextRequestData.setVisibility(View.VISIBLE);
        mTextTransferConfirmation.setVisibility(View.VISIBLE);
        // The amount is locked during review so the text the summary shows is the text the request
        // will parse.
        mInputAmmountToPay.setEnabled(false);
        mContainerSecondStep.setVisibility(View.VISIBLE);
        // The origin type is always shown as a savings account, matching the fixed "AHO" type sent
        // in both requests.
        mOwnAccountType.setText(this.getString(R.string.text_savings_account));
        mOwnAccountPartnerEntity.setText(mOriginAccount.getNombreEntidad());
        mOwnAccountNumber.setText(mOriginAccount.getNumeroProducto());
        mOwnAccountPaymentDate.setText(currentDate);
    }

    /**
     * Runs for both the merchant and the ordinary send, since both requests register this fragment
     * as the listener.
     */
    @Override
    public void onFundsTransferSuccess(TransferFundsToAccountsQrResponse response) {
        // Hide progress screen
        ((MainActivity) requireActivity()).hideProgressDialog();

        // Load voucher fragment
        MakeQrPaymentVoucherFragment makeQrPaymentVoucherFragment = new MakeQrPaymentVoucherFragment();
        // This copies the reference, not the object, so renaming the beneficiary below also
        // changes the fragment's own QR data.
        QrDecodePaymentDetailRequest mQrDecodePaymentDetailRequest = qrDecodePaymentDetailRequest;
        // For a merchant, the voucher shows the merchant name in the beneficiary name slot.
        if (isCommerce)
            mQrDecodePaymentDetailRequest.getBeneficiario().setNombre(qrDecodePaymentDetailRequest.getBeneficiario().getComercio().getNombreComercio());

        Bundle bundle = new Bundle();
        // The voucher reads these four keys. The amount is parsed again from the input text, the
        // same way as in the payment requests.
        bundle.putSerializable("OriginAccount", mOriginAccount);
        // The voucher reads these under fixed keys, so renaming a key here needs the same change
        // where the voucher reads it.
        bundle.putParcelable("QrPaymentDetail", mQrDecodePaymentDetailRequest);
        // The response is stored as a Parcelable, so the voucher reads it back with the same key
        // and type.
        bundle.putParcelable("QrTransferResponse", response);
        // Stored as a double, parsed from the same text that the request parsed as a float.
        bundle.putDouble("QrPaidAmount", Double.parseDouble(mInputAmmountToPay.getText().toString().replace("$", "").replace(",", ".").trim()));
        makeQrPaymentVoucherFragment.setArguments(bundle);
        ((MainActivity) requireActivity()).loadTicket(makeQrPaymentVoucherFragment, makeQrPaymentVoucherFragment.getTag());
    }

    /**
     * Hides the progress dialog before showing the server's message, so the user can read it and
     * try again.
     */
    @Override
    public void onFundsTransferError(String message) {
        // Hide progress screen
        ((MainActivity) requireActivity()).hideProgressDialog();

        // Show error message
        ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_header_make_qr_payments, message);
    }

    /**
     * Called when the server reports the session as ended; the activity handles closing it.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    /**
     * Make web request to get token id
     */
    private void makeOperationTokenRequest() {
        //Prepare request
        GeneralRequest operationTokenRequest = new GeneralRequest();
        // The token request carries only the user name and session token from preferences.
        operationTokenRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        operationTokenRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        //Show progress dialog
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);

        //Make request
        ApiManager.getInstance(getActivity()).requestOperationToken(operationTokenRequest, this);
    }

    /**
     * Hides the progress dialog first, then opens the token dialog with the received id or shows
     * the error message.
     */
    @Override
    public void onOperationTokenRequest(Boolean isSuccess, String message, String token) {
        //Hide progress dialog
        ((MainActivity) getActivity()).hideProgressDialog();

        // A successful reply with a null token closes the progress dialog and does nothing more.
        if (isSuccess) {
            if (token != null) {
                // The dialog calls onTokenValidate on this fragment when the user enters the code.
                new TransactionTokenDialog(
                        token, // Pass token id
                        this // Pass token listener
                ).show(getChildFragmentManager(), "TransactionTokenDialog");
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_header_make_qr_payments,
                    message);
        }
    }

    /**
     * Final gate before sending: a non-null token continues the send path chosen by isCommerce.
     */
    @Override
    public void onTokenValidate(String token) {
        // A null token means the entered code failed, and only a short toast is shown, with no
        // payment request sent.
        if (token != null) {
            if (isCommerce)makeQrCommercePayment();
            else makeQrPayment();
        } else {
            // The user stays on the summary step and can confirm again to request a new token.
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }
    }
}
