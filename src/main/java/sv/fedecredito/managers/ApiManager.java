/*
 * Routes the app's back-end requests and hands their results to listener callbacks. Lookups for
 * service points, departments, promotions and stores go as GET requests through AQuery and return
 * JSON arrays or objects. Banking operations such as login, product queries, payments, transfers,
 * QR codes, remittances, offers and tokens go through one shared SQuery object, which is given an
 * operation name, a payload name and a Gson-serialized request model before it is started. Most
 * SQuery callbacks parse the reply with Utility.getJsonObject, branch on codigoMensaje (0 success,
 * 95 expired session, anything else an error carrying descripcionMensaje) and pass models built by
 * Utility to the listener. State shared across calls includes the static context, AQuery, SQuery
 * and Gson objects created by the first getInstance call, listener fields holding the latest
 * listener per operation, and a pending-request flag that many operations raise before sending and
 * clear when the reply arrives.
 */
package sv.fedecredito.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnCancelQrCodeListener;
import sv.fedecredito.Interfaces.OnCellPhoneCreditPaymentListener;
import sv.fedecredito.Interfaces.OnCloseSessionListener;
import sv.fedecredito.Interfaces.OnCollectorCategoryListener;
import sv.fedecredito.Interfaces.OnCollectorPaymentListener;
import sv.fedecredito.Interfaces.OnCollectorQueryListener;
import sv.fedecredito.Interfaces.OnCreditCardListener;
import sv.fedecredito.Interfaces.OnCreditCardPaymentListener;
import sv.fedecredito.Interfaces.OnCreditListener;
import sv.fedecredito.Interfaces.OnCreditPaymentListener;
import sv.fedecredito.Interfaces.OnCurrentAccountListener;
import sv.fedecredito.Interfaces.OnDepartmentsListener;
import sv.fedecredito.Interfaces.OnFamilyRemittanceListener;
import sv.fedecredito.Interfaces.OnFamilyRemittanceTransferListener;
import sv.fedecredito.Interfaces.OnFedePuntosListener;
import sv.fedecredito.Interfaces.OnFedePuntosTransferListener;
import sv.fedecredito.Interfaces.OnFrequentlyCollectorListener;
import sv.fedecredito.Interfaces.OnFundsTransferQRListener;
import sv.fedecredito.Interfaces.OnGeoCatListener;
import sv.fedecredito.Interfaces.OnLocalRemittanceCommissionListener;
import sv.fedecredito.Interfaces.OnLocalRemittanceTransferListener;
import sv.fedecredito.Interfaces.OnLoginListener;
import sv.fedecredito.Interfaces.OnNewFrequentlyCollectorListener;
import sv.fedecredito.Interfaces.OnOffersListener;
import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPasswordChangeListener;
import sv.fedecredito.Interfaces.OnPasswordListener;
import sv.fedecredito.Interfaces.OnPolicyDataListener;
import sv.fedecredito.Interfaces.OnProductListener;
import sv.fedecredito.Interfaces.OnProgrammedSavingListener;
import sv.fedecredito.Interfaces.OnPromoCategoryListener;
import sv.fedecredito.Interfaces.OnPromotionNextToYouListener;
import sv.fedecredito.Interfaces.OnPurchaseReportListener;
import sv.fedecredito.Interfaces.OnQrDecodeRequestListener;
import sv.fedecredito.Interfaces.OnQrIdGeneratedListener;
import sv.fedecredito.Interfaces.OnQrNotificationsListener;
import sv.fedecredito.Interfaces.OnQrPaymentHistoryListener;
import sv.fedecredito.Interfaces.OnQrRequestCodeCreated;
import sv.fedecredito.Interfaces.OnQrRequestHistory;
import sv.fedecredito.Interfaces.OnQrTransactionDetailListener;
import sv.fedecredito.Interfaces.OnSavingAccountListener;
import sv.fedecredito.Interfaces.OnSeasonPromotionListener;
import sv.fedecredito.Interfaces.OnServiceListener;
import sv.fedecredito.Interfaces.OnServicesPointsListener;
import sv.fedecredito.Interfaces.OnServicesPointsSearchListener;
import sv.fedecredito.Interfaces.OnSimpleStoreListener;
import sv.fedecredito.Interfaces.OnStoreListener;
import sv.fedecredito.Interfaces.OnTermDepositListener;
import sv.fedecredito.Interfaces.OnThirdProductListener;
import sv.fedecredito.Interfaces.OnThirdSavingAccountListener;
import sv.fedecredito.Interfaces.OnTransactionTokenRequestListener;
import sv.fedecredito.Interfaces.OnTransferFoundOwnAccountListener;
import sv.fedecredito.Utilities.SQuery;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.modelRequest.AutomotoresPaymentRequest;
import sv.fedecredito.modelRequest.CancelQrCodeRequest;
import sv.fedecredito.modelRequest.CelPhoneCreditRequest;
import sv.fedecredito.modelRequest.CloseSessionRequest;
import sv.fedecredito.modelRequest.CollectorCategoryRequest;
import sv.fedecredito.modelRequest.CollectorPaymentRequest;
import sv.fedecredito.modelRequest.CollectorQueryRequest;
import sv.fedecredito.modelRequest.CommercePaymentRequest;
import sv.fedecredito.modelRequest.CreditCardPaymentRequest;
import sv.fedecredito.modelRequest.CreditPaymentRequest;
import sv.fedecredito.modelRequest.EducationPaymentRequest;
import sv.fedecredito.modelRequest.EnergyPaymentRequest;
import sv.fedecredito.modelRequest.FamilyRemittanceRequest;
import sv.fedecredito.modelRequest.FedePuntosRequest;
import sv.fedecredito.modelRequest.FedePuntosTransferRequest;
import sv.fedecredito.modelRequest.FrequentlyCollectorRequest;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.GeoCatRequest;
import sv.fedecredito.modelRequest.LocalRemittanceRequest;
import sv.fedecredito.modelRequest.NewFrequentlyCollectorRequest;
import sv.fedecredito.modelRequest.OfferRequest;
import sv.fedecredito.modelRequest.PasswordChangeRequest;
import sv.fedecredito.modelRequest.PolicyPaymentRequest;
import sv.fedecredito.modelRequest.PolicyRequest;
import sv.fedecredito.modelRequest.ProductRequest;
import sv.fedecredito.modelRequest.PurchaseReportRequest;
import sv.fedecredito.modelRequest.QrCodeCreationRequest;
import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;
import sv.fedecredito.modelRequest.QrDecodePaymentRequest;
import sv.fedecredito.modelRequest.QrGeneratorIdRequest;
import sv.fedecredito.modelRequest.QrNotificationsRequest;
import sv.fedecredito.modelRequest.QrPaymentHistoryRequest;
import sv.fedecredito.modelRequest.QrRequestHistoryRequest;
import sv.fedecredito.modelRequest.QrTransactionDetailRequest;
import sv.fedecredito.modelRequest.RemittanceCommissionRequest;
import sv.fedecredito.modelRequest.RemittanceTransferRequest;
import sv.fedecredito.modelRequest.ServiceRequest;
import sv.fedecredito.modelRequest.TelephonyPaymentRequest;
import sv.fedecredito.modelRequest.ThirdProductRequest;
import sv.fedecredito.modelRequest.ThirdSavingAccountRequest;
import sv.fedecredito.modelRequest.TransferFundsToAccountsQrRequest;
import sv.fedecredito.modelRequest.TransferFundsToCommerceQrRequest;
import sv.fedecredito.modelRequest.TransferOfFoundsOwnAccountRequest;
import sv.fedecredito.modelRequest.UserRequest;
import sv.fedecredito.modelRequest.WaterPaymentRequest;
import sv.fedecredito.modelResponse.CancelQrCodeResponse;
import sv.fedecredito.modelResponse.OffersResponse;
import sv.fedecredito.modelResponse.OperationTokenResponse;
import sv.fedecredito.modelResponse.PurchaseReportResponse;
import sv.fedecredito.modelResponse.QrNotificationsResponse;
import sv.fedecredito.modelResponse.QrPaymentHistoryResponse;
import sv.fedecredito.modelResponse.QrRequestHistoryDetailResponse;
import sv.fedecredito.modelResponse.QrRequestHistoryResponse;
import sv.fedecredito.modelResponse.TransferFundsToAccountsQrResponse;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.ServicePoint;

/**
 * Esta clase ApiManager es una instancia singlenton que sirve para hacer las peticiones de datos al servicio.
 *
 */
public class ApiManager {
    /**
     * The one shared manager, created lazily by getInstance. It is never replaced once set, so its
     * listener fields and pending flag carry over from one caller to the next.
     */
    private static ApiManager instance;
    /**
     * Context captured on the first getInstance call only; later calls with another context leave
     * it unchanged. Callbacks use it to read string resources for error messages and to reach
     * PreferencesManager.
     */
    private static Context mContext;
    /**
     * AQuery client for the plain REST lookups. Each lookup passes it a typed AjaxCallback; the
     * callbacks here treat a null result as a failed request.
     */
    private static AQuery mAquery;
    /**
     * One SQuery reused by every banking operation. Each method sets the operation name, the
     * payload name, the JSON payload and the callback, and only then calls ajax(). Because the
     * same object is reused, each call replaces whatever the previous call left configured, so
     * those setters must all run before ajax() in each method.
     */
    private static SQuery mSQuery;
    /**
     * Builder with default settings; the shown code uses it once, to create mGson.
     */
    private static GsonBuilder mGsonBuilder;
    /**
     * Serializes every request model before it is handed to SQuery. getOffers, makePurchaseReport
     * and requestOperationToken also use it to map the raw reply text straight into a response
     * model.
     */
    private static Gson mGson;

    /**
     * Prefix for the AQuery lookups. Paths such as branches, departments or stores are appended
     * with no separator, so the value must keep its trailing slash.
     */
    private final String URL_BASE = "https://api.bankapp.example/ProxyCms/v1/";
    public static final String TAG_MESSAGE_INSURANCE_CLIENT = "segurosCliente";
    /**
     * JSON key of the numeric result code in operation replies. Callbacks compare its value with
     * REQUEST_OK, REQUEST_EXPIRED_SESSION, REQUEST_NO_PRODUCTS and REINTENT.
     */
    public static final String TAG_MESSAGE_CODE = "codigoMensaje";
    /**
     * JSON key of the human-readable message that error branches pass on to listeners as their
     * error text.
     */
    public static final String TAG_MESSAGE_DESCRIPTION = "descripcionMensaje";
    /**
     * Result code for a successful operation. Success branches build models from the reply only
     * when the code equals this value.
     */
    public static final int REQUEST_OK = 0;
    /**
     * Result code for an expired session. Callbacks that check it call onExpiredSession on the
     * listener instead of the regular result method, so that listener's normal callback is not
     * invoked for that reply.
     */
    public static final int REQUEST_EXPIRED_SESSION = 95;
    /**
     * Code from GetProductos that getProducts turns into a successful, empty product list rather
     * than an error.
     */
    public static final int REQUEST_NO_PRODUCTS = -6;
    /**
     * Code from the remittance payment. makeFamilyRemittanceTransfer passes it on as the literal
     * text 092 instead of the server description.
     */
    public static final int REINTENT = 92;
    /**
     * Bundle key of the page number for the paginated service-point search.
     */
    public static final String TAG_CURRENT_PAGE = "current_page";

