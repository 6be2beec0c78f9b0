/*
 * Shows service points near the user's location in a paged list that can be narrowed by search
 * text and by category, department and municipality filters. onCreateView builds the view once,
 * hides it and asks GpsUtility for a location. The first fix stores the coordinates and requests
 * page 1 through ApiManager, and OnServicesPointsSearchGet appends each response and reveals the
 * list. Scrolling to the bottom asks for the next page while fewer items are held than the
 * server's total. A new search or changed filters reset the paging state; a new query sent while a
 * response is pending is queued behind it using mIsLoading and mNewRequestQueued.
 */
package sv.fedecredito.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnGpsListener;
import sv.fedecredito.Interfaces.OnServicesPointsSearchListener;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.adapters.ServicesPointAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.GpsAlertDialog;
import sv.fedecredito.dialogs.ServicesPointFiltersDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.models.ServicePoint;

public class ServicesPointsSearchFragment extends Fragment implements AdapterView.OnItemClickListener,
        GpsAlertDialog.OnGpsAlertDialogListener, OnServicesPointsSearchListener, AbsListView.OnScrollListener,
        ServicesPointFiltersDialog.OnFilterListener, OnGpsListener, OnButtonAcceptClicked {

    /**
     * Cached root view, so later onCreateView calls return the same tree without inflating again
     * or making another location request.
     */
    private View mView;
    private EditText mEditTextSearch;
    private ListView mListViewServicesPoint;
    private TextView mTextViewMessage;
    private ProgressBar mProgressBarServicesPoint;

    private ServicesPointAdapter mAdapter;
    private View mListViewFooter;
    private View mGreyLine;

    /**
     * Makes the fade-in run only on the first successful response of each query; makeNewRequest
     * clears it.
     */
    private boolean mFadeInFlag = false;
    /**
     * Server-reported total for the current query; onScroll compares it with mItemsDownloaded to
     * decide whether another page exists.
     */
    private int mTotalItems = 0;
    private int mItemsDownloaded = 0;
    /**
     * One-based page number sent as current_page; onScroll increments it before each next-page
     * request.
     */
    private int mCurrentPage = 1;
    /**
     * True while a response is outstanding; onScroll will not page and makeNewRequest queues
     * instead of sending while it is set.
     */
    private boolean mIsLoading = false;
    private boolean mNewRequestQueued = false;

    /**
     * Filter ids start at 0 and are compared in onFiltersSelected so that only an actual change
     * starts a new query.
     */
    private int mSelectedCategory = 0;
    private int mSelectedDepartment = 0;
    private int mSelectedMunicipality = 0;
    private String mSearch = "";

    /**
     * 0,0 means no fix yet; the location listener only starts a request while both are still zero.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

    private ArrayList<ServicePoint> mServicePointList;

    public static final String TAG_CATEGORY = "type";
    public static final String TAG_SEARCH_TEXT = "q";
    public static final String TAG_DEPARTMENT = "department";
    public static final String TAG_MUNICIPALITY = "municipality";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the filter action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_screen_name_services_point_search);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_services_point_search, container, false);

            mListViewFooter = inflater.inflate(R.layout.list_view_fotter, null);
            mEditTextSearch = (EditText) mView.findViewById(R.id.edit_text_search);
            mListViewServicesPoint = (ListView) mView.findViewById(R.id.list_view_services_point_search);
            mProgressBarServicesPoint = (ProgressBar) mView.findViewById(R.id.progress_bar_services_point_search);
            mGreyLine = (View) mView.findViewById(R.id.view_line);
            mTextViewMessage = (TextView) mView.findViewById(R.id.text_view_message);

            // The footer is added before setAdapter, which older ListView versions require, and is
            // marked not selectable so taps on it never reach onItemClick.
            mListViewServicesPoint.addFooterView(mListViewFooter, null, false);
            mServicePointList = new ArrayList<>();
            mAdapter = new ServicesPointAdapter(getActivity(), mServicePointList);
            mListViewServicesPoint.setAdapter(mAdapter);
            mListViewServicesPoint.setOnItemClickListener(this);
            mListViewServicesPoint.setOnScrollListener(this);
            mEditTextSearch.setOnEditorActionListener(getEditorAction());
            mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            // Everything stays hidden until the first response; the location request below is what
            // eventually triggers it.
            showUI(View.INVISIBLE);
            // GpsUtility reports problems through this fragment's OnGpsListener methods and
            // delivers fixes to the listener, whose first fix calls makeApiRequest.
            GpsUtility.makeGpsRequest(getActivity(), this, getLocationListener());
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Returning values to initial State
        PreferencesManager.getInstance(getActivity()).setSelectedCategory(0);
        PreferencesManager.getInstance(getActivity()).setSelectedDepartment(0);
        PreferencesManager.getInstance(getActivity()).setSelectedMunicipality(0);
        // Stops location updates so the listener cannot start requests after the fragment is
        // destroyed.
        GpsUtility.stopUsingGPS();
    }

    /**********************************************************************************************/
    // MENU
    /**********************************************************************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_services_points_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            loadDialogFilter();
        }
        // The filter tap is still passed to the base class, so the returned value is whatever it
        // gives.
        return super.onOptionsItemSelected(item);
    }

    public void loadDialogFilter() {
        // The dialog reports the chosen filters back through onFiltersSelected on this fragment.
        ServicesPointFiltersDialog servicesPointFiltersDialog = new ServicesPointFiltersDialog(this);
        servicesPointFiltersDialog.show(getChildFragmentManager(), "ServicesPointFiltersDialog");
    }

    /**********************************************************************************************/
    // LISTENERS
    /**********************************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry a view holder set by the adapter; holder Type 2 opens the agency detail and
        // any other type opens the general detail.
        ServicesPointAdapter.ServicesPointViewHolder servicesPointHolder = (ServicesPointAdapter.ServicesPointViewHolder) view.getTag();
        if (servicesPointHolder.Type != 2)
            loadServicePointDetail(servicesPointHolder.Type, servicesPointHolder.ServicePoint);
        else
            loadServicePointAgencyDetail(servicesPointHolder.ServicePoint);

    }

    public void loadServicePointDetail(int pointType, ServicePoint servicePoint) {
        ServicesPointDetailFragment fragment = new ServicesPointDetailFragment();
        Bundle bundle = new Bundle();
        // The type comes from the row holder here, while the agency variant reads it from the
        // ServicePoint itself.
        bundle.putInt("service_type",pointType);
        bundle.putSerializable("service_point",servicePoint);
        // The user's coordinates are passed along with the point for use by the detail screen.
        bundle.putDouble("user_lat",mLatitude);
        bundle.putDouble("user_lng",mLongitude);
        fragment.setArguments(bundle);

        ((StartActivity) getActivity()).loadSecondaryFragment(fragment, "ServicesPointDetailFragment");
    }

    public void loadServicePointAgencyDetail(ServicePoint servicePoint){
        ServicesPointAgencyDetailFragment fragment = new ServicesPointAgencyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("service_type",servicePoint.getType());
        bundle.putSerializable("service_point",servicePoint);
        bundle.putDouble(ServicesPointAgencyDetailFragment.TAG_LATITUDE,mLatitude);
        bundle.putDouble(ServicesPointAgencyDetailFragment.TAG_LONGITUDE,mLongitude);
        fragment.setArguments(bundle);

        ((StartActivity) getActivity()).loadSecondaryFragment(fragment, "ServicesPointAgencyDetailFragment");
    }

    public void hideKeyboard() {
        View view = null;
        // The keyboard is only hidden when the search field's window has focus; otherwise nothing
        // happens.
        if (mEditTextSearch.hasWindowFocus()) {
            view = mEditTextSearch;
        }
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSettingsCalled() {
        // Opens the system location settings screen; nothing here requests a location again
        // afterwards.
        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(gpsOptionsIntent);
    }

    @Override
    public void onCancelCalled() {
        // With GPS left off, the list and progress bar stay hidden and a dialog explains why no
        // results can be shown.
        showUI(View.INVISIBLE);
        mProgressBarServicesPoint.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.VISIBLE);
        showGeneralMessage(R.string.text_services_points, R.string.text_gps_disable_message);
    }

    public void showGeneralMessage(int title, int message) {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(title, message);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Search field, separator line, list and message are toggled together; running animations are
     * cleared first so the new visibility takes effect at once.
     */
    public void showUI(int state) {
        mEditTextSearch.clearAnimation();
        mEditTextSearch.setVisibility(state);
        mGreyLine.clearAnimation();
        mGreyLine.setVisibility(state);
        mListViewServicesPoint.clearAnimation();
        mListViewServicesPoint.setVisibility(state);
        mTextViewMessage.setVisibility(state);
    }

    /**********************************************************************************************/
    // IMPLEMENTATIONS
    /**********************************************************************************************/
    @Override
    public void OnServicesPointsSearchGet(boolean success, ArrayList<ServicePoint> servicePoints, int totalItems) {
        if (mNewRequestQueued) {
            // This response belongs to the previous query, so the queued first page is requested now.
            mNewRequestQueued = false;
            ApiManager.getInstance(getActivity()).getServicesPointNextToMe(prepareBundle(), this);
            return;
        }
        // The total is stored even when the call failed, and the loading flag is cleared in both
        // outcomes.
        mTotalItems = totalItems;
        mIsLoading = false;
        if (success) {
            // Results are appended, not replaced, and mItemsDownloaded keeps the running count
            // that paging compares with mTotalItems.
            for (ServicePoint servicePoint : servicePoints) {
                mServicePointList.add(servicePoint);
                mItemsDownloaded++;
            }
            mAdapter.notifyDataSetChanged();
            showUI(View.VISIBLE);
            if (!mFadeInFlag) {
                makeFadeInAnimation();
            }
            // The count is cumulative, so only a query whose first response holds fewer than 6
            // items loses its footer and scroll listener, for example a first page of 4.
            if (mItemsDownloaded < 6)
                removeFooterAndListener();
            mProgressBarServicesPoint.setVisibility(View.INVISIBLE);
            // A total of 0 shows the no-results text in place of the empty list.
            if (mTotalItems == 0) {
                mTextViewMessage.setText(R.string.text_no_query_result_services_point);
                mTextViewMessage.setVisibility(View.VISIBLE);
            } else {
                mTextViewMessage.setVisibility(View.INVISIBLE);
            }
        } else {
            // On failure the list is shown again with whatever items it already held, and an error
            // dialog is opened.
            showUI(View.VISIBLE);
            mProgressBarServicesPoint.setVisibility(View.INVISIBLE);
            mTextViewMessage.setVisibility(View.INVISIBLE);
            showGeneralMessage(R.string.text_services_points, R.string.text_error_in_services_point);
        }
    }

    public void makeFadeInAnimation() {
        // One Animation instance is started on all three views so they fade in together.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mEditTextSearch.startAnimation(animation);
        mGreyLine.startAnimation(animation);
        mListViewServicesPoint.startAnimation(animation);
        mFadeInFlag = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll can fire before any data arrives; returning on an empty adapter keeps it from
        // paging ahead of the first response.
        if (mAdapter == null) {
            return;
        }
        if (mAdapter.getCount() == 0) {
            return;
        }
        // The bottom is reached when the last visible position equals totalItemCount, which
        // includes the footer: with 10 items and footer (11 rows), first 5 and 6 visible gives 11,
        // so page 2 is requested if 10 is below a total of, say, 25.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoading) {
            if (mItemsDownloaded < mTotalItems) {
                // Requesting the next page
                mIsLoading = true;
                mCurrentPage++;
                ApiManager.getInstance(getActivity()).getServicesPointNextToMe(prepareBundle(), this);
            } else {
                // Removing Loading More view and Scroll Listener
                removeFooterAndListener();
            }
        }
    }

    /**
     * Dropping the scroll listener stops all further paging until prepareListView attaches it
     * again.
     */
    public void removeFooterAndListener() {
        mListViewServicesPoint.setOnScrollListener(null);
        mListViewServicesPoint.removeFooterView(mListViewFooter);
    }

    @Override
    public void onFiltersSelected(int selectedCategory, int selectedDepartment, int selectedMunicipality) {
        // Identical selections are ignored, so reopening the dialog and confirming the same
        // filters sends no request.
        if (selectedCategory != mSelectedCategory ||
                selectedDepartment != mSelectedDepartment ||
                selectedMunicipality != mSelectedMunicipality) {
            mSelectedCategory = selectedCategory;
            mSelectedDepartment = selectedDepartment;
            mSelectedMunicipality = selectedMunicipality;
            makeNewRequest();
        }
    }

    /**
     * Paging counters are reset before the list is rebuilt so the next response starts again from
     * page 1.
     */
    public void makeNewRequest() {
        mFadeInFlag = false;
        mTotalItems = 0;
        mItemsDownloaded = 0;
        mCurrentPage = 1;
        prepareListView();
        showUI(View.INVISIBLE);
        // In the queued case the screen is already reset here, and the request goes out when the
        // pending response arrives.
        mProgressBarServicesPoint.setVisibility(View.VISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        // A pending response belongs to the previous query, so this request waits for it.
        if (mIsLoading) {
            mNewRequestQueued = true;
            return;
        }
        mIsLoading = true;
        ApiManager.getInstance(getActivity()).getServicesPointNextToMe(prepareBundle(), this);
    }

    /**
     * Rebuilds the list for a new query on the same backing ArrayList.
     */
    public void prepareListView() {
        mListViewServicesPoint.clearAnimation();
        mServicePointList.clear();
        // Removing the footer before adding it leaves exactly one, whether or not
        // removeFooterAndListener already took it off.
        mListViewServicesPoint.removeFooterView(mListViewFooter);
        mListViewServicesPoint.addFooterView(mListViewFooter, null, false);
        mAdapter = new ServicesPointAdapter(getActivity(), mServicePointList);
        mListViewServicesPoint.setAdapter(mAdapter);
        mListViewServicesPoint.setOnItemClickListener(this);
        // The scroll listener is attached again because removeFooterAndListener may have cleared
        // it for the previous query.
        mListViewServicesPoint.setOnScrollListener(this);
    }
/**********************************************************************************************/
    // UTILITIES
/**********************************************************************************************/

    public Bundle prepareBundle() {
        // Builds the query from the current fields, so mCurrentPage, mSearch and the filter ids
        // must be updated before this is called.
        Bundle params = new Bundle();
        params.putDouble("lat", mLatitude);
        params.putDouble("lng", mLongitude);
        params.putInt("current_page", mCurrentPage);
        params.putInt("department", mSelectedDepartment);
        params.putInt("municipality", mSelectedMunicipality);
        params.putInt("type", mSelectedCategory);
        params.putString("q", mSearch);
        return params;
    }

    /**
     * Copies stored filter choices into the fields; onDestroy resets those stored values to 0.
     */
    public void verifyFiltersUserSelection() {
        mSelectedCategory = PreferencesManager.getInstance(getActivity()).getSelectedCategory();
        mSelectedDepartment = PreferencesManager.getInstance(getActivity()).getSelectedDepartment();
        mSelectedMunicipality = PreferencesManager.getInstance(getActivity()).getSelectedMunicipality();
    }

    public TextView.OnEditorActionListener getEditorAction() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action; the current text, empty text included, becomes the
                // query for a fresh first-page request.
                mSearch = mEditTextSearch.getText().toString();
                hideKeyboard();
                makeNewRequest();
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        };
    }

    public LocationListener getLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only the first fix starts a request; later updates neither move the stored
                // coordinates nor refresh the list.
                if (mLatitude == 0 && mLongitude == 0) {
                    makeApiRequest(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * Records the coordinates used by every later request and detail screen, then sends the first
     * query.
     */
    public void makeApiRequest(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mProgressBarServicesPoint.setVisibility(View.VISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        mIsLoading = true;
        // Stored filter choices are loaded before the bundle is built so the first request already
        // applies them.
        verifyFiltersUserSelection();
        ApiManager.getInstance(getActivity()).getServicesPointNextToMe(prepareBundle(), this);
    }

    /*
    * Interface Overrides to Manage Location Permission and Requests
    * */
    @Override
    public void gpsDisable() {
        // The dialog calls back into onSettingsCalled or onCancelCalled on this fragment.
        GpsAlertDialog gpsAlertDialog = new GpsAlertDialog(ServicesPointsSearchFragment.this);
        gpsAlertDialog.show(getChildFragmentManager(), "GpsAlertDialog");
    }

    @Override
    public void showRequestPermissionGpsRationale() {
        // The dialog's accept button calls onAceptedClicked, which asks for the permission again.
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_location_permission, R.string.text_location_gps_permission_description, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showRequestPermissionNetWorkRationale() {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_location_permission, R.string.text_location_net_work_permission_description, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void permissionDenied() {
        // GONE removes the progress bar from layout; the list stays hidden and only the message is
        // shown.
        mProgressBarServicesPoint.setVisibility(View.GONE);
        mTextViewMessage.setText(R.string.text_location_permission_denied_message);
        mTextViewMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAceptedClicked() {
        // Runtime permission requests exist only from API 23; on older versions accepting the
        // dialog does nothing here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GpsUtility.makeGpsRequestPermission();
        }
    }
}
