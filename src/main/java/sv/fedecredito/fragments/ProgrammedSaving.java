package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import sv.fedecredito.Interfaces.OnProductListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.ProgrammedSavingAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.models.Producto;

/**
 * Lists the user's programmed savings grouped under section headers. The data comes from
 * ApiManager, and picking a product row opens ProgrammedSavingDetail.
 */
public class ProgrammedSaving extends Fragment
        implements AdapterView.OnItemClickListener,
        OnProductListener
{
    public static final String TAG_PROGRAMMED_SAVINGS = "programmed_saving";

    //Main Layout
    private LinearLayout mLinearLayoutMainContent;

    //Views
    private TextView mTextViewDate;
    private TextView mTextViewErrorMessage;
    private ListView mListView;
    private ProgressBar mProgressBarCurrentAccount;

    private View mView;

    //Adapter to deal with the list view items
    private ProgrammedSavingAdapter mAdapter;

    //Map to hold the header
    private HashMap<String, String> mSectionHeader;

    //Array list to holds all the items to displays: head sections and elements
    private ArrayList<Section> mListElements = new ArrayList<>();

    /**
     * When the flag is set, an empty animation with duration 0 is returned so the transition ends
     * at once. Otherwise the default from super applies.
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
     * The toolbar title and interaction listener are set on every call. The request is made only
     * the first time the view is built, so coming back from the detail screen reuses the list
     * already loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        //Initialize the action bar title
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_programmed_savings);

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
            mView = inflater.inflate(R.layout.fragment_programmed_saving, container, false);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mListView = (ListView) mView.findViewById(R.id.list_programmed_saving);
            mProgressBarCurrentAccount = (ProgressBar) mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            //Set the Roboto fonts
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            //Hide the main content
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            // Both the content and the error stay hidden until onProduct shows one of them.
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            //Make the products request
            makeApiRequest();
        }

        return mView;
    }

    /**
     * Methods
     */
    public void makeApiRequest()
    {
        //Create product request instance using the required info: user-name, session token
        sv.fedecredito.modelRequest.ProductRequest request = new sv.fedecredito.modelRequest.ProductRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // Product type and subtype codes sent to the service.
        request.setTipoProducto("CAP");
        request.setTipoSubProducto("APR");

        // This fragment receives the result in onProduct or, if the session is no longer valid, in
        // onExpiredSession.
        ApiManager.getInstance(getActivity()).getProducts(request, this);
    }

    /**
     * Class Overridden Methods
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //Get selected element only if is not a section
        if (!mListElements.get(position).isSection())
        {
            //Get the programmed saving selected
            Producto programmedSaving = (Producto) mListElements.get(position);

            //Create the method bundle to pass the programmed saving selected to secondary fragment
            Bundle arguments = new Bundle();
            // Positions index mListElements, which mixes headers and products. Header rows are
            // ignored, and every other entry is cast to Producto. The detail fragment's onCreate
            // reads this argument back under the same key and cannot start without it.
            arguments.putSerializable(ProgrammedSavingDetail.TAG_PRODUCT, programmedSaving);

            //Create the detail fragment
            ProgrammedSavingDetail fragment = new ProgrammedSavingDetail();

            //Set the arguments to pass the programmed saving info
            fragment.setArguments(arguments);

            //Load the secondary fragment
            ((MainActivity) getActivity()).loadSecondaryFragment(fragment, "ProgrammedSavingDetail");
        }
    }

    /**
     * The progress bar is hidden and the alarm restarted whatever the outcome. On failure the
     * server's error message is shown as received.
     */
    @Override
    public void onProduct(boolean successful, ArrayList<Producto> productos, String errorMessage)
    {
        //Hide progressbar
        mProgressBarCurrentAccount.setVisibility(View.GONE);

        if (successful)
        {
            //Set the products in the utility holder
            Utility.setProductsAccounts(productos);

            //Set the date in the view
            mTextViewDate.setText(Utility.getDate());

            //Set the list to able to displays the items in the list
            mSectionHeader = Utility.getSectionsHeaders(Utility.getProgrammedSavings());
            // The products are stored in Utility first because getProgrammedSavings reads from
            // there. The new list replaces mListElements and is the same list handed to the
            // adapter, so onItemClick positions match the rows on screen.
            mListElements = Utility.getListElements(mSectionHeader, Utility.getProgrammedSavings());

            //Create an instance of the adapter class needed to deals with the items
            mAdapter = new ProgrammedSavingAdapter(mView.getContext(), mListElements);

            //Set list view adapter
            mListView.setAdapter(mAdapter);

            //Set list view on item click listener
            mListView.setOnItemClickListener(this);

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
            mTextViewErrorMessage.setText(errorMessage);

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