    /**
     * Each listener field holds the listener from the latest call of the matching method. Because
     * the manager is a singleton, a callback that reads one of these fields reports to whatever
     * listener is stored when the reply arrives. That is not always the listener passed with that
     * request, so methods that read the parameter instead are not interchangeable with those that
     * read the field.
     */
    private OnServicesPointsListener mOnServicesPointsListener;
    private OnServicesPointsSearchListener mOnServicesPointsSearchListener;
    private OnDepartmentsListener mOnDepartmentsListener;
    private OnPromoCategoryListener mOnPromoCategoryListener;
    private OnPromotionNextToYouListener mOnPromotionNextToYouListener;
    private OnSeasonPromotionListener mOnSeasonPromotionListener;
    private OnStoreListener mOnStoreListener;
    private OnQrIdGeneratedListener mOnQrIdGeneratedListener;
    private OnQrRequestCodeCreated mOnQrRequestCodeCreated;
    private OnQrDecodeRequestListener mOnQrDecodeRequestListener;
    private OnLoginListener mOnLoginListener;
    private OnSavingAccountListener mOnSavingAccountListener;
    private OnProgrammedSavingListener mOnProgrammedSavingListener;
    private OnTermDepositListener mOnTermDepositListener;
    private OnCurrentAccountListener mOnCurrentAccountListener;
    private OnPasswordListener mOnPasswordListener;
    private OnCreditListener mOnCreditListener;
    private OnCreditCardListener mOnCreditCardListener;
    private OnTransferFoundOwnAccountListener mOnTransferFoundOwnAccountListener;
    private OnThirdSavingAccountListener mOnThirdSavingAccountListener;
    private OnFedePuntosListener mOnFedePuntosListener;
    private OnTransactionTokenRequestListener mOnTransactionTokenRequestListener;

    /**
     * Indica si hay una solicitud esperando respuesta del servicio web.
     */
    private boolean mPendingRequest;

    /**
     * Starts with no request pending. getInstance is the only place in this class that creates an
     * instance.
     */
    protected ApiManager(){
        mPendingRequest = false;
    }

    /**
     * Método getInstance propio del singlenton.
     *
     * @param context
     * @return
     */
    public static ApiManager getInstance(Context context) {
        // The first call builds the instance and the shared AQuery, SQuery and Gson objects from
        // the given context. Every later call returns that same instance and ignores its argument.
        if(instance == null) {
            instance = new ApiManager();
            mContext = context;

            mAquery = new AQuery(mContext);
            mSQuery = new SQuery(mContext);

            mGsonBuilder = new GsonBuilder();
            mGson = mGsonBuilder.create();
        }
        return instance;
    }

    /**
     * Este método informa si hay una solicitud de respuesta pendiente.
     *
     * @return
     */
    public boolean existPendingRequest() {
        // True from the start of an operation that raises the flag until the start of its
        // callback. Only the flagged methods count. login, activateUser, restoreUserPassword, the
        // QR calls and the AQuery lookups never touch it. With two flagged calls overlapping, the
        // first reply to arrive already clears it.
        return mPendingRequest;
    }

