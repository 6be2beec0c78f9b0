/*
 * Lists the user's QR payment requests, filtered by request type, status and starting month. Two
 * tab-like text buttons switch between individual and group requests. They do not fetch anything
 * themselves; they rebuild the status spinner with that type's labels. Selections in the months
 * spinner and the status spinner both lead to getPaymentHistory, which clears the list and asks
 * ApiManager for the history from the chosen month's first day to the moment the view was created.
 * Each fetch is tagged with a counter, so only the reply to the most recent fetch reaches
 * onQrRequestHistorySuccess or onQrRequestHistoryError and updates the RecyclerView.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sv.fedecredito.Interfaces.OnQrRequestHistory;
import sv.fedecredito.adapters.QrRequestHistoryAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.QrRequestHistoryRequest;
import sv.fedecredito.modelResponse.QrRequestHistoryResponse;
import sv.fedecredito.modelResponse.TransactionQrRequestHistory;

/**
 * Implements OnQrRequestHistory, but ApiManager is given an anonymous listener. That listener
 * forwards to these methods only when the reply belongs to the latest fetch.
 */
public class QrRequestHistoryFragment extends Fragment implements View.OnClickListener, OnQrRequestHistory{

    /**
     * Constants
     */
    private static final String TODAS = "";
    /**
     * Request-type codes sent as the type filter.
     */
    private static final String INDIVIDUAL = "I";
    private static final String GRUPAL = "C";
    private static final String PENDIENTES = "A";
    /**
     * Not final on purpose: onClick sets it to "S" for group requests and to "P" for individual
     * ones. The status listener reads it whenever position 1 is selected.
     */
    private String COMPLETADAS = "P";
    /**
     * Same code as GRUPAL, but it is sent as the status filter, not as the request type.
     */
    private static final String CANCELADAS = "C";

    /**
     * UI Components
     */
    private TextView mButtonIndividuales, mButtonGrupales;
    private View mViewIndividuales, mViewGrupales;
    private Spinner mSpinnerMonths, mSpinnerStatus;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerViewRequests;
    private TextView mTextError;
    private View mView;

    /**
     * Global Variables
     */
    private String mSelectedRequestType = INDIVIDUAL;
    private String mSelectedStatus = TODAS;
    /**
     * Kept only to hand to the adapter, and cleared at the start of each fetch.
     */
    private List<TransactionQrRequestHistory> mListOfRequests;
    private SimpleDateFormat formatter;
    private Date startDate;
    private Date endDate;
    /**
     * Zero-based Calendar.MONTH value, so January is 0. setStartDate adds 1 before building the
     * date text.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Incremented once per fetch; any reply whose captured id no longer matches this value is
     * dropped.
     */
    private int mRequestId;

    public QrRequestHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view and its state only once; later calls return the cached view, so the
        // chosen filters and loaded list remain.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_qr_request_history, container, false);
            mButtonIndividuales = mView.findViewById(R.id.button_individual_request_history);
            mButtonGrupales = mView.findViewById(R.id.button_group_request_history);
            mViewIndividuales = mView.findViewById(R.id.divider_selected_individual_request_history);
            mViewGrupales = mView.findViewById(R.id.divider_selected_group_request_history);
            mSpinnerMonths = mView.findViewById(R.id.spinner_months_request_history);
            mSpinnerStatus = mView.findViewById(R.id.spinner_status_request_history);
            mProgressBar = mView.findViewById(R.id.progress_bar_qr_request_history);
            recyclerViewRequests = mView.findViewById(R.id.recyclerview_request_history);
            mTextError = mView.findViewById(R.id.text_error_qr_request);

            // One pattern both parses the start date built in setStartDate and formats the two
            // ends of the range for the request.
            formatter =  new SimpleDateFormat("yyyy-MM-dd");
            currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The end of the range is fixed here, when the view is built, and is not moved forward
            // on later fetches.
            endDate = Calendar.getInstance().getTime();

