/*
 * Shows the policies passed in the "policies" argument as a list under the client's name and the
 * current date, and starts a fee query for the policy the user taps. A tap stores the row index in
 * position, shows a progress dialog and sends a PolicyRequest built from that row through
 * ApiManager, with this fragment as the listener. The answer arrives in onPolicyData, which either
 * opens ServicesCollectorDetail with the received arguments plus the response and chosen policy,
 * or shows the error. Both paths hide the dialog. Every call into the host casts it to
 * MainActivity, so the fragment works only inside that activity.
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

import sv.fedecredito.Interfaces.OnPolicyDataListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.PoliciesAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.PolicyRequest;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.modelResponse.InsurersQueryResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

public class InsurersSelectorFragment extends Fragment implements View.OnClickListener, OnPolicyDataListener {

    private View mView;
    private TextView mTextViewDate, mTextViewClient;
    private PoliciesAdapter mAdapter;
    private RecyclerView mRecycler;
    /**
     * Index of the last tapped row, set in execute. onPolicyData gets no index from the API, so it
     * reads this field to pick the same entry from mCollectorQueryResponse.
     */
    private int position;

    //Constants
    public static final String TAG_SERVICE = "services";
    /**
     * These keys serve twice: onCreate reads its arguments with them, and onPolicyData uses them
     * again to forward the same values to the next screen.
     */
    public static final String TAG_COLLECTOR_CATEGORY = "category";
    public static final String TAG_COLLECTOR_QUERY_RESPONSE = "collector_query_response";
    public static final String TAG_REFERENCE_NUMBER = "reference_number";
    public static final String TAG_REFERENCE_TYPE = "reference_type";

    private Service mService;
    private ArrayList<CollectorQueryResponse> mCollectorQueryResponse;
    private CollectorCategory mCollectorCategory;
    private CollectorQueryResponse mCollectorResponse;
    private String mReferenceNumber;
    private Type mReferenceType;


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the utility flag is set, an empty animation with zero duration is returned, so the
        // transition completes instantly. Otherwise the default animation for the transit applies.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so all input
     * comes through the arguments bundle instead.
     */
    public InsurersSelectorFragment() {

    }

    //LEE LOS VALORES RECIBIDOS EN LOS ARGUMENTOS ANTES DE CREAR LA VISTA
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mService = (Service) getArguments().getSerializable(TAG_SERVICE);
            mCollectorCategory = (CollectorCategory) getArguments().getSerializable(TAG_COLLECTOR_CATEGORY);
            // The list is read under a literal key rather than a constant and cast unchecked. Row
            // indexes from the recycler index into this same list later.
            mCollectorQueryResponse = (ArrayList<CollectorQueryResponse>) getArguments().getSerializable("policies");
            mCollectorResponse = (CollectorQueryResponse) getArguments().getSerializable(TAG_COLLECTOR_QUERY_RESPONSE);
            mReferenceNumber = getArguments().getString(TAG_REFERENCE_NUMBER);
            mReferenceType = (Type) getArguments().getSerializable(TAG_REFERENCE_TYPE);
        }
    }

    //ESTE METODO ES PARA RELACIONAR LO PREVIO VISTO EN EL METODO ONCREATE AHORA ASOCIADO
    //CON EL LAYOUT QUE VAS A UTILIZAR
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setToolbarTitle("Pago de seguro");

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Any user interaction that MainActivity reports restarts its alarm while this screen
            // is shown.
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // The view is inflated only once and kept in mView. Later calls, such as returning from
        // the back stack, reuse it without rebuilding the adapter or listeners.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insurers_selector, container, false);

            mTextViewDate = mView.findViewById(R.id.text_view_query_date_insurers);
            mTextViewClient = mView.findViewById(R.id.textview_username_insurers);

            mRecycler = mView.findViewById(R.id.rv_insurers_user);
            mAdapter = new PoliciesAdapter(getActivity(), mCollectorQueryResponse);

            initializeComponents();
        }

        return mView;
    }

    //METODO QUE PREPARA TODOS LOS COMPONENTES DE LA VISTA
    //CREADA EN EL METODO ONCREATEVIEW
    private void initializeComponents() {
        setDate();
        mTextViewClient.setText(mCollectorResponse.getNombreCliente());
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext());
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);

        mView.findViewById(R.id.loader).setVisibility(View.GONE);

        //Listener RecyclerView Del Select del Ramo
        mAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition maps the tapped row view to its adapter index. It
                // returns NO_POSITION when the view is not bound to an item, and the return
                // happens before any progress dialog is shown.
                int adapterPosition = mRecycler.getChildAdapterPosition(view);
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
                // The dialog opened here is closed in both branches of onPolicyData.
                execute(adapterPosition);


            }
        });
    }

    private void execute(int position)
    {
        PolicyRequest policyRequest = new PolicyRequest();
        this.position = position;
        // ramoCatalog is called with the tapped index before getCodigoRamo is read for the service
        // code a few lines below, so that call must stay first.
        mAdapter.ramoCatalog(position);

        policyRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        policyRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        policyRequest.setEntidadOrigen(Utility.getEntityOrigin());
        // The collector code 13 and reference type "7" are fixed values, the same for every row.
        policyRequest.setCodigoColector(13);
        policyRequest.setCodigoServicio(mAdapter.getCodigoRamo());
        policyRequest.setTipoReferencia("7");
        // Reference number, branch, policy and ramo all come from the tapped entry, and the
        // numeric ramo is sent as a string.
        policyRequest.setNumeroReferencia(mCollectorQueryResponse.get(position).getCodigoCliente());
        policyRequest.setSucursal(mCollectorQueryResponse.get(position).getSucursal());
        policyRequest.setPoliza(mCollectorQueryResponse.get(position).getPoliza());
        policyRequest.setRamo(String.valueOf(mCollectorQueryResponse.get(position).getRamo()));

        //Consulta al api, la respuesta llega en onPolicyData
        ApiManager.getInstance(getActivity()).getFeePolicyClient(policyRequest, mService, this);
    }

    /**
     * The fragment's own click handler does nothing; row taps go through the listener set on the
     * adapter.
     */
    @Override
    public void onClick(View view) {
    }

    //Listener Response
    @Override
    public void onPolicyData(boolean success, InsurersQueryResponse response, String errorMessage)
    {
        // On success, every value received in onCreate is forwarded under the same keys, plus the
        // API response and the policy entry at the stored position. On failure, the error message
        // is shown under the collector query title.
        if (success) {
            ServicesCollectorDetail servicesCollectorDetail = new ServicesCollectorDetail();
            Bundle bundle = new Bundle();
            bundle.putSerializable(TAG_SERVICE, mService);
            bundle.putSerializable(TAG_COLLECTOR_CATEGORY, mCollectorCategory);
            bundle.putSerializable(TAG_COLLECTOR_QUERY_RESPONSE, mCollectorResponse);
            bundle.putString(TAG_REFERENCE_NUMBER, mReferenceNumber);
            bundle.putSerializable(TAG_REFERENCE_TYPE, mReferenceType);
            // "bill_type" is explicitly stored as null for the detail screen.
            bundle.putSerializable("bill_type", null);
            bundle.putSerializable("policy_response", response);
            bundle.putSerializable("policy_data", mCollectorQueryResponse.get(position));
            bundle.putString("client_name", mCollectorResponse.getNombreCliente());

            servicesCollectorDetail.setArguments(bundle);

            ((MainActivity) getActivity()).hideProgressDialog();
            ((MainActivity) getActivity()).loadSecondaryFragment(servicesCollectorDetail, "ServicesCollectorDetail");
        }else
        {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_collector_query,errorMessage);
            ((MainActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * Writes Utility.getDate() into the date label. It runs once, from initializeComponents, when
     * the view is first built.
     */
    public void setDate() {
        mTextViewDate.setText(Utility.getDate());
    }

    @Override
    public void onExpiredSession() {

    }
}
