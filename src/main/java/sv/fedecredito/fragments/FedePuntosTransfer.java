/*
 * Turns a credit card's points balance into a money transfer to a savings account that the user
 * picks. onCreate reads the card from the arguments, and onCreateView inflates and fills the
 * layout once, then caches it. The spinner listener records the chosen account, and the button
 * runs validation before it opens a confirmation dialog that gets this fragment as its listener.
 * When onPaymentAccepted runs, a request is built from the card, the selected account and the
 * validated amount, then sent through ApiManager. The result comes back in onFedePuntosTransfer,
 * which opens a voucher on success or returns to the root screen on failure.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnFedePuntosTransferListener;
import sv.fedecredito.Interfaces.OnPaymentConfirmationListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.SpinnerDebitAccountAdapter;
import sv.fedecredito.dialogs.FedePuntosTransferConfirmation;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.FedePuntosTransferRequest;
import sv.fedecredito.models.Producto;

public class FedePuntosTransfer  extends Fragment
        implements  View.OnClickListener
        ,OnPaymentConfirmationListener
        ,OnFedePuntosTransferListener {

    /**
     * Argument key under which the caller must put a Producto; onCreate casts it directly, so the
     * arguments must exist and hold this key.
     */
    public static final String  TAG_CREDIT_CARD = "credit_card";// Tag
    private Producto            mCreditCard;                    // Credit card
    /**
     * Set by the spinner listener and null until the first selection; it can hold the placeholder
     * entry, which isDataValidate rejects by its alias.
     */
    private Producto            mSavingAccount;                 // Saving account
    /**
     * Reset and reparsed on every validation, then read again by makeApiRequest and by the voucher
     * bundle, so it must not change between confirmation and response.
     */
    private double              mAmount= 0;                     // Amount
    /**
     * Cached root view; onCreateView inflates only while this is null, so a return from the back
     * stack reuses the widgets and whatever the user typed.
     */
    private View                mView;                          // View
    private Spinner             mSpinnerDestinationAccount;     // Spinner destination account
    private TextView            mTextViewQueryDate;             // Text view query date
    private TextView            mTextViewTitle;                 // Text view title
    private TextView            mTextViewEntity;                // Text view entity
    private TextView            mTextViewCreditCardNumber;      // Text view credit card number
    private TextView            mTextViewCreditCardAlias;       // Text view credit card alias
    private TextView            mTextViewCreditCardType;        // Text view credit card type
    private TextView            mTextViewFedePuntos;            // Text view credit point
    private TextView            mTextViewCurrentBalance;        // Text view current balance
    private EditText            mEditTextAmount;                // Edit text amount
    private Button              mButtonFedeApplyTransaction;    // Button transaction
    private AQuery              mAQuery;                        // AQuery
    private SpinnerDebitAccountAdapter mAdapter;                // Spinner adapter for debit account

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later code dereferences mCreditCard without checks, so this cast must succeed before any
        // view is built.
        mCreditCard = (Producto)getArguments().getSerializable(TAG_CREDIT_CARD);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While the shared flag is set, an anonymous zero-duration Animation makes the transition
        // instant; otherwise the default animation for nextAnim applies.
        if(Utility.getDisablePopAnimationFlag()){
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * The interaction listener is registered on every call, even when the cached view is reused,
     * so any user interaction on this screen restarts the activity's alarm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity())
                .setUserInteractionListener(
                        new OnUserInteractionListener() {
                            @Override
                            public void onUserInteraction() {
                                ((MainActivity)getActivity()).restartAlarm();
                            }
                        });
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_fede_puntos_transfer, container, false);
            /** Reference to the UI elements **/
            mTextViewQueryDate              = (TextView)mView.findViewById(R.id.text_view_query_date);
            mTextViewTitle                  = (TextView)mView.findViewById(R.id.text_view_title);
            mTextViewEntity                 = (TextView)mView.findViewById(R.id.text_view_entity);
            mTextViewCreditCardNumber       = (TextView)mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewCreditCardAlias        = (TextView)mView.findViewById(R.id.text_view_credit_card_alias);
            mTextViewCreditCardType         = (TextView)mView.findViewById(R.id.text_view_credit_card_type);
            mTextViewFedePuntos             = (TextView)mView.findViewById(R.id.text_view_fede_puntos);
            mTextViewCurrentBalance         = (TextView)mView.findViewById(R.id.text_view_current_balance);
            mSpinnerDestinationAccount      = (Spinner) mView.findViewById(R.id.spinner_destination_account);
            mEditTextAmount                 = (EditText)mView.findViewById(R.id.edit_text_amount);
            mButtonFedeApplyTransaction     = (Button)  mView.findViewById(R.id.button_fede_apply_transaction);
            /** Setting typefaces **/
            mTextViewQueryDate.         setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTitle.             setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewEntity.            setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardNumber.  setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardAlias.   setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardType.    setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewFedePuntos.        setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.    setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextAmount.            setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());;
            mButtonFedeApplyTransaction.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Clicks are sent to onClick, which reacts only to this button's id.
            mButtonFedeApplyTransaction.setOnClickListener(this);
            /** Get Logo **/
            getLogo();
            /** Set data on UI elements **/
            setData();
        }
        return mView;
    }

    /**
     *  Load the credit card logo into its image view
     */
    public void getLogo() {
        // An image is requested only for a non-empty URL, with every disk-cache level enabled; if
        // loading fails Glide shows the placeholder drawable instead.
        if(mCreditCard.getUrl().compareTo("") != 0) {
            /** Load image from internet **/
            Glide.with(mView)
                    .load(mCreditCard.getUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into((ImageView) mView.findViewById(R.id.image_view_credit_card));
        }
    }

    /**
     *  Set all data on UI elements
     */
    public void setData() {
        mTextViewQueryDate.setText(Utility.getDate());
        mTextViewEntity.setText(mCreditCard.getNombreEntidad());
        // Shows only the characters from index 12 on, e.g. "1234567812345678" becomes "**** ****
        // **** 5678"; a number shorter than 12 characters makes substring throw.
        mTextViewCreditCardNumber.
                setText("**** **** **** " + mCreditCard.
                        getNumeroProducto().
                        substring(12));
        mTextViewCreditCardAlias.setText(mCreditCard.getAlias());
        mTextViewCreditCardType.setText(mCreditCard.getTipoTarjeta());
        // The plural label is used only above 1 point, so 0 or 1 point shows the singular label
        // and 2 shows the plural.
        String text_point = mCreditCard.getFedepuntos() > 1 ? getActivity().getString(R.string.text_fede_puntos) : getActivity().getString(R.string.text_fede_puntos_singular);
        Log.i("FEDEPUNTOS","");
        // Points are formatted with grouping and up to three decimals, e.g. 12345.5 gives
        // "12,345.5" in a locale that groups with commas, followed by the label and the money
        // value from Utility's conversion.
        mTextViewFedePuntos.setText((String.valueOf(new DecimalFormat("#,###,###.###").format(mCreditCard.getFedepuntos())) + " " + text_point +  " / " + Utility.getValanceRepresentation(String.valueOf(Utility.getFedePuntoCoversion(mCreditCard)))));
        // The same converted value is shown as the current balance, and validation later uses it
        // as the upper limit.
        mTextViewCurrentBalance.setText(getString(R.string.text_balance_to_days_Date) + " " + Utility.getValanceRepresentation(String.valueOf(Utility.getFedePuntoCoversion(mCreditCard))));
        // The list starts with a placeholder prompt entry, so the real accounts begin at position
        // 1.
        mAdapter = new SpinnerDebitAccountAdapter(getActivity(), getCreditAccounts(), true);
        mSpinnerDestinationAccount.setAdapter(mAdapter);
        mSpinnerDestinationAccount.setOnItemSelectedListener(getItemSelectedListener());

    }

    /**
     *  Return the listener for the Spinner
     *  when an item is selected
     */
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The account comes from the holder stored as the row view's tag; choosing the
                // placeholder row stores the placeholder Producto, which validation then catches.
                SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder holder = (SpinnerDebitAccountAdapter.SpinnerDebitAccountHolder)view.getTag();
                mSavingAccount = holder.DebitAccount;
            }

            // No selection leaves mSavingAccount as it was.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     *  Return an ArrayList with a placeholder entry
     *  followed by the accounts that allow credit
     */
    public ArrayList<Producto> getCreditAccounts() {
        // Index 0 is a placeholder whose alias is the prompt string and whose number is empty;
        // isDataValidate spots it by comparing the alias with the same string resource.
        ArrayList<Producto> accouns = new ArrayList<>();
        Producto producto = new Producto();
        producto.setAlias(getActivity().getString(R.string.text_select_savings_account_to_pay));
        producto.setNumeroProducto("");
        accouns.add(producto);
        accouns.addAll(Utility.getAccountsAllowCredit());
        return accouns;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // The button is the only clickable view wired to this listener.
            case R.id.button_fede_apply_transaction:
                showConfirmationDialog();
                break;
        }
    }

    /**
     *  Show confirmation dialog
     */
    public void showConfirmationDialog() {
        // The dialog opens only after validation passes, so mSavingAccount and mAmount hold
        // checked values; the child fragment manager ties the dialog to this fragment.
        if(isDataValidate()) {
            new FedePuntosTransferConfirmation(
                    mCreditCard,
                    mSavingAccount,
                    mAmount,
                    FedePuntosTransfer.this)
                    .show(getChildFragmentManager(), "FedePuntosTransferConfirmation");
        }
    }

    /**
     *  Validate data
     *  before send request
     */
    public boolean isDataValidate() {
        // An empty or unparsable field sets mAmount to 0.
        mAmount = 0;
        // An empty field skips parsing and keeps the amount at 0, which then fails the zero check
        // below.
        if(mEditTextAmount.getText().toString().compareTo("") != 0) {
            mAmount = Utility.parseAmount(mEditTextAmount.getText().toString());
        }

        // The checks run in order: account first, then a zero amount, then an amount above the
        // money value of the points; only the first failure is reported. With a balance worth
        // 25.00, entering 30 shows the insufficient-funds message, while 25 passes because only a
        // strictly greater amount is rejected.
        if(mSavingAccount == null || mSavingAccount.getAlias().compareTo(getString(R.string.text_select_savings_account_to_pay)) == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_no_savings_account_to_pay_selected);
        } else if(mAmount == 0) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_no_amount_to_transfer);
        } else if(mAmount > Utility.getFedePuntoCoversion(mCreditCard)) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_no_enough_found);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onPaymentAccepted() {
        /** Making request **/
        makeApiRequest();
    }

    /**
     *  Make api request
     */
    private void makeApiRequest() {
        // The session user and token come from preferences; the entity codes and numbers come from
        // the card and the selected account, and the amount is the one validated before the dialog
        // opened.
        FedePuntosTransferRequest request = new FedePuntosTransferRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setEntidadTarjeta(mCreditCard.getCodigoEntidad());
        request.setNumeroTarjeta(mCreditCard.getNumeroProducto());
        request.setEntidadCuenta(mSavingAccount.getCodigoEntidad());
        request.setNumeroCuenta(mSavingAccount.getNumeroProducto());
        request.setMonto(mAmount);
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);
        // The progress dialog shown just before stays up until onFedePuntosTransfer hides it; this
        // fragment receives both the result and the expired-session callback.
        ApiManager.getInstance(getActivity()).transferFedePuntos(request, FedePuntosTransfer.this);
    }

    @Override
    public void onFedePuntosTransfer(boolean success, JSONObject response, String message) {
        ((MainActivity) getActivity()).hideProgressDialog();
        // The success message is shown first, so it still appears even if building the voucher
        // fails below.
        if(success) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_fede_puntos, R.string.text_success_transaction);
            try {
                FedePuntosTransferVoucher fedePuntosTransferVoucher = new FedePuntosTransferVoucher();
                Bundle bundle = new Bundle();
                bundle.putSerializable("amount", mAmount);
                bundle.putSerializable("credit_card", mCreditCard);
                bundle.putSerializable("saving_account", mSavingAccount);
                // Each getString throws JSONException when its field is missing; the catch then
                // only prints the trace, no voucher is loaded and the user stays on this screen.
                bundle.putSerializable("url_logo", response.getString("logoEntidadOrigen"));
                bundle.putSerializable("authorizaion_code",response.getString("numAutorizacion"));
                bundle.putSerializable("date_transaction", response.getString("fechaTransaccion"));
                // Amount, card, account and the three response fields become the voucher
                // fragment's arguments before loadTicket shows it.
                fedePuntosTransferVoucher.setArguments(bundle);
                ((MainActivity)getActivity()).loadTicket(fedePuntosTransferVoucher, "FedePuntosTransferVoucher");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_fede_puntos, message);
            ((MainActivity) getActivity()).loadRoot();
        }
        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * An expired session is handed to the activity, which closes the session instead of showing a
     * transfer result.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
