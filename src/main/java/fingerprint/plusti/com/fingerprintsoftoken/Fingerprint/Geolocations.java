/*
 * Gathers location data for the device: coordinates, geocoded postal code, country, region and
 * city, time zone, carrier name and GPS status. getDeviceLocation must run before
 * getDeviceLocationInformation, because geocoding reads the latitud and longitude fields, which
 * stay at 0.0 until a fix is stored. getTimeZone(Context) must run before getTimeZone() to fill
 * dataTimeZone. The other getters only return fields, which are null until their filling method
 * runs. The LocationListener callbacks are empty; the object is registered only briefly while a
 * network fix is read.
 */
package fingerprint.plusti.com.fingerprintsoftoken.Fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Geolocations implements LocationListener{

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * postalCode, country, region and city are filled only by getDeviceLocationInformation.
     * dataTimeZone is filled only by getTimeZone(Context), dataIsp by getISP and isGps by
     * getGpsStatus.
     */
    public String postalCode, country, region, city, isGps, isp, dataTimeZone,dataIsp, timeZone;
    public LocationManager locationManager;
    public double latitud, longitude;
    public boolean isNetworkEnabled = false;
    public String longitudeString, latitudeString;

    public Geolocations(){}


    /*Obtener la latitud y longitud actual del dispositivo*/
    public void getDeviceLocation(Context mContext){
        locationManager  = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // getting network provider status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location location = null;
        LocationManager systemLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria with enabledOnly false lets the system name any provider, including a
        // disabled one. This lookup runs before the permission check.
        String bestProvider = systemLocationManager.getBestProvider(new Criteria(), false);

        // The method returns early only when neither fine nor coarse location is granted. In that
        // case latitudeString and longitudeString keep their earlier values, which are null on a
        // new object.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        location = systemLocationManager.getLastKnownLocation(bestProvider);
        if (location != null) {
            // The stored coordinates come from the raw fix.
            latitud = location.getLatitude();
            longitude = location.getLongitude();

            latitudeString = String.valueOf(latitud);
            longitudeString = String.valueOf(longitude);
        } else {
            try {
                // With the network provider disabled, no coordinates are read, and the string
                // fields keep their earlier values.
                if (isNetworkEnabled) {
                    // This registers this object for updates at 1 minute or 10 meter steps, and
                    // removes it again right after the last-known read, which is where the values
                    // come from.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        locationManager.removeUpdates(this);
                        if (location != null) {
                            latitud = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                    // These lines run even when the network fix was null, so the earlier numbers
                    // are written out. On a new object that gives "0.0" for both.
                    latitudeString = String.valueOf(latitud);
                    longitudeString = String.valueOf(longitude);
                }
            } catch (Exception e) {
                // Only an exception in the network path blanks the coordinates. A missing fix does
                // not.
                latitudeString = "";
                longitudeString = "";
            }
        }
    }

    /*Obtener información del usuario por medio de la latitud y longitud*/
    public void getDeviceLocationInformation(Context mContext){
        Geocoder geocoder = new Geocoder(mContext.getApplicationContext(), Locale.ENGLISH);
        List<Address> addresses;
        try {
            // At most one address is requested for the stored coordinates. Without a prior fix
            // this geocodes the point 0.0, 0.0.
            addresses = geocoder.getFromLocation(latitud,longitude, 1);
            if(addresses != null){
                try {
                    // An empty result list throws here, and the catch below blanks all four
                    // fields.
                    Address returnedAddress = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    postalCode = returnedAddress.getPostalCode();
                    country = returnedAddress.getCountryName();
                    region = returnedAddress.getAdminArea();
                    city = returnedAddress.getLocality();
                } catch (Exception ex) {
                    // Every failure path sets all four fields to "" together, so a caller never
                    // sees a mix of old and new values.
                    postalCode = "";
                    country = "";
                    region = "";
                    city = "";
                }
            }else{
                postalCode = "";
                country = "";
                region = "";
                city = "";
            }
        } catch (IOException e) {
            postalCode = "";
            country = "";
            region = "";
            city = "";
        }
    }

    public String getPostalCode(){
        try {
            return postalCode;
        }catch(Exception e){
            return "";
        }
    }

    public String getCountry(){
        try{
            return country;
        }catch(Exception e){
            return "";
        }
    }

    public String getRegion(){
        try {
            return region;
        }catch(Exception e){
            return "";
        }
    }

    public String getCity(){
        try {
            return city;
        }catch(Exception e){
            return "";
        }
    }

    public String getTimeZone(){
        try{
            // Returns null until getTimeZone(Context) has filled dataTimeZone.
            return dataTimeZone;
        }catch(Exception e){
            return "";
        }
    }

        /*Obtener la latitud del dispositivo al momento de enviar la solicitud*/
    public String getLatitude(){
        try{
            // Returns null until getDeviceLocation stores a value; a stored value can be "0.0" or
            // "".
            return latitudeString;
        }catch(Exception e){
            return "";
        }
    }

    public String getLongitude(){
        try {
            return longitudeString;
        }catch(Exception e){
            return "";
        }
    }

    /*Obtener informacion de la Zona horaria*/
    public void getTimeZone(Context mContext) {
        try {
            TimeZone tz = TimeZone.getDefault();
            System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
            // Passing false selects the standard-time short name even during daylight time. The
            // result starts with a space, then the short name, a space and the zone id, for
            // example " CST America/Chicago".
            dataTimeZone = " " + tz.getDisplayName(false, TimeZone.SHORT)+" "+ tz.getID();
        }catch(Exception e){
            dataTimeZone = "";
        }
    }

        /*Obtener la ISP*/
    public String getISP(Context mContext){
        try {
            TelephonyManager telemamanger = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The assignment also stores the carrier name in dataIsp. The name can be empty when
            // no network operator is registered.
            return dataIsp = telemamanger.getNetworkOperatorName();
        }catch(Exception e){
            return "";
        }
    }

    /*Verificar si el sensor GPS se encuentra activo o no*/
    public String getGpsStatus(Context mContext){
        try {
            // Produces the text "true" or "false". A failure inside isGPSEnabled already gives
            // "false", so the empty-string branch is reached only in rare cases.
            isGps = String.valueOf(isGPSEnabled(mContext));
            return isGps;
        }catch(Exception e){
            return "";
        }
    }

    private boolean isGPSEnabled(Context mContext) {
        try {
            // LOCATION_SERVICE is a static constant; reading it through the instance gives the
            // same value as Context.LOCATION_SERVICE.
            LocationManager lm = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception e){
            return false;
        }
    }

    /**
     * The four callbacks do nothing because coordinates come only from last-known reads. The
     * listener is removed right after the network read in getDeviceLocation.
     */
    @Override
    public void onLocationChanged(Location location) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
