/*
 * Lets the user pick one pending student fee and then moves on to the payment detail screen for
 * it. onCreate copies the service, category, collector response, fee list, reference type and
 * reference number from the arguments. onCreateView builds the view once and fills it in
 * initializeComponents, which shows the student name, the reference number and one list row for
 * each pending fee. Tapping a row passes its position to execute. execute bundles the saved values
 * plus the chosen fee and loads ServicesCollectorDetail.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.EducationAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

/**
 * Seleccionar la cuota pendiente del estudiante en caso el colector de pagos sea la UFG
 */
public class EducationSelectorFragment extends Fragment{
    /**
     * Keys for this fragment's incoming arguments. execute writes its outgoing bundle under
     * different key strings.
     */
    public static final String TAG_COLLECTOR_RESPONSE = "collector-response";
    public static final String TAG_COLLECTOR_CATEGORY = "collector-category";
    public static final String TAG_PENDING_FEES = "pending-fees";
    public static final String TAG_SERVICE = "services";
    public static final String TAG_REFERENCE_TYPE = "reference-type";
    public static final String TAG_REFERENCE_NUMBER = "reference-number";
    private View mView;
    private CollectorCategory mCollectorCategory;
    private CollectorQueryResponse mCollectorResponse;
    private ArrayList<CollectorEducationResponse> mPendingFees;
    private EducationAdapter mAdapter;
    private Service mService;
    private TextView mTextViewDate;
    private TextView mTextViewStudent;
    private TextView mTextViewStudentCarnet;
    private RecyclerView mRecycler;
    /**
     * Shown as the student's carnet and passed on unchanged to the detail screen.
     */
    private String mReferenceNumber;
    private Type mReferenceType;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, a zero-duration animation skips the transition. Otherwise the
        // superclass default is used.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field below stays null, and initializeComponents and execute
        // rely on them.
        if (getArguments() != null) {
            mService = (Service) getArguments().getSerializable(TAG_SERVICE);
            mCollectorResponse = (CollectorQueryResponse) getArguments().getSerializable(TAG_COLLECTOR_RESPONSE);
            mCollectorCategory = (CollectorCategory) getArguments().getSerializable(TAG_COLLECTOR_CATEGORY);
            // Unchecked cast. The argument must really hold an ArrayList of
            // CollectorEducationResponse.
            mPendingFees = (ArrayList<CollectorEducationResponse>) getArguments().getSerializable(TAG_PENDING_FEES);
            mReferenceType = (Type) getArguments().getSerializable(TAG_REFERENCE_TYPE);
            mReferenceNumber = getArguments().getString(TAG_REFERENCE_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, the adapter and the list setup are created only once. The toolbar title and
        // the interaction listener below are set on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_education_selector, container, false);

            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date_insurers);
            mTextViewStudent = (TextView) mView.findViewById(R.id.text_view_name_student);
            mTextViewStudentCarnet = (TextView) mView.findViewById(R.id.text_view_carnet_student);

            mRecycler = (RecyclerView) mView.findViewById(R.id.recycler_view_student_fees);

            // The adapter draws from the same mPendingFees list, so a row's adapter position is
            // also its index in that list.
            mAdapter = new EducationAdapter(getActivity(), mPendingFees);

            initializeComponents();
        }

        ((MainActivity) getActivity()).setToolbarTitle("Pago de UFG");

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        return mView;
    }

    /**
     * Needs mView, the views found from it, mAdapter and the argument fields to be set first, so
     * it runs only from the first onCreateView.
     */
    private void initializeComponents() {
        mTextViewDate.setText(Utility.getDate());
        mTextViewStudent.setText(mCollectorResponse.getNombreAlumno());
        mTextViewStudentCarnet.setText(mReferenceNumber);

        mRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mView.getContext());
        mRecycler.setLayoutManager(mLayoutManager);

        mRecycler.setAdapter(mAdapter);

        // The loader is hidden at once, because the fees are already in the arguments and nothing
        // has to be fetched.
        mView.findViewById(R.id.loader).setVisibility(View.GONE);

        // The progress dialog shown here is hidden again at the start of execute, which runs right
        // away on the same click.
        mAdapter.clickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showProgressDialog(R.string.text_making_transaction);

                // The clicked view's adapter position is used as the fee position.
                execute(mRecycler.getChildAdapterPosition(view));
            }
        });
    }

    /**
     * position indexes mPendingFees. For example, tapping the third row gives position 2, and
     * mPendingFees.get(2) is sent as the chosen fee.
     */
    private void execute(int position) {

        ((MainActivity) getActivity()).hideProgressDialog();

        ServicesCollectorDetail servicesCollectorDetail = new ServicesCollectorDetail();

        Bundle args = new Bundle();

        // These key strings must match the ones ServicesCollectorDetail reads from its arguments.
        args.putSerializable("services", mService);
        args.putSerializable("category", mCollectorCategory);
        args.putSerializable("collector_query_response", mCollectorResponse);
        args.putString("reference_number", mReferenceNumber);
        args.putSerializable("reference_type", mReferenceType);
        // The bill type and policy response are put in explicitly as null for this education
        // payment path.
        args.putSerializable("bill_type", null);
        args.putSerializable("policy_response", null);
        args.putSerializable("pending-fee-information", mPendingFees.get(position));

        servicesCollectorDetail.setArguments(args);

        ((MainActivity) getActivity()).loadSecondaryFragment(servicesCollectorDetail, "ServicesCollectorDetail");
    }
}
