/*
 * Shows the detail of one savings or current account: its alias, number, current, available and
 * restricted balances, and its latest movements. The account comes in as a Producto in the
 * fragment arguments and is read in onCreate. onCreateView builds the view once and sends a
 * request for that account's entity code and number. When ApiManager answers, onCurrentAccount
 * fills the labels and the movement list from the returned Producto and fades the content in, or
 * shows a fixed error text. Either way it restarts the MainActivity alarm. An expired session is
 * passed on to MainActivity.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnCurrentAccountListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.AccountMovementAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.models.Producto;

/**
 * Consultar detalle de cuenta de ahorro o corriente
 */
public class CurrentAccountDetail extends Fragment implements OnCurrentAccountListener {
    /**
     * Key for the Producto argument. CurrentAccount writes it and onCreate reads it.
     */
    public static final String TAG_PRODUCT = "current_account";

    private View mView;
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewDate;
    private TextView mTextViewErrorMessage;
    private TextView mTextViewGeneralExpensesTag;
    private TextView mTextViewCurrentAccountTag;
    private TextView mTextViewCurrentAccountNumber;
    private TextView mTextViewCurrentBalanceTag;
    private TextView mTextViewCurrentBalance;
    /**
     * Each balance has a label view, styled with the light font, and a value view, styled with the
     * medium font.
     */
    private TextView TextViewAvailableBalanceTag;
    private TextView TextViewAvailableBalance;
    private TextView TextViewRestrictedBalanceTag;
    private TextView TextViewRestrictedBalance;
    private TextView mTextViewLastMovementTag;
    private ListView mListViewLastMovements;
    private AccountMovementAdapter mAdapter;
    /**
     * The account chosen in the list. It supplies the request identifiers and the alias shown on
     * success.
     */
    private Producto mProducto;
    private ProgressBar mProgressbar;

    public CurrentAccountDetail() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-duration animation makes the transition instant when the flag is set. Otherwise
        // the default transition applies.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set with a Producto under TAG_PRODUCT before this fragment is added.
        // makeSavingAccountRequest and onCurrentAccount both use mProducto.
        mProducto = (Producto) getArguments().getSerializable(TAG_PRODUCT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_current_account);

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });


        // Inflation, styling and the request happen only on the first onCreateView. Later calls
        // return the cached view without sending a new request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_current_account_detail, container, false);

            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewGeneralExpensesTag = (TextView) mView.findViewById(R.id.text_view_general_expenses);
            mTextViewCurrentAccountTag = (TextView) mView.findViewById(R.id.text_view_current_account_tag);
            mTextViewCurrentAccountNumber = (TextView) mView.findViewById(R.id.text_view_current_account_number);
            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);
            TextViewAvailableBalanceTag = (TextView) mView.findViewById(R.id.text_view_available_balance_tag);
            TextViewAvailableBalance = (TextView) mView.findViewById(R.id.text_view_available_balance);
            TextViewRestrictedBalanceTag = (TextView) mView.findViewById(R.id.text_view_restricted_balance_tag);
            TextViewRestrictedBalance = (TextView) mView.findViewById(R.id.text_view_restricted_balance);
            mTextViewLastMovementTag = (TextView) mView.findViewById(R.id.text_view_last_movement_tag);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mListViewLastMovements = (ListView) mView.findViewById(R.id.list_view_last_movement);
            mProgressbar = (ProgressBar) mView.findViewById(R.id.progress_bar_saving_account);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);

            // Label views get the light font and value or heading views get the medium font, as in
            // the balance fields.
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewGeneralExpensesTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentAccountNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            TextViewAvailableBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            TextViewAvailableBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            TextViewRestrictedBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            TextViewRestrictedBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastMovementTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // The query date is set when the view is created, before any answer arrives, so it
            // appears even when the request fails.
            mTextViewDate.setText(Utility.getDate());

            // Both the content and the error text stay hidden until onCurrentAccount picks one of
            // them to show.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeSavingAccountRequest();

        }

        return mView;
    }

    /**
     * Needs mProducto from onCreate. The product number is sent as the account number, along with
     * the entity code and the stored user name and token.
     */
    public void makeSavingAccountRequest() {
        AccountRequest accountRequest = new AccountRequest();

        accountRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        accountRequest.setCodigoEntidad(mProducto.getCodigoEntidad());
        accountRequest.setNumeroCuenta(mProducto.getNumeroProducto());
        accountRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        // The answer arrives asynchronously through onCurrentAccount, or through onExpiredSession.
        ApiManager.getInstance(getActivity()).getCurrentAccount(accountRequest, this);
    }

    /**
     * Este método se ejecuta cuando se termina de obtener información de la cuenta.
     *
     * @param successful   True si la petición se realizó correctamente, false de lo contrario.
     * @param producto     La información de la cuenta.
     * @param errorMessage El mensaje de error.
     */
    @Override
    public void onCurrentAccount(boolean successful, Producto producto, int errorMessage) {
        // Stops here if the fragment is no longer attached when the answer comes, before any view
        // or activity is used.
        if (getActivity() == null) {
            return;
        }

        mProgressbar.setVisibility(View.GONE);

        if (successful) {
            // The alias comes from the Producto passed in the arguments. The number, balances and
            // movements come from the returned producto.
            mTextViewGeneralExpensesTag.setText(mProducto.getAlias());
            mTextViewCurrentAccountNumber.setText(producto.getNumeroProducto());
            // Each balance is turned into a string with String.valueOf and then formatted by
            // Utility.getValanceRepresentation before it is shown.
            mTextViewCurrentBalance.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoActual())));
            TextViewAvailableBalance.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoDisponible())));
            TextViewRestrictedBalance.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoRestringido())));

            // A new adapter is built on each successful answer from the returned list of latest
            // movements.
            mAdapter = new AccountMovementAdapter(getActivity(), producto.getUltimosMovimientos());

            mListViewLastMovements.setAdapter(mAdapter);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);

            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);
        } else {
            // On failure the text shown is a fixed string resource, not a message from the answer.
            mTextViewErrorMessage.setText(R.string.text_current_account_detail_error);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Este método se ejecuta cuando una sesión ha expirado.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
