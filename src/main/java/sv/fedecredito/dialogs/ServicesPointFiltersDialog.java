/*
 * Shows a filter dialog with three spinners for service-point category, department and
 * municipality, and hands the chosen ids back. Departments come from a JSON string cached in
 * PreferencesManager when one exists, otherwise from ApiManager, whose result returns through
 * OnDepartmentsGet. Both routes end in showFilters, which fills the spinners and restores earlier
 * choices. Selection listeners keep the three ids in fields, and choosing a department builds the
 * municipality spinner from that department's list. sendUserSelection writes the ids back to
 * preferences so the next opening restores them, then notifies the listener and dismisses.
 */
package sv.fedecredito.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import sv.fedecredito.Interfaces.OnDepartmentsListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.DepartmentAdapter;
import sv.fedecredito.adapters.MunicipalityAdapter;
import sv.fedecredito.adapters.ServicesPointCategoryAdapter;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.models.Department;
import sv.fedecredito.models.Municipality;

public class ServicesPointFiltersDialog extends DialogFragment implements View.OnClickListener, OnDepartmentsListener {

    public static final String TAG = "ServicesPointFilters";
    /**
     * Receives the final ids. It stays null when the no-argument constructor is used, including
     * when the framework re-creates the fragment, and then the choice is only stored in
     * preferences.
     */
    private OnFilterListener mOnFilterListener;
    private TextView mTextViewTitle;
    private LinearLayout mLinearLayoutContent;
    private LinearLayout mLinearLayoutMainContent;

    private ProgressBar mProgressBar;
    private TextView mTextViewFailMessage;
    private Spinner mSpinnerCategories, mSpinnerDeptos, mSpinnerMunic;

    private DepartmentAdapter mDepartmentAdapter;
    private ServicesPointCategoryAdapter mServicePointCategoryAdapter;
    private MunicipalityAdapter mMunicipalityAdapter;

    /**
     * Hold the ids picked so far, with 0 meaning no filter. They start at 0 and take saved values
     * only once the spinner selection callbacks fire.
     */
    private int mSelectedCategory = 0, mSelectedDepartment = 0, mSelectedMunicipality = 0;
    private Button mButtonAcept;
    private View mBottonLine;

    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so departments
     * load once per instance.
     */
    private View mView;


    public ServicesPointFiltersDialog() {
    }

