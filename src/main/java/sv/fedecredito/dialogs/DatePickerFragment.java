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

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    /**
     * Constructor vacío requerido para que el sistema pueda recrear el fragmento.
     */
    public DatePickerFragment() {
    }

    /**
     * Constructor de la clase.
     * @param onDateSelectedListener Callback
     * @param year Año
     * @param month Mes
     * @param day Día
     */
    public DatePickerFragment(OnDateSelectedListener onDateSelectedListener, int year, int month, int day){
        // Values are kept in fields and saved with the instance state.
        mOnDateSelectListener = onDateSelectedListener;
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mYear = savedInstanceState.getInt(KEY_YEAR, mYear);
            mMonth = savedInstanceState.getInt(KEY_MONTH, mMonth);
            mDay = savedInstanceState.getInt(KEY_DAY, mDay);
        }
        if (mOnDateSelectListener == null) {
            if (getTargetFragment() instanceof OnDateSelectedListener) {
                mOnDateSelectListener = (OnDateSelectedListener) getTargetFragment();
            } else if (getActivity() instanceof OnDateSelectedListener) {
                mOnDateSelectListener = (OnDateSelectedListener) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, mYear);
        outState.putInt(KEY_MONTH, mMonth);
        outState.putInt(KEY_DAY, mDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (mOnDateSelectListener != null) {
            mOnDateSelectListener.onDateSelected(year, month, day);
        }
    }

    /**
     * Interfaz que notifica cuando se ha seleccionado una fecha
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month, int day);
    }
}