    /**
     * Method getServicesPointNextToMe.
     * Este metodo servicesNextToMe regresa los puntos de atencion cercanos al usuario.
     * @param latitude
     * @param longitude
     * @param listener
     */
    public void getServicesPointNextToMe(double latitude, double longitude, OnServicesPointsListener listener){
        // The listener goes into a shared field before the request starts, and the callback reads
        // that field rather than the parameter.
        mOnServicesPointsListener = listener;

        // Coordinates use Java's default double text, so latitude 13.69 and longitude -89.19 give
        // near-me?lat=13.69&lng=-89.19 after the base.
        String url = URL_BASE + "branches/near-me?lat=" + latitude + "&lng=" + longitude;

        // A non-null array is converted into ServicePoint models by Utility.getServicesPoints and
        // reported as success. A null array is reported as failure with a null list.
        AjaxCallback<JSONArray> servicesPointsJsonCb = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null){
                    ArrayList<ServicePoint> servicesPoints = Utility.getServicesPoints(jsonResponse);
                    mOnServicesPointsListener.OnServicesPointsGet(true, servicesPoints);
                } else
                    mOnServicesPointsListener.OnServicesPointsGet(false, null);
            }
        };

        // The URL and the JSONArray result type must be set on the callback before ajax(), so
        // AQuery parses the body as an array and calls back with that type.
        servicesPointsJsonCb.url(url).type(JSONArray.class);
        mAquery.ajax(servicesPointsJsonCb);
    }

    /**
     * Method getServicesPointNextToMe.
     * Este método permite obtener los puntos de atención próximos a los valores de latitud y longitud del usuario.
     *
     * De ser necesario también se añadirá los departamentos, municipios o tipos de puntos en caso de ser selecionados por el usuario.
     * Los parámetros utilizados para este servicio son los siguientes:
     * lat (obligatorio), lng (Obligatorio), current_page (obligatorio), department_id (Opcional), municipality_id (Opcional), type (Opcional), q (Opcional)
     *
     * @param data
     * @param listener
     */
    public void getServicesPointNextToMe(Bundle data, OnServicesPointsSearchListener listener) {
        // Cancels AQuery requests still running before the new search starts, so an earlier page
        // or query does not report after this one. This reaches every AQuery lookup in flight, not
        // only earlier searches.
        mAquery.ajaxCancel();

        mOnServicesPointsSearchListener = listener;

        // Latitude, longitude and page are always present. The page is taken with Bundle.get and
        // appended through its text form, so an Integer 2 stored under current_page gives &page=2.
        String url = URL_BASE + "branches?lat=" + data.getDouble("lat") + "&lng=" + data.getDouble("lng") + "&page=" + data.get(TAG_CURRENT_PAGE);
        // Bundle.getInt returns 0 for a missing key, so 0 means no filter. For example, department
        // 4 with municipality 0 and type 0 adds only &department_id=4.
        if(data.getInt("department") != 0){
            url += "&department_id=" + data.getInt("department");
        }

        if(data.getInt("municipality") != 0)
            url += "&municipality_id=" + data.getInt("municipality");

        if(data.getInt("type") != 0)
            url += "&type=" + data.getInt("type");

        // The bundle must carry a non-null q string. An empty string skips the filter, and any
        // other text is percent-encoded by Uri.encode, so "san miguel" becomes q=san%20miguel.
        if(data.getString("q").compareTo("") != 0)
            url += "&q=" + Uri.encode(data.getString("q"));

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null){
                    Log.d("BRANCHES", jsonResponse.toString());
                    ArrayList<ServicePoint> servicesPoints = Utility.getServicesPoints(jsonResponse);
                    // Besides the converted points, the listener receives the total item count,
                    // read from the X-Total-Items response header and parsed as an integer. A
                    // header of 57 gives 57.
                    mOnServicesPointsSearchListener.OnServicesPointsSearchGet(true, servicesPoints, Integer.valueOf(status.getHeader("X-Total-Items")));
                }
                else
                    mOnServicesPointsSearchListener.OnServicesPointsSearchGet(false, null, 0);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Method getDepartments.
     * Este método permite obtener los departamentos y municipios disponibles dentro del país.
     *
     * No se require ningún parámetros para este método.
     * @param listener
     * @param fragment
     */
    public void getDepartments(OnDepartmentsListener listener, final boolean fragment) {
        // The fragment flag is not part of the request. It is captured by the callback and handed
        // to Utility.getDepartments, which shapes the list built from the reply.
        String url = URL_BASE + "departments";
        mOnDepartmentsListener = listener;

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    // The converted list goes to the listener first, and only then is the raw JSON
                    // text saved through PreferencesManager.saveDepartments. A failed request
                    // saves nothing, so any text saved earlier is kept.
                    mOnDepartmentsListener.OnDepartmentsGet(true, Utility.getDepartments(jsonResponse, fragment));
                    PreferencesManager.getInstance(mContext).saveDepartments(jsonResponse.toString());
                }
                else
                    mOnDepartmentsListener.OnDepartmentsGet(false, null);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }


    /**
     * Method getPromoCategories.
     * Este método nos permite obtener una colección de categorías relacionadas con las promociones.
     *
     * No se require ningún parámetros para este método.
     * @param listener
     */
    public void getPromoCategories(OnPromoCategoryListener listener) {
        // Fetches a fixed path with no parameters; the array is converted by
        // Utility.getPromoCategories.
        String url = URL_BASE + "promos/categories";

        mOnPromoCategoryListener = listener;

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    mOnPromoCategoryListener.OnPromoCategoryGet(true, Utility.getPromoCategories(jsonResponse));
                }
                else
                    mOnPromoCategoryListener.OnPromoCategoryGet(false, null);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Method getPromoNextToYou.
     * Este método nos permite obtener aquellas promociones que se encuentran cercanas a los valores de latitud y longitud del usuario.
     *
     * Los parámetros utilizados para este servicio son los siguientes:
     * lat (obligatorio), lng (Obligatorio)
     * @param listener
     * @param latitude
     * @param longitude
     */
    public void getPromoNextToYou(OnPromotionNextToYouListener listener, double latitude, double longitude) {
        // The request goes to the stores near-me path, and the array is converted with
        // Utility.getBranchesNextToYou before it reaches OnPromotionNextToYouGet. The coordinates
        // are formatted as in the service-point lookup.
        String url = URL_BASE + "stores/near-me?lat=" + latitude + "&lng=" + longitude;

        mOnPromotionNextToYouListener = listener;

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    mOnPromotionNextToYouListener.OnPromotionNextToYouGet(true, Utility.getBranchesNextToYou(jsonResponse));
                }
                else
                    mOnPromotionNextToYouListener.OnPromotionNextToYouGet(false, null);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Method getSeasonPromo.
     * Este método nos permite obtener las promociones den base a una temporada del año.
     * No se require ningún parámetros para este método.
     * @param listener
     */
    public void getSeasonPromo(OnSeasonPromotionListener listener) {
        // Fixed path with no parameters. The array is converted with
        // Utility.getPromotionsNextToYou, the same converter name as the nearby listing, and then
        // delivered to OnSeasonPromotionGet.
        String url = URL_BASE + "promos/season";

        mOnSeasonPromotionListener = listener;

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    mOnSeasonPromotionListener.OnSeasonPromotionGet(true, Utility.getPromotionsNextToYou(jsonResponse));
                }
                else
                    mOnSeasonPromotionListener.OnSeasonPromotionGet(false, null);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Method getStores.
     * Este método permite obtener aquellas promociones que compete a una categoría y en un rango de paginación consecutiva.
     *
     * Los parámetros utilizados para este servicio son los siguientes:
     * category_id (obligatorio), page (obligatorio), department_id (Opcional), municipality_id (Opcional), q (Opcional)
     * @param listener
     * @param data
     */
    public void getStores(OnStoreListener listener, Bundle data) {
        // category_id and page are always appended through getInt, so a missing key sends 0 rather
        // than being left out. For example, category 3 on page 1 gives stores?category_id=3&page=1
        // before any optional filter.
        String url = URL_BASE + "stores?category_id=" + data.getInt("category_id") + "&page=" + data.getInt("page");

        // Department and municipality are optional: a 0, including a missing key, adds nothing.
        if(data.getInt("department_id") != 0)
            url += "&department_id=" + data.getInt("department_id");

        if(data.getInt("municipality_id") != 0)
            url += "&municipality_id=" + data.getInt("municipality_id");

        // The bundle must carry a non-null query string, stored under query even though it is sent
        // as q. Non-empty text is percent-encoded by Uri.encode.
        if(data.getString("query").compareTo("") != 0)
            url += "&q=" + Uri.encode(data.getString("query"));

        mOnStoreListener = listener;

        AjaxCallback<JSONArray> jsonArrayCallback = new AjaxCallback<JSONArray>() {
            public void callback(String url, JSONArray jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    Log.d("STORES", jsonResponse.toString());
                    // The listener receives the converted stores plus the X-Total-Items header
                    // parsed as an integer. On failure it receives null and 0.
                    mOnStoreListener.OnStoreGet(true, Utility.getStores(jsonResponse), Integer.valueOf(status.getHeader("X-Total-Items")));
                }
                else
                    mOnStoreListener.OnStoreGet(false, null, 0);
            }
        };

        jsonArrayCallback.url(url).type(JSONArray.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Unlike the other lookups, the listener is a final parameter captured by the callback rather
     * than a field, so each reply goes to the listener passed with that request. The path ends
     * with the numeric store id, and the reply is read as a single JSON object and converted by
     * Utility.getSimpleStore.
     */
    public void getStore(final OnSimpleStoreListener listener, int storeId) {
        String url = URL_BASE + "stores/" + storeId;

        AjaxCallback<JSONObject> jsonArrayCallback = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
                if(jsonResponse != null) {
                    listener.OnStoreGet(true, Utility.getSimpleStore(jsonResponse));
                }
                else
                    listener.OnStoreGet(false, null);
            }
        };

        jsonArrayCallback.url(url).type(JSONObject.class);
        mAquery.ajax(jsonArrayCallback);
    }

    /**
     * Registers the listener field, but the callback reports to the parameter. When codigoMensaje
     * is 0, the idEnlace value is stored with PreferencesManager.setQrCode using the context
     * passed here, not the shared one. The listener gets three empty strings in every branch,
     * success, error, parse failure or no reply, so callers must read the stored code from
     * PreferencesManager afterwards.
     */
    public void getQrGeneratorId(QrGeneratorIdRequest request, OnQrIdGeneratedListener listener, final Context context) {
        mOnQrIdGeneratedListener = listener;
        mSQuery.setMethodName("inicializaEnlaceQR");
        mSQuery.setDataSendName("inicializaEnlaceQRReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        // Only code 0 stores a new idEnlace; any other code leaves the previously
                        // stored value in place and only writes a log line.
                        if(object.getInt("codigoMensaje") == 0){
                            String code = object.getString("idEnlace");
                            Log.i("QR_REQUEST", "CODE WAS RETRIEVED");
                            PreferencesManager.getInstance(context).setQrCode(code);
                        } else {
                            Log.i("QR_REQUEST", "CODE WAS NOT RETRIEVED");
                        }

                        listener.onQrCodeGenerated("", "", "");
                    } catch (JSONException e) {
                        listener.onQrCodeGenerated("", "", "");
                    }
                } else {
                    listener.onQrCodeGenerated("", "", "");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Sends a QrCodeCreationRequest under creacionCodigoQRPago. Code and description are read
     * before branching, so a reply missing descripcionMensaje falls into the catch even when the
     * code is 0.
     */
    public void generateRequestQrCode(QrCodeCreationRequest request, OnQrRequestCodeCreated listener) {
        mOnQrRequestCodeCreated = listener;
        mSQuery.setMethodName("creacionCodigoQRPago");
        mSQuery.setDataSendName("creacionCodigoQRPagoReq");
        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        // On code 0 the generated codigoQR text is passed with the code to
                        // onQrCodeCreatedSuccess. Any other code goes to onQrCodeCreatedError with
                        // the server description.
                        if(code == 0){
                            String id = object.getString("codigoQR");
                            mOnQrRequestCodeCreated.onQrCodeCreatedSuccess(code, id);
                        } else {
                            mOnQrRequestCodeCreated.onQrCodeCreatedError(code, description);
                        }
                    } catch (JSONException e) {
                        // On a parse failure or a missing response a log line is written and
                        // the error listener is called.
                        Log.i("QR_REQUEST", "CODE WAS NOT RETRIEVED" + e.getMessage());
                        mOnQrRequestCodeCreated.onQrCodeCreatedError(0, e.getMessage());
                    }
                } else {
                    Log.i("QR_REQUEST", "CODE WAS NOT RETRIEVED AT ALL");
                    // With no reply at all the error callback gets code 0 and the
                    // text_no_request_maked resource, read from the shared context.
                    mOnQrRequestCodeCreated.onQrCodeCreatedError(0, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Reads a payment QR through lecturaCodigoQRPago. Success yields a
     * QrDecodePaymentDetailRequest model that the caller can use for the payment.
     */
    public void decodeQrPaymentRequest(QrDecodePaymentRequest request, OnQrDecodeRequestListener listener) {
        mOnQrDecodeRequestListener = listener;
        mSQuery.setMethodName("lecturaCodigoQRPago");
        mSQuery.setDataSendName("lecturaCodigoQRPagoReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            // detalle is read with getString, which in org.json also returns a
                            // nested object as its JSON text. That text is mapped with a fresh
                            // Gson into QrDecodePaymentDetailRequest.
                            String detail = object.getString("detalle");
                            Gson gson = new Gson();
                            QrDecodePaymentDetailRequest qrDecodePaymentDetailRequest = gson.fromJson(detail, QrDecodePaymentDetailRequest.class);

                            mOnQrDecodeRequestListener.onQrDecodePaymentRequestSuccess(code, qrDecodePaymentDetailRequest);
                        } else {
                            // Server errors pass only the description; the numeric code is not
                            // forwarded on this path.
                            mOnQrDecodeRequestListener.onQrDecodePaymentRequestError(description);
                        }
                    } catch (JSONException e) {
                        mOnQrDecodeRequestListener.onQrDecodePaymentRequestError(e.getMessage());
                    }
                } else {
                    // A missing reply reports an empty description, unlike the history calls,
                    // which use a fixed text.
                    mOnQrDecodeRequestListener.onQrDecodePaymentRequestError("");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Pays to an account from a decoded QR. The listener is used directly from the parameter, and
     * on code 0 the whole parsed reply is re-serialized and mapped into
     * TransferFundsToAccountsQrResponse.
     */
    public void transferFundsUsingQR(TransferFundsToAccountsQrRequest request, OnFundsTransferQRListener listener) {
        mSQuery.setMethodName("transferenciaFondosQR");
        mSQuery.setDataSendName("transferenciaFondosQRReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            Log.i("QrPaymentProcess", "Success");
                            // The parsed object is turned back into text so Gson can map every
                            // field of the reply, not just the code and description read above.
                            String response = object.toString();
                            Gson gson = new Gson();
                            TransferFundsToAccountsQrResponse transferFundsToAccountsQrResponse = gson.fromJson(response, TransferFundsToAccountsQrResponse.class);
                            listener.onFundsTransferSuccess(transferFundsToAccountsQrResponse);
                        } else {
                            Log.i("QrPaymentProcess", "Error");
                            listener.onFundsTransferError(description);
                        }
                    } catch (JSONException e) {
                        listener.onFundsTransferError(e.getMessage());
                    }
                } else {
                    listener.onFundsTransferError("");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Uses the TransferenciaFondosComerciosQR operation with the same payload name as the account
     * transfer, transferenciaFondosQRReq. The reply is mapped into the same
     * TransferFundsToAccountsQrResponse type and reported through the same listener methods.
     */
    public void transferFundsToCommerceUsingQr(TransferFundsToCommerceQrRequest request, OnFundsTransferQRListener listener) {
        mSQuery.setMethodName("TransferenciaFondosComerciosQR");
        mSQuery.setDataSendName("transferenciaFondosQRReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            Log.i("QrPaymentProcess", "Success");
                            String response = object.toString();
                            Gson gson = new Gson();
                            TransferFundsToAccountsQrResponse transferFundsToAccountsQrResponse = gson.fromJson(response, TransferFundsToAccountsQrResponse.class);
                            listener.onFundsTransferSuccess(transferFundsToAccountsQrResponse);
                        } else {
                            Log.i("QrPaymentProcess", "Error");
                            listener.onFundsTransferError(description);
                        }
                    } catch (JSONException e) {
                        listener.onFundsTransferError(e.getMessage());
                    }
                } else {
                    listener.onFundsTransferError("");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Lists QR payment transactions. The code check uses the object from Utility.getJsonObject,
     * while the success model is mapped by Gson from the raw result string itself.
     */
    public void getQrPaymentsHistory(QrPaymentHistoryRequest request, OnQrPaymentHistoryListener listener) {
        mSQuery.setMethodName("ConsultaTransaccionesPagoQR");
        mSQuery.setDataSendName("ConsultaTransaccionesPagoQRReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        Gson gson = new Gson();

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            QrPaymentHistoryResponse qrPaymentHistoryResponse = gson.fromJson(result, QrPaymentHistoryResponse.class);
                            listener.onQrPaymentHistorySuccess(qrPaymentHistoryResponse);
                        } else {
                            listener.onQrPaymentHistoryFailed(description);
                        }
                    } catch (JSONException e) {
                        listener.onQrPaymentHistoryFailed(e.getMessage());
                    }

                } else {
                    // No reply is reported with the fixed text Sin respuesta, not a string
                    // resource, so it is not localized.
                    listener.onQrPaymentHistoryFailed("Sin respuesta");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Lists QR collection requests through consultaTransaccionesCobroQR. The shape matches the
     * payment history: code 0 maps the raw text into QrRequestHistoryResponse, and anything else
     * reports the description.
     */
    public void getQrRequestHistory(QrRequestHistoryRequest request, OnQrRequestHistory listener) {
        mSQuery.setMethodName("consultaTransaccionesCobroQR");
        mSQuery.setDataSendName("consultaTransaccionesCobroQRReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        Gson gson = new Gson();

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            QrRequestHistoryResponse qrRequestHistoryResponse = gson.fromJson(result, QrRequestHistoryResponse.class);
                            listener.onQrRequestHistorySuccess(qrRequestHistoryResponse);
                        } else {
                            listener.onQrRequestHistoryError(description);
                        }
                    } catch (JSONException e) {
                        listener.onQrRequestHistoryError(e.getMessage());
                    }
                } else {
                    listener.onQrRequestHistoryError("Sin respuesta");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Detail of one QR transaction. The raw reply is mapped into QrRequestHistoryDetailResponse
     * only when the code is 0.
     */
    public void getQrRequestDetail(QrTransactionDetailRequest request, OnQrTransactionDetailListener listener) {
        mSQuery.setMethodName("consultaDetalleTransaccionQR");
        mSQuery.setDataSendName("consultaDetalleTransaccionQRReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        Gson gson = new Gson();

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            QrRequestHistoryDetailResponse qrRequestHistoryDetailResponse = gson.fromJson(result, QrRequestHistoryDetailResponse.class);
                            listener.onQrTransactionDetailSuccess(qrRequestHistoryDetailResponse);
                        } else {
                            listener.onQrTransactionDetailError(description);
                        }
                    } catch (JSONException e) {
                        listener.onQrTransactionDetailError(e.getMessage());
                    }
                } else {
                    listener.onQrTransactionDetailError("Sin respuesta");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Cancels a generated payment QR code. The full reply is mapped into CancelQrCodeResponse for
     * onCodeCancelledSuccessfully, while errors reach onCodeNotCancelled with the server
     * description, the parse message or Sin respuesta.
     */
    public void cancelQrRequest(CancelQrCodeRequest request, OnCancelQrCodeListener listener) {
        mSQuery.setMethodName("cancelarCodigoQRPago");
        mSQuery.setDataSendName("cancelarCodigoQRPagoReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        Gson gson = new Gson();

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            CancelQrCodeResponse cancelQrCodeResponse = gson.fromJson(result, CancelQrCodeResponse.class);
                            listener.onCodeCancelledSuccessfully(cancelQrCodeResponse);
                        } else {
                            listener.onCodeNotCancelled(description);
                        }
                    } catch (JSONException e) {
                        listener.onCodeNotCancelled(e.getMessage());
                    }
                } else {
                    listener.onCodeNotCancelled("Sin respuesta");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Fetches QR payment notifications. Code 0 maps the raw reply into QrNotificationsResponse,
     * and every other outcome goes to onNotificationsError with text.
     */
    public void getQrNotifications(QrNotificationsRequest request, OnQrNotificationsListener listener) {
        mSQuery.setMethodName("consultarNotificacionesPagoQR");
        mSQuery.setDataSendName("consultarNotificacionesPagoQRReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        Gson gson = new Gson();

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        if(code == 0){
                            QrNotificationsResponse qrNotificationsResponse = gson.fromJson(result, QrNotificationsResponse.class);
                            listener.onNotificationsSuccess(qrNotificationsResponse);
                        } else {
                            listener.onNotificationsError(description);
                        }
                    } catch (JSONException e) {
                        listener.onNotificationsError(e.getMessage());
                    }
                } else {
                    listener.onNotificationsError("Sin respuesta");
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method login.
     * Este método se utiliza para la autenticación del usuario.
     *
     * @param request
     * @param listener
     */
    public void login(UserRequest request, OnLoginListener listener) {
        // Authenticates through the Login operation. The listener is kept in a field, so a second
        // login started before the first reply arrives receives both results.
        mOnLoginListener = listener;
        mSQuery.setMethodName("Login");
        mSQuery.setDataSendName("loginReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {

                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);

                        // On success the product list is built from the productos array first.
                        // Then token, email, customer name and last-session info are written
                        // through PreferencesManager before the listener runs, so they are
                        // readable inside OnLogin. A missing key aborts into the catch before the
                        // listener is called with success.
                        if(code == REQUEST_OK){
                            ArrayList<Producto> productos = Utility.getProductos(object.getJSONArray("productos"));
                            PreferencesManager.getInstance(mContext).setSessionToken(object.getString("token"));
                            PreferencesManager.getInstance(mContext).setUserEmail(object.getString("email"));
                            PreferencesManager.getInstance(mContext).setCustomerName(object.getString("nombreCliente"));
                            PreferencesManager.getInstance(mContext).setLastSessionInfo(object.getString("infoUltimaSesion"));
                            mOnLoginListener.OnLogin(true, productos, code, null);
                        } else {
                            String description = object.getString("descripcionMensaje");
                            // The first argument means a reply was received and parsed, not that
                            // login succeeded. A rejected login arrives as true, a null list, the
                            // server code and its description.
                            mOnLoginListener.OnLogin(true, null, code, description);
                        }
                    } catch(JSONException ex) {
                        // A parse failure and a missing reply look the same to the listener:
                        // false, no products, code 0 and no description.
                        mOnLoginListener.OnLogin(false, null, 0, null);
                    }
                } else {
                    mOnLoginListener.OnLogin(false, null, 0, null);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getSavingAccount.
     * Este método se utiliza para obtener la información de la cuenta de ahorro.
     *
     * @param request
     * @param listener
     */
    public void getSavingAccount(AccountRequest request, OnSavingAccountListener listener) {
        // The pending flag is raised before SQuery is configured and cleared as the first step of
        // the callback, so the listener already sees existPendingRequest as false.
        mPendingRequest = true;
        mOnSavingAccountListener = listener;
        mSQuery.setMethodName("ConsultarCtaAhorro");
        mSQuery.setDataSendName("consultarCtaAhorroReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            // The whole reply object, not a nested array, is converted into one
                            // Producto by Utility.getSavingAccountDetail.
                            Producto productos = Utility.getSavingAccountDetail(object);
                            mOnSavingAccountListener.onSavingAccount(true, productos, code);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            // The expired-session branch calls the parameter listener, while the
                            // other branches use the field; both are the same object unless
                            // another call replaced the field meanwhile.
                            listener.onExpiredSession();
                        } else {
                            mOnSavingAccountListener.onSavingAccount(false, null, code);
                        }
                    } catch(JSONException ex) {
                        // Failures are told apart only by the code argument: 0 for a parse failure
                        // or no reply, the server code for a rejected query.
                        mOnSavingAccountListener.onSavingAccount(false, null, 0);
                    }
                } else {
                    mOnSavingAccountListener.onSavingAccount(false, null, 0);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getProgrammedSaving.
     * Este método se utiliza para obtener la información de la cuenta de ahorro programado.
     *
     * @param request
     * @param listener
     */
    public void getProgrammedSaving(AccountRequest request, OnProgrammedSavingListener listener) {
        // Same flow as the savings query, using the ConsultarAhorroProgramado operation. The reply
        // is converted by Utility.getProgrammedSavingDetail.
        mPendingRequest = true;
        mOnProgrammedSavingListener = listener;
        mSQuery.setMethodName("ConsultarAhorroProgramado");
        mSQuery.setDataSendName("consultarAhorroProgReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            Producto productos = Utility.getProgrammedSavingDetail(object);
                            mOnProgrammedSavingListener.onProgrammedSaving(true, productos, code);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnProgrammedSavingListener.onProgrammedSaving(false, null, code);
                        }
                    } catch(JSONException ex) {
                        mOnProgrammedSavingListener.onProgrammedSaving(false, null, 0);
                    }
                } else {
                    mOnProgrammedSavingListener.onProgrammedSaving(false, null, 0);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getTermDeposit.
     * Este método se utiliza para obtener la información de la cuenta del depósito a plazo.
     *
     * @param request
     * @param listener
     */
    public void getTermDeposit(AccountRequest request, OnTermDepositListener listener) {
        // Term deposit query with the same pending-flag and three-way code handling. The detail is
        // built by Utility.getTermDepositDetail.
        mPendingRequest = true;
        mOnTermDepositListener = listener;
        mSQuery.setMethodName("ConsultarDepositoPlazo");
        mSQuery.setDataSendName("consultarDepPlazoReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            Producto productos = Utility.getTermDepositDetail(object);
                            mOnTermDepositListener.onTermDeposit(true, productos, code);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnTermDepositListener.onTermDeposit(false, null, code);
                        }
                    } catch(JSONException ex) {
                        mOnTermDepositListener.onTermDeposit(false, null, 0);
                    }
                } else {
                    mOnTermDepositListener.onTermDeposit(false, null, 0);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getCurrentAccount.
     * Este método se utiliza para obtener la información de la cuenta de depósito corriente.
     *
     * @param request
     * @param listener
     */
    public void getCurrentAccount(AccountRequest request, OnCurrentAccountListener listener) {
        // Current account query. Its success branch converts the reply with
        // Utility.getSavingAccountDetail, the same converter as the savings account, so both
        // replies must share the layout that converter reads.
        mPendingRequest = true;
        mOnCurrentAccountListener = listener;
        mSQuery.setMethodName("ConsultarCtaCorriente");
        mSQuery.setDataSendName("consultarCtaCorrienteReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            Producto productos = Utility.getSavingAccountDetail(object);
                            mOnCurrentAccountListener.onCurrentAccount(true, productos, code);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnCurrentAccountListener.onCurrentAccount(false, null, code);
                        }
                    } catch(JSONException ex) {
                        mOnCurrentAccountListener.onCurrentAccount(false, null, 0);
                    }
                } else {
                    mOnCurrentAccountListener.onCurrentAccount(false, null, 0);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method activateUser.
     * Con este método podremos activar un usuario
     *
     * @param request
     * @param listener
     */
    public void activateUser(UserRequest request, OnLoginListener listener) {
        // Runs the ActivarUsuario operation and then handles the reply exactly as login does,
        // through the same OnLogin callback and the same code and description rules.
        mOnLoginListener = listener;
        mSQuery.setMethodName("ActivarUsuario");
        mSQuery.setDataSendName("activarUsuarioReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {

                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);

                        if(code == REQUEST_OK){
                            ArrayList<Producto> productos = Utility.getProductos(object.getJSONArray("productos"));
                            // Stored as login does, so the home screen finds the customer name
                            // and last-session info of this user even on a fresh install.
                            PreferencesManager.getInstance(mContext).setSessionToken(object.getString("token"));
                            PreferencesManager.getInstance(mContext).setUserEmail(object.getString("email"));
                            PreferencesManager.getInstance(mContext).setCustomerName(object.getString("nombreCliente"));
                            PreferencesManager.getInstance(mContext).setLastSessionInfo(object.getString("infoUltimaSesion"));
                            mOnLoginListener.OnLogin(true, productos, code, null);
                        } else {
                            String description = object.getString("descripcionMensaje");
                            mOnLoginListener.OnLogin(true, null, code, description);
                        }
                    } catch(JSONException ex) {
                        mOnLoginListener.OnLogin(false, null, 0, null);
                    }
                } else {
                    mOnLoginListener.OnLogin(false, null, 0, null);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method restoreUserPassword.
     * Este método nos permite restaurar la clave del usuario.
     *
     * @param request
     * @param listener
     */
    public void restoreUserPassword(UserRequest request, OnPasswordListener listener) {
        // The callback does not branch on the code. Any parsed reply is reported as sent with its
        // code and description, so the listener must check the code itself to tell acceptance from
        // rejection.
        mOnPasswordListener = listener;
        mSQuery.setMethodName("RecuperarClave");
        mSQuery.setDataSendName("recuperarClaveReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                if (result != null) {

                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        String description = object.getString(TAG_MESSAGE_DESCRIPTION);
                        mOnPasswordListener.onPasswordSend(true, code, description);
                    } catch(JSONException ex) {
                        mOnPasswordListener.onPasswordSend(false, 0, null);
                    }
                } else {
                    mOnPasswordListener.onPasswordSend(false, 0, null);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getCreditDetail.
     * Este método permite obtener el detalle de un préstamo.
     *
     * @param request
     * @param listener
     */
    public void getCreditDetail(AccountRequest request, OnCreditListener listener) {
        // Loan detail query. The single Producto comes from Utility.getCreditDetail, and error and
        // expired-session handling match the account queries.
        mPendingRequest = true;
        mOnCreditListener = listener;
        mSQuery.setMethodName("ConsultarPrestamo");
        mSQuery.setDataSendName("consultarPrestamoReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            Producto productos = Utility.getCreditDetail(object);
                            mOnCreditListener.onCredit(true, productos, code);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnCreditListener.onCredit(false, null, code);
                        }
                    } catch(JSONException ex) {
                        mOnCreditListener.onCredit(false, null, 0);
                    }
                } else {
                    mOnCreditListener.onCredit(false, null, 0);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method makeCreditPayment.
     * Este método nos permite realizar un pago al préstamo
     *
     * @param request
     * @param listener
     */
    public void makeCreditPayment(CreditPaymentRequest request, boolean isFedePuntos,  OnCreditPaymentListener listener) {
        // The isFedePuntos flag picks the operation and payload names. true sends
        // PagoPrestamoFedepuntos with pagoPrestamoFedepuntosReq, false sends PagoPrestamo with
        // pagoPrestamosReq. The same request model is serialized in both cases.
        String function = "", functionDataSend = "";

        mPendingRequest = true;

        if(isFedePuntos){
            function = "PagoPrestamoFedepuntos";
            functionDataSend = "pagoPrestamoFedepuntosReq";
        }
        else {
            function = "PagoPrestamo";
            functionDataSend = "pagoPrestamosReq";
        }

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            // Success passes the whole parsed reply to onPay, so the caller reads
                            // receipt fields straight from the JSON object.
                            listener.onPay(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onPay(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onPay(false, null, ex.getMessage());
                    }
                } else {
                    // A missing reply is reported with the text_no_request_maked resource. Server
                    // errors carry the description, and parse failures carry the exception
                    // message.
                    listener.onPay(false, null, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getCreditCardDetail.
     * Este método nos permite obtener los datos generales, detalle de su saldo y la fecha del próximo pago requerido.
     *
     * @param request
     * @param listener
     */
    public void getCreditCardDetail(AccountRequest request, OnCreditCardListener listener) {
        // Credit card detail. Unlike the account queries, errors reach the listener as text,
        // either the server description, the parse message or the text_no_credit_card_detail
        // resource, and not as a numeric code.
        mPendingRequest = true;
        mOnCreditCardListener = listener;
        mSQuery.setMethodName("ConsultarTarjetaCredito");
        mSQuery.setDataSendName("consultarTCReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            mOnCreditCardListener.onCreditCard(true, Utility.getCreditCardWhitDetail(object), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnCreditCardListener.onCreditCard(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        mOnCreditCardListener.onCreditCard(false, null, ex.getMessage());
                    }
                } else {
                    mOnCreditCardListener.onCreditCard(false, null, mContext.getString(R.string.text_no_credit_card_detail));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method makeCreditCardPayment.
     * Este método nos permite realizar un pago a la tarjeta de crédito.
     *
     * @param request
     * @param listener
     */
    public void makeCreditCardPayment(CreditCardPaymentRequest request, boolean isFedePuntos, OnCreditCardPaymentListener listener) {
        // The isFedePuntos flag chooses between PagoTarjetaCreditoFedepuntos with
        // pagoTCFedepuntosReq and PagoTarjetaCredito with pagoTCReq. The reply is handled as in
        // the loan payment.
        String function = "", functionDataSend = "";

        mPendingRequest = true;

        if(isFedePuntos){
            function = "PagoTarjetaCreditoFedepuntos";
            functionDataSend = "pagoTCFedepuntosReq";
        }
        else {
            function = "PagoTarjetaCredito";
            functionDataSend = "pagoTCReq";
        }

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onPay(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onPay(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onPay(false, null, ex.getMessage());
                    }
                } else {
                    listener.onPay(false, null, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method transferFoundToOwnAccount.
     * Este método permite transferir fondos entre las cuentas de un usuario.
     *
     * @param request
     * @param listener
     */
    public void transferFoundToOwnAccount(TransferOfFoundsOwnAccountRequest request, OnTransferFoundOwnAccountListener listener) {
        // Transfer between the user's own accounts. Success hands the raw reply object to
        // onOwnAccountTransfer, and failures give a null object and a message.
        mPendingRequest = true;
        mOnTransferFoundOwnAccountListener = listener;
        mSQuery.setMethodName("TransferenciaFondos");
        mSQuery.setDataSendName("transferenciaFondosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            mOnTransferFoundOwnAccountListener.onOwnAccountTransfer(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnTransferFoundOwnAccountListener.onOwnAccountTransfer(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        mOnTransferFoundOwnAccountListener.onOwnAccountTransfer(false, null, ex.getMessage());
                    }
                } else {
                    mOnTransferFoundOwnAccountListener.onOwnAccountTransfer(false, null, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getThirdSavingAccount.
     * Este método permite obtener una colección de cuentas de ahorros asociadas al usuario de los terceros.
     *
     * @param request
     * @param listener
     */
    public void getThirdSavingAccount(ThirdSavingAccountRequest request, OnThirdSavingAccountListener listener) {
        // The third-party accounts come from the productosTerceros array, converted by
        // Utility.getAccountThirdAllowDebit. A reply with code 0 but no such array ends in the
        // catch with the exception message.
        mPendingRequest = true;
        mOnThirdSavingAccountListener = listener;
        mSQuery.setMethodName("GetCuentasTerceros");
        mSQuery.setDataSendName("getCuentasTercerosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            mOnThirdSavingAccountListener.onThirdSavingAccount(true, Utility.getAccountThirdAllowDebit(object.getJSONArray("productosTerceros")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnThirdSavingAccountListener.onThirdSavingAccount(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        mOnThirdSavingAccountListener.onThirdSavingAccount(false, null, ex.getMessage());
                    }
                } else {
                    mOnThirdSavingAccountListener.onThirdSavingAccount(false, null, mContext.getString(R.string.text_no_third_account_get));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method getFedePuntos.
     * Este método nos permite obtener el detalle de fedepuntos de un poducto que el usuario posee.
     *
     * @param request
     * @param listener
     */
    public void getFedePuntos(FedePuntosRequest request, OnFedePuntosListener listener) {
        // On success the listener receives the points information from
        // Utility.getFedePuntosInformation together with the server description, which is also
        // read on this path.
        mPendingRequest = true;
        mOnFedePuntosListener = listener;
        mSQuery.setMethodName("ConsultarFedepuntos");
        mSQuery.setDataSendName("consultaFedepuntosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            mOnFedePuntosListener.onFedePuntos(true, Utility.getFedePuntosInformation(object), object.getString(TAG_MESSAGE_DESCRIPTION));
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            mOnFedePuntosListener.onFedePuntos(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        mOnFedePuntosListener.onFedePuntos(false, null, ex.getMessage());
                    }
                } else {
                    mOnFedePuntosListener.onFedePuntos(false, null, mContext.getString(R.string.text_no_fede_puntos_detail));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method transferFedePuntos.
     * Este método nos permite canjear fedepuntos.
     * @param request
     * @param listener
     */
    public void transferFedePuntos(FedePuntosTransferRequest request, OnFedePuntosTransferListener listener) {
        // Points redemption. Success forwards the raw reply, and a missing reply uses the
        // text_no_fede_puntos_transfer resource.
        mPendingRequest = true;
        mSQuery.setMethodName("CanjeFedepuntos");
        mSQuery.setDataSendName("canjeFedepuntosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onFedePuntosTransfer(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onFedePuntosTransfer(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onFedePuntosTransfer(false, null, ex.getMessage());
                    }
                } else {
                    listener.onFedePuntosTransfer(false, null, mContext.getString(R.string.text_no_fede_puntos_transfer));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Loads third-party loans from the productosTerceros array through Utility.getThirdProduct and
     * reports them through onThirdCredit. A missing reply reuses the points-transfer message
     * resource.
     */
    public void getThirdCredit(ThirdProductRequest request, OnThirdProductListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetPrestamosTerceros");
        mSQuery.setDataSendName("getPrestamosTercerosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onThirdCredit(true, Utility.getThirdProduct(object.getJSONArray("productosTerceros")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onThirdCredit(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onThirdCredit(false, null, ex.getMessage());
                    }
                } else {
                    listener.onThirdCredit(false, null, mContext.getString(R.string.text_no_fede_puntos_transfer));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Third-party credit cards reuse the same productosTerceros key, converter and onThirdCredit
     * callback as the loans. Only the operation name and the no-reply resource differ.
     */
    public void getThirdCreditCards(ThirdProductRequest request, OnThirdProductListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetTarjetasTerceros");
        mSQuery.setDataSendName("getTarjetasTercerosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onThirdCredit(true, Utility.getThirdProduct(object.getJSONArray("productosTerceros")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onThirdCredit(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onThirdCredit(false, null, ex.getMessage());
                    }
                } else {
                    listener.onThirdCredit(false, null, mContext.getString(R.string.text_no_third_credits_cards));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Method makePasswordChange.
     * Este método nos permite modificar la clave del usuario.
     * @param request
     * @param listener
     */
    public void makePasswordChangeRequest(PasswordChangeRequest request, OnPasswordChangeListener listener) {
        // Password change. Success carries no data, only true and a null message, and failures
        // carry text.
        mPendingRequest = true;
        mSQuery.setMethodName("ModificarClave");
        mSQuery.setDataSendName("modificarClaveReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.OnPasswordChange(true, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.OnPasswordChange(false, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.OnPasswordChange(false, ex.getMessage());
                    }
                } else {
                    listener.OnPasswordChange(false, mContext.getString(R.string.text_no_password_update));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * The category list comes from the listaCategorias array via Utility.getCollectorCategory. The
     * error branch reads descripcionMensaje by literal key, the same key as
     * TAG_MESSAGE_DESCRIPTION.
     */
    public void getCollectorsCategories(CollectorCategoryRequest request, OnCollectorCategoryListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetCategoriasColectores");
        mSQuery.setDataSendName("getCategoriasColectoresReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onCollectorCategory(true, Utility.getCollectorCategory(object.getJSONArray("listaCategorias")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onCollectorCategory(false, null, object.getString("descripcionMensaje"));
                        }
                    } catch(JSONException ex) {
                        listener.onCollectorCategory(false, null, ex.getMessage());
                    }
                } else {
                    listener.onCollectorCategory(false, null, mContext.getString(R.string.text_no_collector_categories));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Services of one collector category come from listaServicios through Utility.getServices.
     * getCreditPhoneCompanies reads the same key with the same converter.
     */
    public void getServicesFromCollectorCategory(ServiceRequest request, OnServiceListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetServiciosColectores");
        mSQuery.setDataSendName("getServiciosColectoresReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onService(true, Utility.getServices(object.getJSONArray("listaServicios")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onService(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onService(false, null, ex.getMessage());
                    }
                } else {
                    listener.onService(false, null, mContext.getString(R.string.text_no_collector_categories));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Policy fee query for the client. On code 0, Utility.getPolicyResponse builds the policy data
     * from the whole reply. Code 95 and other codes follow the usual routing, and a missing reply
     * uses the collector-categories resource text.
     */
    public void getFeePolicyClient(PolicyRequest request, final Service service, OnPolicyDataListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("ConsultaCuotaPolizaSegurosCliente");
        mSQuery.setDataSendName("ConsultaCuotaFedeSegurosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        if(object.get("codigoMensaje") != null) {
                            int code = object.getInt(TAG_MESSAGE_CODE);
                            if (code == REQUEST_OK) {
                                listener.onPolicyData(true, Utility.getPolicyResponse(object), null);
                            } else if (code == REQUEST_EXPIRED_SESSION) {
                                listener.onExpiredSession();
                            } else {
                                listener.onPolicyData(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                            }
                        } else {
                            listener.onPolicyData(false, null, object.getString("descripcionMensaje"));
                        }
                    } catch(JSONException ex) {
                        listener.onPolicyData(false, null, ex.getMessage());
                    }
                } else {
                    listener.onPolicyData(false, null, mContext.getString(R.string.text_no_collector_categories));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * The Service argument is captured by the callback and passed with the colectoresFrecuentes
     * array to Utility.getFrequentlyServices, so each saved collector is built in the context of
     * that service.
     */
    public void getFrequentlyCollector(FrequentlyCollectorRequest request, final Service service, OnFrequentlyCollectorListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetColectoresFrecuentes");
        mSQuery.setDataSendName("getColectoresFrecuentesReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onFrequentlyCollector(true, Utility.getFrequentlyServices(object.getJSONArray("colectoresFrecuentes"), service), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onFrequentlyCollector(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onFrequentlyCollector(false, null, ex.getMessage());
                    }
                } else {
                    listener.onFrequentlyCollector(false, null, mContext.getString(R.string.text_no_collector_categories));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * The category code picks the query operation: 1 ConsultaColAgua, 2 ConsultaColElectricidad, 3
     * ConsultaColTelefonia, 5 ConsultaPolizaSegurosCliente, 6 ConsultaColAutomotores, 7
     * ConsultaColComercio, 8 ConsultaCuotasPendienteAlumno. Any other code leaves both names as
     * empty strings.
     */
    public void makeCollectorQuery(CollectorQueryRequest request, CollectorCategory category, OnCollectorQueryListener listener) {
        mPendingRequest = true;

        String wsFunctionParam = "";
        String wsFunctionDataSend = "";

        switch(category.getCodCategoria()){
            case 1: {
                wsFunctionParam = "ConsultaColAgua";
                wsFunctionDataSend = "consultaColAguaReq";
                break;
            }
            case 2: {
                wsFunctionParam = "ConsultaColElectricidad";
                wsFunctionDataSend = "consultaColElectricidadReq";
                break;
            }
            case 3: {
                wsFunctionParam = "ConsultaColTelefonia";
                wsFunctionDataSend = "consultaColTelefoniaReq";
                Log.d("DEBUG", "ConsultaColTelefonia");
                break;
            }
            case 5: {
                wsFunctionParam = "ConsultaPolizaSegurosCliente";
                wsFunctionDataSend = "ConsultaPolizaFedeSegurosReq";
                break;
            }
            case 6: {
                wsFunctionParam = "ConsultaColAutomotores";
                wsFunctionDataSend = "ConsultaColAutomotoresReq";
                break;
            }
            case 7: {
                wsFunctionParam = "ConsultaColComercio";
                wsFunctionDataSend = "ConsultaColComercioReq";
                break;
            }
            case 8: {
                wsFunctionParam = "ConsultaCuotasPendienteAlumno";
                wsFunctionDataSend = "ConsultaCuotasPendienteAlumnoReq";
                break;
            }
        }

        // The names chosen by the switch and the serialized request are set only after the switch,
        // so every category shares one configuration path.
        mSQuery.setMethodName(wsFunctionParam);
        mSQuery.setDataSendName(wsFunctionDataSend);
        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);


                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            // Code 0 always yields the query result from
                            // Utility.getCollectorQuery. Category 5 also passes the policy list
                            // from Utility.getPolicies as the fourth argument, and category 8 the
                            // pending fees from Utility.getPendingFees as the fifth. Other
                            // categories leave both null.
                            if(category.getCodCategoria() == 5) {
                                (listener).onCollectorQuery(true, Utility.getCollectorQuery(object, category), null, Utility.getPolicies(object), null);
                            } else if(category.getCodCategoria() == 8){
                                (listener).onCollectorQuery(true, Utility.getCollectorQuery(object, category), null,  null, Utility.getPendingFees(object));
                            } else {
                                listener.onCollectorQuery(true, Utility.getCollectorQuery(object, category), null, null, null);
                            }
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            // Errors fill only the message argument; the result, policy and fee
                            // arguments are null.
                            listener.onCollectorQuery(false, null, object.getString(TAG_MESSAGE_DESCRIPTION), null, null);
                        }
                    } catch(JSONException ex) {
                        listener.onCollectorQuery(false, null, ex.getMessage(), null, null);
                    }
                } else {
                    listener.onCollectorQuery(false, null, mContext.getString(R.string.text_collector_query_fail), null, null);
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Saves a frequent collector through SetColectorFrecuente. Success carries no data, and a
     * missing reply reuses the collector-query failure text.
     */
    public void saveNewCollector(NewFrequentlyCollectorRequest request, OnNewFrequentlyCollectorListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("SetColectorFrecuente");
        mSQuery.setDataSendName("setColectorFrecuenteReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onNewFrequentlyCollectorListener(true, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onNewFrequentlyCollectorListener(false, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onNewFrequentlyCollectorListener(false, ex.getMessage());
                    }
                } else {
                    listener.onNewFrequentlyCollectorListener(false, mContext.getString(R.string.text_collector_query_fail));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Loads the phone top-up companies. The reply is read like the collector services, from
     * listaServicios through Utility.getServices, and reported through onService.
     */
    public void getCreditPhoneCompanies(CelPhoneCreditRequest request, OnServiceListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetColectoresRecargaCel");
        mSQuery.setDataSendName("getColectoresRecargaCelReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onService(true, Utility.getServices(object.getJSONArray("listaServicios")), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onService(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onService(false, null, ex.getMessage());
                    }
                } else {
                    listener.onService(false, null, mContext.getString(R.string.text_no_phone_companies_get));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * isCreditCard selects RecargaCelularTC with recargaCelularTCReq or RecargaCelular with
     * recargaCelularReq. The same CelPhoneCreditRequest is serialized for both.
     */
    public void makeCreditPhonePayment(CelPhoneCreditRequest request, boolean isCreditCard, OnCellPhoneCreditPaymentListener listener) {
        mPendingRequest = true;

        String function = "";
        String functionDataSend = "";

        if(isCreditCard) {
            function = "RecargaCelularTC";
            functionDataSend = "recargaCelularTCReq";
        }
        else {
            function = "RecargaCelular";
            functionDataSend = "recargaCelularReq";
        }

        Log.i("RecargaCelular", "Endpoint: " + function);

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);

        mSQuery.setJSonData(mGson.toJson(request));


        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            // Success hands the parsed reply object to onPay. Errors give a null
                            // object and text, and a missing reply reuses the phone-companies
                            // resource string.
                            listener.onPay(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onPay(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                   } catch(JSONException ex) {
                       listener.onPay(false, null, ex.getMessage());
                   }
                } else {
                    listener.onPay(false, null, mContext.getString(R.string.text_no_phone_companies_get));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Builds the payment in two steps keyed on the same category code. First the operation and
     * payload names are chosen, with a card or account variant each. Then a category-specific
     * request model is filled from the generic CollectorPaymentRequest. Category codes outside 1,
     * 2, 3, 5, 6, 7 and 8 match neither switch.
     */
    public void makeCollectorPayment(CollectorPaymentRequest request, CollectorCategory category, boolean isCreditCard, OnCollectorPaymentListener listener) {
        mPendingRequest = true;

        String function = "";
        String functionDataSend = "";

        // For example, category 2 paid by card selects PagoColectorElectricidadTC with
        // pagoColElectricidadTC, while by account it selects PagoColectorElectricidad with
        // pagoColectorElectricidadReq.
        switch (category.getCodCategoria()) {
            case 1: {
                if (isCreditCard) {
                    function = "PagoColectorAguaTC";
                    functionDataSend = "pagoColAguaTC";
                } else {
                    function = "PagoColectorAgua";
                    functionDataSend = "pagoColectorAguaReq";
                }
                break;
            }
            case 2: {
                if (isCreditCard) {
                    function = "PagoColectorElectricidadTC";
                    functionDataSend = "pagoColElectricidadTC";
                } else {
                    function = "PagoColectorElectricidad";
                    functionDataSend = "pagoColectorElectricidadReq";
                }
                break;
            }
            case 3: {
                if (isCreditCard) {
                    function = "PagoColectorTelefoniaTC";
                    functionDataSend = "pagoColTelefoniaTCReq";
                } else {
                    function = "PagoColectorTelefonia";
                    functionDataSend = "pagoColectorTelefoniaReq";
                }
                break;
            }
            case 5: {
                if (isCreditCard) {
                    function = "PagoTarjetaPolizaSeguros";
                    functionDataSend = "PagoTarjetaFedeSegurosReq";
                } else {
                    function = "PagoCuentaPolizaSeguros";
                    functionDataSend = "PagoCuentaFedeSegurosReq";
                }
                break;
            }
            case 6: {
                if (isCreditCard) {
                    function = "PagoColectorAutomotoresTC";
                    functionDataSend = "PagoColectorAutomotoresTCReq";
                } else {
                    function = "PagoColectorAutomotores";
                    functionDataSend = "PagoColectorAutomotoresReq";
                }
                break;
            }
            case 7: {
                if (isCreditCard) {
                    function = "PagoColComercioTC";
                    functionDataSend = "PagoColComercioTCReq";
                } else {
                    function = "PagoColComercio";
                    functionDataSend = "PagoColComercioReq";
                }
                break;
            }
            case 8: {
                if (isCreditCard) {
                    function = "PagoColectorEducacionTC";
                    functionDataSend = "PagoColectorEducacionTCReq";
                } else {
                    function = "PagoColectorEducacion";
                    functionDataSend = "PagoColectorEducacionReq";
                }
                break;
            }
        }

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);

        // Each branch copies the user, token and collector fields into its own model and
        // serializes only that model, so fields not copied here never reach the server for that
        // category.
        switch(category.getCodCategoria()) {
            case 1: {
                WaterPaymentRequest waterPaymentRequest = new WaterPaymentRequest();
                waterPaymentRequest.setUsuario(request.getUsuario());
                waterPaymentRequest.setToken(request.getToken());
                waterPaymentRequest.setCodigoColector(request.getCodigoColector());
                waterPaymentRequest.setCodigoServicio(request.getCodigoServicio());
                waterPaymentRequest.setTipoReferencia(request.getTipoReferencia());
                waterPaymentRequest.setNumeroRefencia(request.getNumeroRefencia());
                waterPaymentRequest.setEntidadOrigen(request.getEntidadOrigen());
                waterPaymentRequest.setMesCargo(request.getMesCargo());
                waterPaymentRequest.setAnioCargo(request.getAnioCargo());
                waterPaymentRequest.setMonto(request.getMonto());
                // The generic request carries one number in numeroCuenta. When paying by card it
                // is copied into numeroTarjeta and the account field is left unset, otherwise into
                // numeroCuenta.
                if (isCreditCard)
                    waterPaymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    waterPaymentRequest.setNumeroCuenta(request.getNumeroCuenta());
                mSQuery.setJSonData(mGson.toJson(waterPaymentRequest));
                break;
            }
            case 2: {
                EnergyPaymentRequest energyPaymentRequest = new EnergyPaymentRequest();
                energyPaymentRequest.setUsuario(request.getUsuario());
                energyPaymentRequest.setToken(request.getToken());
                energyPaymentRequest.setCodigoColector(request.getCodigoColector());
                energyPaymentRequest.setCodigoServicio(request.getCodigoServicio());
                energyPaymentRequest.setTipoReferencia(request.getTipoReferencia());
                energyPaymentRequest.setNumeroRefencia(request.getNumeroRefencia());
                energyPaymentRequest.setTipoFactura(request.getTipoFactura());
                energyPaymentRequest.setEntidadOrigen(request.getEntidadOrigen());
                if (isCreditCard)
                    energyPaymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    energyPaymentRequest.setNumeroCuenta(request.getNumeroCuenta());
                energyPaymentRequest.setNombreCliente(request.getNombreCliente());
                energyPaymentRequest.setNombreEmpresa(request.getNombreEmpresa());
                energyPaymentRequest.setMontoEnergia(request.getMontoEnergia());
                energyPaymentRequest.setMontoAlcaldia(request.getMontoAlcaldia());
                energyPaymentRequest.setMontoReconexion(request.getMontoReconexion());
                energyPaymentRequest.setReferenciaColector(request.getReferenciaColector());
                mSQuery.setJSonData(mGson.toJson(energyPaymentRequest));
                break;
            }
            case 3: {
                TelephonyPaymentRequest telephonyPaymentRequest = new TelephonyPaymentRequest();
                telephonyPaymentRequest.setUsuario(request.getUsuario());
                telephonyPaymentRequest.setToken(request.getToken());
                telephonyPaymentRequest.setCodigoColector(request.getCodigoColector());
                telephonyPaymentRequest.setCodigoServicio(request.getCodigoServicio());
                telephonyPaymentRequest.setTipoReferencia(request.getTipoReferencia());
                telephonyPaymentRequest.setNumeroReferencia(request.getNumeroRefencia());
                // Each replace acts on every occurrence, in order: a tipoFactura of "3" becomes
                // "03", "2" becomes "02", and "1" is unchanged. The request must carry a non-null
                // tipoFactura.
                telephonyPaymentRequest.setTipoFactura(request.getTipoFactura().replace("3", "03").replace("2", "02"));
                telephonyPaymentRequest.setEntidadOrigen(request.getEntidadOrigen());
                if (isCreditCard)
                    telephonyPaymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    telephonyPaymentRequest.setNumeroCuenta(request.getNumeroCuenta());
                telephonyPaymentRequest.setMonto(request.getMonto());
                telephonyPaymentRequest.setNPE(request.getNPE());
                telephonyPaymentRequest.setDIESCO(request.getDIESCO());
                telephonyPaymentRequest.setReferencia(request.getReferencia());
                // For reference type "3" the annex is filled with the reference number itself; any
                // other type copies getAnexo. getTipoReferencia must be non-null here.
                if(request.getTipoReferencia().compareTo("3") == 0)
                    telephonyPaymentRequest.setAnexo(request.getNumeroRefencia());
                else
                    telephonyPaymentRequest.setAnexo(request.getAnexo());
                mSQuery.setJSonData(mGson.toJson(telephonyPaymentRequest));
                break;
            }
            case 5: {
                PolicyPaymentRequest policyPaymentRequest = new PolicyPaymentRequest();
                policyPaymentRequest.setUsuario(request.getUsuario());
                policyPaymentRequest.setToken(request.getToken());

                // This model takes text fields, so collector, service, origin entity and amount
                // are converted with String.valueOf, giving for example 25.5 as "25.5".
                policyPaymentRequest.setCodigoColector(String.valueOf(request.getCodigoColector()));
                policyPaymentRequest.setCodigoServicio(String.valueOf(request.getCodigoServicio()));
                // The reference type is fixed to "7" whatever the incoming request holds, and the
                // company name below is a fixed literal.
                policyPaymentRequest.setTipoReferencia("7");
                policyPaymentRequest.setNumeroReferencia(request.getNumeroRefencia());
                policyPaymentRequest.setEntidadOrigen(String.valueOf(request.getEntidadOrigen()));
                if(isCreditCard)
                    policyPaymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    policyPaymentRequest.setNumeroCuenta(request.getNumeroCuenta());
                policyPaymentRequest.setNombreCliente(request.getNombreCliente());
                policyPaymentRequest.setNombreEmpresa("SEGUROS EJEMPLO, S.A.");
                policyPaymentRequest.setMonto(String.valueOf(request.getMonto()));
                policyPaymentRequest.setIdConsulta(request.getIdConsulta());
                policyPaymentRequest.setPoliza(request.getPoliza());
                policyPaymentRequest.setRamo(request.getRamo());

                // The transaction date and time fields are filled at send time from
                // Util.getCurrentDate, each call with its own format argument, so they describe
                // when the payment was built, not any value from the request.
                policyPaymentRequest.setFechaTran(new Util().getCurrentDate(3));
                policyPaymentRequest.setHoraTran(new Util().getCurrentDate(4));
                policyPaymentRequest.setNumeroTran(request.getNumeroTran());

                mSQuery.setJSonData(mGson.toJson(policyPaymentRequest));
                break;
            }
            case 6: {
                AutomotoresPaymentRequest automotoresPaymentRequest = new AutomotoresPaymentRequest();
                automotoresPaymentRequest.setUsuario(request.getUsuario());
                automotoresPaymentRequest.setToken(request.getToken());

                // Same text conversions as the policy model. The reference type is copied here and
                // may be replaced by the collector rule below.
                automotoresPaymentRequest.setCodigoColector(String.valueOf(request.getCodigoColector()));
                automotoresPaymentRequest.setCodigoServicio(String.valueOf(request.getCodigoServicio()));
                automotoresPaymentRequest.setTipoReferencia(request.getTipoReferencia());
                automotoresPaymentRequest.setNumeroReferencia(request.getNumeroRefencia());
                automotoresPaymentRequest.setEntidadOrigen(String.valueOf(request.getEntidadOrigen()));

                if(isCreditCard)
                    automotoresPaymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    automotoresPaymentRequest.setNumeroCuenta(request.getNumeroCuenta());

                automotoresPaymentRequest.setNombreCliente(request.getNombreCliente());
                automotoresPaymentRequest.setNombreEmpresa(request.getNombreEmpresa());
                automotoresPaymentRequest.setMonto(String.valueOf(request.getMonto()));

                // El colector 18 admite numero de prestamo; los demas usan el tipo de referencia 4
                if(request.getCodigoColector() == 18){
                    // For collector 18 the loan number is copied only when the reference type is
                    // "1" or "2" and the number is non-empty, so getNumeroPrestamo must be
                    // non-null in those cases. For example, collector 18, type "2", loan "7731"
                    // sets it; collector 18, type "3" does not.
                    if((request.getTipoReferencia().equals("1") || request.getTipoReferencia().equals("2")) && !  request.getNumeroPrestamo().equals("")){
                        automotoresPaymentRequest.setNumeroPrestamo(request.getNumeroPrestamo());
                    }
                } else {
                    // Any collector other than 18 has the reference type copied above overwritten
                    // with "4", so a type "1" coming from the screen is sent as "4".
                    automotoresPaymentRequest.setTipoReferencia("4");
                }

                mSQuery.setJSonData(mGson.toJson(automotoresPaymentRequest));
                break;
            }
            case 7: {
                CommercePaymentRequest paymentRequest = new CommercePaymentRequest();
                paymentRequest.setUsuario(request.getUsuario());
                paymentRequest.setToken(request.getToken());

                paymentRequest.setCodigoColector(String.valueOf(request.getCodigoColector()));
                paymentRequest.setCodigoServicio(String.valueOf(request.getCodigoServicio()));
                paymentRequest.setTipoReferencia(request.getTipoReferencia());
                paymentRequest.setNumeroReferencia(request.getNumeroRefencia());
                paymentRequest.setEntidadOrigen(String.valueOf(request.getEntidadOrigen()));

                if(isCreditCard)
                    paymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    paymentRequest.setNumeroCuenta(request.getNumeroCuenta());

                // Commerce payments add the contract number and company name; unlike the policy
                // and vehicle models, no customer name is copied here.
                paymentRequest.setNumeroContrato(request.getNumeroContrato());
                paymentRequest.setNombreEmpresa(request.getNombreEmpresa());
                paymentRequest.setMonto(String.valueOf(request.getMonto()));

                mSQuery.setJSonData(mGson.toJson(paymentRequest));
                break;
            }
            case 8:{
                EducationPaymentRequest paymentRequest = new EducationPaymentRequest();
                paymentRequest.setUsuario(request.getUsuario());
                paymentRequest.setToken(request.getToken());

                paymentRequest.setCodigoColector(String.valueOf(request.getCodigoColector()));
                paymentRequest.setCodigoServicio(String.valueOf(request.getCodigoServicio()));
                paymentRequest.setTipoReferencia(request.getTipoReferencia());
                paymentRequest.setNumeroReferencia(request.getNumeroRefencia());
                paymentRequest.setEntidadOrigen(String.valueOf(request.getEntidadOrigen()));

                // Education payments add the student's carnet value copied from the request; the
                // rest follows the shared pattern.
                paymentRequest.setCarnet(request.getCarnet());

                if(isCreditCard)
                    paymentRequest.setNumeroTarjeta(request.getNumeroCuenta());
                else
                    paymentRequest.setNumeroCuenta(request.getNumeroCuenta());

                paymentRequest.setNombreEmpresa(request.getNombreEmpresa());
                paymentRequest.setMonto(String.valueOf(request.getMonto()));

                mSQuery.setJSonData(mGson.toJson(paymentRequest));
                break;
            }
        }

        // One callback serves every category. Success passes the parsed reply to
        // onCollectorPayment, server errors pass the description, and a missing reply reuses the
        // phone-companies resource text.
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);

                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onCollectorPayment(true, object, null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onCollectorPayment(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onCollectorPayment(false, null, ex.getMessage());
                    }
                } else {
                    listener.onCollectorPayment(false, null, mContext.getString(R.string.text_no_phone_companies_get));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * isNational picks ConsultaRemNacional or ConsultaRemInternacional. The same flag is captured
     * by the callback and passed to Utility.getFamilyRemittanceResponse, so the parser matches the
     * operation that was called.
     */
    public void makeFamilyRemittanceQuery(FamilyRemittanceRequest request, boolean isNational, OnFamilyRemittanceListener listener) {
        mPendingRequest = true;

        String function = "";
        String functionDataSend = "";

        if(isNational) {
            function = "ConsultaRemNacional";
            functionDataSend = "consultaRemNacionalReq";
        } else {
            function = "ConsultaRemInternacional";
            functionDataSend = "consultaRemInternacionalReq";
        }

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onRemittance(true, Utility.getFamilyRemittanceResponse(object, isNational), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onRemittance(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onRemittance(false, null, ex.getMessage());
                    }
                } else {
                    listener.onRemittance(false, null, mContext.getString(R.string.text_no_familiy_remittance_query));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * One reply carries three catalogues. Each is converted from its own array, paises,
     * departamentos and ciudades, so a code-0 reply missing any of them ends in the catch.
     */
    public void getGeoCat(GeoCatRequest request, OnGeoCatListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetCatGeograficos");
        mSQuery.setDataSendName("getCatGeograficosReq");
        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            // 1 = paises, 2 = departamentos, 3 = ciudades
                            listener.onGeoCat(true, Utility.getGeoCatList(object.getJSONArray("paises"), 1),
                                    Utility.getGeoCatList(object.getJSONArray("departamentos"), 2),
                                    Utility.getGeoCatList(object.getJSONArray("ciudades"), 3), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onGeoCat(false, null, null, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onGeoCat(false, null, null, null, ex.getMessage());
                    }
                } else {
                    listener.onGeoCat(false, null, null, null, mContext.getString(R.string.text_no_geo_cat));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * isNational selects PagoRemNacional or PagoRemInternacional, with the matching payload name.
     * Success is converted by Utility.getRemittanceTransferResponse.
     */
    public void makeFamilyRemittanceTransfer(RemittanceTransferRequest request, boolean isNational, OnFamilyRemittanceTransferListener listener) {
        mPendingRequest = true;

        String function = "";
        String functionDataSend = "";

        if(isNational) {
            function = "PagoRemNacional";
            functionDataSend = "pagoRemNacionalReq";
        } else {
            function = "PagoRemInternacional";
            functionDataSend = "pagoRemInternacionalReq";
        }

        mSQuery.setMethodName(function);
        mSQuery.setDataSendName(functionDataSend);

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        // A switch on the code splits four ways: success, expired session,
                        // REINTENT and every other server code.
                        switch (code) {
                            case REQUEST_OK:
                                listener.onFamilyRemittanceTransfer(true, Utility.getRemittanceTransferResponse(object), null);
                                break;
                            case REQUEST_EXPIRED_SESSION:
                                listener.onExpiredSession();
                                break;
                            case REINTENT:
                                // For REINTENT the listener gets the literal text 092 instead of
                                // the server description, which lets it tell this code apart from
                                // other failures by comparing the message.
                                listener.onFamilyRemittanceTransfer(false, null, "092");
                                break;
                            default:
                                listener.onFamilyRemittanceTransfer(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                                break;
                        }
                    } catch(JSONException ex) {
                        listener.onFamilyRemittanceTransfer(false, null, ex.getMessage());
                    }
                } else {
                    listener.onFamilyRemittanceTransfer(false, null, mContext.getString(R.string.text_no_family_remittance_transfer));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Commission quote for a remittance. Success is converted by Utility.getRemittanceCommission,
     * and a missing reply uses text_no_commission_response.
     */
    public void makeRemittanceCommissionRequest(RemittanceCommissionRequest request, OnLocalRemittanceCommissionListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("ConsultaComisionRem");
        mSQuery.setDataSendName("consultaComisionRemReq");

        mSQuery.setJSonData(mGson.toJson(request));
        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onLocalRemittanceCommission(true, Utility.getRemittanceCommission(object), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onLocalRemittanceCommission(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onLocalRemittanceCommission(false, null, ex.getMessage());
                    }
                } else {
                    listener.onLocalRemittanceCommission(false, null, mContext.getString(R.string.text_no_commission_response));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Sends a national remittance through EnvioRemNacional. The success result comes from
     * Utility.getLocalRemittanceTransferResponse.
     */
    public void sendLocalRemittance(LocalRemittanceRequest request, OnLocalRemittanceTransferListener listener) {
        mPendingRequest = true;

        mSQuery.setMethodName("EnvioRemNacional");
        mSQuery.setDataSendName("envioRemNacionalReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onLocalRemittanceTransfer(true, Utility.getLocalRemittanceTransferResponse(object), null);
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onLocalRemittanceTransfer(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onLocalRemittanceTransfer(false, null, ex.getMessage());
                    }
                } else {
                    listener.onLocalRemittanceTransfer(false, null, mContext.getString(R.string.text_no_local_remittance_sent));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Loads the user's products of the requested type. Code 0 parses the productos array, and
     * REQUEST_NO_PRODUCTS succeeds with an empty list, so callers never receive null on success.
     */
    public void getProducts(ProductRequest request, OnProductListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("GetProductos");
        mSQuery.setDataSendName("getProductosReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        switch (code) {
                            case REQUEST_OK: {
                                listener.onProduct(true, Utility.getProductos(object.getJSONArray("productos")), null);
                                break;
                            }
                            case REQUEST_EXPIRED_SESSION: {
                                listener.onExpiredSession();
                                break;
                            }
                            case REQUEST_NO_PRODUCTS:
                                listener.onProduct(true, new ArrayList<>(), null);
                                break;
                            default:
                                listener.onProduct(false, null, object.getString(TAG_MESSAGE_DESCRIPTION));
                                break;
                        }
                    } catch(JSONException ex) {
                        listener.onProduct(false, null, ex.getMessage());
                    }
                } else {
                    // Without a reply, the message is chosen from the request's product and
                    // sub-product types. For example, CAP with AHO picks the savings-account text,
                    // CAP with DPF the term-deposit text, and COL the credit text. A null request
                    // gives the generic no-request text.
                    int stringId = 0;
                    if(request != null){
                        if(request.getTipoProducto().compareTo("CAP") == 0){
                            if(request.getTipoSubProducto().compareTo("AHO") == 0){
                                stringId = R.string.text_no_product_savings_account_get;
                            }
                            if(request.getTipoSubProducto().compareTo("COR") == 0){
                                stringId = R.string.text_no_product_current_account_get;
                            }
                            if(request.getTipoSubProducto().compareTo("APR") == 0){
                                stringId = R.string.text_no_product_programmed_account_get;
                            }
                            if(request.getTipoSubProducto().compareTo("DPF") == 0){
                                stringId = R.string.text_no_product_term_deposit_get;
                            }
                        }
                        if(request.getTipoProducto().compareTo("COL") == 0){
                            stringId = R.string.text_no_product_credit_get;
                        }
                        if(request.getTipoProducto().compareTo("TAR") == 0){
                            stringId = R.string.text_no_product_credit_cards_get;
                        }
                        if(request.getTipoProducto().compareTo("DEB") == 0){
                            stringId = R.string.text_no_product_debit_cards_get;
                        }
                        if(request.getTipoProducto().compareTo("ACC") == 0){
                            stringId = R.string.text_no_product_investment_get;
                        }
                    } else {
                        stringId = R.string.text_no_request_maked;
                    }
                    listener.onProduct(false, null, mContext.getString(stringId));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Ends the session through CerrarSesion. Both success and server error pass the server
     * description, so the listener gets text in either case.
     */
    public void closeSession(CloseSessionRequest request, OnCloseSessionListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("CerrarSesion");
        mSQuery.setDataSendName("cerrarSesionReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    try {
                        JSONObject object = Utility.getJsonObject(result);
                        int code = object.getInt(TAG_MESSAGE_CODE);
                        if(code == REQUEST_OK){
                            listener.onCloseSession(true, object.getString(TAG_MESSAGE_DESCRIPTION));
                        } else if(code == REQUEST_EXPIRED_SESSION){
                            listener.onExpiredSession();
                        } else {
                            listener.onCloseSession(false, object.getString(TAG_MESSAGE_DESCRIPTION));
                        }
                    } catch(JSONException ex) {
                        listener.onCloseSession(false, ex.getMessage());
                    }
                } else {
                    listener.onCloseSession(false, mContext.getString(R.string.text_no_session_closed));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Reads promotional offers. The reply is mapped whole by Gson rather than parsed with
     * Utility.getJsonObject, and there is no JSONException branch.
     */
    public void getOffers(OfferRequest request, OnOffersListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("getPromociones");
        mSQuery.setDataSendName("consultarPromocionesReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    // The whole result is mapped with Gson. The message code arrives as text; a
                    // missing or non-numeric code is reported as a failure.
                    OffersResponse response = mGson.fromJson(result, OffersResponse.class);
                    int code;
                    try {
                        code = Integer.parseInt(response.getMessageCode());
                    } catch (NumberFormatException e) {
                        listener.onOffers(false, null, mContext.getString(R.string.text_no_request_maked));
                        return;
                    }
                    if(code == REQUEST_OK){
                        // Code 0 delivers the offer list straight from the mapped response; other
                        // codes pass its message.
                        listener.onOffers(true, response.getOffers(), null);
                    } else if(code == REQUEST_EXPIRED_SESSION){
                        listener.onExpiredSession();
                    } else {
                        listener.onOffers(false, null, response.getMessage());
                    }
                } else {
                    listener.onOffers(false, null, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Reports a purchase through setReporteCompra. The reply is mapped with Gson into
     * PurchaseReportResponse, and success carries no data beyond true and a null message.
     */
    public void makePurchaseReport(PurchaseReportRequest request, OnPurchaseReportListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("setReporteCompra");
        mSQuery.setDataSendName("reporteCompraReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    PurchaseReportResponse response = mGson.fromJson(result, PurchaseReportResponse.class);
                    // As in getOffers, the message code arrives as text; a missing or non-numeric
                    // code is reported as a failure.
                    int code;
                    try {
                        code = Integer.parseInt(response.getMessageCode());
                    } catch (NumberFormatException e) {
                        listener.onPurchaseReport(false, mContext.getString(R.string.text_no_request_maked));
                        return;
                    }
                    if(code == REQUEST_OK){
                        listener.onPurchaseReport(true, null);
                    } else if(code == REQUEST_EXPIRED_SESSION){
                        listener.onExpiredSession();
                    } else {
                        listener.onPurchaseReport(false, response.getMessage());
                    }
                } else {
                    listener.onPurchaseReport(false, mContext.getString(R.string.text_no_request_maked));
                }
            }
        });
        mSQuery.ajax();
    }

    /**
     * Requests an operation token. The reply is mapped by Gson into OperationTokenResponse, whose
     * code is held as text.
     */
    public void requestOperationToken(GeneralRequest request, OnOperationTokenRequestListener listener) {
        mPendingRequest = true;
        mSQuery.setMethodName("SolicitarTokenOperacion");
        mSQuery.setDataSendName("solicitarTokenTranReq");

        mSQuery.setJSonData(mGson.toJson(request));

        mSQuery.setCallBack(new SQuery.SoapCallback() {
            @Override
            public void callBack(String result, boolean ok) {
                mPendingRequest = false;
                if (result != null) {
                    OperationTokenResponse response = mGson.fromJson(result, OperationTokenResponse.class);
                    // A mapped response without a code is reported with the
                    // text_no_request_maked_2 resource, a different message from the no-reply case
                    // below.
                    if(response.getCodigoMensaje() == null){
                        listener.onOperationTokenRequest(false, mContext.getString(R.string.text_no_request_maked_2), null);
                    } else {
                        int code = Integer.parseInt(response.getCodigoMensaje());
                        if (code == REQUEST_OK) {
                            // Success passes the server description and the tokenOperacion value.
                            // Errors pass the description with a null token.
                            listener.onOperationTokenRequest(true, response.getDescripcionMensaje(), response.getTokenOperacion());
                        } else if (code == REQUEST_EXPIRED_SESSION) {
                            listener.onExpiredSession();
                        } else {
                            listener.onOperationTokenRequest(false, response.getDescripcionMensaje(), null);
                        }
                    }
                } else {
                    listener.onOperationTokenRequest(false, mContext.getString(R.string.text_no_request_maked), null);
                }
            }
        });
        mSQuery.ajax();
    }
}
