/*
 * Static helper shared across the app's screens. It turns service JSON into model objects and
 * keeps the signed-in user's products in static lists, split by product type and account rules. It
 * also formats money and date text, and captures a ScrollView as a PNG voucher that is saved to
 * external storage or shared through a chooser. setAllProducts fills the product lists that the
 * account getters, setDebitAccounts, setCreditAccounts, setCards and getEntityOrigin later read,
 * so it must run first. The voucher flow keeps its activity, view, file name and listener in
 * static fields, requests the storage permission when needed, and choseAction replays the pending
 * save or share from those fields. Most parsers catch JSONException and return what they had
 * filled in, so a bad element is dropped or left partial rather than failing the call.
 */
package sv.fedecredito.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;
import sv.fedecredito.modelResponse.FamilyRemittanceResponse;
import sv.fedecredito.modelResponse.InsurersQueryResponse;
import sv.fedecredito.modelResponse.LocalRemittanceTransferResponse;
import sv.fedecredito.modelResponse.RemittanceCommissionResponse;
import sv.fedecredito.modelResponse.RemittanceTransferResponse;
import sv.fedecredito.models.Branch;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Department;
import sv.fedecredito.models.FrequentlyServices;
import sv.fedecredito.models.GeoCat;
import sv.fedecredito.models.Municipality;
import sv.fedecredito.models.PagoRealizado;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.PromoCategory;
import sv.fedecredito.models.PromoCategoryParcelable;
import sv.fedecredito.models.Promotion;
import sv.fedecredito.models.Schedule;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.ServicePoint;
import sv.fedecredito.models.Store;
import sv.fedecredito.models.Type;
import sv.fedecredito.models.UltimoMovimiento;

public class Utility {
    private static final String TAG = "FEDEMOVIL Utility";
    /**
     * Only deleteTemporaryVoucher uses this name: it removes that file from the public Downloads
     * folder, which is also where shareImageVoucher writes whatever file name it is given.
     */
    private static final String TEMPORARY_VOUCHER_NAME = "pago_credito.png";
    /**
     * True after saveVoucher and false after shareVoucher; choseAction reads it to know which of
     * the two to rerun once the storage permission is answered.
     */
    private static boolean mSaveVoucher;
    /**
     * These voucher fields are written by saveVoucher or shareVoucher and read later by worker
     * threads and choseAction, so a second call before the first finishes replaces the view,
     * activity, file name and listeners the first one is using.
     */
    private static ScrollView mScrollView;
    private static FragmentActivity mContext;
    private static OnVoucherSaveListener mOnVoucherSaveListener;
    private static String mFile;
    /**
     * Request code passed to requestPermissions; the activity's permission result arrives with
     * this value, so the code that handles the result has to compare against this constant.
     */
    public  static final int REQUEST_WRITE_EXTERNAL_STORAGE = 110;
    private static OnVoucherShareListener mOnVoucherShareListener;
    /**
     * Product caches shared by the whole app. setAllProducts rebuilds the type lists and the
     * debit, credit and card lists together, and the four sub-product lists are rebuilt each time
     * their getter runs. The individual setters replace one list without touching the lists
     * derived from it.
     */
    private static ArrayList<Producto> mAllProductsList;
    private static ArrayList<Producto> mProductsAccountList;
    private static ArrayList<Producto> mProductsCreditCardsList;
    private static ArrayList<Producto> mProductsDebitCardsList;
    private static ArrayList<Producto> mProductsCreditsList;
    private static ArrayList<Producto> mProductsInvestmentsList;
    private static ArrayList<Producto> mSavingsAccountList;
    private static ArrayList<Producto> mProgrammedSavingList;
    private static ArrayList<Producto> mTermDepositList;
    private static ArrayList<Producto> mCurrentAccountList;
    private static ArrayList<Producto> mAccountsAllowDebitList;
    private static ArrayList<Producto> mAccountsAllowCreditList;
    private static ArrayList<Producto> mCardsList;
    /**
     * Folder created directly under the external storage root by saveImageVoucher; its name also
     * prefixes the relative path handed to the save callback.
     */
    private static final String FEDEMOVIL_DIRECTORY = "COMPROBANTES FEDEMOVIL";
    /**
     * Last result of getFrequentlyServices, read by getFrequentlyService and isNewCollector; it
     * stays null until getFrequentlyServices has run once.
     */
    private static ArrayList<FrequentlyServices> mFrequentlyService;
    /**
     * Held only so getDisablePopAnimationFlag can hand it back; this class sets it nowhere else.
     */
    private static boolean mDisableFragmentAnimations;

    /**
     * Replaces every product cache from one service list. Each product goes to at most one type
     * list, by exact, case-sensitive match of its type code against CAP, DEB, TAR, COL or ACC. A
     * product with any other code is kept only in the all-products list. For example, one CAP and
     * one TAR product give one account, one credit card and two all-products entries. Because the
     * lists are new objects, references handed out earlier by the getters keep the old contents.
     */
    public static void setAllProducts(ArrayList<Producto> accountsList){
        mAllProductsList = new ArrayList<Producto>();
        mProductsAccountList = new ArrayList<Producto>();
        mProductsCreditCardsList = new ArrayList<Producto>();
        mProductsDebitCardsList = new ArrayList<Producto>();
        mProductsCreditsList = new ArrayList<Producto>();
        mProductsInvestmentsList = new ArrayList<Producto>();
        for(int i=0; i < accountsList.size(); i ++){
            // compareTo equal to 0 means an exact match, so a lower-case or padded code such as
            // "cap" or "CAP " is not sorted into any type list.
            if(accountsList.get(i).getTipoProducto().compareTo("CAP") == 0)
                mProductsAccountList.add(accountsList.get(i));
            if(accountsList.get(i).getTipoProducto().compareTo("DEB") == 0)
                mProductsDebitCardsList.add(accountsList.get(i));
            if(accountsList.get(i).getTipoProducto().compareTo("TAR") == 0)
                mProductsCreditCardsList.add(accountsList.get(i));
            if(accountsList.get(i).getTipoProducto().compareTo("COL") == 0)
                mProductsCreditsList.add(accountsList.get(i));
            if(accountsList.get(i).getTipoProducto().compareTo("ACC") == 0)
                mProductsInvestmentsList.add(accountsList.get(i));
        }
        // These three must follow the loop: setDebitAccounts and setCreditAccounts filter the
        // account list just built, and setCards joins the two card lists, so calling them earlier
        // would read the previous lists or null.
        setDebitAccounts();
        setCreditAccounts();
        setCards();

        // addAll copies references, not objects, so the all-products list and the type lists share
        // the same Producto entries.
        mAllProductsList.addAll(accountsList);
    }

    public static ArrayList<Producto> getAllProductsList() {
        return mAllProductsList;
    }

    /**
     * Replaces only the account list; the debit and credit account lists stay as they were until
     * setDebitAccounts or setCreditAccounts runs again.
     */
    public static void setProductsAccounts(ArrayList<Producto> mProductsAccountList) {
        Utility.mProductsAccountList = mProductsAccountList;
    }

    public static ArrayList<Producto> getProductsAccounts() {
        return mProductsAccountList;
    }

    /**
     * Replaces only the credit card list; getCards keeps returning the old combination until
     * setCards runs again.
     */
    public static void setProductsCreditCards(ArrayList<Producto> mProductsCreditCardsList) {
        Utility.mProductsCreditCardsList = mProductsCreditCardsList;
    }

    public static ArrayList<Producto> getProductsCreditCards() {
        return mProductsCreditCardsList;
    }

    /**
     * Replaces only the debit card list; like the credit card setter, it leaves the combined card
     * list unchanged until setCards runs.
     */
    public static void setProductsDebitCards(ArrayList<Producto> mProductsDebitCardsList) {
        Utility.mProductsDebitCardsList = mProductsDebitCardsList;
    }

    public static ArrayList<Producto> getProductsDebitCards() {
        return mProductsDebitCardsList;
    }

    public static void setProductsCredits(ArrayList<Producto> mProductsCreditsList) {
        Utility.mProductsCreditsList = mProductsCreditsList;
    }

    public static ArrayList<Producto> getProductsCredits() {
        return mProductsCreditsList;
    }

    public static void setProductsInvestments(ArrayList<Producto> mProductsInvestmentsList) {
        Utility.mProductsInvestmentsList = mProductsInvestmentsList;
    }

    public static ArrayList<Producto> getProductsInvestments() {
        return mProductsInvestmentsList;
    }

    /**
     * Filters the cached account list by the sub-product code AHO, storing and returning a new
     * list on each call. setAllProducts or setProductsAccounts must have run, since a null account
     * list throws NullPointerException here.
     */
    public static ArrayList<Producto> getSavingsAccounts(){
        mSavingsAccountList = new ArrayList<Producto>();
        for(int i=0; i < mProductsAccountList.size(); i ++){
            if(mProductsAccountList.get(i).getSubProducto().compareTo("AHO") == 0)
                mSavingsAccountList.add(mProductsAccountList.get(i));
        }
        return mSavingsAccountList;
    }

    /**
     * Same filter as getSavingsAccounts with the code APR; each call replaces the stored list, so
     * a list returned earlier does not change.
     */
    public static ArrayList<Producto> getProgrammedSavings(){
        mProgrammedSavingList = new ArrayList<Producto>();
        for(int i=0; i < mProductsAccountList.size(); i ++){
            if(mProductsAccountList.get(i).getSubProducto().compareTo("APR") == 0)
                mProgrammedSavingList.add(mProductsAccountList.get(i));
        }
        return mProgrammedSavingList;
    }

    /**
     * Same filter with the code DPF; the match is exact, so only that exact upper-case code is
     * picked up.
     */
    public static ArrayList<Producto> getTermsDeposits(){
        mTermDepositList = new ArrayList<Producto>();
        for(int i=0; i < mProductsAccountList.size(); i ++){
            if(mProductsAccountList.get(i).getSubProducto().compareTo("DPF") == 0)
                mTermDepositList.add(mProductsAccountList.get(i));
        }
        return mTermDepositList;
    }

    /**
     * Same filter with the code COR, rebuilt from the account list on each call.
     */
    public static ArrayList<Producto> getCurrentAccounts(){
        mCurrentAccountList = new ArrayList<Producto>();
        for(int i=0; i < mProductsAccountList.size(); i ++){
            if(mProductsAccountList.get(i).getSubProducto().compareTo("COR") == 0)
                mCurrentAccountList.add(mProductsAccountList.get(i));
        }
        return mCurrentAccountList;
    }

