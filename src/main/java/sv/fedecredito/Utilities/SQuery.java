/*
 * Sends one SOAP 1.2 request per ajax() call to a fixed HTTPS service and hands the answer back on
 * the UI thread. Callers set the method name, an optional parameter name with its JSON text, and a
 * callback, then call ajax(). A worker thread builds and sends the request, then posts the
 * response text with Connected true, or null with Connected false. The Context must be an
 * Activity, because every reply is posted through runOnUiThread.
 */
package sv.fedecredito.Utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SQuery {

    public static final String TAG = "SQuery";

    /**
     * Name of the single request parameter that carries JSonData; it is used only when JSonData is
     * non-empty.
     */
    private String DataSendName;
    private String JSonData;
    private String MethodName;

    private String NameSpace = "http://api.bankapp.example/";
    private String SoapAction = NameSpace + MethodName;
    private SoapPrimitive SoapResult;

    private SoapCallback CallBack;
    private Context Context;

    public SQuery(Context context) {
        Context = context;
    }

    public String getJSonData() {
        return JSonData;
    }

    public void setJSonData(String jSonData) {
        JSonData = jSonData;
    }

    public String getDataSendName() {
        return DataSendName;
    }

    public void setDataSendName(String dataSendName) {
        DataSendName = dataSendName;
    }

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }

    public SoapCallback getCallBack() {
        return CallBack;
    }

    public void setCallBack(SoapCallback callback) {
        CallBack = callback;
    }

    public interface SoapCallback {
        /**
         * Result is null whenever Connected is false, and when an answer carries no result.
         */
        void callBack(String Result, boolean Connected);
    }

    /**
     * Returns at once, and the result arrives later through the callback. Only the callback is
     * captured before the thread starts, while MethodName, JSonData and DataSendName are read when
     * the thread runs, so changing them right after ajax() can alter the call already started.
     */
    public void ajax() {
        // Recomputed here so the action matches the MethodName set by now.
        SoapAction = NameSpace + MethodName;
        // Each call answers the callback set for it, even when a later call has set another.
        final SoapCallback callBack = CallBack;
        Thread thread = new Thread() {
            public void run() {
                Looper.prepare();

                SoapObject request = new SoapObject(NameSpace, MethodName);
                // Null or empty JSON sends the method with no parameters at all.
                if (JSonData != null && JSonData.compareTo("") != 0) {
                    request.addProperty(DataSendName, JSonData);
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                // Makes ksoap2 encode the request in the form ASP.NET web services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                // The timeout is in milliseconds, so 60000 waits one minute.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(
                        "api.bankapp.example", 443,
                        "/Mobile/MobileService.asmx", 60000);
                androidHttpTransport.debug = true;
                try {
                    androidHttpTransport.call(SoapAction, envelope);
                    SoapResult = (SoapPrimitive) envelope.getResponse();
                    // A reply with no result still reports Connected true, with Result null.
                    final String result = SoapResult != null ? SoapResult.toString() : null;

                    Log.d("Endpoint", getMethodName());
                    Log.d("Request", getMethodName());
                    Log.d("Response", getMethodName());

                    ((Activity) Context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(result, true);
                        }
                    });

                } catch (IOException e) {
                    // Network failures and timeouts end here and report Connected false.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    ((Activity) Context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(null, false);
                        }
                    });

                } catch (XmlPullParserException e) {
                    // A reply that cannot be parsed is reported the same way as a network failure.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    ((Activity) Context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(null, false);
                        }
                    });
                }
            }
        };
        thread.start();
    }

}
