/*
 * Shows the details of one term deposit chosen in TermDeposit. onCreate reads the selected
 * Producto from the fragment arguments. The first onCreateView inflates the layout, sets fonts,
 * hides content and error text, and sends a request built from that Producto's entity code and
 * product number. The result comes back in onTermDeposit. On success it fills the labels and the
 * last-movements list from the Producto in the response and fades the content in; on failure it
 * shows a fixed error string. Both outcomes restart MainActivity's alarm, and onExpiredSession
 * closes the session through MainActivity.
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

import sv.fedecredito.Interfaces.OnTermDepositListener;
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

public class TermDepositDetail extends Fragment implements OnTermDepositListener{


    private TextView mTextViewQueryDate;
    private TextView mTextViewOpeningDate;
    private TextView mTextViewDepositNumber;
    private TextView mTextViewDueDate;
    private TextView mTextViewAmount;
    private TextView mTextViewLastRenewalDate;
    private TextView mTextAgreedPeriod;
    private TextView mTextViewLastMovementTag;
    private ProgressBar mProgressBarSavingAccount;
    private ListView mListViewLastMovements;
    private AccountMovementAdapter mAdapter;
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewErrorMessage;

    private TextView mTextViewDepositNumberTag;
    private TextView mTextViewOpeningDateTag;
    private TextView mTextViewDueDateTag;
    private TextView mTextViewAmountTag;
    private TextView mTextViewLastRenewalDateTag;
    private TextView mTextAgreedPeriodTag;

    private View mView;
    /**
     * Set in onCreate, before onCreateView sends the request that reads its codes. It only
     * identifies which deposit to fetch; the displayed values come from the response.
     */
    private Producto mProducto;

    public static final String TAG_PRODUCT = "term_deposit";


    /**
     * Android recreates fragments through a public no-argument constructor, so data is passed
     * through the arguments Bundle instead of constructor parameters.
     */
    public TermDepositDetail() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with setArguments, as TermDeposit.onItemClick does; without
        // arguments getArguments returns null and this line throws.
        mProducto = (Producto)getArguments().getSerializable(TAG_PRODUCT);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Same zero-duration replacement as in TermDeposit when Utility's disable flag is set, so
        // the transition happens instantly.
        final boolean popAnimation = Utility.getDisablePopAnimationFlag();
        if(popAnimation){
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_term_deposit);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // The view is built and the request sent only on the first call; later calls, such as
        // returning from the back stack, return the cached view with its loaded values.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_term_deposit_detail, container, false);
            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);
            mTextViewQueryDate = (TextView)mView.findViewById(R.id.text_view_query_date);
            mTextViewDepositNumberTag = (TextView)mView.findViewById(R.id.text_view_deposit_number_tag);
            mTextViewDepositNumber = (TextView)mView.findViewById(R.id.text_view_deposit_number);
            mTextViewOpeningDateTag = (TextView)mView.findViewById(R.id.text_view_opening_date_tag);
            mTextViewOpeningDate = (TextView)mView.findViewById(R.id.text_view_opening_date);
            mTextViewDueDateTag = (TextView)mView.findViewById(R.id.text_view_due_date_tag);
            mTextViewDueDate = (TextView)mView.findViewById(R.id.text_view_due_date);
            mTextViewAmountTag = (TextView)mView.findViewById(R.id.text_view_amount_tag);
            mTextViewAmount = (TextView)mView.findViewById(R.id.text_view_amount);
            mTextViewLastRenewalDateTag = (TextView)mView.findViewById(R.id.text_view_last_renewal_date_tag);
            mTextViewLastRenewalDate = (TextView)mView.findViewById(R.id.text_view_last_renewal_date);
            mTextAgreedPeriodTag = (TextView)mView.findViewById(R.id.text_agreed_period_tag);
            mTextAgreedPeriod = (TextView)mView.findViewById(R.id.text_agreed_period);
            mTextViewLastMovementTag = (TextView)mView.findViewById(R.id.text_view_last_movement_tag);
            mListViewLastMovements = (ListView)mView.findViewById(R.id.list_view_last_movement);
            mProgressBarSavingAccount = (ProgressBar)mView.findViewById(R.id.progress_bar_saving_account);
            mTextViewErrorMessage = (TextView)mView.findViewById(R.id.text_view_error_message);

            // Fonts are applied once, while the view is built; captions mostly use the light face
            // and values the medium one.
            mTextViewQueryDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDepositNumberTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDepositNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOpeningDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewOpeningDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDueDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDueDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastRenewalDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewLastRenewalDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextAgreedPeriodTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextAgreedPeriod.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastMovementTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            // Only the progress bar shows until onTermDeposit decides between content and error
            // text.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeProgrammedSavingtRequest();
        }



        return mView;
    }


    /**
     * The request's account number field is filled with the product number of the Producto
     * received in the arguments, and the session token comes from PreferencesManager.
     */
    public void makeProgrammedSavingtRequest(){
        AccountRequest request = new AccountRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setCodigoEntidad(mProducto.getCodigoEntidad());
        request.setNumeroCuenta(mProducto.getNumeroProducto());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // This fragment is the listener, so the reply is delivered to onTermDeposit or
        // onExpiredSession.
        ApiManager.getInstance(getActivity()).getTermDeposit(request, this);
    }

    @Override
    public void onTermDeposit(boolean success, Producto producto, int statusCode) {
        // The progress bar is hidden on both success and failure.
        mProgressBarSavingAccount.setVisibility(View.GONE);
        if(success){
            // Values come from the Producto in the response, not from mProducto.
            mTextViewDepositNumber.setText(producto.getNumeroProducto());
            // Each date passes through Utility.getDateWithSlash before display.
            mTextViewOpeningDate.setText(Utility.getDateWithSlash(producto.getFechaApertura()));
            mTextViewDueDate.setText(Utility.getDateWithSlash(producto.getFechaVencimiento()));
            // The numeric amount is turned into a String with String.valueOf before Utility
            // formats it for display.
            mTextViewAmount.setText(Utility.getValanceRepresentation(String.valueOf(producto.getMonto())));
            mTextViewLastRenewalDate.setText(Utility.getDateWithSlash(producto.getFechaUltRenovacion()));
            // Singular only when the agreed term is exactly 1, so 1 shows as "1 " plus text_day,
            // while 30, and also 0, use text_days.
            String period = producto.getPlazoPactado() == 1 ? getString(R.string.text_day) : getString(R.string.text_days);
            mTextAgreedPeriod.setText(String.valueOf(producto.getPlazoPactado()) + " " + period);
            // The adapter shows the last movements included in the same response.
            mAdapter = new AccountMovementAdapter(getActivity(), producto.getUltimosMovimientos());
            mListViewLastMovements.setAdapter(mAdapter);
            mTextViewQueryDate.setText(Utility.getDate());

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);

        }else{
            // On failure statusCode is not used; a fixed resource string is shown in place of a
            // server message.
            mTextViewErrorMessage.setText(R.string.text_term_deposit_detail_error);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
