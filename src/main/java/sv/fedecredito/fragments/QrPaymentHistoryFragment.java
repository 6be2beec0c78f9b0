/*
 * Shows the QR payments received in a date range chosen from a spinner, loading them from the
 * server through ApiManager. The view is built only once per fragment instance and then reused, so
 * the formatter, current month and year and end date are fixed when the view is first built. Each
 * spinner selection computes a new start date, and that starts a request with this fragment as its
 * listener. The success or failure callback hides the progress bar and then either fills the list
 * or shows an error dialog.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sv.fedecredito.Interfaces.OnQrPaymentHistoryListener;
import sv.fedecredito.adapters.QrPaymentHistoryAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.QrPaymentHistoryRequest;
import sv.fedecredito.modelResponse.QrPaymentHistoryResponse;
import sv.fedecredito.modelResponse.TransactionQrPaymentHistory;

public class QrPaymentHistoryFragment extends Fragment implements OnQrPaymentHistoryListener {


    private View mView;
    private RecyclerView recyclerViewPayments;
    private Spinner mSpinnerSelectedDateRange;
    private ProgressBar progressQrHistory;

    /**
     * One formatter is used to parse the start date and to format both dates of the request, so
     * all of them use the yyyy-MM-dd form.
     */
    private SimpleDateFormat formatter;
    /**
     * startDate is the first day of the month the spinner selects, while endDate is the moment the
     * view was first built and does not change afterwards.
     */
    private Date startDate;
    private Date endDate;

    /**
     * The month is zero-based, as Calendar returns it, so setStartDate adds one to get a calendar
     * month number.
     */
    private int currentMonth;
    private int currentYear;

    public QrPaymentHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This guard keeps the first inflated view and its spinner setup when the fragment is
        // shown again, so the setup below runs only once per instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_qr_payment_history, container, false);
            progressQrHistory = (ProgressBar) mView.findViewById(R.id.progress_bar_qr_payment_history);

            mSpinnerSelectedDateRange = (Spinner) mView.findViewById(R.id.spinner_movements_filter_qr_payment_history);
            recyclerViewPayments = (RecyclerView) mView.findViewById(R.id.recycler_view_payment_history);

            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
            endDate = Calendar.getInstance().getTime();

            setSpinnerData();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)requireActivity()).setToolbarTitle(R.string.tex_qr_payment_history);
    }

    private void setSpinnerData(){

        // The position of each entry in this string array is later used as the number of months to
        // go back from the current month.
        List<String> sDateRange = Arrays.asList(requireContext().getResources().getStringArray(R.array.list_payment_history));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),android.R.layout.simple_spinner_item, sDateRange);
        adapter.setDropDownViewResource(R.layout.spinner_fedemovil_qr_item);
        mSpinnerSelectedDateRange.setAdapter(adapter);

        // Android reports the spinner's initial selection once the spinner is laid out, so the
        // first request starts without any user action.
        mSpinnerSelectedDateRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                setStartDate(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setStartDate(int iDateRange){

        try {

            // The month number is currentMonth + 1 - i, with day 1. For example, in May
            // currentMonth is 4, so position 2 parses year-3-1, which is the first of March.
            startDate = formatter.parse(currentYear + "-" + (currentMonth + 1 - iDateRange) + "-1");
            getPaymentHistory();


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void getPaymentHistory(){

        // The progress bar stays visible until one of the two listener callbacks hides it.
        progressQrHistory.setVisibility(View.VISIBLE);

        // The times 00:00:00 on the start day and 23:59:59 on the end day make the range cover
        // whole days; the user name, session token and QR code come from saved preferences.
        QrPaymentHistoryRequest request = new QrPaymentHistoryRequest(PreferencesManager.getInstance(requireContext()).getUserName(),
                PreferencesManager.getInstance(requireContext()).getSessionToken(),
                PreferencesManager.getInstance(requireContext()).getQrCode(),
                formatter.format(startDate) + " 00:00:00",
                formatter.format(endDate) + " 23:59:59",
                null);

        // Clearing the adapter removes the rows of the previous range while the new request is
        // running.
        recyclerViewPayments.setAdapter(null);

        ApiManager.getInstance(requireContext()).getQrPaymentsHistory(request, this);
    }

    @Override
    public void onQrPaymentHistorySuccess(QrPaymentHistoryResponse response) {

        progressQrHistory.setVisibility(View.GONE);

        // The rows come from the nested transacciones list inside the response's Detalle field.
        List<TransactionQrPaymentHistory> transaccion = response.Detalle.transacciones.transaccion;

        recyclerViewPayments.setAdapter(new QrPaymentHistoryAdapter((MainActivity) getActivity(), transaccion));

        if(recyclerViewPayments.getAdapter() != null) {
            recyclerViewPayments.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onQrPaymentHistoryFailed(String message) {

        // Only the progress bar is hidden here, so the list stays empty because getPaymentHistory
        // cleared it before the request.
        progressQrHistory.setVisibility(View.GONE);

        ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_error, message);
    }



    
}
