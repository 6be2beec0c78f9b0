/*
 * Keeps app settings and session data in Android SharedPreferences behind a singleton that is
 * created on first use. getInstance must run before any typed accessor is used, because it binds
 * the static context, the preferences file and one shared editor. Every typed setter writes
 * through that editor and commits synchronously. The Context-taking methods getPreference,
 * setPreference and clearPreferences instead open a second, differently named preferences file on
 * each call, so values written through them are not seen by the typed getters, and the reverse.
 * Each typed getter supplies its own default for a missing key.
 */
package sv.fedecredito.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferencesManager
{
    //region Constants

    public static final String TAG_LAST_SESSION_INFO = "last_session_info";

    /**
     * File behind every typed accessor; the Context-based methods use a different file name.
     */
    private static final String TAG_PREFERENCES_NAME = "FedeMovilPreferences";
    private static final String TAG_PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String TAG_PREFERENCES_DEPARTMENTS = "departments";
    private static final String TAG_PREFERENCES_BACK_GROUND_TIME = "back_ground_time";
    private static final String TAG_SELECTED_DEPARTMENT = "selected_department";
    private static final String TAG_SELECTED_MUNICIPALITY = "selected_municipality";
    /**
     * The category id is stored under the key selected_type, not a key named after the category.
     */
    private static final String TAG_SELECTED_CATEGORY = "selected_type";
    private static final String TAG_USER_ACTIVATION_DIALOG_FLAG = "user_activation_dialog_flag";
    private static final String TAG_SESSION_TOKEN = "session_token";
    private static final String TAG_USER_NAME = "user_name";
    public static final String TAG_CUSTOMER_NAME = "customer_name";
    private static final String TAG_NEW_PROMOTIONS = "new_promotions";
    private static final String TAG_USER_EMAIL = "user_email";
    private static final String TAG_NEXT_EVENTS = "next_events";
    private static final String TAG_PAYMENT_DATE = "payment_date";
    private static final String TAG_TRANSFER_TO_ACCOUNT = "transfer_to_account";
    private static final String TAG_QR_CODE = "qr_code";

    //endregion

    //region Private Members

    private static PreferencesManager instance = null;

    /**
     * Holds the context from the first getInstance call in a static field.
     */
    private static Context mContext;

    /**
     * One editor shared by every typed setter; each put is followed by its own commit, so no edits
     * are left pending between calls.
     */
    private static SharedPreferences.Editor mEditor;

    private static SharedPreferences mSharedPreferences;

    //endregion

    //region Setters & Getters

    /**
     * Static method that is used to initialize and get the singleton.
     */
    public static PreferencesManager getInstance(Context context)
    {
        // Only the first call initializes; a context passed on any later call is ignored and the
        // first one is kept.
        if (instance == null)
        {
            instance = new PreferencesManager();

            mContext = context;

            // Opened once; every typed getter and setter then works on this same SharedPreferences
            // instance.
            mSharedPreferences = mContext.getSharedPreferences(TAG_PREFERENCES_NAME, Context.MODE_PRIVATE);

            mEditor = mSharedPreferences.edit();
        }

        return instance;
    }

    /**
     * Opens the second preferences file on each call with mode 0, which equals
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences("FEDE-MOVIL", 0);
    }

    /**
     * Returns "" rather than null for an absent key, so callers cannot tell an unset key from one
     * stored as "".
     */
    public String getPreference(Context context, String preference)
    {
        SharedPreferences cursor = getSharedPreferences(context);

        return cursor.getString(preference, "");
    }

    public void setPreference(Context context, String key, String value)
    {
        SharedPreferences.Editor cursor = getSharedPreferences(context).edit();

        // apply updates memory at once and writes to disk in the background, unlike the blocking
        // commit used by the typed setters.
        cursor.putString(key, value).apply();

        // Both the key and the value go to the info log.
        Log.i("FEDE-MOVIL", "setPreference | " + key + " -> " + value);
    }

    /**
     * Clears only the file opened by getSharedPreferences(Context); the session token, user name
     * and other typed values stay stored.
     */
    public void clearPreferences(Context context)
    {
        SharedPreferences.Editor cursor = getSharedPreferences(context).edit();

        cursor.clear();

        // commit blocks until the cleared state is written, so the log line below follows a
        // finished write.
        cursor.commit();

        Log.i("FEDE-MOVIL", "clearPreferences | Preferences cleared.");
    }

    public void saveDepartments(String stringJson)
    {
        mEditor.putString(TAG_PREFERENCES_DEPARTMENTS, stringJson);

        mEditor.commit();
    }

    public String getDepartments()
    {
        // Null, not "", when departments were never saved, so callers must check for null before
        // parsing the JSON.
        return mSharedPreferences.getString(TAG_PREFERENCES_DEPARTMENTS, null);
    }

    public void setSelectedDepartment(int id)
    {
        mEditor.putInt(TAG_SELECTED_DEPARTMENT, id);

        mEditor.commit();
    }

    public int getSelectedDepartment()
    {
        // 0 when nothing was selected; municipality and category below use the same default.
        return mSharedPreferences.getInt(TAG_SELECTED_DEPARTMENT, 0);
    }

    public void setSelectedMunicipality(int id)
    {
        mEditor.putInt(TAG_SELECTED_MUNICIPALITY, id);

        mEditor.commit();
    }

    public int getSelectedMunicipality()
    {
        return mSharedPreferences.getInt(TAG_SELECTED_MUNICIPALITY, 0);
    }

    public void setSelectedCategory(int id)
    {
        mEditor.putInt(TAG_SELECTED_CATEGORY, id);

        mEditor.commit();
    }

    public int getSelectedCategory()
    {
        return mSharedPreferences.getInt(TAG_SELECTED_CATEGORY, 0);
    }

    public void setUserActivationDialogFlag(boolean flag)
    {
        mEditor.putBoolean(TAG_USER_ACTIVATION_DIALOG_FLAG, flag);

        mEditor.commit();
    }

    public boolean getUserActivationDialogFlag()
    {
        // Defaults to true, so the flag reads as set until false is stored.
        return mSharedPreferences.getBoolean(TAG_USER_ACTIVATION_DIALOG_FLAG, true);
    }

    public void setSessionToken(String token)
    {
        mEditor.putString(TAG_SESSION_TOKEN, token);

        mEditor.commit();
    }

    public String getSessionToken()
    {
        // "" when no token was stored, including after removeSessionToken.
        return mSharedPreferences.getString(TAG_SESSION_TOKEN, "");
    }

    public void setUserName(String userName)
    {
        mEditor.putString(TAG_USER_NAME, userName);

        mEditor.commit();
    }

    public void setQrCode(String code) {
        mEditor.putString(TAG_QR_CODE, code);

        mEditor.commit();
    }

    public String getQrCode() {
        return mSharedPreferences.getString(TAG_QR_CODE, "");
    }

    public String getUserName()
    {
        return mSharedPreferences.getString(TAG_USER_NAME, "");
    }

    public void removeUserName()
    {
        // Removes the key, so getUserName returns its default "" afterwards.
        mEditor.remove(TAG_USER_NAME).commit();
    }

    public void setCustomerName(String customerName)
    {
        mEditor.putString(TAG_CUSTOMER_NAME, customerName);

        mEditor.commit();
    }

    public String getCustomerName()
    {
        return mSharedPreferences.getString(TAG_CUSTOMER_NAME, "");
    }

    public void removeSessionToken()
    {
        // After removal getSessionToken falls back to "".
        mEditor.remove(TAG_SESSION_TOKEN).commit();
    }

    public void setNewPromotions(boolean isActive)
    {
        mEditor.putBoolean(TAG_NEW_PROMOTIONS, isActive);

        mEditor.commit();
    }

    public boolean getNewPromotions()
    {
        // Defaults to true, as getNextEvents does; getPaymentDate and getTransferToAccount default
        // to false.
        return mSharedPreferences.getBoolean(TAG_NEW_PROMOTIONS, true);
    }

    public void setUserEmail(String email)
    {
        mEditor.putString(TAG_USER_EMAIL, email);

        mEditor.commit();
    }

    public String getUserEmail()
    {
        // A missing email yields a fixed placeholder address instead of "" or null.
        return mSharedPreferences.getString(TAG_USER_EMAIL, "noemail@email.com");
    }

    public void setNextEvents(boolean isActive)
    {
        mEditor.putBoolean(TAG_NEXT_EVENTS, isActive);

        mEditor.commit();
    }

    public boolean getNextEvents()
    {
        return mSharedPreferences.getBoolean(TAG_NEXT_EVENTS, true);
    }

    public void setPaymentDate(boolean isActive)
    {
        mEditor.putBoolean(TAG_PAYMENT_DATE, isActive);

        mEditor.commit();
    }

    public boolean getPaymentDate()
    {
        return mSharedPreferences.getBoolean(TAG_PAYMENT_DATE, false);
    }

    public void setTransferToAccount(boolean isActive)
    {
        mEditor.putBoolean(TAG_TRANSFER_TO_ACCOUNT, isActive);

        mEditor.commit();
    }

    public boolean getTransferToAccount()
    {
        return mSharedPreferences.getBoolean(TAG_TRANSFER_TO_ACCOUNT, false);
    }

    /**
     * Stores the caller's long unchanged; no unit or clock is applied here.
     */
    public void saveBackGroundTime(long timeStamp)
    {
        mEditor.putLong(TAG_PREFERENCES_BACK_GROUND_TIME, timeStamp);

        mEditor.commit();
    }

    public long getBackGroundTime()
    {
        // 0 when no time was ever saved.
        return mSharedPreferences.getLong(TAG_PREFERENCES_BACK_GROUND_TIME, 0);
    }

    public void setUUid(String uuid)
    {
        mEditor.putString(TAG_PREF_UNIQUE_ID, uuid);

        mEditor.commit();
    }

    public String getUUid()
    {
        // "" when no id was stored; this class only saves an id passed to setUUid and never
        // creates one.
        return mSharedPreferences.getString(TAG_PREF_UNIQUE_ID, "");
    }

    /**
     * Stores the string as given under the public TAG_LAST_SESSION_INFO key.
     */
    public void setLastSessionInfo(String data)
    {
        mEditor.putString(TAG_LAST_SESSION_INFO, data);

        mEditor.commit();
    }

    public String getLastSessionInfo()
    {
        return mSharedPreferences.getString(TAG_LAST_SESSION_INFO, "");
    }

    //endregion
}
