/*
 * Gives the device a stable id kept in shared preferences through DataRetrive. passiveId reads the
 * stored value and, when nothing is stored yet, writes a fresh random id from createTransactionID
 * and reads it back, so later calls return the same id.
 */
package fingerprint.plusti.com.fingerprintsoftoken.Fingerprint;

import android.content.Context;

import fingerprint.plusti.com.fingerprintsoftoken.Preferences.DataRetrive;

import java.util.UUID;

public class DeviceIdPassive {
    private DataRetrive dataRetrive = new DataRetrive();
    private String checkGeoid = "";
    private String deviceIdPassive = "" ;

    /*Método para generar una id cuando no exista una previamente*/
    public String createTransactionID() throws Exception {

        // A random UUID has 36 characters with four dashes; removing them leaves 32 hex digits,
        // which are then uppercased.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /*Verificar si ya exite la geoid gererada previamente*/
    public String passiveId(Context mContext){
        try {
            checkGeoid = dataRetrive.viewSharedPreferences(mContext);
            // The text "null" read back means no id is stored yet; any other value is returned as
            // it is.
            if (checkGeoid.equals("null")) {
                dataRetrive.writeToSharedPreferences(createTransactionID(), mContext);
                deviceIdPassive = dataRetrive.viewSharedPreferences(mContext);
            }else{
                deviceIdPassive = dataRetrive.viewSharedPreferences(mContext);
            }
        }catch(Exception ex){
            // If anything throws, the field keeps its earlier value, which on a new object is the
            // empty string.
            ex.printStackTrace();
        }
        return deviceIdPassive;
    }



}