            mButtonIndividuales.setOnClickListener(this);
            mButtonGrupales.setOnClickListener(this);
            // Spinner setup comes last because its listeners use formatter, currentMonth and
            // currentYear, which are set above.
            setSpinnerData();
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setToolbarTitle(R.string.tex_qr_request_history);
    }

    @Override
    public void onClick(View view) {
        // Each tab recolours both labels, swaps the underline divider, records the type and
        // rebuilds the status spinner for that type.
        switch (view.getId()) {
            case R.id.button_group_request_history:
                mButtonIndividuales.setTextColor(requireContext().getResources().getColor(R.color.fedemovil_black_color));
                mButtonGrupales.setTextColor(requireContext().getResources().getColor(R.color.fedemovil_dark_green));
                mViewIndividuales.setVisibility(View.GONE);
                mViewGrupales.setVisibility(View.VISIBLE);
                mSelectedRequestType = GRUPAL;
                setStatusSpinner(GRUPAL);
                // COMPLETADAS changes after setStatusSpinner returns. This still works because the
                // listener reads the field only when a status is selected.
                COMPLETADAS = "S";
                break;
            case R.id.button_individual_request_history:
                mButtonIndividuales.setTextColor(requireContext().getResources().getColor(R.color.fedemovil_dark_green));
                mButtonGrupales.setTextColor(requireContext().getResources().getColor(R.color.fedemovil_black_color));
                mViewIndividuales.setVisibility(View.VISIBLE);
                mViewGrupales.setVisibility(View.GONE);
                mSelectedRequestType = INDIVIDUAL;
                setStatusSpinner(INDIVIDUAL);
                COMPLETADAS = "P";
                break;
        }
    }

    private void setSpinnerData() {

        // A position in this array is used as the number of months back from the current month, so
        // the order of entries must match that meaning.
        List<String> listMonths = Arrays.asList(requireContext().getResources().getStringArray(R.array.list_payment_history));
        ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, listMonths);
        adapterMonths.setDropDownViewResource(R.layout.spinner_fedemovil_qr_item);
        mSpinnerMonths.setAdapter(adapterMonths);
        mSpinnerMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setStartDate(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setStatusSpinner(INDIVIDUAL);
    }

    private void setStatusSpinner(String requestType) {

        // Detaches the previous listener before the adapter is replaced; the new listener is
        // attached once the new adapter is in place.
        mSpinnerStatus.setOnItemSelectedListener(null);

        ArrayAdapter<String> adapterStatus;
        List<String> listValues;

        // Individual and group requests use different label arrays. Both are read by the same
        // switch, where positions 0 to 3 map to all, completed, pending and cancelled.
        if(requestType.equals(INDIVIDUAL)) {
            listValues = Arrays.asList(requireContext().getResources().getStringArray(R.array.list_request_status_history));
            adapterStatus = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, listValues);
        } else {
            listValues = Arrays.asList(requireContext().getResources().getStringArray(R.array.list_group_request_status_history));
            adapterStatus = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, listValues);
        }

        adapterStatus.setDropDownViewResource(R.layout.spinner_fedemovil_qr_item);
        mSpinnerStatus.setAdapter(adapterStatus);
        mSpinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 3 leaves mSelectedStatus unchanged but still starts a
                // fetch.
                switch (position) {
                    case 0:
                        mSelectedStatus = TODAS;
                        break;
                    case 1:
                        mSelectedStatus = COMPLETADAS;
                        break;
                    case 2:
                        mSelectedStatus = PENDIENTES;
                        break;
                    case 3:
                        mSelectedStatus = CANCELADAS;
                        break;
                }
                getPaymentHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setStartDate(int monthsAgo) {
        try {
            // Builds the first day of the chosen month as text. SimpleDateFormat is lenient by
            // default, so month 0 rolls back into the previous year. For example, with
            // currentMonth 1 (February) and monthsAgo 2, the month becomes 0 and parses as
            // December 1 of the previous year. On a parse error nothing is fetched.
            startDate = formatter.parse(currentYear + "-" + (currentMonth + 1 - monthsAgo) + "-1");
            getPaymentHistory();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void getPaymentHistory() {
        mTextError.setVisibility(View.GONE);
        // Clears the old list and adapter before sending, so results for the previous filter never
        // show while the new ones load.
        mListOfRequests = null;
        recyclerViewRequests.setAdapter(null);
        mProgressBar.setVisibility(View.VISIBLE);
        // startDate must already be set by setStartDate. The range runs from 00:00:00 on the start
        // date to 23:59:59 on endDate.
        QrRequestHistoryRequest request = new QrRequestHistoryRequest(PreferencesManager.getInstance(requireContext()).getUserName(),
                PreferencesManager.getInstance(requireContext()).getSessionToken(),
                PreferencesManager.getInstance(requireContext()).getQrCode(),
                formatter.format(startDate) + " 00:00:00", formatter.format(endDate) + " 23:59:59",
                "T", mSelectedRequestType, mSelectedStatus);
        // Captures this fetch's id. A slower reply to an older filter arrives after mRequestId has
        // moved on and is ignored.
        final int requestId = ++mRequestId;
        ApiManager.getInstance(requireContext()).getQrRequestHistory(request, new OnQrRequestHistory() {
            @Override
            public void onQrRequestHistorySuccess(QrRequestHistoryResponse response) {
                if (requestId == mRequestId) {
                    QrRequestHistoryFragment.this.onQrRequestHistorySuccess(response);
                }
            }

            @Override
            public void onQrRequestHistoryError(String message) {
                if (requestId == mRequestId) {
                    QrRequestHistoryFragment.this.onQrRequestHistoryError(message);
                }
            }
        });
    }

    @Override
    public void onQrRequestHistorySuccess(QrRequestHistoryResponse response) {
        mTextError.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        // The server's transaction list is shown as it comes. The adapter receives the host
        // activity cast to MainActivity.
        mListOfRequests = response.detalle.transacciones.transaccion;
        recyclerViewRequests.setAdapter(new QrRequestHistoryAdapter((MainActivity) getActivity(), mListOfRequests));
    }

    @Override
    public void onQrRequestHistoryError(String message) {
        mTextError.setVisibility(View.VISIBLE);
        mTextError.setText(message);
        // Dropping the adapter empties the list, so no earlier results remain under the error
        // text.
        recyclerViewRequests.setAdapter(null);
        mProgressBar.setVisibility(View.GONE);
    }
}
