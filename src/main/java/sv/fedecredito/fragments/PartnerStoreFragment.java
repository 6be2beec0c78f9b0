package sv.fedecredito.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import sv.fedecredito.Interfaces.OnDepartmentsListener;
import sv.fedecredito.Interfaces.OnStoreListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.DepartmentAdapter;
import sv.fedecredito.adapters.MunicipalityAdapter;
import sv.fedecredito.adapters.PartnerStoreAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.models.Department;
import sv.fedecredito.models.Municipality;
import sv.fedecredito.models.Store;

/**
 * Lists affiliated stores for one category. Filters are department, municipality and a text or
 * voice search, with results loaded page by page as the list scrolls to its end.
 */
public class PartnerStoreFragment extends Fragment implements
        OnDepartmentsListener, AdapterView.OnItemClickListener,
        OnStoreListener, AbsListView.OnScrollListener, View.OnClickListener {
    public static final String TAG = "PartnerStoreFragment";

    public static final String TAG_DEPARTMENT_ID = "department_id";
    public static final String TAG_MUNICIPALITY_ID = "municipality_id";
    public static final String TAG_CURRENT_PAGE = "page";
    public static final String TAG_SEARCH = "query";
    public static final String TAG_CATEGORY_ID = "category_id";

    /**
     * Matched in onActivityResult to pick out the speech recognition result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private int mSelectedDepartment = 0;
    private int mSelectedMunicipality = 0;
    private int mCategoryId;

    private int mCurrentPage = 1;
    private int mTotalItems = 0;
    private int mItemsDownload;

    private String mSearch = "";

    private Boolean mIsLoading = false;
    private boolean mFadeInFlag = false;

    private LinearLayout mLinearLayoutMainContent;
    private EditText mEditTextSearch;
    private ImageView mImageViewVoiceSearch;
    private Spinner mSpinnerDeptos;
    private Spinner mSpinnerMunic;
    private ArrayList<Store> mStores;

    private ListView mListViewPartnerStore;
    private View mListViewFooter;

    private PartnerStoreAdapter mPartnerStoreAdapter;
    private MunicipalityAdapter mMunicipalityAdapter;
    private DepartmentAdapter mDepartmentAdapter;

    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarGeneral;
    private TextView mTextViewErrorMessage;
    private TextView mTextViewNoResult;

    private View mView;

    /**
     * <h1>onCreate</h1>
     * <p>
     * Init category id
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set with the category id before the fragment is created. getInt
        // returns 0 if the key is absent.
        mCategoryId = getArguments().getInt(TAG_CATEGORY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //SETTING TOOLBAR TITLE.
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_affiliated_trade);
        // The inflated view is kept across view recreations (for example returning from the back
        // stack). Views, adapter and list are built and the first load is started only once. Later
        // calls just replay the fade-in, so the loaded pages and the scroll position survive.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_partner_store, container, false);
            mListViewFooter = inflater.inflate(R.layout.list_view_fotter, null);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mEditTextSearch = (EditText) mView.findViewById(R.id.edit_text_search);
            mImageViewVoiceSearch = (ImageView) mView.findViewById(R.id.image_view_partner_store_voice_search);
            mSpinnerDeptos = (Spinner) mView.findViewById(R.id.spinner_partner_store_departments);
            mSpinnerMunic = (Spinner) mView.findViewById(R.id.spinner_partner_store_munic);
            mListViewPartnerStore = (ListView) mView.findViewById(R.id.list_view_partner_store);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_partner_stores);
            mProgressBarGeneral = (ProgressBar) mView.findViewById(R.id.progress_bar_general_partner_store);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mTextViewNoResult = (TextView) mView.findViewById(R.id.text_view_no_result);


            //SETTING AND INITIALIZED DATA
            mListViewPartnerStore.addFooterView(mListViewFooter, null, false);
            mStores = new ArrayList<Store>();
            // The adapter holds this same list instance. cleanListView and OnStoreGet change it in
            // place, so mStores must not be reassigned.
            mPartnerStoreAdapter = new PartnerStoreAdapter(getActivity(), mStores);
            // The footer was added above before the adapter is set; on older platform versions
            // addFooterView throws once an adapter is attached.
            mListViewPartnerStore.setAdapter(mPartnerStoreAdapter);
            mListViewPartnerStore.setOnItemClickListener(this);
            mListViewPartnerStore.setOnScrollListener(this);
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNoResult.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());



            //SETTING LISTENERS
            mEditTextSearch.setOnEditorActionListener(getEditorAction());
            mImageViewVoiceSearch.setOnClickListener(this);


            //SETTING TEXTFIELD AND SPINNERS
            mProgressBar.setVisibility(View.INVISIBLE);
            // The content stays hidden until the first OnStoreGet fades it in.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.GONE);

            loadData();

        }else{
            makeFadeInAnimation();
        }

        return mView;

    }

    /**
     * <h1>loadData</h1>
     * <p>
     * Method that loads the content and shows the content
     */
    private void loadData(){
        showListView(View.INVISIBLE);
        // The list is cleared before the request so prepareBundle sends page 1.
        cleanListView();
        requestApi();
        hideKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Cancelled recognition or a missing result intent leaves the current search
                // unchanged.
                if (resultCode == Activity.RESULT_OK && null != intent) {
                    handleSpeachRecognition(intent);
                }
                break;
            }

        }
    }


    /**
     * <h1>handleSpeachRecognition</h1>
     *
     * @param intent
     */
    public void handleSpeachRecognition(Intent intent) {
        ArrayList<String> result = intent
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

        // The recognizer lists its candidates best first, so the first one becomes both the shown
        // text and the query.
        mEditTextSearch.setText(result.get(0));
        mSearch = result.get(0);
        showListView(View.INVISIBLE);
        makeNewRequest();
    }

    /**
     * <h1>loadDepartments</h1>
     * <p>
     * Load department list from preferences and update UI or call API for a
     * departments
     */
    public void loadDepartments() {
        // Departments cached in preferences as a JSON array are used first. If they fail to parse,
        // the spinner stays without data and no API call is made.
        if (PreferencesManager.getInstance(getActivity()).getDepartments() != null) {
            try {
                settingFilters(Utility.getDepartments(new JSONArray(PreferencesManager
                        .getInstance(getActivity()).getDepartments()), true));
            } catch (JSONException e) {
                Log.e(TAG, "JSONArray can't be parsed");
            }
        } else {
            ApiManager.getInstance(getActivity()).getDepartments(this, true);
        }
    }

    /**
     * <h1>settingFilters</h1>
     *
     * @param departments ArrayList of departments
     *                    <p>
     *                    This method setting spinners with the departments and municipalities data
     */
    public void settingFilters(ArrayList<Department> departments) {
        //initializing adapter with data.
        mDepartmentAdapter = new DepartmentAdapter(getActivity(), departments);
        //setting adaper
        mSpinnerDeptos.setAdapter(mDepartmentAdapter);
        //setting listener
        mSpinnerDeptos.setOnItemSelectedListener(getDepartmentsListener());
    }

    /**
     * Method that contains the logic for the on item selected listener of
     * Deparments Spinners
     *
     * @return AdapterView.OnItemSelectedListeners
     */
    public AdapterView.OnItemSelectedListener getDepartmentsListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                DepartmentAdapter.DepartmentAdapterViewHolder holder =
                        (DepartmentAdapter.DepartmentAdapterViewHolder) view.getTag();
                //if different from default deparment
                if (holder.Department.getId() != 0) {
                    //showing municipalities spinner
                    mSpinnerMunic.setVisibility(View.VISIBLE);
                    //initializing adapter with data.
                    mMunicipalityAdapter = new MunicipalityAdapter(getActivity(), holder.Department.getMunicipalities());
                    //setting adapter
                    mSpinnerMunic.setAdapter(mMunicipalityAdapter);
                    //setting listener
                    mSpinnerMunic.setOnItemSelectedListener(
                            getMunicipalitiesListener());
                    //saving selected deparment
                    mSelectedDepartment = holder.Department.getId();
                    mSelectedMunicipality = 0;
                    Log.i("DEPARTMENT", "Selected -> " + mSelectedDepartment);
                } else {

                    mSpinnerMunic.setVisibility(View.GONE);
                    mSelectedDepartment = 0;
                    mSelectedMunicipality = 0;
                    mSearch = "";
                    mEditTextSearch.setText("");
                    // Re-attaches paging because removeFooterAndListener may have detached it
                    // after an earlier short or complete result.
                    setScrollListener();

                }

                //showing progress
                showListView(View.INVISIBLE);
                //cleaning listView adapter content
                cleanListView();
                //requesting api
                requestApi();
                hideKeyboard();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * <h1>setScrollListener</h1>
     * <p>
     * Sets scroll listener
     */
    public void setScrollListener() {
        mListViewPartnerStore.setOnScrollListener(this);
    }

    /**
     * <h1>requestApi</h1>
     * <p>
     * Method that initiates the api request
     */
    public void requestApi() {
        //Indicate that a request is ON
        mIsLoading = true;
        // Set before the call so onScroll will not start a parallel page request; OnStoreGet
        // clears it whether or not the call succeeded.
        ApiManager.getInstance(getActivity()).getStores(this, prepareBundle());
    }

    /**
     * Method that contains the logic for the on item selected listener of
     * Municipalities Spinners
     *
     * @return AdapterView.OnItemSelectedListener
     */
    public AdapterView.OnItemSelectedListener getMunicipalitiesListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                MunicipalityAdapter.MunicipalityAdapterViewHolder holder =
                        (MunicipalityAdapter.MunicipalityAdapterViewHolder) view.getTag();

                // The first selection event can arrive before the item view carries a holder, so a
                // null holder is ignored.
                if (holder != null) {
                    //if diffenrt from default municipio
                    if (holder.MunicipioId != 0) {
                        mSelectedMunicipality = holder.MunicipioId;
                        //show progress
                        showListView(View.INVISIBLE);
                        //clean listView content
                        cleanListView();
                        //request api
                        requestApi();
                    } else {
                        if (mSelectedMunicipality != 0) {
                            mSelectedMunicipality = 0;
                            showListView(View.INVISIBLE);
                            cleanListView();
                            requestApi();
                        }
                        mSelectedMunicipality = 0;
                    }
                }
                //Hide Keyboard
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * <h1>cleanListView</h1>
     * <p>
     * Method that clean listView content
     */
    public void cleanListView() {
        // Resets every paging counter together. Page returns to 1 so the next request starts from
        // the first page, and the totals return to 0 so onScroll does not compare against a stale
        // server count.
        mStores.clear();
        mPartnerStoreAdapter.notifyDataSetChanged();
        mTotalItems = 0;
        mItemsDownload = 0;
        mCurrentPage = 1;
        if (mListViewPartnerStore.getFooterViewsCount() == 0) {
            mListViewPartnerStore.addFooterView(mListViewFooter, null, false);
        }
        setScrollListener();
    }

    /**
     * <h1>showListView</h1>
     * <p>
     * This method shows the listView and hides the progress bar
     */
    public void showListView(int visibility) {
        //Hiding no Result text
        mTextViewNoResult.setVisibility(View.INVISIBLE);

        //Showing or hidden ListView
        mListViewPartnerStore.setVisibility(visibility);
        //If listView is visible hide the progress bar
        if (visibility == View.VISIBLE) {
            // A visible list means loading is over, so the progress bar is hidden; any other
            // visibility shows it.
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <h1>getDepartmentPosition</h1>
     *
     * @param departmentId int
     * @param departments  ArrayList<Department>
     * @return index int
     * <p>
     * This method recives as paramener the department id and the list of
     * available department and iterates for getting the selection position of
     * the deparment
     */
    public int getDepartmentPosition(int departmentId,
                                     ArrayList<Department> departments) {
        // Returns 0, the first position, when no entry matches the id.
        int index = 0;

        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).getId() == departmentId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * <h1>getMunicipalityPosition</h1>
     *
     * @param municipalityId   int
     * @param municipalityList ArrayList<Municipality>
     * @return index int
     * <p>
     * This method recives as paramener the municipality id and the list of
     * available municipalities and iterates for getting the selection position of
     * the municipality
     */
    public int getMunicipalityPosition(int municipalityId,
                                       ArrayList<Municipality> municipalityList) {
        // Returns 0, the first position, when no entry matches the id.
        int index = 0;

        for (int i = 0; i < municipalityList.size(); i++) {
            if (municipalityList.get(i).getId() == municipalityId) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void OnDepartmentsGet(boolean success,
                                 ArrayList<Department> departments) {
        if (success) {
            settingFilters(departments);
        } else {
            // A failed department load shows the error text and hides the general progress bar.
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
            mProgressBarGeneral.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * <h1>prepareBundle</h1>
     *
     * @return Bundle bundle
     */
    public Bundle prepareBundle() {
        Bundle bundle = new Bundle();
        // A 0 for department or municipality is the value of the default spinner entry.
        bundle.putInt(TAG_DEPARTMENT_ID, mSelectedDepartment);
        bundle.putInt(TAG_MUNICIPALITY_ID, mSelectedMunicipality);
        bundle.putInt(TAG_CURRENT_PAGE, mCurrentPage);
        bundle.putString(TAG_SEARCH, mSearch);
        bundle.putInt(TAG_CATEGORY_ID, mCategoryId);
        return bundle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        PartnerStoreAdapter.PartnerStoreViewHolder holder =
                (PartnerStoreAdapter.PartnerStoreViewHolder) view.getTag();

        // Only stores with promotions open the detail screen; taps on others do nothing.
        if (!holder.Store.getPromotions().isEmpty()) {
            StorePromoDetailFragment fragment = new StorePromoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", holder.Store);
            fragment.setArguments(bundle);
            ((StartActivity) getActivity()).loadSecondaryFragment(fragment,
                    "StorePromoDetailFragment");
        }
    }

    @Override
    public void OnStoreGet(boolean success, ArrayList<Store> stores, int totalItems) {
        // Taken even on failure, so a failed call leaves mTotalItems as the server reported it.
        mTotalItems = totalItems;
        mIsLoading = false;
        if (success) {
            //adding content to the adapter
            for (Store s : stores) {
                mStores.add(s);
                mItemsDownload++;
            }

            mPartnerStoreAdapter.notifyDataSetChanged();

            //if the animation hasn't executed
            if(!mFadeInFlag) {
                //execute fade in animation
                makeFadeInAnimation();
                // The filters are filled once the first page shows. The department spinner's first
                // selection (id 0) then reloads page 1, so the two loads never add up.
                loadDepartments();
            }

            //if there's less than 6 items displayed
            if (mItemsDownload < 6) {
                removeFooterAndListener();
            }

            //showing content and hiding progressbar;
            mProgressBarGeneral.setVisibility(View.INVISIBLE);
            showListView(View.VISIBLE);
            //if no results show no result text
            if (mTotalItems == 0) {
                mTextViewNoResult.setText(R.string.text_no_query_result_services_point);
                mTextViewNoResult.setVisibility(View.VISIBLE);
            }else{
                mTextViewNoResult.setVisibility(View.INVISIBLE);
            }
        } else {
            // On failure the general progress bar is removed and the error text stays visible
            // behind the dialog.
            mProgressBarGeneral.setVisibility(View.GONE);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
            GeneralMessageDialog dialog = new GeneralMessageDialog(R.string.text_partner_store, R.string.text_partner_store_failed);
            dialog.show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mPartnerStoreAdapter == null) {
            return;
        }
        if (mPartnerStoreAdapter.getCount() == 0) {
            return;
        }

        // Fires when the last row is on screen. totalItemCount counts the footer row too, so with
        // 10 stores plus footer (11 rows), firstVisibleItem 5 with 6 visible gives 11 and triggers
        // the check. mIsLoading stops a second page request while one is in flight.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && !mIsLoading) {
            // mItemsDownload accumulates across pages and mTotalItems is the server's total. With
            // 25 total and 10 downloaded, page 2 is requested; once they are equal, paging stops
            // for good.
            if (mItemsDownload < mTotalItems) {
                mIsLoading = true;
                mCurrentPage++;
                ApiManager.getInstance(getActivity()).getStores(this, prepareBundle());
            } else {
                removeFooterAndListener();
            }

        }
    }

    /**
     * Method that removes the listener for scrolling and footer of the listview
     */
    public void removeFooterAndListener() {
        // After this, onScroll no longer runs, so no further pages load until setScrollListener
        // attaches the listener again.
        mListViewPartnerStore.setOnScrollListener(null);
        mListViewPartnerStore.removeFooterView(mListViewFooter);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Method that starts the animation for the main content.
     */
    public void makeFadeInAnimation(){

        // The content starts INVISIBLE in onCreateView; an animation alone does not show it.
        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        // load the animation
        Animation animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        // start the animation
        mLinearLayoutMainContent.startAnimation(animFadein);
        mFadeInFlag = true;

    }

    /**
     * <h1>getEditorAction</h1>
     * <p>
     * Method that sets the action to perform after search user input
     *
     * @return OnEditorActionListener
     */
    public TextView.OnEditorActionListener getEditorAction() {

        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {

                mSearch = mEditTextSearch.getText().toString();
                hideKeyboard();
                makeNewRequest();
                // Returning false lets the default editor action still run after the search is
                // issued.
                return false;
            }
        };
    }

    /**
     * Method that hides the Keyboard
     */
    public void hideKeyboard() {
        // The keyboard is hidden only while the search field's window has focus; otherwise nothing
        // is done.
        View view = mEditTextSearch.hasWindowFocus() ? mEditTextSearch
                : null;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * <h1>makeNewRequest</h1>
     * <p>
     * Method that cleans ListView and makes a new request with the updated
     * values of the spinners
     */
    public void makeNewRequest() {
        // Starts again from page 1 with the current spinner filters and mSearch.
        cleanListView();
        showListView(View.INVISIBLE);
        requestApi();
    }

    @Override
    public void onClick(View v) {
        // The voice icon is the only view registered with this click listener.
        if (v.getId() == R.id.image_view_partner_store_voice_search) {
            launchVoiceRecognition();
        }
    }

    /**
     * <h1>launchVoiceRecognition</h1>
     * <p>
     * Method tha launch speech recognition intent and check service
     * availability otherwise show toast notification
     */
    public void launchVoiceRecognition() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // Thrown when no activity can handle speech recognition on the device; the user sees a
            // toast instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }

    }


}
