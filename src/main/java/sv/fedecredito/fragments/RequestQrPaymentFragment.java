/*
 * Collects a QR payment request and sends it: the user picks a debit account from a spinner,
 * chooses an individual ("QR1") or group ("QRM") code, and enters an amount and a concept. The
 * generate button checks the account and then the amount, shows a progress dialog and passes a
 * QrCodeCreationRequest to ApiManager with this fragment as callback. On success it hides the
 * progress dialog and opens RequestQrPaymentDetailFragment with a bundle of the returned payload
 * and the form values. On error it shows the response message. The view is inflated only once and
 * kept in mView, so the widgets, listeners and typed values are reused when onCreateView runs
 * again.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnQrRequestCodeCreated;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.QrCodeCreationRequest;
import sv.fedecredito.models.Producto;

public class RequestQrPaymentFragment extends Fragment implements View.OnClickListener, OnQrRequestCodeCreated {

    /**
     * Views
     */

    private View mView;
    private Spinner mSpinnerSelectAccount;
    /**
     * Adapters For Spinner
     */
    private SpinnerDebitAccountAdapter mAdapterOrigin;
    private Button mButtonGenerateQrCode;
    private EditText mEditTextEnterReason;
    private EditText mEditTextRequestedQrAmount;

    private RadioButton mRadioButtonQrGroup;
    private RadioButton mRadioButtonQrIndividual;
    private RadioGroup mRadioGroupRequestQrType;
    private ImageButton mButtonMoreInfo;

    /**
     * Set by the origin spinner listener on every selection, the placeholder row included; the
     * click handler treats a codigoEntidad of 0 as no account chosen.
     */
    private Producto mOriginAccount;

    /**
     * Starts as "QR1" and is switched by the radio group listener; it is sent as the QR type and
     * decides whether isRequestedAmountValid checks the amount.
     */
    String qrType = "QR1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_header_request_qr_payments);

        //Inflamos la vista solo la primera vez
        if (mView == null) {
            // Inflated only while mView is null, so later calls return the same view with its
            // listeners and field contents.
            mView = inflater.inflate(R.layout.fragment_request_qr_payment, container, false);

            mSpinnerSelectAccount = (Spinner) mView.findViewById(R.id.spinner_select_account);

            mRadioGroupRequestQrType = (RadioGroup) mView.findViewById(R.id.radio_group_request_qr_type);
            mRadioButtonQrIndividual = (RadioButton) mView.findViewById(R.id.radio_button_qr_individual);
            mRadioButtonQrGroup = (RadioButton) mView.findViewById(R.id.radio_button_qr_group);

            mEditTextRequestedQrAmount = (EditText) mView.findViewById(R.id.edit_text_requested_qr_amount);
            mEditTextEnterReason = (EditText) mView.findViewById(R.id.edit_text_enter_reason);

            mButtonGenerateQrCode = (Button) mView.findViewById(R.id.button_generate_qr_code);
            mButtonMoreInfo = (ImageButton) mView.findViewById(R.id.button_more_info_qr_request);
            mButtonMoreInfo.setOnClickListener(this);


            /**
             * Seteamos los listener onClick y onItemSelectedListener
             */

            mButtonGenerateQrCode.setOnClickListener(this);

            /**
             * Creamos los adaptadores para los Spinners
             */

            /* inicializando adapter para spinner*/
            mAdapterOrigin = new SpinnerDebitAccountAdapter(getActivity(), getDebitAccounts(), true);
            // The listener is set before the adapter, so the spinner's first reported selection,
            // the placeholder, already reaches mOriginAccount.
            mSpinnerSelectAccount.setOnItemSelectedListener(getOriginAccountItemSelectedListener());
            /**
             * Creamos el Array List para llenar los spinners y lo asignamos
             */


            mSpinnerSelectAccount.setAdapter(mAdapterOrigin);


            // Choosing the group type locks the amount field and fills it with the free-amount
            // text, which the detail screen turns into 0.0; choosing individual unlocks it and
            // clears it.
            mRadioGroupRequestQrType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == mRadioButtonQrIndividual.getId()) {
                        //Elegida QR Individual
                        qrType = "QR1";
                        mEditTextRequestedQrAmount.setEnabled(true);
                        mEditTextRequestedQrAmount.setText(null);
                    } else {
                        //Elegida QR Grupal
                        qrType = "QRM";
                        mEditTextRequestedQrAmount.setEnabled(false);
                        mEditTextRequestedQrAmount.setText(R.string.text_free_amount_qr_request);
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public AdapterView.OnItemSelectedListener getDestinationAccountItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row view's tag holds the holder, whose DebitAccount alias is logged.
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                Log.i("Selected_account", holder.DebitAccount.getAlias());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Position 0 is a placeholder whose alias is the select-account prompt and whose product
     * number is empty; the debit-capable accounts follow, so each real account sits one position
     * later.
     */
    public ArrayList<Producto> getDebitAccounts() {
        ArrayList<Producto> mDebitAccounts = new ArrayList<>();
        /* Creamos el objeto de la primer cuenta para que este sea mostrado al inicio*/
        Producto elem = new Producto();
        elem.setAlias(getActivity().getString(R.string.text_select_account_to_pay));
        elem.setNumeroProducto("");
        mDebitAccounts.add(elem);

        mDebitAccounts.addAll(Utility.getAccountsAllowDebit());

        return mDebitAccounts;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The account is checked before the amount, and the request goes out only when both
            // pass; the progress dialog shown here is hidden by whichever callback answers.
            case R.id.button_generate_qr_code: {
                //Generate QR code Action
                if (mOriginAccount.getCodigoEntidad() == 0) {

                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_header_request_qr_payments, R.string.text_no_origin_account_selected);
                } else if (!isRequestedAmountValid()) {

                    ((MainActivity) getActivity()).showGeneralMessage(R.string.text_header_request_qr_payments, R.string.text_requested_amount_invalid);
                } else {

                    ((MainActivity) getActivity()).showProgressDialog(R.string.text_generating_qr_code);

                    QrCodeCreationRequest qrCodeCreationRequest = getQrRequestObject();

                    // The call returns at once; the result arrives through onQrCodeCreatedSuccess
                    // or onQrCodeCreatedError on this fragment.
                    ApiManager.getInstance(getActivity()).generateRequestQrCode(qrCodeCreationRequest, this);

                }
                break;
            }
            case R.id.button_more_info_qr_request: {
                GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_info_title,
                        R.string.text_info_description);
                generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
                break;
            }
        }
    }

    /**
     * An individual QR needs a blank or numeric amount. A group QR carries the free-amount text.
     */
    private boolean isRequestedAmountValid() {
        // Traces: "QRM" passes with any text; "QR1" with "" passes, with "10.5" or "1e3" passes,
        // and with "abc" fails, because parseDouble throws.
        if (!"QR1".equals(qrType))
            return true;
        String requestedAmountString = mEditTextRequestedQrAmount.getText().toString();
        if (requestedAmountString.isEmpty())
            return true;
        try {
            Double.parseDouble(requestedAmountString);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds the request from the form and the stored session. A blank amount, or the
     * free-amount text, is sent as 0.0. "AHO" is always sent for the product type.
     */
    private QrCodeCreationRequest getQrRequestObject() {
        // Stays 0.0 when the field is empty or parsing throws, which is what turns the group's
        // free-amount text into 0.0; "25" becomes 25.0.
        double requestedAmount = 0.0;
        try {
            String requestedAmountString = mEditTextRequestedQrAmount.getText().toString();
            if (!requestedAmountString.isEmpty())
                requestedAmount = Double.parseDouble(requestedAmountString);
        } catch (Exception e) {

        }

        // The constructor is positional: user name, session token, stored QR code, entity code, QR
        // type, product type, account number, concept, amount, device id and email, so reordering
        // them changes which request field each value fills.
        QrCodeCreationRequest qrCodeCreationRequest = new QrCodeCreationRequest(
                PreferencesManager.getInstance(getActivity()).getUserName(),
                PreferencesManager.getInstance(getActivity()).getSessionToken(),
                PreferencesManager.getInstance(getActivity()).getQrCode(),
                mOriginAccount.getCodigoEntidad(),
                qrType,
                "AHO",
                mOriginAccount.getNumeroProducto(),
                mEditTextEnterReason.getText().toString(),
                requestedAmount,
                Utility.getDeviceId(getActivity()),
                PreferencesManager.getInstance(getActivity()).getUserEmail());

        return qrCodeCreationRequest;

    }

    @Override
    public void onQrCodeCreatedSuccess(int responseCode, String responseMessage) {

        ((MainActivity) getActivity()).hideProgressDialog();
        /**
         * Generar el nuevo fragment y cargarlo
         */
        String qrCode = responseMessage;
        // The raw field text is passed on rather than the parsed amount, and the detail fragment
        // parses it again with its own blank and free-amount rules.
        String requestedAmmount = mEditTextRequestedQrAmount.getText().toString();
        String nombreTitular = PreferencesManager.getInstance(getActivity()).getCustomerName();
        String accountCode = mOriginAccount.getNumeroProducto();
        String concepto = mEditTextEnterReason.getText().toString();
        Log.i("qrCodeGenerated", "DATA : " + responseMessage);
        Bundle bundle = new Bundle();
        bundle.putString(RequestQrPaymentDetailFragment.TAG_QR_CODE, qrCode);
        bundle.putString(RequestQrPaymentDetailFragment.TAG_REQUESTED_AMMOUNT, requestedAmmount);
        bundle.putString(RequestQrPaymentDetailFragment.TAG_NOMBRE_TITULAR, nombreTitular);
        bundle.putString(RequestQrPaymentDetailFragment.TAG_ACCOUNT_CODE, accountCode);
        bundle.putString(RequestQrPaymentDetailFragment.TAG_CONCEPT_CODE, concepto);

        RequestQrPaymentDetailFragment requestQrPaymentDetailFragment = new RequestQrPaymentDetailFragment();
        // The arguments are attached before the fragment is loaded, because its onCreate reads
        // them directly.
        requestQrPaymentDetailFragment.setArguments(bundle);

        ((MainActivity) getActivity()).loadSecondaryFragment(requestQrPaymentDetailFragment, requestQrPaymentDetailFragment.getTag());
    }

    /**
     * The progress dialog is hidden first, then the server's message is shown under the
     * QR-generation error title.
     */
    @Override
    public void onQrCodeCreatedError(int responseCode, String responseMessage) {
        ((MainActivity) getActivity()).hideProgressDialog();
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_error_generating_qr_code, responseMessage);
    }


    public AdapterView.OnItemSelectedListener getOriginAccountItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected row's tag holds its holder, and that holder's DebitAccount becomes
                // the account used for the request and passed to the detail screen.
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                mOriginAccount = holder.DebitAccount;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }
}
