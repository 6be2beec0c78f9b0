/*
 * Formats timestamps and dollar amounts, logs at info level, and stores strings and ints in one
 * private SharedPreferences file that every getter, setter and clearPreferences share.
 */
package sv.fedecredito.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {

    /**
     * Captured once at construction, so every getCurrentDate call on an instance formats that same
     * instant.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Hours are 24-hour. Type 0 gives 14 digits from year to second, 3 a dashed date, 4 a colon
     * time, and any other Type returns null.
     */
    public String getCurrentDate(int Type) {

        switch (Type) {

            case 0:
                return new SimpleDateFormat("yyyyMMddHHmmss").format(mCalendar.getTime());
            case 1:
                return new SimpleDateFormat("HHmmss").format(mCalendar.getTime());
            case 2:
                return new SimpleDateFormat("yyyyMMdd").format(mCalendar.getTime());
            case 3:
                return new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
            case 4:
                return new SimpleDateFormat("HH:mm:ss").format(mCalendar.getTime());

            default:
                return null;
        }
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("FEDE-MOVIL", Context.MODE_PRIVATE);
    }

    public void setPreference(String key, String value, Context context) {
        // apply() updates memory at once and writes to disk later, so a following read sees the
        // value. Only the key is logged.
        getSharedPreferences(context).edit().putString(key, value).apply();
        log("setPreference | " + key);
    }

    public void setPreferenceInt(String key, int value, Context context) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public String getPreference(String key, Context context) {
        // A missing key reads as an empty string.
        return getSharedPreferences(context).getString(key, "");
    }

    public int getPreferenceInt(String key, Context context) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
        log("clearPreferences | Preferences cleared.");
    }

    public void log(String message) {
        Log.println(Log.INFO, "FEDE-MOVIL", (message != null) ? message : "null");
    }

    public int getCodigoEntidad(Context context) {
        // Returns 0 until CODIGO_ENTIDAD has been stored.
        return getPreferenceInt("CODIGO_ENTIDAD", context);
    }

    public static String convertFloatToDollarAmount(float amount) {
        // Two decimals, rounded half-up, with no grouping: 1234.5f gives $1234.50.
        return "$" + String.format(Locale.US, "%.2f", amount);
    }

    public static String convertDoubleToDollarAmount(Double amount) {
        // A null amount gives $null.
        return "$" + String.format(Locale.US, "%.2f", amount);
    }

}