    public ServicesPointFiltersDialog(OnFilterListener onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_services_points_filters, container, false);

            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mLinearLayoutContent = (LinearLayout) mView.findViewById(R.id.linear_layout_content);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);

            mSpinnerCategories = (Spinner) mView.findViewById(R.id.spinner_services_point);
            mSpinnerDeptos = (Spinner) mView.findViewById(R.id.spinner_department);
            mSpinnerMunic = (Spinner) mView.findViewById(R.id.spinner_municipality);
            mButtonAcept = (Button) mView.findViewById(R.id.button_acept);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar_filters);
            mTextViewFailMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mBottonLine = mView.findViewById(R.id.view_botton_line);

            mLinearLayoutContent.setOnClickListener(this);
            mButtonAcept.setOnClickListener(this);

            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewFailMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Loading starts after every view is bound, because showFilters and OnDepartmentsGet
            // touch the spinners, progress bar and error text.
            loadDepartments();
        }

        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here because getDialog() returns the dialog only after onCreateDialog has
        // built it. The same style serves as both theme and window animation.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Uses the cached JSON first and calls the API only when nothing is cached. If the cached text
     * fails to parse, the error is only logged, the progress bar stays visible and no spinner is
     * filled.
     */
    public void loadDepartments() {

        if (PreferencesManager.getInstance(getActivity()).getDepartments() != null) {
            try {
                JSONArray jsonArray = new JSONArray(PreferencesManager.getInstance(getActivity()).getDepartments());
                ArrayList<Department> departments = Utility.getDepartments(jsonArray, false);
                showFilters(departments);
            } catch (JSONException e) {
                Log.e(TAG, "JSONArray cant be parsed");
            }
        } else {
            // Passes this as listener, so the result arrives in OnDepartmentsGet.
            ApiManager.getInstance(getActivity()).getDepartments(this, false);
        }
    }

    /**
     * Called with the department list from either source. It swaps the progress bar for the
     * content, attaches adapters and listeners, then restores saved choices.
     */
    public void showFilters(ArrayList<Department> departments) {

        mLinearLayoutMainContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);

        mDepartmentAdapter = new DepartmentAdapter(getActivity(), departments);
        mServicePointCategoryAdapter = new ServicesPointCategoryAdapter(getActivity());

        mSpinnerCategories.setAdapter(mServicePointCategoryAdapter);
        mSpinnerDeptos.setAdapter(mDepartmentAdapter);

        mSpinnerDeptos.setOnItemSelectedListener(getDepartmentsListener());
        mSpinnerCategories.setOnItemSelectedListener(getCategoryListener());

        // A saved value of 0 means nothing was chosen, so the spinners keep their first entry. The
        // saved category is passed to setSelection as it stands, while the saved department id is
        // first turned into a position by getDepartmentPosition.
        if (PreferencesManager.getInstance(getActivity()).getSelectedCategory() != 0) {
            mSpinnerCategories.setSelection(PreferencesManager.getInstance(getActivity())
                    .getSelectedCategory());
        }

        if (PreferencesManager.getInstance(getActivity()).getSelectedDepartment() != 0) {
            mSpinnerDeptos.setSelection(getDepartmentPosition(PreferencesManager
                    .getInstance(getActivity()).getSelectedDepartment(), departments));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Both the accept button and a tap on the content layout confirm the current
            // selection.
            case R.id.button_acept:
            case R.id.linear_layout_content:
                sendUserSelection();
                break;
        }
    }

    @Override
    public void OnDepartmentsGet(boolean isSuccess, ArrayList<Department> departemts) {
        if (isSuccess) {
            showFilters(departemts);
        } else {
            // On failure the error message is shown and the progress bar hidden, and no spinner is
            // filled.
            mTextViewFailMessage.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public AdapterView.OnItemSelectedListener getCategoryListener() {
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected row's tag must be the adapter's view holder, or the cast fails. The
                // id is read from the holder, not from the position.
                ServicesPointCategoryAdapter.ServicesPointCategoryAdapterViewHolder viewHolder = (ServicesPointCategoryAdapter
                        .ServicesPointCategoryAdapterViewHolder) view.getTag();

                if (viewHolder.CategoryId != 0) {
                    mSelectedCategory = viewHolder.CategoryId;
                } else {
                    mSelectedCategory = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        return listener;
    }

    public AdapterView.OnItemSelectedListener getDepartmentsListener() {
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DepartmentAdapter.DepartmentAdapterViewHolder viewHolder =
                        (DepartmentAdapter.DepartmentAdapterViewHolder) view.getTag();

                // A department id of 0 clears both the department and municipality filters and
                // hides the municipality spinner. Any other id rebuilds the municipality spinner
                // from that department's list.
                if (viewHolder.Department.getId() != 0) {

                    mSpinnerMunic.setVisibility(View.VISIBLE);
                    mBottonLine.setVisibility(View.VISIBLE);
                    mMunicipalityAdapter = new MunicipalityAdapter(getActivity(), viewHolder.Department.getMunicipalities());
                    mSpinnerMunic.setAdapter(mMunicipalityAdapter);
                    mSpinnerMunic.setOnItemSelectedListener(getMunicipalitiesListener());

                    // A saved municipality id is mapped to its position in this department's list.
                    // An id not in the list falls back to position 0.
                    if (PreferencesManager.getInstance(getActivity()).getSelectedMunicipality() != 0) {
                        mSpinnerMunic.setSelection(getMunicipalityPosition(PreferencesManager.getInstance(getActivity())
                                .getSelectedMunicipality(), viewHolder.Department.getMunicipalities()));
                    }

                    mSelectedDepartment = viewHolder.Department.getId();
                } else {
                    mSpinnerMunic.setVisibility(View.GONE);
                    mBottonLine.setVisibility(View.GONE);
                    mSelectedDepartment = 0;
                    mSelectedMunicipality = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        return listener;
    }

    public AdapterView.OnItemSelectedListener getMunicipalitiesListener() {
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                MunicipalityAdapter.MunicipalityAdapterViewHolder viewHolder =
                        (MunicipalityAdapter.MunicipalityAdapterViewHolder) view.getTag();

                if (viewHolder.MunicipioId != 0) {
                    mSelectedMunicipality = viewHolder.MunicipioId;
                } else {
                    mSelectedMunicipality = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        return listener;
    }

    /**
     * Storing the ids before notifying lets the next instance of the dialog restore them in
     * showFilters and in the department listener.
     */
    public void sendUserSelection() {

        PreferencesManager.getInstance(getActivity()).setSelectedCategory(mSelectedCategory);
        PreferencesManager.getInstance(getActivity()).setSelectedDepartment(mSelectedDepartment);
        PreferencesManager.getInstance(getActivity()).setSelectedMunicipality(mSelectedMunicipality);

        if (mOnFilterListener != null) {
            mOnFilterListener.onFiltersSelected(mSelectedCategory, mSelectedDepartment, mSelectedMunicipality);
        }
        dismiss();
    }

    /**
     * Linear search that returns the index of the first department with the given id, or 0 when
     * none matches. For ids [0, 5, 9], id 9 gives 2 and id 7 gives 0.
     */
    public int getDepartmentPosition(int departmentId, ArrayList<Department> departments) {

        int position = 0;
        Department department;

        for (int i = 0; i < departments.size(); i++) {

            department = departments.get(i);

            if (department.getId() == departmentId) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Same search over municipalities, with the same fallback to position 0.
     */
    public int getMunicipalityPosition(int municipalityId, ArrayList<Municipality> municipalities) {

        int position = 0;
        Municipality municipality;

        for (int i = 0; i < municipalities.size(); i++) {

            municipality = municipalities.get(i);

            if (municipality.getId() == municipalityId) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Callback with the three chosen ids, each 0 when no filter is chosen.
     */
    public interface OnFilterListener {
        void onFiltersSelected(int categoryId, int departmentId, int municipalityId);
    }
}