    /**
     * Builds service points from a service JSON array. Every listed key is read with a throwing
     * getter, so one missing or mistyped field, including the schedules array, skips that whole
     * point and only logs the message. The remaining points still parse, so result indices stop
     * lining up with the input once any point fails.
     */
    public static ArrayList<ServicePoint> getServicesPoints(JSONArray jsonArray){
        ArrayList<ServicePoint> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length() ; i++) {
            ServicePoint servicePoint = new ServicePoint();
            try {
                servicePoint.setId(jsonArray.getJSONObject(i).getInt("id"));
                servicePoint.setName(jsonArray.getJSONObject(i).getString("name"));
                servicePoint.setAddress(jsonArray.getJSONObject(i).getString("address"));
                servicePoint.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                servicePoint.setFax(jsonArray.getJSONObject(i).getString("fax"));
                servicePoint.setEmail(jsonArray.getJSONObject(i).getString("email"));
                servicePoint.setLat(jsonArray.getJSONObject(i).getDouble("lat"));
                servicePoint.setLng(jsonArray.getJSONObject(i).getDouble("lng"));
                servicePoint.setType(jsonArray.getJSONObject(i).getInt("type"));
                servicePoint.setMunicipalityId(jsonArray.getJSONObject(i).getInt("municipality_id"));
                servicePoint.setPartnerId(jsonArray.getJSONObject(i).getInt("partner_id"));
                servicePoint.setDepartmentId(jsonArray.getJSONObject(i).getInt("department_id"));
                servicePoint.setDepartmentName(jsonArray.getJSONObject(i).getString("department_name"));
                servicePoint.setMunicipalityName(jsonArray.getJSONObject(i).getString("municipality_name"));
                servicePoint.setTypeName(jsonArray.getJSONObject(i).getString("type_name"));
                servicePoint.setIsOpen(jsonArray.getJSONObject(i).getBoolean("is_open"));
                servicePoint.setIsCentral(jsonArray.getJSONObject(i).getBoolean("is_central"));
                // getSchedules handles its own errors, so a bad schedule entry is dropped from the
                // point's list without dropping the point.
                servicePoint.setSchedules(getSchedules(jsonArray.getJSONObject(i).getJSONArray("schedules")));
                // Points of type 2 also need picture.large.url, and a central one of that type
                // also needs partner.branches, which are parsed into name, address, phone and fax
                // only. For other types these keys are not read at all.
                if (jsonArray.getJSONObject(i).getInt("type") == 2) {
                    servicePoint.setPicture(jsonArray.getJSONObject(i).getJSONObject("picture").getJSONObject("large").getString("url"));

                    if (servicePoint.isCentral())
                        servicePoint.setBranches(getBranches(jsonArray.getJSONObject(i).getJSONObject("partner").getJSONArray("branches")));
                }

                list.add(servicePoint);
            } catch (JSONException e){
                Log.d(TAG, e.getMessage());
            }
        }
        return list;
    }

    /**
     * Each schedule needs days, times and is_open; an entry missing one is logged and left out, so
     * the list can be shorter than the array.
     */
    public static ArrayList<Schedule> getSchedules(JSONArray jsonArray){
        ArrayList<Schedule> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Schedule schedule = new Schedule();
                schedule.setDays(jsonArray.getJSONObject(i).getString("days"));
                schedule.setTimes(jsonArray.getJSONObject(i).getString("times"));
                schedule.setIsOpen(jsonArray.getJSONObject(i).getBoolean("is_open"));
                list.add(schedule);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return list;
    }

    /**
     * Reads only name, address, phone and fax, so branch points carry no id, coordinates or type;
     * an entry missing any of the four is skipped.
     */
    public static ArrayList<ServicePoint> getBranches(JSONArray jsonArray){
        ArrayList<ServicePoint> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ServicePoint servicePoint = new ServicePoint();
            try {
                servicePoint.setName(jsonArray.getJSONObject(i).getString("name"));
                servicePoint.setAddress(jsonArray.getJSONObject(i).getString("address"));
                servicePoint.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                servicePoint.setFax(jsonArray.getJSONObject(i).getString("fax"));
                list.add(servicePoint);
            }catch (JSONException e){
                Log.d(TAG, e.getMessage());
            }
        }
        return list;
    }

    /**
     * Index 0 of the result is always a placeholder department with id 0. It is labelled
     * "Departamento" when isShowBox is true and "Seleccione un departamento" otherwise. Real
     * departments follow in input order, each with its own municipality list built with the same
     * flag. An empty array gives a one-element list holding only the placeholder.
     */
    public static ArrayList<Department> getDepartments(JSONArray jsonArray, boolean isShowBox) {
        ArrayList<Department> list = new ArrayList<Department>();
        Department department = new Department();
        department.setId(0);
        if (isShowBox )
            department.setName("Departamento");
        else
            department.setName("Seleccione un departamento");
        list.add(department);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                department = new Department();
                department.setId(jsonArray.getJSONObject(i).getInt("id"));
                department.setName(jsonArray.getJSONObject(i).getString("name"));
                // A missing municipalities array throws here and drops the whole department, while
                // a bad municipality inside the array only drops that municipality.
                department.setMunicipalities(getMunicipalities(jsonArray.getJSONObject(i).getJSONArray("municipalities"), isShowBox));

                list.add(department);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Error getting the departments");
            }
        }
        return list;
    }

    /**
     * Like getDepartments, it starts with a placeholder of id 0 labelled "Municipio" or
     * "Seleccione un municipio". It then adds each municipality with its id, name and department
     * id, and logs and skips any entry that lacks one of them.
     */
    public static ArrayList<Municipality> getMunicipalities(JSONArray jsonArray, boolean isShowBox) {
        ArrayList<Municipality> list = new ArrayList<Municipality>();
        Municipality municipality = new Municipality();
        municipality.setId(0);
        if (isShowBox )
            municipality.setName("Municipio");
        else
            municipality.setName("Seleccione un municipio");

        list.add(municipality);

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                municipality = new Municipality();
                municipality.setId(jsonArray.getJSONObject(i).getInt("id"));
                municipality.setName(jsonArray.getJSONObject(i).getString("name"));
                municipality.setIdDepartment(jsonArray.getJSONObject(i).getInt("department_id"));
                list.add(municipality);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the municipality: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Builds the promotion category tree one level deep. A category needs id, name, name_plural
     * and icon.thumb.url, or it is dropped. Its children are read in a separate try, so one bad
     * child stops reading the remaining children and skips setChildren, yet the parent is still
     * added without its children being set.
     */
    public static ArrayList<PromoCategory> getPromoCategories(JSONArray jsonArray) {
        PromoCategory promoCategory;
        ArrayList<PromoCategory> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                promoCategory = new PromoCategory();
                promoCategory.setId(jsonArray.getJSONObject(i).getInt("id"));
                promoCategory.setCategoryName(jsonArray.getJSONObject(i).getString("name"));
                promoCategory.setCategoryNamePlural(jsonArray.getJSONObject(i).getString("name_plural"));
                promoCategory.setIcon(jsonArray.getJSONObject(i).getJSONObject("icon").getJSONObject("thumb").getString("url"));
                ArrayList<PromoCategoryParcelable> children = new ArrayList<>();
                try {
                    JSONArray childArray = jsonArray.getJSONObject(i).getJSONArray("children");
                    // Children become PromoCategoryParcelable objects with the same four fields as
                    // their parent; any deeper children key inside a child is not read.
                    for (int j = 0; j < childArray.length(); j++) {
                        int id = childArray.getJSONObject(j).getInt("id");
                        String name =  childArray.getJSONObject(j).getString("name");
                        String namePlural = childArray.getJSONObject(j).getString("name_plural");
                        String icon = childArray.getJSONObject(j).getJSONObject("icon").getJSONObject("thumb").getString("url");
                        children.add(new PromoCategoryParcelable(id, name, namePlural, icon));
                    }
                    promoCategory.setChildren(children);
                } catch (JSONException e) {
                    Log.e(TAG, "Error getting the promotion child category: " + e.getMessage());
                }
                list.add(promoCategory);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the promotion category: " + e.getMessage());
            }
        }

        return list;
    }

    /**
     * Parses nearby branches with id, name, address, phone, lat and lng plus an embedded store.
     * getStore catches its own errors, so a store missing fields still yields the branch with a
     * partly filled Store. A missing store key throws here and drops the branch.
     */
    public static ArrayList<Branch> getBranchesNextToYou(JSONArray jsonArray) {
        Branch branch;
        ArrayList<Branch> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                branch = new Branch();
                branch.setId(jsonArray.getJSONObject(i).getInt("id"));
                branch.setName(jsonArray.getJSONObject(i).getString("name"));
                branch.setAddress(jsonArray.getJSONObject(i).getString("address"));
                branch.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                branch.setLat(jsonArray.getJSONObject(i).getDouble("lat"));
                branch.setLng(jsonArray.getJSONObject(i).getDouble("lng"));
                branch.setStore(getStore(jsonArray.getJSONObject(i).getJSONObject("store")));
                list.add(branch);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the branches next to you: " + e.getMessage());
            }
        }

        return list;
    }

    /**
     * Same branch fields as getBranchesNextToYou without the store, used for the branches nested
     * inside a store; a failing entry is logged and skipped.
     */
    public static ArrayList<Branch> getBranchesFromStore(JSONArray jsonArray) {
        Branch branch;
        ArrayList<Branch> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                branch = new Branch();
                branch.setId(jsonArray.getJSONObject(i).getInt("id"));
                branch.setName(jsonArray.getJSONObject(i).getString("name"));
                branch.setAddress(jsonArray.getJSONObject(i).getString("address"));
                branch.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                branch.setLat(jsonArray.getJSONObject(i).getDouble("lat"));
                branch.setLng(jsonArray.getJSONObject(i).getDouble("lng"));
                list.add(branch);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the branches next to you: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Fills a Store in key order and returns it even when a key fails: everything read before the
     * failure is kept and the rest stays unset. For example, a store without a logo keeps id,
     * name, phone, website and email but gets no promotions and no cover, because those are read
     * after the logo. Promotions here come from getPromotionsNextToYou, so they can carry
     * pictures.
     */
    public static Store getStore(JSONObject jsonObject) {
        Store store = new Store();
        try {
            store.setId(jsonObject.getInt("id"));
            store.setName(jsonObject.getString("name"));
            store.setPhone(jsonObject.getString("phone"));
            store.setWebSite(jsonObject.getString("website"));
            store.setEmail(jsonObject.getString("email"));
            store.setLogoUrl(jsonObject.getJSONObject("logo").getJSONObject("large").getString("url"));
            store.setPromotions(getPromotionsNextToYou(jsonObject.getJSONArray("promos")));
            store.setCoverUrl(jsonObject.getJSONObject("cover").getJSONObject("large").getString("url"));
        } catch (JSONException e) {
            Log.e(TAG, "Error getting the store:" + e.getMessage());
        }
        return store;
    }

    /**
     * Parses the store list. Unlike getStore, a failing store is dropped from the list instead of
     * being returned half filled. Logo and cover are optional, promotions are parsed without
     * pictures, and the branches array is required.
     */
    public static ArrayList<Store> getStores(JSONArray jsonArray) {
        ArrayList<Store> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Store store = new Store();
                store.setId(jsonArray.getJSONObject(i).getInt("id"));
                store.setName(jsonArray.getJSONObject(i).getString("name"));
                store.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                store.setWebSite(jsonArray.getJSONObject(i).getString("website"));
                store.setEmail(jsonArray.getJSONObject(i).getString("email"));
                // isNull is true both for an absent logo key and for an explicit JSON null, and
                // either case gives an empty logo URL instead of leaving it unset.
                if (!jsonArray.getJSONObject(i).isNull("logo"))
                    store.setLogoUrl(jsonArray.getJSONObject(i).getJSONObject("logo").getJSONObject("large").getString("url"));
                else
                    store.setLogoUrl("");

                // has is also true for a cover that is present but JSON null; getJSONObject then
                // throws and the whole store is skipped.
                if (jsonArray.getJSONObject(i).has("cover"))
                    store.setCoverUrl(jsonArray.getJSONObject(i).getJSONObject("cover").getJSONObject("large").getString("url"));

                // Promotions and branches are both required arrays: a store missing either key is
                // dropped, while individual bad promotions or branches are only left out of their
                // own lists.
                store.setPromotions(getStorePromotions(jsonArray.getJSONObject(i).getJSONArray("promos")));

                store.setBranches(getBranchesFromStore(jsonArray.getJSONObject(i).getJSONArray("branches")));

                list.add(store);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the store:" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Single-store variant of getStores: the logo is required and the cover optional. On any JSON
     * error it prints the stack trace and returns the store filled up to the failing key, never
     * null.
     */
    public static Store getSimpleStore(JSONObject jsonObject) {
        Store store = new Store();
        try {
            store.setId(jsonObject.getInt("id"));
            store.setName(jsonObject.getString("name"));
            store.setPhone(jsonObject.getString("phone"));
            store.setWebSite(jsonObject.getString("website"));
            store.setEmail(jsonObject.getString("email"));
            store.setLogoUrl(jsonObject.getJSONObject("logo").getJSONObject("large").getString("url"));
            if (jsonObject.has("cover"))
                store.setCoverUrl(jsonObject.getJSONObject("cover").getJSONObject("large").getString("url"));

            store.setPromotions(getStorePromotions(jsonObject.getJSONArray("promos")));

            store.setBranches(getBranchesFromStore(jsonObject.getJSONArray("branches")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return store;
    }

    /**
     * Each promotion needs the eight listed keys; the picture is optional and comes from
     * picture.large.url. A failing promotion is logged and skipped. getStore uses this parser,
     * while getStores and getSimpleStore use getStorePromotions, which ignores pictures.
     */
    public static ArrayList<Promotion> getPromotionsNextToYou(JSONArray jsonArray) {
        ArrayList<Promotion> list = new ArrayList<Promotion>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Promotion promotion = new Promotion();
                promotion.setId(jsonArray.getJSONObject(i).getInt("id"));
                promotion.setTitle(jsonArray.getJSONObject(i).getString("title"));
                promotion.setDescription(jsonArray.getJSONObject(i).getString("description"));
                promotion.setTerms(jsonArray.getJSONObject(i).getString("terms"));
                promotion.setIsAvailable(jsonArray.getJSONObject(i).getBoolean("is_available"));
                promotion.setAvailabilityStatus(jsonArray.getJSONObject(i).getString("availability_status"));
                promotion.setAvailableFrom(jsonArray.getJSONObject(i).getString("available_from"));
                promotion.setAvailableTo(jsonArray.getJSONObject(i).getString("available_to"));
                if (jsonArray.getJSONObject(i).has("picture"))
                    promotion.setPicture(jsonArray.getJSONObject(i).getJSONObject("picture").getJSONObject("large").getString("url"));
                list.add(promotion);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the promotions next to you: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Single-promotion version of the same fields. On error it returns the promotion filled up to
     * the failing key instead of null, so a failed parse cannot be told from a sparse one by a
     * null check.
     */
    public static Promotion getSeasonPromotion(JSONObject jsonObject) {
        Promotion promotion = new Promotion();

        try {
            promotion.setId(jsonObject.getInt("id"));
            promotion.setTitle(jsonObject.getString("title"));
            promotion.setDescription(jsonObject.getString("description"));
            promotion.setTerms(jsonObject.getString("terms"));
            promotion.setIsAvailable(jsonObject.getBoolean("is_available"));
            promotion.setAvailabilityStatus(jsonObject.getString("availability_status"));
            promotion.setAvailableFrom(jsonObject.getString("available_from"));
            promotion.setAvailableTo(jsonObject.getString("available_to"));
            if (jsonObject.has("picture"))
                promotion.setPicture(jsonObject.getJSONObject("picture").getJSONObject("large").getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return promotion;
    }

    /**
     * Same required keys as getPromotionsNextToYou, but the picture key is never read, so
     * promotions from this parser have no picture set.
     */
    public static ArrayList<Promotion> getStorePromotions(JSONArray jsonArray) {
        ArrayList<Promotion> list = new ArrayList<Promotion>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Promotion promotion = new Promotion();
                promotion.setId(jsonArray.getJSONObject(i).getInt("id"));
                promotion.setTitle(jsonArray.getJSONObject(i).getString("title"));
                promotion.setDescription(jsonArray.getJSONObject(i).getString("description"));
                promotion.setTerms(jsonArray.getJSONObject(i).getString("terms"));
                promotion.setIsAvailable(jsonArray.getJSONObject(i).getBoolean("is_available"));
                promotion.setAvailabilityStatus(jsonArray.getJSONObject(i).getString("availability_status"));
                promotion.setAvailableFrom(jsonArray.getJSONObject(i).getString("available_from"));
                promotion.setAvailableTo(jsonArray.getJSONObject(i).getString("available_to"));
                list.add(promotion);
            } catch (JSONException e) {
                Log.e(TAG, "Error getting the promotions next to you: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Parses raw response text. On malformed JSON it logs the message and returns null, so callers
     * must check for null before reading fields.
     */
    public static JSONObject getJsonObject(String s){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Turns the product service array into Producto objects. Every scalar key is read with a
     * throwing getter, so a product whose JSON lacks even one of them, whatever its type, is
     * logged and dropped from the result. Only ultimosMovimientos is optional.
     */
    public static ArrayList<Producto> getProductos(JSONArray jsonArray){
        ArrayList<Producto> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Producto producto = new Producto();
            try{
                producto.setCodigoEntidad(jsonArray.getJSONObject(i).getInt("codigoEntidad"));
                producto.setNombreEntidad(jsonArray.getJSONObject(i).getString("nombreEntidad"));
                producto.setTipoProducto(jsonArray.getJSONObject(i).getString("tipoProducto"));
                producto.setSubProducto(jsonArray.getJSONObject(i).getString("subProducto"));
                producto.setNumeroProducto(jsonArray.getJSONObject(i).getString("numeroProducto"));
                producto.setAlias(jsonArray.getJSONObject(i).getString("alias"));
                producto.setSaldoActual(jsonArray.getJSONObject(i).getDouble("saldoActual"));
                producto.setSaldoDisponible(jsonArray.getJSONObject(i).getDouble("saldoDisponible"));
                producto.setSaldoRestringido(jsonArray.getJSONObject(i).getDouble("saldoRestringido"));
                producto.setMonto(jsonArray.getJSONObject(i).getDouble("monto"));
                producto.setCuota(jsonArray.getJSONObject(i).getDouble("cuota"));
                producto.setFechaProxCuota(jsonArray.getJSONObject(i).getString("fechaProxCuota"));
                producto.setFechaApertura(jsonArray.getJSONObject(i).getString("fechaApertura"));
                producto.setFechaVencimiento(jsonArray.getJSONObject(i).getString("fechaVencimiento"));
                producto.setFechaUltRenovacion(jsonArray.getJSONObject(i).getString("fechaUltRenovacion"));
                producto.setPlazoPactado(jsonArray.getJSONObject(i).getInt("plazoPactado"));
                producto.setAceptaCreditos(jsonArray.getJSONObject(i).getString("aceptaCreditos"));
                producto.setAceptaDebitos(jsonArray.getJSONObject(i).getString("aceptaDebitos"));
                producto.setFechaOtorgamiento(jsonArray.getJSONObject(i).getString("fechaOtorgamiento"));
                producto.setFechaPago(jsonArray.getJSONObject(i).getString("fechaPago"));
                producto.setSaldoCapital(jsonArray.getJSONObject(i).getDouble("saldoCapital"));
                producto.setSaldoMora(jsonArray.getJSONObject(i).getDouble("saldoMora"));
                producto.setTipoTarjeta(jsonArray.getJSONObject(i).getString("tipoTarjeta"));
                producto.setSaldoCorte(jsonArray.getJSONObject(i).getDouble("saldoCorte"));
                producto.setPagoMinimo(jsonArray.getJSONObject(i).getDouble("pagoMinimo"));
                producto.setPagoContado(jsonArray.getJSONObject(i).getDouble("pagoContado"));
                producto.setPagosVencidos(jsonArray.getJSONObject(i).getDouble("pagosVencidos"));
                producto.setFechaUltPago(jsonArray.getJSONObject(i).getString("fechaUltPago"));
                producto.setFechaProxPago(jsonArray.getJSONObject(i).getString("fechaProxPago"));
                producto.setCreditos(jsonArray.getJSONObject(i).getDouble("creditos"));
                producto.setDebitos(jsonArray.getJSONObject(i).getDouble("debitos"));
                producto.setAutPendientes(jsonArray.getJSONObject(i).getDouble("autPendientes"));
                producto.setUrl(jsonArray.getJSONObject(i).getString("url"));
                producto.setNombreTarjeta(jsonArray.getJSONObject(i).getString("nombreTarjeta"));
                producto.setFedepuntos(jsonArray.getJSONObject(i).getDouble("fedepuntos"));
                producto.setSaldoInicial(jsonArray.getJSONObject(i).getDouble("saldoInicial"));
                producto.setPuntosAcreditados(jsonArray.getJSONObject(i).getDouble("puntosAcreditados"));
                producto.setPuntosCanjeados(jsonArray.getJSONObject(i).getDouble("puntosCanjeados"));
                producto.setPuntosVencidos(jsonArray.getJSONObject(i).getDouble("puntosVencidos"));
                producto.setNuevoSaldo(jsonArray.getJSONObject(i).getDouble("nuevoSaldo"));
                producto.setNumeroAcciones(jsonArray.getJSONObject(i).getDouble("numeroAcciones"));
                producto.setDividendoEfectivo(jsonArray.getJSONObject(i).getDouble("dividendoEfectivo"));
                producto.setFactorConversion(jsonArray.getJSONObject(i).getDouble("factorConversion"));
                // isNull covers both an absent key and a JSON null; in either case the product is
                // kept without its movements being set.
                if(!jsonArray.getJSONObject(i).isNull("ultimosMovimientos"))
                    producto.setUltimosMovimientos(getUltimosMovimientos(jsonArray.getJSONObject(i).getJSONArray("ultimosMovimientos")));
                list.add(producto);
            }catch (JSONException e){
                Log.d(TAG, e.getMessage());
            }
        }
        return list;
    }

    /**
     * Full movement parser: besides fechaTransaccion, descripcion, monto and signo it reads the
     * six abono amounts and excedente, eleven keys in all. A null array gives an empty list, and
     * an entry missing any key is skipped.
     */
    public static ArrayList<UltimoMovimiento> getUltimosMovimientos(JSONArray jsonArray){
        ArrayList<UltimoMovimiento> list = new ArrayList<>();
        if(jsonArray != null)
            for (int j = 0; j < jsonArray.length(); j++) {
                UltimoMovimiento ultimoMovimiento = new UltimoMovimiento();
                try {
                    ultimoMovimiento.setFechaTransaccion(jsonArray.getJSONObject(j).getString("fechaTransaccion"));
                    ultimoMovimiento.setDescripcion(jsonArray.getJSONObject(j).getString("descripcion"));
                    ultimoMovimiento.setMonto(jsonArray.getJSONObject(j).getDouble("monto"));
                    ultimoMovimiento.setSigno(jsonArray.getJSONObject(j).getString("signo"));
                    ultimoMovimiento.setAbonoCapital(jsonArray.getJSONObject(j).getDouble("abonoCapital"));
                    ultimoMovimiento.setAbonoInteres(jsonArray.getJSONObject(j).getDouble("abonoInteres"));
                    ultimoMovimiento.setAbonoMora(jsonArray.getJSONObject(j).getDouble("abonoMora"));
                    ultimoMovimiento.setAbonoGastos(jsonArray.getJSONObject(j).getDouble("abonoGastos"));
                    ultimoMovimiento.setAbonoRecargos(jsonArray.getJSONObject(j).getDouble("abonoRecargos"));
                    ultimoMovimiento.setAbonoComisiones(jsonArray.getJSONObject(j).getDouble("abonoComisiones"));
                    ultimoMovimiento.setExcedente(jsonArray.getJSONObject(j).getDouble("excedente"));

                    list.add(ultimoMovimiento);
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        return list;
    }

    /**
     * Card movements are read with only fechaTransaccion, descripcion, monto and signo; a null
     * array gives an empty list, and an entry missing one of the four is skipped.
     */
    public static ArrayList<UltimoMovimiento> getUltimosMovimientosTarjetaCredito(JSONArray jsonArray){
        ArrayList<UltimoMovimiento> list = new ArrayList<>();
        if(jsonArray != null)
            for (int j = 0; j < jsonArray.length(); j++) {
                UltimoMovimiento ultimoMovimiento = new UltimoMovimiento();
                try {
                    ultimoMovimiento.setFechaTransaccion(jsonArray.getJSONObject(j).getString("fechaTransaccion"));
                    ultimoMovimiento.setDescripcion(jsonArray.getJSONObject(j).getString("descripcion"));
                    ultimoMovimiento.setMonto(jsonArray.getJSONObject(j).getDouble("monto"));
                    ultimoMovimiento.setSigno(jsonArray.getJSONObject(j).getString("signo"));
                    list.add(ultimoMovimiento);
                }catch (JSONException e){
                    Log.d(TAG, e.getMessage());
                }
            }
        return list;
    }

    /**
     * Logs the text in 3000-character pieces through recursion: a 7000-character string logs 3000,
     * then 3000, then 1000 characters. Each extra piece adds one level of recursion.
     */
    public static void logLargeString(String str) {
        if(str.length() > 3000) {
            Log.i(TAG, str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.i(TAG, str);
        }
    }

    /**
     * The amount typed in a field. Empty or non-numeric text, such as a lone ".", gives 0, which
     * the forms then report as no amount.
     */
    public static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Formats a numeric string as dollars with comma grouping and exactly two decimals, using US
     * symbols whatever the device locale. For example "1234.5" gives "$1,234.50", and "1234.567"
     * gives "$1,234.57" under the default half-even rounding. Because the pattern has no required
     * integer digit, "0.5" gives "$.50". Non-numeric text throws NumberFormatException, unlike
     * parseAmount.
     */
    public static String getValanceRepresentation(String value) {
        double valanceValue = Double.parseDouble(value);
        String s = "";
        DecimalFormat formatter = new DecimalFormat("#,###,###.00", new DecimalFormatSymbols(Locale.US));

        s += "$" + formatter.format(valanceValue);
        return s;
    }

    /**
     * Formats a numeric string as dollars with two decimals and no grouping, cutting extra
     * decimals instead of rounding them. For example "12.3456" has index 2 and decimals "3456", so
     * it becomes 12 plus "34", then "$12.34". "7" and "7.5" take the else branch and give "$7.00"
     * and "$7.50". Non-numeric text throws NumberFormatException.
     */
    public static String getRoundedRepresentation(String value) {
        String s = "";
        int index = value.indexOf(".");
        // With no dot, index is -1 and this takes the whole value, which is why the index test
        // below is needed before these characters are treated as decimals.
        String decimals = value.substring(index + 1);
        if (index >= 0 && decimals.length() >= 3) {
            value = value.substring(0, index);
            int integerPart = Integer.parseInt(value);
            // Truncate to two decimals, keeping a leading zero such as in ".05"
            value = "" + integerPart + "." + String.format(Locale.US, "%02d", Integer.parseInt(decimals.substring(0, 2)));
            double valanceNumber = Double.parseDouble(value);
            DecimalFormat formatter = new DecimalFormat("#,###,###.00", new DecimalFormatSymbols(Locale.US));
            // applyPattern replaces the grouped pattern given to the constructor, so 1234.5 prints
            // as "$1234.50" here, without the comma that getValanceRepresentation adds.
            formatter.applyPattern("#0.00");
            s += "$" + formatter.format(valanceNumber);
        } else {
            double valanceNumber = Double.parseDouble(value);
            DecimalFormat formatter = new DecimalFormat("#,###,###.00", new DecimalFormatSymbols(Locale.US));
            formatter.applyPattern("#0.00");
            s += "$" + formatter.format(valanceNumber);
        }
        return s;
    }

    /**
     * Current device time as day/month/year, then the literal "Hora:" and a 12-hour clock with an
     * AM/PM marker; the time zone and marker text follow the device defaults.
     */
    public static String getDate(){
        Date dNow = new Date( );
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy - 'Hora:' hh:mm a");
        return ft.format(dNow);
    }

    /**
     * Parses eight-digit year-month-day text and reprints it as a two-digit day, an abbreviated
     * month name and the year, separated by " - ". The month name follows the device locale.
     * Unparseable input is logged and gives an empty string.
     */
    public static String getDateWithMonth(String stringDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date;
        String formattedDate = "";
        try {
            date = formatter.parse(stringDate);
            formattedDate = new SimpleDateFormat("dd - MMM - yyyy").format(date);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }
        return formattedDate;
    }

    /**
     * Keeps only the day/month/year part of a timestamp written as dd/MM/yyyy hh:mm:ss with an
     * AM/PM marker. The marker is parsed in the device locale, and a failed parse gives an empty
     * string.
     */
    public static String getShortDate(String stringDate){
        String formattedDate = "";
        try {
            formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").parse(stringDate));
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }
        return formattedDate;
    }

    /**
     * Converts eight-digit year-month-day text to dd/MM/yyyy; a failed parse gives an empty
     * string, which getDateApplication then extends with the time.
     */
    public static String getDateWithSlash(String stringDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date;
        String formattedDate = "";
        try {
            date = formatter.parse(stringDate);
            formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }
        return formattedDate;
    }

    /**
     * Gives exactly the same output as getDateWithSlash, with the four-digit year.
     */
    public static String getDateWithSlashFullYear(String stringDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date;
        String formattedDate = "";
        try {
            date = formatter.parse(stringDate);
            formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }
        return formattedDate;
    }

    /**
     * Returns true when either network type 0 or type 1 (the ConnectivityManager mobile and Wi-Fi
     * constants) is CONNECTED; other transports are not checked. Type 1 is only consulted when
     * type 0 is missing or not connected. Any exception, such as a missing network-state
     * permission, gives false.
     */
    public static boolean isNetworkOnline(Context context) {
        boolean status = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(1);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status= true;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * Account detail replies name the number numeroCuenta, and it is stored as the product number
     * so detail screens can use the same Producto getters as list items. Fields are filled in
     * order, so a failure keeps what was read before it and skips the movements.
     */
    public static Producto getSavingAccountDetail(JSONObject jsonObject){
        Producto producto = new Producto();
        try {
            producto.setNumeroProducto(jsonObject.getString("numeroCuenta"));
            producto.setSaldoActual(jsonObject.getDouble("saldoActual"));
            producto.setSaldoDisponible(jsonObject.getDouble("saldoDisponible"));
            producto.setSaldoRestringido(jsonObject.getDouble("saldoRestringido"));
            producto.setUltimosMovimientos(getShortLastMovements(jsonObject.getJSONArray("ultimosMovimientos")));
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
        }
        return producto;
    }

    /**
     * Reads only fechaTransaccion, descripcion, monto and signo per movement. Unlike
     * getUltimosMovimientos it has no null check, so it needs a real array. A bad entry is logged
     * and skipped.
     */
    public static ArrayList<UltimoMovimiento> getShortLastMovements(JSONArray jsonArray){
        ArrayList<UltimoMovimiento> ultimoMovimientos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            UltimoMovimiento ultimoMovimiento = new UltimoMovimiento();
            try{
                ultimoMovimiento.setFechaTransaccion(jsonArray.getJSONObject(i).getString("fechaTransaccion"));
                ultimoMovimiento.setDescripcion(jsonArray.getJSONObject(i).getString("descripcion"));
                ultimoMovimiento.setMonto(jsonArray.getJSONObject(i).getDouble("monto"));
                ultimoMovimiento.setSigno(jsonArray.getJSONObject(i).getString("signo"));
                ultimoMovimientos.add(ultimoMovimiento);
            }catch (JSONException e){
                Log.d(TAG, e.getMessage());
            }
        }
        return ultimoMovimientos;
    }

    /**
     * Uses the entity name as both key and value, so duplicate names collapse to one entry: two
     * products of entity A and one of B give a map holding A and B.
     */
    public static HashMap<String, String> getSectionsHeaders(ArrayList<Producto> productoArrayList){
        HashMap<String, String> entitiesHashMap = new HashMap<>();
        for (Producto producto: productoArrayList) {
            entitiesHashMap.put(producto.getNombreEntidad(), producto.getNombreEntidad());
        }
        return entitiesHashMap;
    }

    /**
     * Builds a flat sectioned list. For each entity key it adds a SectionItem header, then every
     * product with that exact entity name, in input order. Sections come in HashMap iteration
     * order, which is unspecified. For example, products A1, B1, A2 give header A, A1, A2, header
     * B, B1, or the B section first. Products whose entity is not a key are left out.
     */
    public static ArrayList<Section> getListElements(HashMap<String, String> entitiesHashMap, ArrayList<Producto> productoArrayList){
        ArrayList<Section> filteredProductList = new ArrayList<>();
        Set s = entitiesHashMap.keySet();

        for (Object aS : s) {
            String key = (String) aS;
            filteredProductList.add(new SectionItem(key));
            for (Producto producto : productoArrayList)
                if (producto.getNombreEntidad().compareTo(key) == 0)
                    filteredProductList.add(producto);
        }

        return filteredProductList;
    }

    /**
     * Programmed-saving detail: the number from numeroCuenta, plus balance, amount, installment,
     * next installment date, due date and short movements. On failure it returns the partial
     * product.
     */
    public static Producto getProgrammedSavingDetail(JSONObject jsonObject){
        Producto producto = new Producto();
        try {
            producto.setNumeroProducto(jsonObject.getString("numeroCuenta"));
            producto.setSaldoActual(jsonObject.getDouble("saldoActual"));
            producto.setMonto(jsonObject.getDouble("monto"));
            producto.setCuota(jsonObject.getDouble("cuota"));
            producto.setFechaProxCuota(jsonObject.getString("fechaProxCuota"));
            producto.setFechaVencimiento(jsonObject.getString("fechaVencimiento"));
            producto.setUltimosMovimientos(getShortLastMovements(jsonObject.getJSONArray("ultimosMovimientos")));

        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
        }
        return producto;
    }

    /**
     * Term deposit detail takes its number from numeroDPF, and its movements use the four-field
     * short parser; fields after a missing key stay unset.
     */
    public static Producto getTermDepositDetail(JSONObject jsonObject){
        Producto producto = new Producto();
        try {
            producto.setNumeroProducto(jsonObject.getString("numeroDPF"));
            producto.setMonto(jsonObject.getDouble("monto"));
            producto.setFechaApertura(jsonObject.getString("fechaApertura"));
            producto.setFechaVencimiento(jsonObject.getString("fechaVencimiento"));
            producto.setFechaUltRenovacion(jsonObject.getString("fechaUltRenovacion"));
            producto.setPlazoPactado(jsonObject.getInt("plazoPactado"));
            producto.setUltimosMovimientos(getShortLastMovements(jsonObject.getJSONArray("ultimosMovimientos")));
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
        }
        return producto;
    }

    /**
     * Hides the soft keyboard only when the field's window has focus, and does nothing otherwise.
     * The window token ties the request to that field's window, and flag 0 adds no extra hide
     * conditions.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        editText = editText.hasWindowFocus() || editText.hasWindowFocus() ? editText : null;
        if (editText != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void setDisablePopAnimationFlag(boolean disablePopAnimationFlag){
        mDisableFragmentAnimations = disablePopAnimationFlag;
    }

    public static boolean getDisablePopAnimationFlag(){
        return mDisableFragmentAnimations;
    }

    /**
     * Builds today's date as yyyyMMdd without a formatter. Calendar months run from 0 to 11, so
     * month indexes below 9 print as a single digit once 1 is added and need a leading zero: index
     * 2 prints "03" and index 10 prints "11". A day of 5 prints "05".
     */
    public static String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        String strDate = "" + c.get(Calendar.YEAR);
        if(c.get(Calendar.MONTH) < 9){
            strDate += "0" + (c.get(Calendar.MONTH) + 1);
        }else{
            strDate += (c.get(Calendar.MONTH) + 1);
        }
        if (c.get(Calendar.DAY_OF_MONTH) < 10 ){
            strDate += "0" + c.get(Calendar.DAY_OF_MONTH);
        }else{
            strDate += c.get(Calendar.DAY_OF_MONTH);
        }
        return strDate;
    }

    /**
     * Loan detail: the number comes from numeroPrestamo and the payment history from
     * pagosRealizados. Keys are read in order, so a failure leaves later fields, including the
     * history, unset.
     */
    public static Producto getCreditDetail(JSONObject jsonObject){
        Producto producto = new Producto();
        try {
            producto.setCodigoEntidad(jsonObject.getInt("codigoEntidad"));
            producto.setNombreEntidad(jsonObject.getString("nombreEntidad"));
            producto.setNumeroProducto(jsonObject.getString("numeroPrestamo"));
            producto.setFechaOtorgamiento(jsonObject.getString("fechaOtorgamiento"));
            producto.setFechaVencimiento(jsonObject.getString("fechaVencimiento"));
            producto.setMonto(jsonObject.getDouble("monto"));
            producto.setCuota(jsonObject.getDouble("cuota"));
            producto.setSaldoActual(jsonObject.getDouble("saldoActual"));
            producto.setSaldoMora(jsonObject.getDouble("saldoMora"));
            producto.setFechaPago(jsonObject.getString("fechaPago"));
            producto.setMontoPagar(jsonObject.getDouble("montoPagar"));
            producto.setPagoRealizados(getPagosRealizados(jsonObject.getJSONArray("pagosRealizados")));
        }catch (JSONException e){
            Log.d(TAG, e.getMessage());
        }
        return producto;
    }

    /**
     * Payment history parser. Its key names come from constants on PagoRealizado, so the model and
     * the parser share them. Each entry needs all nine keys, or it is skipped.
     */
    public static ArrayList<PagoRealizado> getPagosRealizados(JSONArray jsonArray){
        ArrayList<PagoRealizado> pagoRealizados = new ArrayList<>();
        for (int i = 0; i < jsonArray.length() ; i++) {
            PagoRealizado pagoRealizado = new PagoRealizado();
            try {
                pagoRealizado.setFechaPago(jsonArray.getJSONObject(i).getString(PagoRealizado.TAG_FECHA_PAGO));
                pagoRealizado.setMonto(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_MONTO));
                pagoRealizado.setAbonoCapital(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_CAPITAL));
                pagoRealizado.setAbonoInteres(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_INTERES));
                pagoRealizado.setAbonoMora(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_MORA));
                pagoRealizado.setAbonoGastos(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_GASTOS));
                pagoRealizado.setAbonoRecargos(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_RECARGOS));
                pagoRealizado.setAbonoComisiones(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_ABONO_COMISIONES));
                pagoRealizado.setExcedente(jsonArray.getJSONObject(i).getDouble(PagoRealizado.TAG_EXCEDENTE));
                pagoRealizados.add(pagoRealizado);
            }catch (JSONException e){
                Log.d(TAG, e.getMessage());
            }
        }
        return pagoRealizados;
    }

    /**
     * Keeps the accounts whose aceptaDebitos flag upper-cases to "S", so "s" and "S" both qualify
     * while "N" or an empty string do not. The account list must be set first.
     */
    public static void setDebitAccounts(){
        mAccountsAllowDebitList = new ArrayList<>();
        for (int i = 0; i < mProductsAccountList.size(); i++) {
            if(mProductsAccountList.get(i).getAceptaDebitos().toUpperCase().compareTo("S") == 0)
                mAccountsAllowDebitList.add(mProductsAccountList.get(i));
        }
    }

    /**
     * Same rule as setDebitAccounts, applied to the aceptaCreditos flag; hasAccountsAllowCredit
     * and getAccountAllowCredit read the result.
     */
    public static void setCreditAccounts(){
        mAccountsAllowCreditList = new ArrayList<>();
        for (int i = 0; i < mProductsAccountList.size(); i++) {
            if(mProductsAccountList.get(i).getAceptaCreditos().toUpperCase().compareTo("S") == 0)
                mAccountsAllowCreditList.add(mProductsAccountList.get(i));
        }
    }

    public static ArrayList<Producto> getAccountsAllowDebit(){
        return mAccountsAllowDebitList;
    }

    public static ArrayList<Producto> getAccountsAllowCredit(){
        return mAccountsAllowCreditList;
    }

    /**
     * Puts credit cards before debit cards, so index 0 is a credit card whenever any exist. Both
     * card lists must be non-null, which setAllProducts ensures by creating them before calling
     * this.
     */
    public static void setCards(){
        mCardsList = new ArrayList<>();
        mCardsList.addAll(mProductsCreditCardsList);
        mCardsList.addAll(mProductsDebitCardsList);
    }

    public static ArrayList<Producto> getCards(){
        return mCardsList;
    }

    /**
     * Returns the same cached list object as getProductsCreditCards, not a copy.
     */
    public static ArrayList<Producto> getCreditCards(){
        return mProductsCreditCardsList;
    }

    /**
     * Current time prefixed with "  -  " so it can be appended to a date, as getDateApplication
     * does, giving text shaped like dd/MM/yyyy  -  hh:mm a.
     */
    public static String getHours(){
        Date dNow = new Date( );
        SimpleDateFormat ft = new SimpleDateFormat("  -  hh:mm a");
        return ft.format(dNow);
    }

    /**
     * Entry point for saving a voucher image. It stores the arguments in the shared static fields
     * and sets mSaveVoucher before any permission check, so choseAction can redo the save after
     * the permission dialog. On API 23 and later it saves at once when write access is granted.
     * Otherwise it asks the listener to explain the permission when the system says so, or
     * requests it. Older versions grant the permission at install time and save directly.
     */
    public static void saveVoucher(FragmentActivity context, String file, ScrollView scrollView, OnVoucherSaveListener onVoucherSaveListener){
        mOnVoucherSaveListener = onVoucherSaveListener;
        mContext = context;
        mFile = file;
        mScrollView = scrollView;
        mSaveVoucher = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                saveImageVoucher();
            else {
                if (mContext.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    mOnVoucherSaveListener.showPermissionRationalWriteExternalStorage();
                else
                    getWriteExternalStoragePermission();

            }
        }else{
            saveImageVoucher();
        }
    }

    /**
     * Renders the stored ScrollView into a PNG in the external storage folder on a new worker
     * thread. It does nothing when the listener, file name or view is missing, which also covers
     * choseAction running before any saveVoucher call. showProgressBar runs on the calling thread
     * before the worker starts, and OnVoucherSave reports the outcome from the worker.
     */
    public static void saveImageVoucher(){
        if(mOnVoucherSaveListener != null && mFile != null && mScrollView != null){
            mOnVoucherSaveListener.showProgressBar();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Prepares a Looper for this worker thread, so a Handler built on it during
                    // the callbacks can be created without an exception; Looper.loop is not
                    // called, so no messages are processed here.
                    Looper.prepare();
                    File directory = new File(Environment.getExternalStorageDirectory(), FEDEMOVIL_DIRECTORY);
                    boolean isDirOk = true;
                    // mkdir creates only the last folder level, so it fails if a parent is
                    // missing. In that case isDirOk is false and the listener gets a failure.
                    if (!directory.exists())
                        isDirOk = directory.mkdir();

                    if (isDirOk) {
                        try {
                            // Create new file in the directory
                            File externalStorageFile = new File(directory.getAbsolutePath(), mFile);
                            // createNewFile leaves an existing file in place and returns false,
                            // which is ignored; the stream opened below truncates it, so a voucher
                            // with the same name is overwritten.
                            externalStorageFile.createNewFile();

                            // The first child's size is the full scrolled content, not the visible
                            // viewport, so the image includes parts scrolled off screen. The view
                            // must already be laid out, since a zero width or height makes
                            // createBitmap throw IllegalArgumentException.
                            int totalHeight = mScrollView.getChildAt(0).getHeight();
                            int totalWidth = mScrollView.getChildAt(0).getWidth();

                            // ARGB_8888 takes four bytes per pixel, so a content area of 1080 by
                            // 5000 pixels needs 21,600,000 bytes before compression.
                            final Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(bitmap);
                            drawVoucher(canvas);

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 0 is ignored and the full
                            // image is kept.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);

                            byte[] byteArray = bytes.toByteArray();

                            // The finally block closes the stream even when write or flush throws;
                            // that IOException still reaches the catch below.
                            FileOutputStream outputStream = new FileOutputStream(externalStorageFile);
                            try {
                                outputStream.write(byteArray);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }

                            // The reported path is relative: folder name, slash, file name. For
                            // example, "COMPROBANTES FEDEMOVIL/pago.png" when mFile is pago.png.
                            mOnVoucherSaveListener.OnVoucherSave(true, FEDEMOVIL_DIRECTORY + "/" + externalStorageFile.getName());
                        } catch (IOException | InterruptedException e) {
                            e.printStackTrace();
                            // Only IOException and an interruption are turned into a failure callback. The callback
                            // runs on the worker thread, so any UI work in it has to be posted to
                            // the UI thread.
                            mOnVoucherSaveListener.OnVoucherSave(false, null);
                        }
                    } else {
                        // Directory creation failed, so the listener is told of a failure with a
                        // null path.
                        if (mOnVoucherSaveListener != null )
                            mOnVoucherSaveListener.OnVoucherSave(false, null);
                    }
                }
            };

            thread.start();
        }
    }

    /**
     * Requests write access with REQUEST_WRITE_EXTERNAL_STORAGE through the stored activity; the
     * answer arrives in that activity's permission callback, not here. saveVoucher or shareVoucher
     * must have stored mContext first.
     */
    public static void getWriteExternalStoragePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mContext.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sharing counterpart of saveVoucher, with the same permission steps and shared fields; it
     * clears mSaveVoucher so choseAction later runs the share path. The file name is resolved
     * inside the public Downloads folder.
     */
    public static void shareVoucher(ScrollView scrollView, String file, OnVoucherShareListener onVoucherShareListener, FragmentActivity context){
        mOnVoucherShareListener = onVoucherShareListener;
        mFile = file;
        mContext = context;
        mSaveVoucher = false;
        mScrollView = scrollView;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                shareImageVoucher();
            else {
                if(context.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    mOnVoucherShareListener.showPermissionRationalWriteExternalStorage();
                else
                    getWriteExternalStoragePermission();

            }
        }else{
            shareImageVoucher();
        }
    }

    /**
     * Draws the voucher from the UI thread, which owns the view, and waits for it there, so the
     * worker compresses the bitmap only once it is drawn.
     */
    private static void drawVoucher(final Canvas canvas) throws InterruptedException {
        final CountDownLatch drawn = new CountDownLatch(1);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScrollView.draw(canvas);
                drawn.countDown();
            }
        });
        // Blocks the worker until the UI thread has drawn; an interrupt while waiting surfaces as
        // InterruptedException in the worker's catch.
        drawn.await();
    }

    /**
     * Writes the voucher PNG to Downloads on a worker thread, then opens the system share chooser
     * for it. Unlike the save path it shows no progress bar and gives no success callback; only
     * failures reach the listener.
     */
    public static void shareImageVoucher(){
        if(mOnVoucherShareListener != null && mScrollView != null){
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The file stays in the shared Downloads folder after sharing;
                        // deleteTemporaryVoucher removes only the fixed name pago_credito.png.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFile);
                        file.createNewFile();

                        int totalHeight = mScrollView.getChildAt(0).getHeight();
                        int totalWidth = mScrollView.getChildAt(0).getWidth();

                        final Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(bitmap);
                        drawVoucher(canvas);

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);

                        byte[] byteArray = bytes.toByteArray();

                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            outputStream.write(byteArray);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        // ACTION_SEND with type image/png and the file URI in EXTRA_STREAM offers
                        // the file to any app that accepts PNG images; subject and text are empty
                        // strings.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // FileProvider builds a content URI under the authority made of the
                        // package name plus ".fileprovider". The manifest must declare a provider
                        // with that authority whose paths include this Downloads file, or
                        // getUriForFile throws IllegalArgumentException.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));
                        // Grants the receiving app read access to the content URI; without it the
                        // receiver could not open the file behind it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.text_share_voucher)));
                    } catch (IOException | InterruptedException e) {
                        // The failure is reported from the worker thread, with no details about
                        // which step failed.
                        mOnVoucherShareListener.OnVoucherShareFail();
                    }
                }
            };

            thread.start();
        }
    }

    /**
     * Replays the last requested voucher action after the permission result, using the fields
     * stored by saveVoucher or shareVoucher. When neither has been called, mSaveVoucher is false
     * and the share listener is null, so the share path's guard makes this do nothing.
     */
    public static void choseAction(){
        if(mSaveVoucher){
            saveImageVoucher();
        }else{
            shareImageVoucher();
        }
    }

    /**
     * Deletes Downloads/pago_credito.png if present, without checking whether the delete
     * succeeded; voucher files with other names are untouched.
     */
    public static void deleteTemporaryVoucher(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), TEMPORARY_VOUCHER_NAME);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Combines yyyyMMdd date text with the current device time, giving dd/MM/yyyy followed by "  -
     * hh:mm a". If the date does not parse, only the time part remains.
     */
    public static String getDateApplication(String date){
        String currentDate = Utility.getDateWithSlash(date);
        currentDate += getHours();
        return currentDate;
    }

    /**
     * Reorders a month-first timestamp, MM/dd/yyyy hh:mm:ss with no AM/PM marker, into day-first
     * dd/MM/yyyy hh:mm a; unparseable text gives an empty string.
     */
    public static String getCompleteDateApplication(String completeDate){
        String currentDate = "";
        try {
            currentDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(completeDate));
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }
        return currentDate;
    }

    /**
     * Third-party accounts that accept debits. Only entity code and name, number, alias and
     * sub-product are read, so balances stay unset. A bad entry is skipped after its stack trace
     * is printed.
     */
    public static ArrayList<Producto> getAccountThirdAllowDebit(JSONArray jsonArray){
        ArrayList<Producto> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length() ; i++) {
            try {
                Producto producto = new Producto();
                producto.setCodigoEntidad(jsonArray.getJSONObject(i).getInt("codigoEntidad"));
                producto.setNombreEntidad(jsonArray.getJSONObject(i).getString("nombreEntidad"));
                producto.setNumeroProducto(jsonArray.getJSONObject(i).getString("numeroProducto"));
                producto.setAlias(jsonArray.getJSONObject(i).getString("alias"));
                producto.setSubProducto(jsonArray.getJSONObject(i).getString("subProducto"));
                list.add(producto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Points detail: the card number from numeroTarjeta becomes the product number, next to the
     * points totals, dollar amount and balances. On failure it returns the partial product.
     */
    public static Producto getFedePuntosInformation(JSONObject jsonObject){
        Producto fedePuntos = new Producto();

        try {
            fedePuntos.setCodigoEntidad(jsonObject.getInt("codigoEntidad"));
            fedePuntos.setNombreEntidad(jsonObject.getString("nombreEntidad"));
            fedePuntos.setNumeroProducto(jsonObject.getString("numeroTarjeta"));
            fedePuntos.setNombreTarjeta(jsonObject.getString("nombreTarjeta"));
            fedePuntos.setTipoTarjeta(jsonObject.getString("tipoTarjeta"));
            fedePuntos.setFedepuntos(jsonObject.getDouble("fedepuntos"));
            fedePuntos.setMontoDolares(jsonObject.getDouble("montoDolares"));
            fedePuntos.setSaldoActual(jsonObject.getDouble("saldoActual"));
            fedePuntos.setSaldoInicial(jsonObject.getDouble("saldoInicial"));
            fedePuntos.setPuntosAcreditados(jsonObject.getDouble("puntosAcreditados"));
            fedePuntos.setPuntosCanjeados(jsonObject.getDouble("puntosCanjeados"));
            fedePuntos.setPuntosVencidos(jsonObject.getDouble("puntosVencidos"));
            fedePuntos.setUrl(jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fedePuntos;
    }

    /**
     * Maps the sub-product codes AHO, COR and APR to fixed Spanish labels. Any other code, DPF
     * included, falls through to the term-deposit string resource, and the Context is needed only
     * for that last case.
     */
    public static String getAccountType(Context context, Producto producto){
        if(producto.getSubProducto().compareTo("AHO") == 0){
            return "Cuenta de Ahorros";
        } else if (producto.getSubProducto().compareTo("COR") == 0){
            return "Cuenta Corriente";
        } else if (producto.getSubProducto().compareTo("APR") == 0){
            return "Ahorro Programado";
        } else
            return  context.getString(R.string.text_term_deposit_tag);
    }

    /**
     * Insurer query reply, read in key order; fields after a missing key stay unset, and the
     * object is returned either way.
     */
    public static InsurersQueryResponse getPolicyResponse(JSONObject jsonObject){
        InsurersQueryResponse consultaAseguradora = new InsurersQueryResponse();
        try {
            consultaAseguradora.setCodigoMensaje(jsonObject.getString("codigoMensaje"));
            consultaAseguradora.setDescripcionMensaje(jsonObject.getString("descripcionMensaje"));
            consultaAseguradora.setNombreCliente(jsonObject.getString("nombreCliente"));
            consultaAseguradora.setNombreEmpresa(jsonObject.getString("nombreEmpresa"));
            consultaAseguradora.setMonto(jsonObject.getDouble("monto"));
            consultaAseguradora.setIdConsulta(jsonObject.getString("idConsulta"));
            consultaAseguradora.setFechaVencimiento(jsonObject.getString("fechaVencimiento"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return consultaAseguradora;
    }

    /**
     * Third-party products with only entity code and name, number and alias; unlike
     * getAccountThirdAllowDebit, the sub-product is not read.
     */
    public static ArrayList<Producto> getThirdProduct(JSONArray jsonArray){
        ArrayList<Producto> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Producto producto = new Producto();
                producto.setCodigoEntidad(jsonArray.getJSONObject(i).getInt("codigoEntidad"));
                producto.setNombreEntidad(jsonArray.getJSONObject(i).getString("nombreEntidad"));
                producto.setNumeroProducto(jsonArray.getJSONObject(i).getString("numeroProducto"));
                producto.setAlias(jsonArray.getJSONObject(i).getString("alias"));
                list.add(producto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Credit card detail with the number from numeroTarjeta and movements from the four-field card
     * parser; fields read after a missing key stay unset.
     */
    public static Producto getCreditCardWhitDetail(JSONObject jsonObject){
        Producto producto = new Producto();

        try {
            producto.setCodigoEntidad(jsonObject.getInt("codigoEntidad"));
            producto.setNombreEntidad(jsonObject.getString("nombreEntidad"));
            producto.setNumeroProducto(jsonObject.getString("numeroTarjeta"));
            producto.setTipoTarjeta(jsonObject.getString("tipoTarjeta"));
            producto.setMonto(jsonObject.getDouble("monto"));
            producto.setSaldoActual(jsonObject.getDouble("saldoActual"));
            producto.setSaldoDisponible(jsonObject.getDouble("saldoDisponible"));
            producto.setSaldoCorte(jsonObject.getDouble("saldoCorte"));
            producto.setSaldoMora(jsonObject.getDouble("saldoMora"));
            producto.setPagoMinimo(jsonObject.getDouble("pagoMinimo"));
            producto.setPagoContado(jsonObject.getDouble("pagoContado"));
            producto.setPagosVencidos(jsonObject.getDouble("pagosVencidos"));
            producto.setFechaUltPago(jsonObject.getString("fechaUltPago"));
            producto.setFechaProxPago(jsonObject.getString("fechaProxPago"));
            producto.setCreditos(jsonObject.getDouble("creditos"));
            producto.setDebitos(jsonObject.getDouble("debitos"));
            producto.setAutPendientes(jsonObject.getDouble("autPendientes"));
            producto.setUrl(jsonObject.getString("url"));
            producto.setUltimosMovimientos(getUltimosMovimientosTarjetaCredito(jsonObject.getJSONArray("ultimosMovimientos")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return producto;
    }

    public static ArrayList<CollectorCategory> getCollectorCategory(JSONArray jsonArray){
        ArrayList<CollectorCategory> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CollectorCategory category = new CollectorCategory();
            try {
                    // Entries whose codCategoria is 4 are left out of the list entirely; every
                    // other entry needs code, descripcion and logo, or it is skipped.
                    if(jsonArray.getJSONObject(i).getInt("codCategoria") != 4){
                        category.setCodCategoria(jsonArray.getJSONObject(i).getInt("codCategoria"));
                        category.setDescripcion(jsonArray.getJSONObject(i).getString("descripcion"));
                        category.setLogo(jsonArray.getJSONObject(i).getString("logo"));

                        list.add(category);
                    }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each service reads two arrays of type entries, tipoReferencia and tipoFactura, through
     * getType. A missing array or scalar key drops the service, while a bad type entry only drops
     * that entry.
     */
    public static ArrayList<Service> getServices(JSONArray jsonArray){
        ArrayList<Service> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length() ; i++) {
            Service service = new Service();
            try{
                service.setCodigoColector(jsonArray.getJSONObject(i).getInt("codigoColector"));
                service.setNombreColector(jsonArray.getJSONObject(i).getString("nombreColector"));
                service.setCodigoServicio(jsonArray.getJSONObject(i).getInt("codigoServicio"));
                service.setNombreServicio(jsonArray.getJSONObject(i).getString("nombreServicio"));
                service.setTipoReferencia(getType(jsonArray.getJSONObject(i).getJSONArray("tipoReferencia")));
                service.setTipoFactura(getType(jsonArray.getJSONObject(i).getJSONArray("tipoFactura")));
                service.setLogo(jsonArray.getJSONObject(i).getString("logo"));
                list.add(service);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each entry needs an integer tipo and a descripcion; a failing entry is printed and skipped.
     */
    public static ArrayList<Type> getType(JSONArray jsonArray){
        ArrayList<Type> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Type type = new Type();
                type.setTipo(jsonArray.getJSONObject(i).getInt("tipo"));
                type.setDescripcion(jsonArray.getJSONObject(i).getString("descripcion"));
                list.add(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Keeps only saved entries whose collector and service codes both equal the given service's,
     * so entries for other services are discarded. The result also replaces mFrequentlyService,
     * which isNewCollector checks, so the last call here decides what counts as already saved.
     */
    public static ArrayList<FrequentlyServices> getFrequentlyServices(JSONArray jsonArray, Service service){
        ArrayList<FrequentlyServices> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            FrequentlyServices frequentlyServices = new FrequentlyServices();
            try {
                if(jsonArray.getJSONObject(i).getInt("codigoColector") == service.getCodigoColector() &&
                        jsonArray.getJSONObject(i).getInt("codigoServicio") == service.getCodigoServicio()){
                        frequentlyServices.setCodigoColector(jsonArray.getJSONObject(i).getInt("codigoColector"));
                        frequentlyServices.setCodigoServicio(jsonArray.getJSONObject(i).getInt("codigoServicio"));
                        frequentlyServices.setNombreColector(jsonArray.getJSONObject(i).getString("nombreColector"));
                        frequentlyServices.setNombreServicio(jsonArray.getJSONObject(i).getString("nombreServicio"));
                        frequentlyServices.setTipoReferencia(jsonArray.getJSONObject(i).getString("tipoReferencia"));
                        frequentlyServices.setNumeroReferencia(jsonArray.getJSONObject(i).getString("numeroReferencia"));
                        frequentlyServices.setTipoFactura(jsonArray.getJSONObject(i).getString("tipoFactura"));
                        frequentlyServices.setAlias(jsonArray.getJSONObject(i).getString("alias"));
                        list.add(frequentlyServices);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        mFrequentlyService = list;
        return list;
    }

    public static ArrayList<FrequentlyServices> getFrequentlyService(){
        return mFrequentlyService;
    }

    /**
     * Returns false only when a saved entry matches the collector code, the service code and the
     * reference number exactly, with a case-sensitive string match. With a saved entry 5, 12,
     * "123", the call (5, 12, "123") gives false and (5, 12, "124") gives true.
     * getFrequentlyServices must have run first, since a null list throws NullPointerException.
     */
    public static boolean isNewCollector(int colector, int servicio, String numero ){
        boolean isNewService = true;
        for (int i = 0; i < mFrequentlyService.size(); i++) {
            if(mFrequentlyService.get(i).getCodigoColector() == colector && mFrequentlyService.get(i).getCodigoServicio() == servicio &&
                    mFrequentlyService.get(i).getNumeroReferencia().compareTo(numero) == 0){
                isNewService = false;
                break;
            }
        }
        return isNewService;
    }

    /**
     * Entity code of the user's first account, or of the first product of any type when there are
     * no accounts; it is 0 only when setAllProducts has not run. If both lists are empty, get(0)
     * throws IndexOutOfBoundsException.
     */
    public static int getEntityOrigin(){
        int code = 0;
        if(mProductsAccountList != null)
            if(mProductsAccountList.size() >= 1){
                code = mProductsAccountList.get(0).getCodigoEntidad();
            }else {
                code = mAllProductsList.get(0).getCodigoEntidad();
            }
        return code;
    }

    public static boolean hasAccountsAllowCredit(){
        return getAccountsAllowCredit() != null && getAccountsAllowCredit().size() > 0;
    }

    /**
     * First account that accepts credits. Call hasAccountsAllowCredit first, since an empty list
     * throws IndexOutOfBoundsException and an unset one throws NullPointerException.
     */
    public static Producto getAccountAllowCredit(){
        return getAccountsAllowCredit().get(0);
    }

    /**
     * Parses the policies under segurosCliente with opt getters, so a missing field becomes an
     * empty string or 0 instead of an error. saldoVencido defaults to 0 and is narrowed to float.
     * montoPagar and numeroCuotasVencidas go through optInt, which drops any fraction, so 12.75
     * becomes 12. The try wraps the loop, so a missing array or non-object element ends it and
     * returns the policies read so far.
     */
    public static ArrayList<CollectorQueryResponse> getPolicies(JSONObject jsonObject){
        ArrayList<CollectorQueryResponse> list = new ArrayList<>();
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("segurosCliente");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tmp = jsonArray.getJSONObject(i);
                CollectorQueryResponse collectorQueryResponse = new CollectorQueryResponse(tmp.optString("codigoCliente"),
                        tmp.optString("codigoEmpresa"), tmp.optString("codigoInternoCliente"), tmp.optInt("montoPagar"),
                        tmp.optInt("numeroCuotasVencidas"), tmp.optString("poliza"), tmp.optString("ramo"), (float) tmp.optDouble("saldoVencido", 0),
                        tmp.optString("sucursal"));
                list.add(collectorQueryResponse);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the pending fees under cuotasPendientes, whose keys start with capital letters.
     * optDouble without a default gives NaN for a missing number and optString gives an empty
     * string, so absent fields do not stop parsing. Only a missing array or a non-object element
     * ends the loop early.
     */
    public static ArrayList<CollectorEducationResponse> getPendingFees(JSONObject jsonObject){
        ArrayList<CollectorEducationResponse> list = new ArrayList<>();
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("cuotasPendientes");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tmp = jsonArray.getJSONObject(i);
                CollectorEducationResponse collectorQueryResponse = new CollectorEducationResponse(tmp.optString("Descripcion"),
                        tmp.optDouble("Excento"), tmp.optString("Fecha"), tmp.optDouble("Gravado"),
                        tmp.optString("IdPago"), tmp.optDouble("Monto"), tmp.optString("TipoArancel"));
                list.add(collectorQueryResponse);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The fields read depend on the category code: 1, 2, 3, 5, 6, 7 and 8 each read their own key
     * set, and any other code returns an empty response. Keys are read in order inside each case,
     * so a missing key leaves the rest of that case unset.
     */
    public static CollectorQueryResponse getCollectorQuery(JSONObject jsonObject, CollectorCategory category){
        CollectorQueryResponse collectorQueryResponse = new CollectorQueryResponse();
        try{
            switch (category.getCodCategoria()){
                case 1:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    collectorQueryResponse.setFechaCargo(jsonObject.getString("fechaCargo"));
                    collectorQueryResponse.setMesCargo(jsonObject.getString("mesCargo"));
                    collectorQueryResponse.setAnioCargo(jsonObject.getString("anioCargo"));
                    collectorQueryResponse.setMonto(jsonObject.getDouble("monto"));
                    break;
                case 2:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    collectorQueryResponse.setNombreEmpresa(jsonObject.getString("nombreEmpresa"));
                    collectorQueryResponse.setMonto(jsonObject.getDouble("monto"));
                    collectorQueryResponse.setTipoFactura(jsonObject.getString("tipoFactura"));
                    collectorQueryResponse.setNIS(jsonObject.getString("NIS"));
                    collectorQueryResponse.setMontoEnergia(jsonObject.getDouble("montoEnergia"));
                    collectorQueryResponse.setMontoAlcaldia(jsonObject.getDouble("montoAlcaldia"));
                    collectorQueryResponse.setMontoReconexion(jsonObject.getDouble("montoReconexion"));
                    // referenciaColector is optional for category 2, the only conditional key in
                    // this switch.
                    if(jsonObject.has("referenciaColector"))
                        collectorQueryResponse.setReferenciaColector(jsonObject.getString("referenciaColector"));
                    break;
                case 3:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    collectorQueryResponse.setMonto(jsonObject.getDouble("monto"));
                    collectorQueryResponse.setNpe(jsonObject.getString("NPE"));
                    collectorQueryResponse.setDiesco(jsonObject.getString("DIESCO"));
                    collectorQueryResponse.setReferencia(jsonObject.getString("referencia"));
                    collectorQueryResponse.setAnexo(jsonObject.getString("anexo"));
                    break;
                case 5:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    break;
                case 6:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    collectorQueryResponse.setNombreEmpresa(jsonObject.getString("nombreEmpresa"));
                    collectorQueryResponse.setMonto(jsonObject.getDouble("monto"));
                    break;
                case 7:
                    collectorQueryResponse.setNombreCliente(jsonObject.getString("nombreCliente"));
                    // Category 7 replies spell the amount key with a capital M, unlike the other
                    // categories.
                    collectorQueryResponse.setMonto(jsonObject.getDouble("Monto"));
                    break;
                case 8:
                    collectorQueryResponse.setNombreAlumno(jsonObject.getString("nombreAlumno"));

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return collectorQueryResponse;
    }

    /**
     * Maps month numbers without leading zeros, "1" to "12", to Spanish month names; "01", "13" or
     * any other text gives an empty string. A null month throws NullPointerException in the string
     * switch.
     */
    public static String getMonthName(String month){
        switch (month) {
            case "1":
                return "Enero";
            case "2":
                return "Febrero";
            case "3":
                return "Marzo";
            case "4":
                return "Abril";
            case "5":
                return "Mayo";
            case "6":
                return "Junio";
            case "7":
                return "Julio";
            case "8":
                return "Agosto";
            case "9":
                return "Septiembre";
            case "10":
                return "Octubre";
            case "11":
                return "Noviembre";
            case "12":
                return "Diciembre";
        }
        return "";
    }

    /**
     * A payment reply carries only clavePago, beneficiario, remitente and monto. Otherwise nine
     * fields are read, adding codigoRemesador, nombreRemesador, origen, orderTransRefID and
     * orderNo; fields after a missing key stay unset.
     */
    public static FamilyRemittanceResponse getFamilyRemittanceResponse(JSONObject jsonObject, boolean isPayment){
        FamilyRemittanceResponse response = new FamilyRemittanceResponse();
        try {
            if(isPayment){
                response.setClavePago(jsonObject.getString("clavePago"));
                response.setBeneficiario(jsonObject.getString("beneficiario"));
                response.setRemitente(jsonObject.getString("remitente"));
                response.setMonto(jsonObject.getDouble("monto"));
            }else{
                response.setCodigoRemesador(jsonObject.getString("codigoRemesador"));
                response.setNombreRemesador(jsonObject.getString("nombreRemesador"));
                response.setClavePago(jsonObject.getString("clavePago"));
                response.setBeneficiario(jsonObject.getString("beneficiario"));
                response.setRemitente(jsonObject.getString("remitente"));
                response.setMonto(jsonObject.getDouble("monto"));
                response.setOrigen(jsonObject.getString("origen"));
                response.setOrderTransRefID(jsonObject.getString("orderTransRefID"));
                response.setOrderNo(jsonObject.getString("orderNo"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * type picks the key set: 1 reads codigoPais and nombre, 2 adds codigoDepto, and 3 adds
     * codigoCiudad. Any other type still adds an empty GeoCat for each element, so the list length
     * matches the array.
     */
    public static ArrayList<GeoCat> getGeoCatList(JSONArray jsonArray, int type){
        ArrayList<GeoCat> list = new ArrayList<>();

        // The try wraps the whole loop, so the first failing element ends parsing; elements before
        // it are returned, and it and the rest are lost.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                GeoCat geoCat = new GeoCat();
                switch (type){
                    case 1:
                        geoCat.setCodigoPais(jsonArray.getJSONObject(i).getString("codigoPais"));
                        geoCat.setNombre(jsonArray.getJSONObject(i).getString("nombre"));
                        break;
                    case 2:
                        geoCat.setCodigoPais(jsonArray.getJSONObject(i).getString("codigoPais"));
                        geoCat.setCodigoDepto(jsonArray.getJSONObject(i).getString("codigoDepto"));
                        geoCat.setNombre(jsonArray.getJSONObject(i).getString("nombre"));
                        break;
                    case 3:
                        geoCat.setCodigoPais(jsonArray.getJSONObject(i).getString("codigoPais"));
                        geoCat.setCodigoDepto(jsonArray.getJSONObject(i).getString("codigoDepto"));
                        geoCat.setCodigoCiudad(jsonArray.getJSONObject(i).getString("codigoCiudad"));
                        geoCat.setNombre(jsonArray.getJSONObject(i).getString("nombre"));
                        break;
                }
                list.add(geoCat);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Remittance transfer receipt: sixteen fields read in order, with those after a missing key
     * left unset and the object still returned.
     */
    public static RemittanceTransferResponse getRemittanceTransferResponse(JSONObject jsonObject){
        RemittanceTransferResponse response = new RemittanceTransferResponse();
        try {
            response.setNombreRemesador(jsonObject.getString("nombreRemesador"));
            response.setClavePago(jsonObject.getString("clavePago"));
            response.setPaisOrigen(jsonObject.getString("paisOrigen"));
            response.setPaisDestino(jsonObject.getString("paisDestino"));
            response.setMonto(jsonObject.getDouble("monto"));
            response.setRemitente(jsonObject.getString("remitente"));
            response.setBeneficiario(jsonObject.getString("beneficiario"));
            response.setTipoDocumento(jsonObject.getString("tipoDocumento"));
            response.setNumeroDocumento(jsonObject.getString("numeroDocumento"));
            response.setNombreEntidad(jsonObject.getString("nombreEntidad"));
            response.setUbicacionEntidad(jsonObject.getString("ubicacionEntidad"));
            response.setNumeroCuenta(jsonObject.getString("numeroCuenta"));
            response.setTipoCuenta(jsonObject.getString("tipoCuenta"));
            response.setNombreCuenta(jsonObject.getString("nombreCuenta"));
            response.setNumAutorizacion(jsonObject.getString("numAutorizacion"));
            response.setFechaTransaccion(jsonObject.getString("fechaTransaccion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Commission quote: seven amounts read as doubles. The totals are taken from the reply as
     * given, not computed from the other amounts.
     */
    public static RemittanceCommissionResponse getRemittanceCommission(JSONObject jsonObject){
        RemittanceCommissionResponse response = new RemittanceCommissionResponse();
        try{
            response.setMontoRemesa(jsonObject.getDouble("montoRemesa"));
            response.setComision(jsonObject.getDouble("comision"));
            response.setIVAComision(jsonObject.getDouble("IVAComision"));
            response.setTotalComision(jsonObject.getDouble("totalComision"));
            response.setImpuesto(jsonObject.getDouble("impuesto"));
            response.setMontoEnviar(jsonObject.getDouble("montoEnviar"));
            response.setTotalTransaccion(jsonObject.getDouble("totalTransaccion"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Local remittance receipt with entity, sender, beneficiary and amount fields; fields after a
     * missing key stay unset, and the object is still returned.
     */
    public static LocalRemittanceTransferResponse getLocalRemittanceTransferResponse(JSONObject jsonObject){
        LocalRemittanceTransferResponse response = new LocalRemittanceTransferResponse();

        try {
            response.setNombreEntidad(jsonObject.getString("nombreEntidad"));
            response.setUbicacionEntidad(jsonObject.getString("ubicacionEntidad"));
            response.setNumeroCuenta(jsonObject.getString("numeroCuenta"));
            response.setRemitente(jsonObject.getString("remitente"));
            response.setTipoDocumento(jsonObject.getString("tipoDocumento"));
            response.setNumeroDocumento(jsonObject.getString("numeroDocumento"));
            response.setMontoRemesa(jsonObject.getDouble("montoRemesa"));
            response.setMontoComision(jsonObject.getDouble("montoComision"));
            response.setMontoTotal(jsonObject.getDouble("montoTotal"));
            response.setClavePago(jsonObject.getString("clavePago"));
            response.setBeneficiario(jsonObject.getString("beneficiario"));
            response.setDUIBeneficiario(jsonObject.getString("DUIBeneficiario"));
            response.setTelefonoBeneficiario(jsonObject.getString("telefonoBeneficiario"));
            response.setNumAutorizacion(jsonObject.getString("numAutorizacion"));
            response.setFechaTransaccion(jsonObject.getString("fechaTransaccion"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Converts points to money by multiplying the new balance by the conversion factor: 1500
     * points with a factor of 0.01 give 15.0. No rounding is applied.
     */
    public static double getFedePuntoCoversion(Producto producto){
        return producto.getNuevoSaldo() * producto.getFactorConversion();
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, a per-device identifier that on Android 8.0 and later
     * also differs per app signing key and user.
     */
    public static String getDeviceId(Context context){
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a display name from Build.MANUFACTURER and Build.MODEL. When the model already starts
     * with the manufacturer (case-sensitive), only the model is capitalized, so the maker is not
     * repeated; otherwise the capitalized maker is prefixed. Maker "maker" with model "X1" gives
     * "Maker X1", and model "maker X1" also gives "Maker X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of each whitespace-separated word and leaves other characters
     * unchanged. The flag stays set across non-letters, so "1st gen" becomes "1St Gen". Null or
     * empty input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    private static final X500Principal mDebugDn = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * True when the installed app's FLAG_DEBUGGABLE bit is set, which comes from the manifest's
     * debuggable attribute that debug builds turn on.
     */
    public static boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
