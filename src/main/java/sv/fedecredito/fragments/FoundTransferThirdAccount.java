/*
 * Drives a funds transfer from one of the user's debit accounts to a third-party saving account,
 * from form entry to voucher. onCreateView fills the origin spinner from locally held debit
 * accounts and asks the server for destination accounts; onThirdSavingAccount then fills the
 * destination spinner and reveals the form. Confirm runs isDataValidate, then a confirmation
 * dialog, an operation-token request and a token dialog, each step calling back into this fragment
 * until onTokenValidate calls makeApiRequest. The selected accounts and the parsed amount live in
 * fields shared by validation, the request and the voucher, so validation must run before the
 * transfer request is built.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import fingerprint.plusti.com.fingerprintsoftoken.Handler.FingerprintCreate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnObjectRequestListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnThirdSavingAccountListener;
import sv.fedecredito.Interfaces.OnTransferConfirmationListener;
import sv.fedecredito.Interfaces.OnTransferFoundOwnAccountListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.FoundTransferAccountConfirmationDialog;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.managers.RestApiManager;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.ThirdSavingAccountRequest;
import sv.fedecredito.modelRequest.Trama347Request;
import sv.fedecredito.modelRequest.TransferOfFoundsOwnAccountRequest;
import sv.fedecredito.models.Producto;

/**
 * Besides click handling, the implemented interfaces are the callback targets that ApiManager and
 * the dialogs report back to.
 */
