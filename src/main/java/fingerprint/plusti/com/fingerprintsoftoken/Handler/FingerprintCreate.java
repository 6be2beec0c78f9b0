package fingerprint.plusti.com.fingerprintsoftoken.Handler;

import android.content.Context;

import fingerprint.plusti.com.fingerprintsoftoken.Fingerprint.DeviceIdPassive;
import fingerprint.plusti.com.fingerprintsoftoken.Fingerprint.DeviceService;
import fingerprint.plusti.com.fingerprintsoftoken.Fingerprint.Geolocations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts together what DeviceService, DeviceIdPassive and Geolocations find out about the device,
 * as the JSON text the fraud monitor receives with each record.
 */
public class FingerprintCreate {

    /**
     * A lookup that gives null leaves its key out of the JSON.
     *
     * @param trama the record the fingerprint goes with: "308" login, "319" password restore,
     *              "347" third-party transfer
     * @param flag  callers always pass false; nothing in the app says what true would change
     */
    public String generateFingerpintKey(String trama, boolean flag, Context context) throws JSONException {
        DeviceService deviceService = new DeviceService();
        Geolocations geolocations = new Geolocations();
        // The location comes first, because the address lookup reads the coordinates it stores.
        geolocations.getDeviceLocation(context);
        geolocations.getDeviceLocationInformation(context);
        geolocations.getTimeZone(context);

        JSONObject fingerprint = new JSONObject();
        fingerprint.put("trama", trama);
        fingerprint.put("deviceIdPassive", new DeviceIdPassive().passiveId(context));
        fingerprint.put("ip", deviceService.getIp());
        fingerprint.put("publicIp", deviceService.getPublicIP());
        fingerprint.put("resolution", deviceService.getResolution(context));
        fingerprint.put("date", deviceService.getDate());
        fingerprint.put("serial", deviceService.getId(context));
        fingerprint.put("deviceName", deviceService.getDeviceName());
        fingerprint.put("brand", deviceService.getBrand());
        fingerprint.put("model", deviceService.getModel());
        fingerprint.put("osName", deviceService.getOsName());
        fingerprint.put("osVersion", deviceService.getOsVersion());
        fingerprint.put("kernel", deviceService.getKernel());
        fingerprint.put("language", deviceService.getLenguaje());
        fingerprint.put("hasFingerprint", deviceService.hasFingerprint(context));
        fingerprint.put("imei", deviceService.getIMEI(context));
        fingerprint.put("latitude", geolocations.getLatitude());
        fingerprint.put("longitude", geolocations.getLongitude());
        fingerprint.put("country", geolocations.getCountry());
        fingerprint.put("region", geolocations.getRegion());
        fingerprint.put("city", geolocations.getCity());
        fingerprint.put("postalCode", geolocations.getPostalCode());
        // getTimeZone(Context) fills dataTimeZone.
        fingerprint.put("timeZone", geolocations.dataTimeZone);
        fingerprint.put("isp", geolocations.getISP(context));
        fingerprint.put("gpsStatus", geolocations.getGpsStatus(context));
        return fingerprint.toString();
    }
}
