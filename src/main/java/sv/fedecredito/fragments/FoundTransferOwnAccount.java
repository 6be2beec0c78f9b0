/*
 * Runs the screen for moving money between the user's own accounts. One spinner lists accounts
 * that allow debit and the other lists accounts that allow credit, and each list starts with a
 * placeholder entry. The confirm button checks the form, then opens a confirmation dialog. When
 * the dialog reports acceptance, the fragment sends the transfer through ApiManager and hides the
 * progress dialog in the result callback. On success it shows a voucher fragment, and on failure
 * it shows the server message and returns to the root screen. The selected accounts and the amount
 * are kept in fields. They are filled by the spinner listeners and by isDataValidate, and are
 * later read by the request and the voucher, so validation must run before a request is built.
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
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnTransferConfirmationListener;
import sv.fedecredito.Interfaces.OnTransferFoundOwnAccountListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.FoundTransferAccountConfirmationDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.TransferOfFoundsOwnAccountRequest;
import sv.fedecredito.models.Producto;

/**
 * Acts as the click handler for both buttons, the result callback for the transfer request, and
 * the callback for the confirmation dialog.
 */
public class FoundTransferOwnAccount extends Fragment implements View.OnClickListener,
        OnTransferFoundOwnAccountListener, OnTransferConfirmationListener {

    /**
     * Kept across onCreateView calls, so the views, adapters and listeners are built only once and
     * the same view is returned when the fragment is shown again.
     */
    private View mView;
    private TextView mTextViewTitle;
    private TextView mTextViewOriginAccount;
    private Spinner mSpinnerOriginAccount;
    private TextView mTextViewDestinationAccount;
    private Spinner mSpinnerDestinationAccount;
    private TextView mTextViewAmount;
    private EditText mEditTextAmount;
    private TextView mTextViewReason;
    private EditText mEditTextReason;
    private Button mButtonCancel;
    private Button mButtonConfirmate;

    private SpinnerDebitAccountAdapter mAdapterOrigin;
    private SpinnerDebitAccountAdapter mAdapterDestination;
    /**
     * Both account fields are set only by the spinner listeners and stay null until a selection is
     * reported.
     */
    private Producto mOriginAccount;
    private Producto mDestinationAccount;
    /**
     * Written only by isDataValidate, then read by the dialog, the request and the voucher
     * arguments.
     */
    private double mAmount;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, a zero-length animation replaces the normal transition, so the
        // change shows at once; otherwise the default animation is used.
        if(Utility.getDisablePopAnimationFlag()) {
            // An empty anonymous subclass applies no transformation, so it only takes up the zero
            // duration.
            Animation dummy = new Animation() {};
            dummy.setDuration(0);
            return dummy;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_transfer_of_found);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // Inflation and setup happen only on the first call; later calls skip this block and
        // return the cached view with its spinner selections intact.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_found_transfer_own_account, container, false);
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
            //SetFonts
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewOriginAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDestinationAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextReason.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonCancel.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mButtonConfirmate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            //Create data adapters
            mAdapterOrigin = new SpinnerDebitAccountAdapter(getActivity(),getDebitAccounts(),true);
            mAdapterDestination = new SpinnerDebitAccountAdapter(getActivity(),getCreditAccounts(),true);
            //Add listeners
            mSpinnerOriginAccount.setOnItemSelectedListener(getOriginAccountItemSelectedListener());
            mSpinnerDestinationAccount.setOnItemSelectedListener(getDestinationAccountItemSelectedListener());
            //Set adapters
            mSpinnerOriginAccount.setAdapter(mAdapterOrigin);
            mSpinnerDestinationAccount.setAdapter(mAdapterDestination);
            //Add click listener
            mButtonCancel.setOnClickListener(this);
            mButtonConfirmate.setOnClickListener(this);

        }
        return mView;
    }

    /**
     * Reads the chosen Producto from the holder stored as the item view's tag rather than from the
     * adapter by position, so the adapter must tag every item view with a
     * SpinnerDebitAccountHolder.
     */
    public AdapterView.OnItemSelectedListener getOriginAccountItemSelectedListener(){
        return new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder;
                holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                mOriginAccount = holder.DebitAccount;
            }

            // Leaves mOriginAccount at its previous value.
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    public AdapterView.OnItemSelectedListener getDestinationAccountItemSelectedListener(){
        return new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder;
                holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder) view.getTag();
                mDestinationAccount = holder.DebitAccount;
            }

            // Leaves mDestinationAccount at its previous value.
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.button_cancel:
                ((MainActivity)getActivity()).backToHome();
                break;
            case R.id.button_confirmate:
                showConfirmationDialog();
                break;
        }
    }

    /**
     * Needs both account fields to be non-null and mAmount to be set; this holds because the
     * method runs only from onTransferAcepted, after the dialog that isDataValidate allowed to
     * open. The reason is read fresh from the field.
     */
    public void makeApiRequest(){
        //Creating request object
        TransferOfFoundsOwnAccountRequest request = new TransferOfFoundsOwnAccountRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setEntidadOrigen(mOriginAccount.getCodigoEntidad());
        request.setNumCuentaOrigen(mOriginAccount.getNumeroProducto());
        request.setEntidadDestino(mDestinationAccount.getCodigoEntidad());
        request.setNumCuentaDestino(mDestinationAccount.getNumeroProducto());
        request.setMonto(mAmount);
        request.setMotivo(mEditTextReason.getText().toString());
        //Show progress dialog
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        // This fragment is passed as the listener, so the outcome arrives in onOwnAccountTransfer
        // or onExpiredSession.
        ApiManager.getInstance(getActivity()).transferFoundToOwnAccount(request,this);
    }

    public void showConfirmationDialog(){
        if(isDataValidate()) {
            FoundTransferAccountConfirmationDialog dialog;
            // The mode value 1 given to the dialog is the same value put into the voucher
            // arguments after success.
            dialog = new FoundTransferAccountConfirmationDialog(mOriginAccount,mDestinationAccount,mEditTextReason.getText().toString(),mAmount,1,this);
            dialog.show(getChildFragmentManager(),"FoundTransferAccountConfirmationDialog");
        }
    }

    public boolean isDataValidate(){
        // Re-reads the amount field on every call, so mAmount always matches the field when the
        // dialog opens. An empty or non-numeric field becomes 0, which is rejected below.
        boolean isValidate = false;
        // Always take the amount currently typed in the field
        mAmount = 0;
        if(mEditTextAmount.getText().toString().compareTo("") != 0) {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // The checks run in order and only the first failure shows a message. For example, with
        // two real accounts of the same product number and an amount of 25, every earlier check
        // passes and the equal-accounts message appears. A placeholder is detected by its alias
        // matching the localized select text.
        if(mOriginAccount == null){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_no_origin_account_selected);
        }else if(mOriginAccount.getAlias().compareTo(getActivity().getString(R.string.text_select)) == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_no_origin_account_selected);
        }else if(mDestinationAccount == null){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_no_destination_account_selected);
        }else if(mDestinationAccount.getAlias().compareTo(getActivity().getString(R.string.text_select)) == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_no_destination_account_selected);
        }else if(mAmount == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_no_transfer_amount);
        }else if(mOriginAccount.getNumeroProducto().compareTo(mDestinationAccount.getNumeroProducto()) == 0){
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_accounts_are_equals);
        }else{
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    public void onOwnAccountTransfer(boolean isSuccess, JSONObject response, String message) {
        ((MainActivity)getActivity()).hideProgressDialog();
        // On success the message is shown first, then the voucher arguments are built from the
        // local fields and the response.
        if(isSuccess) {
            try{
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,R.string.text_success_transaction);
                Bundle parameters = new Bundle();
                parameters.putSerializable("origin_account",mOriginAccount);
                parameters.putSerializable("destination_account",mDestinationAccount);
                // The double is boxed to a Double so it can be stored as a Serializable.
                parameters.putSerializable("transfer_amount",mAmount);
                parameters.putSerializable("reason",mEditTextReason.getText().toString());
                // getString throws JSONException if any of these four keys is missing. In that
                // case the exception message is shown and no voucher loads, even though the
                // success message was already displayed.
                parameters.putString("logoEntidadOrigen",response.getString("logoEntidadOrigen"));
                parameters.putString("logoEntidadDestino",response.getString("logoEntidadDestino"));
                parameters.putString("numAutorizacion",response.getString("numAutorizacion"));
                parameters.putString("fechaTransaccion",response.getString("fechaTransaccion"));
                // Passes the same mode value 1 that the confirmation dialog received.
                parameters.putInt("mode",1);
                //Create object
                FoundTransferAccountVoucher voucher = new FoundTransferAccountVoucher();
                voucher.setArguments(parameters);
                ((MainActivity)getActivity()).loadTicket(voucher,"FoundTransferAccountVoucher");
            }catch(JSONException e){
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found, e.getMessage());
            }
        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_transfer_of_found,message);
            ((MainActivity)getActivity()).loadRoot();
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Builds the origin list with the placeholder first and an empty product number, followed by
     * the accounts that allow debit. For example, two debit accounts give three items, and
     * position 0 is the prompt.
     */
    public ArrayList<Producto> getDebitAccounts(){
        ArrayList<Producto> debitAccount = new ArrayList<>();
        Producto account = new Producto();
        account.setAlias(getActivity().getString(R.string.text_select));
        account.setNumeroProducto("");
        debitAccount.add(account);
        debitAccount.addAll(Utility.getAccountsAllowDebit());
        return debitAccount;
    }

    /**
     * Same layout as the origin list, filled with the accounts that allow credit. An account found
     * in both lists can be picked on both sides, and isDataValidate catches that with the
     * equal-number check.
     */
    public ArrayList<Producto> getCreditAccounts(){
        ArrayList<Producto> creditAccount = new ArrayList<>();
        Producto account = new Producto();
        account.setAlias(getActivity().getString(R.string.text_select));
        account.setNumeroProducto("");
        creditAccount.add(account);
        creditAccount.addAll(Utility.getAccountsAllowCredit());
        return creditAccount;
    }

    @Override
    public void onTransferAcepted() {
        makeApiRequest();
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
