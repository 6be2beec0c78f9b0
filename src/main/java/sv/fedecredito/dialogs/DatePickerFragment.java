package sv.fedecredito.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * Este diálogo despliega el selector de fecha
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnDateSelectedListener mOnDateSelectListener;
    /**
     * Month is zero-based as DatePickerDialog expects: 0 is January and 11 is December.
     * onDateSelected receives the same base.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Constructor de la clase.
     * @param onDateSelectedListener Callback
     * @param year Año
     * @param month Mes
     * @param day Día
     */
    public DatePickerFragment(OnDateSelectedListener onDateSelectedListener, int year, int month, int day){
        // Values live only in fields. The listener must be non-null by the time a date is set.
        mOnDateSelectListener = onDateSelectedListener;
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        mOnDateSelectListener.onDateSelected(year, month, day);
    }

    /**
     * Interfaz que notifica cuando se ha seleccionado una fecha
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month, int day);
    }
}
