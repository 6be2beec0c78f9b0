package sv.fedecredito.managers;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnObjectRequestListener;

/**
 * Singleton for the JSON REST services (monitor records and the product request), in the style of
 * ApiManager. AQuery delivers every answer on the UI thread.
 */
public class RestApiManager {

    private static RestApiManager instance;
    private static Context mContext;
    private static AQuery mAquery;

    protected RestApiManager() {
    }

    /**
     * As in ApiManager, the context of the first call is kept for the life of the process.
     */
    public static RestApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new RestApiManager();
            mContext = context;

            mAquery = new AQuery(mContext);
        }
        return instance;
    }

    /**
     * Sends body as the JSON content of the request and answers with the JSON object returned.
     *
     * @param tag      name used in the log
     * @param method   AQuery's method number; callers send 1, which is POST
     * @param extra    callers always send ""; it is not used
     * @param listener success is false, with the transport's message, when nothing readable comes back
     */
    public void makeObjectRequest(final String tag, String url, JSONObject body, int method, String extra, final OnObjectRequestListener listener) {

        AjaxCallback<JSONObject> objectCallback = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
                Log.i(tag, url + " " + status.getCode());
                if (jsonResponse != null)
                    listener.onObjectRequest(true, jsonResponse, null);
                else
                    listener.onObjectRequest(false, null, status.getMessage());
            }
        };

        objectCallback.param(AQuery.POST_ENTITY, new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
        objectCallback.url(url).type(JSONObject.class).method(method);
        mAquery.ajax(objectCallback);
    }
}
