package fingerprint.plusti.com.fingerprintsoftoken.Services;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the monitor's lookup service for the address the device reaches the internet from; the
 * answer is that address as plain text. DeviceService waits for it with get().
 */
public class PublicIP extends AsyncTask<Void, Void, String> {

    private static final String PUBLIC_IP_URL = "https://monitor.example/ip";
    private static final int TIMEOUT = 5000;

    /**
     * Any failure gives "", as DeviceService's other lookups do.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PUBLIC_IP_URL).openConnection();
            try {
                // The caller blocks until this returns, so a silent server must not hold it for long.
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