public class FoundTransferThirdAccount extends Fragment implements View.OnClickListener,
        OnTransferFoundOwnAccountListener, OnTransferConfirmationListener, OnThirdSavingAccountListener,
        OnValidateOperationTokenListener, OnOperationTokenRequestListener {

    /**
     * Built once and kept; later onCreateView calls return it, so spinner choices and typed text
     * survive a return from the back stack and the destination account request is not repeated.
     */
    private View mView;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;

    private TextView mTextViewErrorMessage;
    private TextView mTextViewTitle;

    private Spinner mSpinnerOriginAccount;
    private TextView mTextViewOriginAccount;
    private SpinnerDebitAccountAdapter mAdapterOrigin;
    /**
     * Set by the origin spinner listener; holds the placeholder entry while row 0 is chosen, and
     * stays null until the spinner reports a selection.
     */
    private Producto mOriginAccount;

    private Spinner mSpinnerDestinationAccount;
    private TextView mTextViewDestinationAccount;
    private SpinnerDebitAccountAdapter mAdapterDestination;
    private Producto mDestinationAccount;

    private TextView mTextViewAmount;
    private EditText mEditTextAmount;
    /**
     * Filled only by isDataValidate; makeApiRequest and the voucher read whatever value that last
     * call left.
     */
    private double mAmount;

    private TextView mTextViewReason;
    private EditText mEditTextReason;

    private Button mButtonCancel;
    private Button mButtonConfirmate;

    private String mTokenTran = null;
    private FingerprintCreate fingerPrintCreate;
    private String jsonFingerPrint = "";
    private Util utils = new Util();

    private String numeroAutorizacion;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // With the flag set, a blank Animation of zero duration replaces the transition, so the
        // fragment appears or leaves without visible motion.
        if(Utility.getDisablePopAnimationFlag()) {
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);

    }

    /**
     * The toolbar title and interaction listener are set on every call, outside the one-time
     * setup, so they are restored each time this fragment's view is shown again; each user touch
     * restarts the activity's alarm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ctnwr, Bundle sinstnc) {

        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_transfer_of_found);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        if(mView == null) {

            mView = inflater.inflate(R.layout.fragment_found_transfer_third_account, ctnwr, false);

            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view_content);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_message_error);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_found_transfer);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);

            mTextViewOriginAccount = (TextView) mView.findViewById(R.id.text_view_origin_account);
            mSpinnerOriginAccount = (Spinner) mView.findViewById(R.id.spinner_origin_account);

            mTextViewDestinationAccount = (TextView) mView.findViewById(R.id.text_view_destination_account);
            mSpinnerDestinationAccount = (Spinner) mView.findViewById(R.id.spinner_destination_account);

            mTextViewAmount = (TextView) mView.findViewById(R.id.text_view_amount);
            mEditTextAmount = (EditText) mView.findViewById(R.id.edit_text_amount);

            mTextViewReason = (TextView) mView.findViewById(R.id.text_view_reason);
            mEditTextReason = (EditText) mView.findViewById(R.id.edit_text_reason);

            mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
            mButtonConfirmate = (Button) mView.findViewById(R.id.button_confirmate);

            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonConfirmate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mSpinnerOriginAccount.setOnItemSelectedListener(this.getOriginAccountItemSelectedListener());
            mSpinnerDestinationAccount.setOnItemSelectedListener(this.getDestinationAccountItemSelectedListener());

            mButtonCancel.setOnClickListener(this);
            mButtonConfirmate.setOnClickListener(this);

            mAdapterOrigin = new SpinnerDebitAccountAdapter(getActivity(), this.getDebitAccounts(), true);
            // Origin accounts come from local data, so this spinner is filled before any server
            // reply arrives.
            mSpinnerOriginAccount.setAdapter(mAdapterOrigin);

            // The form stays hidden until onThirdSavingAccount reports the destination list, so
            // its buttons cannot be pressed while the destination spinner is still empty.
            mScrollView.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            ThirdSavingAccountRequest request = new ThirdSavingAccountRequest();
            request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
            request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

            // The reply arrives in onThirdSavingAccount.
            ApiManager.getInstance(getActivity()).getThirdSavingAccount(request, this);

        }

        return mView;

    }

    public AdapterView.OnItemSelectedListener getOriginAccountItemSelectedListener() {

        AdapterView.OnItemSelectedListener itemListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter tags each row view with its holder, which carries the Producto
                // shown; choosing row 0 stores the placeholder, which isDataValidate later rejects
                // by its alias.
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                FoundTransferThirdAccount.this.mOriginAccount = holder.DebitAccount;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        };

        return itemListener;

    }

    public AdapterView.OnItemSelectedListener getDestinationAccountItemSelectedListener() {

        AdapterView.OnItemSelectedListener itemListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                // Same as the origin listener, but writes the destination field.
                FoundTransferThirdAccount.this.mDestinationAccount = holder.DebitAccount;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        };

        return itemListener;

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_cancel:
                ((MainActivity)getActivity()).backToHome();
                break;
            case R.id.button_confirmate:
                this.showConfirmationDialog();
                break;
        }

    }

    /**
     * Called only from onTokenValidate, after the user has accepted the confirmation dialog and
     * entered a valid token; it reads the fields that isDataValidate checked, and the reply goes
     * to onOwnAccountTransfer.
     */
    public void makeApiRequest() {

        TransferOfFoundsOwnAccountRequest request = new TransferOfFoundsOwnAccountRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setEntidadOrigen(mOriginAccount.getCodigoEntidad());
        request.setNumCuentaOrigen(mOriginAccount.getNumeroProducto());
        request.setEntidadDestino(mDestinationAccount.getCodigoEntidad());
        request.setNumCuentaDestino(mDestinationAccount.getNumeroProducto());
        request.setMonto(mAmount);
        request.setMotivo(mEditTextReason.getText().toString());

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        // The progress dialog shown just before is hidden in onOwnAccountTransfer.
        ApiManager.getInstance(getActivity()).transferFoundToOwnAccount(request, this);

    }

    /**
     * Posts a report of the completed transfer to a separate service; the reply is ignored, and
     * any exception while building or sending it is caught here, so the caller goes on to load the
     * voucher either way.
     */
    private void makeTrama347(int grupoTransaccion){
        try {
            fingerPrintCreate = new FingerprintCreate();
            // A fingerprint value is generated for this report and sent in the fraud indicator
            // field.
            this.jsonFingerPrint = fingerPrintCreate.generateFingerpintKey("347",false,this.getContext());
            Trama347Request trama347Request = new Trama347Request();
            trama347Request.setCodigoEntidad(mOriginAccount.getCodigoEntidad());
            trama347Request.setIDCliente("0"); //mantener en cero siempre
            // Both amount fields take the raw text of the amount box, for example "12.50", not the
            // parsed mAmount.
            trama347Request.setMontoTotalTransaccionMonedaLocal(mEditTextAmount.getText().toString());
            trama347Request.setMontoTransaccionUSD(mEditTextAmount.getText().toString());
            trama347Request.setUsuarioInternet(PreferencesManager.getInstance(requireContext()).getUserName());
            trama347Request.setNumeroCuentaProducto(mOriginAccount.getNumeroProducto());
            trama347Request.setNombreClienteTitularCuentaOrigen(mOriginAccount.getAlias());
            trama347Request.setNumeroCuentaDestino(mDestinationAccount.getNumeroProducto());
            trama347Request.setNombreClienteTitularCtaDestino(mDestinationAccount.getAlias());
            trama347Request.setCodigoEmpresaOrigen(String.valueOf(mOriginAccount.getCodigoEntidad()));
            trama347Request.setCodigoEmpresaDestino(String.valueOf(mDestinationAccount.getCodigoEntidad()));
            trama347Request.setGrupoTransaccion(String.valueOf(grupoTransaccion));
            // Date and time fields come from the same helper with selectors 0, 1 and 2, read at
            // the moment the report is built.
            trama347Request.setFechaHoraTransaccion(this.utils.getCurrentDate(0));
            trama347Request.setHoraTransaccion(this.utils.getCurrentDate(1));
            trama347Request.setFechaTransaccion(this.utils.getCurrentDate(2));
            trama347Request.setIndicadorFraude(this.jsonFingerPrint);
            trama347Request.setCodigoBankworks(this.utils.getPreferenceInt("codigoBankworks", this.getActivity()));
            trama347Request.setDui(this.utils.getPreference("dui", this.getActivity()));

            Log.d("Trama347Request",new Gson().toJson(trama347Request));
            // The request object goes through Gson to a string and back into a JSONObject because
            // makeObjectRequest takes a JSONObject.
            JSONObject trama347_1 = new JSONObject(new Gson().toJson(trama347Request));
            final RestApiManager apiManager = RestApiManager.getInstance(getActivity());
            // method 1 = POST
            apiManager.makeObjectRequest("FEDE-MOVIL", "https://api.example/APIMonitorPlus/Endpoint.svc/EnviarTransaccionalSitioWeb", trama347_1, 1, "", new OnObjectRequestListener() {
                @Override
                public void onObjectRequest(boolean success, JSONObject object, String time) {

                }
            });

        } catch (Exception e) {

        }
    }

    public void showConfirmationDialog() {

        // Nothing opens when validation fails, since isDataValidate has already shown the reason.
        if(this.isDataValidate()) {

            FoundTransferAccountConfirmationDialog dialog;
            // Accepting this dialog calls onTransferAcepted on this fragment.
            dialog = new FoundTransferAccountConfirmationDialog(mOriginAccount, mDestinationAccount,
                    mEditTextReason.getText().toString(),
                    mAmount, 2, this);
            dialog.show(getChildFragmentManager(), "FoundTransferAccountConfirmationDialog");

        }

    }

    public boolean isDataValidate() {

        boolean isDataValidate = false;

        // The field is parsed on every call. For example, "12.50" becomes 12.5.
        // An empty field leaves 0.0, which the amount check below rejects. Text that is not a
        // number also leaves 0.0.
        mAmount = 0.0;
        if(mEditTextAmount.getText().toString().compareTo("") != 0) {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // Checks run in order and only the first failing one shows its message; for example,
        // origin "A1", destination "A1" and amount 10 pass the earlier checks and stop at the
        // equal product numbers.
        if(mOriginAccount == null) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_origin_account_selected);
        }
        else if(mOriginAccount.getAlias().compareTo(getActivity().getString(R.string.text_select)) == 0) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_origin_account_selected);
        }
        else if(mDestinationAccount == null) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_destination_account_selected);
        }
        else if(mDestinationAccount.getAlias().compareTo(getActivity().getString(R.string.text_select)) == 0) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_destination_account_selected);
        }
        else if(mAmount == 0.0) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_transfer_amount);
        }
        else if(mOriginAccount.getNumeroProducto().compareTo(mDestinationAccount.getNumeroProducto()) == 0) {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_accounts_are_equals);
        }
        else {
            isDataValidate = true;
        }

        return isDataValidate;

    }

    @Override
    public void onOwnAccountTransfer(boolean success, JSONObject response, String message) {

        ((MainActivity)getActivity()).hideProgressDialog();

        // Both branches end with the alarm restart below.
        if(success) {

            try {

                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_success_transaction);

                Bundle bundle = new Bundle();
                bundle.putSerializable("origin_account", mOriginAccount);
                bundle.putSerializable("destination_account", mDestinationAccount);
                bundle.putSerializable("transfer_amount", mAmount);
                bundle.putSerializable("reason", mEditTextReason.getText().toString());
                // getString throws JSONException if a key is missing; the catch then shows that
                // message, and neither the report nor the voucher is produced.
                bundle.putString("logoEntidadOrigen", response.getString("logoEntidadOrigen"));
                bundle.putString("logoEntidadDestino", response.getString("logoEntidadDestino"));
                bundle.putString("numAutorizacion", response.getString("numAutorizacion"));
                bundle.putString("fechaTransaccion", response.getString("fechaTransaccion"));
                bundle.putInt("mode", 2);


                FoundTransferAccountVoucher fragment = new FoundTransferAccountVoucher();
                fragment.setArguments(bundle);
                // The report is sent before the voucher screen is loaded; since makeTrama347
                // catches its own errors, it cannot stop loadTicket.
                makeTrama347(5);
                ((MainActivity)getActivity()).loadTicket(fragment, "FoundTransferAccountVoucher");

            } catch (JSONException e) {
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, e.getMessage());
            }

        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, message);
            ((MainActivity)getActivity()).loadRoot();
        }

        ((MainActivity)getActivity()).restartAlarm();

    }

    /**
     * Row 0 is a placeholder carrying the select text and an empty product number, followed by the
     * accounts Utility reports as allowing debit.
     */
    public ArrayList<Producto> getDebitAccounts() {

        ArrayList<Producto> accounts = new ArrayList<Producto>();

        Producto account = new Producto();
        account.setAlias(getActivity().getString(R.string.text_select));
        account.setNumeroProducto("");
        accounts.add(account);

        accounts.addAll(Utility.getAccountsAllowDebit());

        return accounts;

    }

    @Override
    public void onTransferAcepted() {
        // The token step starts only after the user accepts the confirmation.
        this.makeTransactionTokenRequest();
    }

    @Override
    public void onThirdSavingAccount(boolean success, ArrayList<Producto> accounts, String message) {

        if(success) {

            // Only the destination spinner depends on the server list; the origin spinner was
            // filled in onCreateView.
            mAdapterDestination = new SpinnerDebitAccountAdapter(getActivity(), this.getAccountsThird(accounts), false);
            mSpinnerDestinationAccount.setAdapter(mAdapterDestination) ;

            mScrollView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mScrollView.startAnimation(animation);

            mProgressBar.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.GONE);

        }
        else {

            // On failure the form stays invisible and the error text is shown, leaving no way to
            // submit from this screen.
            mProgressBar.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);

        }

        ((MainActivity)getActivity()).restartAlarm();

    }

    /**
     * Same placeholder scheme as getDebitAccounts; the server list follows in its given order.
     */
    public ArrayList<Producto> getAccountsThird(ArrayList<Producto> accounts) {

        ArrayList<Producto> finalAccounts = new ArrayList<Producto>();

        Producto account = new Producto();
        account.setAlias(getActivity().getString(R.string.text_select));
        account.setNumeroProducto("");
        finalAccounts.add(account);

        finalAccounts.addAll(accounts);

        return finalAccounts;

    }

    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    /**
     * The reply is handled in onOperationTokenRequest.
     */
    private void makeTransactionTokenRequest() {

        GeneralRequest request = new GeneralRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).requestOperationToken(request, this);

    }

    @Override
    public void onOperationTokenRequest(Boolean success, String message, String token) {

        ((MainActivity)getActivity()).hideProgressDialog();

        if(success) {

            // A successful reply with a null token closes the progress dialog and shows nothing
            // further.
            if(token != null) {

                TransactionTokenDialog dialog;
                // The dialog reports back through onTokenValidate.
                dialog = new TransactionTokenDialog(token, this);
                dialog.show(getChildFragmentManager(), "TransactionTokenDialog");

            }

        }
        else {
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, message);
        }

    }

    @Override
    public void onTokenValidate(String token) {

        // Only a non-null token from the token dialog starts the transfer; null shows a short
        // notice and leaves the form as it is.
        if(token != null) {
            this.makeApiRequest();
        }
        else {
            Toast.makeText(requireContext(), "El código ingresado no es válido", Toast.LENGTH_SHORT).show();
        }

    }
}
