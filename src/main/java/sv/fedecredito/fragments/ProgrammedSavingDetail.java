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

import sv.fedecredito.Interfaces.OnProgrammedSavingListener;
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
 * Shows one programmed saving: account number, due date, agreed amount, next fee date, current
 * balance and last movements. The Producto passed under TAG_PRODUCT only identifies the saving.
 * The values shown come from a fresh getProgrammedSaving response.
 */
public class ProgrammedSavingDetail extends Fragment
        implements OnProgrammedSavingListener
{
    //Tag names to hold values in the bundle and get values from them
    public static final String TAG_PRODUCT = "programmed_saving";

    //Main Layout
    private LinearLayout mLinearLayoutMainContent;

    //Views
    private TextView mTextViewDate;
    private TextView mTextViewNumberAccountTag;
    private TextView mTextViewNumberAccount;
    private TextView mTextViewDueDateTag;
    private TextView mTextViewDueDate;
    private TextView mTextViewAgreedAmountTag;
    private TextView mTextViewAgreedAmount;
    private TextView mTextViewNextFeeTag;
    private TextView mTextViewNextFee;
    private TextView mTextViewCurrentBalanceTag;
    private TextView mTextViewCurrentBalance;
    private TextView mTextViewLastMovement;
    private TextView mTextViewErrorMessage;
    private ListView mListViewLastMovements;
    private ProgressBar mProgressbar;
    private View mView;

    //Adapter to deal with the account movements items
    private AccountMovementAdapter mAdapter;

    //The product to displays
    private Producto mProducto;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        //Call to super class
        super.onCreate(savedInstanceState);

        //Get the programmed saving data passed as argument
        Bundle args = getArguments();
        // Arguments are required. With none, args is null and this throws. The Producto read here
        // supplies the entity code and number used by the request.
        mProducto = (Producto) args.getSerializable(TAG_PRODUCT);
    }

    /**
     * Same rule as the list screen: with the flag set, transitions get a zero-length animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        //If the flag to disable the animations is set, create an animation with duration 0 to disable the effects
        if (Utility.getDisablePopAnimationFlag())
        {
            Animation a = new Animation()
            {
            };
            a.setDuration(0);
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The listener is re-registered on every call. The view, fonts and request happen only on
     * first creation, so showing this fragment again does not fetch the data a second time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        //Listener to restart the activity counter on user interaction
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener()
        {
            @Override
            public void onUserInteraction()
            {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        //To avoid reload the view inflated object
        if (mView == null)
        {
            //Assign the inflated layout to a global instance
            mView = inflater.inflate(R.layout.fragment_programmed_account_detail, container, false);

            //Initialize the views
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewNumberAccountTag = (TextView) mView.findViewById(R.id.text_view_number_account_tag);
            mTextViewNumberAccount = (TextView) mView.findViewById(R.id.text_view_savings_account_number);
            mTextViewDueDateTag = (TextView) mView.findViewById(R.id.text_view_due_date_tag);
            mTextViewDueDate = (TextView) mView.findViewById(R.id.text_view_due_date);
            mTextViewAgreedAmountTag = (TextView) mView.findViewById(R.id.text_view_agreed_amount_tag);
            mTextViewAgreedAmount = (TextView) mView.findViewById(R.id.text_view_agreed_amount);
            mTextViewNextFeeTag = (TextView) mView.findViewById(R.id.text_view_next_fee_tag);
            mTextViewNextFee = (TextView) mView.findViewById(R.id.text_view_next_fee);
            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);
            mTextViewLastMovement = (TextView) mView.findViewById(R.id.text_view_last_movement_tag);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mListViewLastMovements = (ListView) mView.findViewById(R.id.list_view_last_movement);
            mProgressbar = (ProgressBar) mView.findViewById(R.id.progress_bar_saving_account);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);

            //Set the Roboto fonts
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNumberAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDueDateTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDueDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAgreedAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAgreedAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewNextFeeTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNextFee.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastMovement.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            //Hide the main content
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            // Kept hidden until onProgrammedSaving decides which one to show.
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            //Make the programmed saving request
            makeProgrammedSavingRequest();
        }

        return mView;
    }

    /**
     * Methods
     */
    public void makeProgrammedSavingRequest()
    {
        //Create account request instance using the required info: user name, entity code, account number, session token
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        // Entity code and product number come from the list item this screen was opened with.
        accountRequest.setCodigoEntidad(mProducto.getCodigoEntidad());
        accountRequest.setNumeroCuenta(mProducto.getNumeroProducto());
        accountRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());

        // This fragment receives the result in onProgrammedSaving, or in onExpiredSession if the
        // session is no longer valid.
        ApiManager.getInstance(getActivity()).getProgrammedSaving(accountRequest, this);
    }

    /**
     * Class Overridden Methods
     */
    @Override
    public void onProgrammedSaving(boolean successful, Producto programmedSaving, int errorCode)
    {
        //Hide progressbar
        mProgressbar.setVisibility(View.GONE);

        // The progress bar is hidden and the alarm restarted in both outcomes. On failure a fixed
        // string resource is shown; the error code is not turned into the message.
        if (successful)
        {
            //Set view texts
            mTextViewNumberAccount.setText(programmedSaving.getNumeroProducto());
            mTextViewDueDate.setText(Utility.getDateWithSlash(programmedSaving.getFechaVencimiento()));
            // Amounts go through String.valueOf before formatting. The dates above and below are
            // formatted with getDateWithSlash.
            mTextViewAgreedAmount.setText(Utility.getValanceRepresentation(String.valueOf(programmedSaving.getMonto())));
            mTextViewNextFee.setText(Utility.getDateWithSlash(programmedSaving.getFechaProxCuota()));
            mTextViewCurrentBalance.setText(Utility.getValanceRepresentation(String.valueOf(programmedSaving.getSaldoActual())));

            //Create the list view adapter
            mAdapter = new AccountMovementAdapter(mView.getContext(), programmedSaving.getUltimosMovimientos());

            //Set the adapter to the list view
            mListViewLastMovements.setAdapter(mAdapter);

            //Set the date
            mTextViewDate.setText(Utility.getDate());

            //Load the fade in animation from the main layout
            Animation fadeAnimation = AnimationUtils.loadAnimation(mView.getContext(), R.anim.fast_fade_animation);

            //Show the main content
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);

            //Make the animation to show the main content
            mLinearLayoutMainContent.startAnimation(fadeAnimation);
        }
        else
        {
            //Set the error message
            mTextViewErrorMessage.setText(R.string.text_programmed_saving_error);

            //Show error message
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        //Restart activity counter because the request was finished
        if (getActivity() != null)
        {
            ((MainActivity) getActivity()).restartAlarm();
        }
    }

    /**
     * An expired session is handed to the activity, which closes it and returns to login.
     */
    @Override
    public void onExpiredSession()
    {
        //Call activity class method to close session and go to login
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
