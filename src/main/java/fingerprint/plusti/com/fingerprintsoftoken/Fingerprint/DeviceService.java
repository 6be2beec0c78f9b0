/*
 * Collects device attributes as strings: local and public IP, screen size, clock time, serial,
 * name, brand, model, OS, kernel, language, fingerprint hardware and IMEI. Each public getter
 * reads one platform value, stores it in the matching public field and returns it. The methods
 * share no order, but each call overwrites its field. Most failures give the empty string, though
 * some give "false" or null, as noted at each method.
 */
package fingerprint.plusti.com.fingerprintsoftoken.Fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import fingerprint.plusti.com.fingerprintsoftoken.Services.PublicIP;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class DeviceService{

    /**
     * Each public field holds the last value its getter produced and stays null until that getter
     * runs.
     */
    public  String lenguaje;
    public  String resolucion;
    public String ip;
    public String getDeviceIp;
    public String currentDateandTime;
    public  String serial;
    public  String deviceName;
    public  String brand;
    public  String model;
    public  String osName;
    public  String os;
    public  String kernel;
    public String fingerprint;
    public  SimpleDateFormat dateF;
    public FingerprintManagerCompat fingerprintManagerCompat;
    public String dataModel;

    /*Obtener la IP Local*/
    public String getIp(){
        // getLocalIpAddress sets both this field and ip, so both hold the same address after a
        // successful call.
        getDeviceIp = getLocalIpAddress();
        return getDeviceIp;
    }

    private String getLocalIpAddress() {
        String ipv4 = null;
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback address wins. Because the address family is never checked, the result
            // can be an IPv6 text such as a link-local address.
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            // Both a SocketException and a scan that finds only loopback addresses return null,
            // not the empty string.
            return ipv4;
        }
        return ipv4;
    }


        /*Obtener la resolución del dispositivo*/
    public String getResolution(Context mContext){
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For example, a 1080 by 1920 display gives "1080px * 1920px".
            resolucion = String.valueOf(display.getWidth())+"px"+" * " + String.valueOf(display.getHeight())+"px";
        }catch (Exception ex){
            return "";
        }
        return resolucion;
    }


    /*Obtener la IP Pública*/
    public String getPublicIP() {
        String publicIp = "";
        try {
            // Waits for the result by calling get() on what execute() returns. An interrupt or
            // execution failure is printed, and the method returns the empty string.
            publicIp = new PublicIP().execute().get();
        }catch(InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return publicIp;
    }

        /*Obtener la fecha del dispositivo*/
    public String getDate() {
        try {
            // The pattern gives date, a space, time with milliseconds and a numeric zone offset,
            // such as -0500, in the default locale and time zone.
            dateF = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSSZ");
            currentDateandTime = dateF.format(new Date());
        }catch (Exception e) {
            return "";
        }
        return currentDateandTime;
    }

    public String getId(Context mContext) {
        try {
            // android.os.SystemProperties is reached by reflection because it is not part of the
            // public SDK. Since get is static, the receiver passed to invoke is ignored. Any
            // failure, including a missing class or method, sets the text "false".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        }catch(Exception ignored){
            serial = "false";
        }
        return serial;
    }

    /*Obtener el device name del dispositivo*/
    public String getDeviceName(){
        try{
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The prefix test is case-sensitive. Manufacturer "maker" with model "maker Z1" does
            // not match and gives "Maker maker Z1". Manufacturer "Maker" with model "Maker Z1"
            // matches and gives "Maker Z1".
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        }catch (Exception e){
            return "";
        }
    }

    public String getBrand(){
        try{
            brand = android.os.Build.BRAND;
        }catch (Exception e){
            return "";
        }
        return brand;
    }

    public  String getModel(){
        try{
            model = Build.MODEL;
        }catch (Exception e){
            return "";
        }
        return model;
    }

    public  String getOsName(){
        try{
            // The value is a fixed literal, so the catch branch cannot be reached.
            osName = "Android";
        }catch (Exception e){
            return "";
        }
        return osName;
    }

    public  String getOsVersion(){
        try{
            os = Build.VERSION.RELEASE;
        }catch (Exception e){
            return "";
        }
        return os;
    }

    public  String getKernel(){
        try{
            kernel = System.getProperty ("os.version");
        }catch (Exception e){
            return "";
        }
        return kernel;
    }

    public  String getLenguaje(){
        try{
            // The language name is given in the default locale's own language, for example
            // "English" or "español".
            lenguaje = Locale.getDefault().getDisplayLanguage();
        }catch (Exception e){
            return "";
        }
        return lenguaje;
    }

    /**
     * Only the first character is changed, so "maker" becomes "Maker" and text already starting in
     * uppercase is returned as it is. Null or empty input gives "".
     */
    private String capitalize(String s) {
        try {
            if (s == null || s.length() == 0) {
                return "";
            }
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                return s;
            } else {
                return Character.toUpperCase(first) + s.substring(1);
            }
        }catch(Exception e){
            return "";
        }
    }

    public  String hasFingerprint(Context mContext){
        try{
            fingerprintManagerCompat  = FingerprintManagerCompat.from(mContext);
            // The result is "False" when no sensor is found and "True" whenever one is found,
            // whether or not fingerprints are enrolled. An exception gives lowercase "false", so
            // callers comparing these texts must allow for both cases.
            if (!fingerprintManagerCompat.isHardwareDetected()) {
                fingerprint = "False";
            } else {
                if (!fingerprintManagerCompat .hasEnrolledFingerprints()) {
                    fingerprint = "True";
                } else {
                    fingerprint = "True";
                }
            }
        }catch(Exception e){
            return "false";
        }
        return fingerprint;
    }

    public String getIMEI(Context mContext){
        String imeistring= null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns "" before reading. If the read itself
            // throws, the method returns null instead.
            if (ActivityCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            imeistring = telephonyManager.getDeviceId();
        }catch(Exception e){
            return imeistring;
        }
        return imeistring;
    }
}
