package fingerprint.plusti.com.fingerprintsoftoken.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the passive device id of DeviceIdPassive in a preferences file of its own.
 */
public class DataRetrive {

    private static final String PREFERENCES_NAME = "FingerprintPreferences";
    private static final String KEY_DEVICE_ID = "device_id_passive";

    /**
     * Gives the literal text "null" while nothing is stored, which is what DeviceIdPassive tests.
     */
    public String viewSharedPreferences(Context mContext){
        return getSharedPreferences(mContext).getString(KEY_DEVICE_ID, "null");
    }

    public void writeToSharedPreferences(String value, Context mContext){
        getSharedPreferences(mContext).edit().putString(KEY_DEVICE_ID, value).apply();
    }

    private SharedPreferences getSharedPreferences(Context mContext){
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
