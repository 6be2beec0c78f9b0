/*
 * Drives the sign-in screen: it reads the user name and password, checks that both are filled and
 * that the device is online, asks for phone-state permission on Android M and later, then sends
 * the login request and handles its result. The fragment is the listener for every step, so
 * control comes back here through callbacks. On success, OnLogin stores the products, sends the
 * trama 308 record and requests a QR generator id, and onQrCodeGenerated then closes the progress
 * dialog and opens the main activity. Shared state is the cached view, the password visibility
 * flag and the flag that tells which accept dialog is showing.
 */
package sv.fedecredito.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import fingerprint.plusti.com.fingerprintsoftoken.Handler.FingerprintCreate;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnLoginListener;
import sv.fedecredito.Interfaces.OnObjectRequestListener;
import sv.fedecredito.Interfaces.OnPhoneStateListener;
import sv.fedecredito.Interfaces.OnQrIdGeneratedListener;
import sv.fedecredito.Utilities.PhoneStateUtility;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.managers.RestApiManager;
import sv.fedecredito.modelRequest.QrGeneratorIdRequest;
import sv.fedecredito.modelRequest.Trama308Request;
import sv.fedecredito.modelRequest.UserRequest;
import sv.fedecredito.models.Producto;

public class LoginFragment extends Fragment implements View.OnClickListener,
        OnButtonAcceptClicked, OnLoginListener, OnPhoneStateListener, OnQrIdGeneratedListener {

    /**
     * Tag passed with the trama 308 request to RestApiManager.
     */
    public static final String TAG = ProductRequest.class.getName();

    private View mView;

    private EditText mEditTextUserName;
    private EditText mEditTextPassword;
    private ImageView mImageViewShowPassword;
    /**
     * True while the password is shown as plain text; flipped by showPassword on each tap of the
     * eye icon.
     */
    private boolean mShowPassword;
    /**
     * Set only when the phone-state rationale dialog is shown, so onAceptedClicked can tell it
     * apart from the user activation dialog, which uses the same accept callback.
     */
    private boolean mCallPhoneStatePermissionRequest = false;

    /**
     * Fingerprint key JSON produced by the latest makeTrama308 call and copied into that request.
     */
    private String jsonFingerPrint = "";

    private Util utils= new Util();

    private Typeface mRobotoLight = FontsManager.getInstance(getActivity()).getRobotoLight();
    private Typeface mRobotoMedium = FontsManager.getInstance(getActivity()).getRobotoMedium();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_fedemovil);
        ((StartActivity) getActivity()).showNavigationIcon();

        // The view is inflated once and reused when the fragment comes back, so listeners and
        // typefaces are set only on first creation, while the toolbar calls above run every time.
        if (mView == null) {

            mShowPassword = false;
            mView = inflater.inflate(R.layout.fragment_login, container, false);

            TextView titleView = (TextView) mView.findViewById(R.id.text_view_title);
            mEditTextUserName = (EditText) mView.findViewById(R.id.edit_text_user_nanme);
            mEditTextPassword = (EditText) mView.findViewById(R.id.edit_text_password);
            mImageViewShowPassword = (ImageView) mView.findViewById(R.id.image_view_show_password);

            Button buttonActivate = (Button) mView.findViewById(R.id.button_user_activate);
            Button buttonRestorePassword = (Button) mView.findViewById(R.id.button_restore_password);
            Button buttonLogin = (Button) mView.findViewById(R.id.button_login);

            mImageViewShowPassword.setOnClickListener(this);
            buttonRestorePassword.setOnClickListener(this);
            buttonActivate.setOnClickListener(this);
            buttonLogin.setOnClickListener(this);

            titleView.setTypeface(mRobotoMedium);
            mEditTextUserName.setTypeface(mRobotoLight);
            mEditTextPassword.setTypeface(mRobotoLight);

            buttonRestorePassword.setTypeface(mRobotoLight);
            buttonActivate.setTypeface(mRobotoLight);
            buttonLogin.setTypeface(mRobotoMedium);
        }

        return mView;
    }


    // Sends the login record (trama 308) with the device fingerprint; failures are ignored
    private void makeTrama308(String s) {
        try {

            // A new fingerprint key is generated for transaction type 308 on each call.
            jsonFingerPrint = new FingerprintCreate().generateFingerpintKey("308", false, getContext());

            Trama308Request trama308Request = new Trama308Request();
            // getCurrentDate is called with selectors 0, 1 and 2 to fill the date-time, time and
            // date fields.
            trama308Request.setFechaHoraTransaccion(utils.getCurrentDate(0));
            trama308Request.setHoraTransaccion(utils.getCurrentDate(1));
            trama308Request.setFechaTransaccion(utils.getCurrentDate(2));
            trama308Request.setUsuarioInternet(s);
            trama308Request.setCodigoBankworks(utils.getPreferenceInt("codigoBankworks", getActivity()));
            // Reads the first product of the list that OnLogin stored just before this call, and
            // uses its entity code for both the entity and the destination company.
            trama308Request.setCodigoEntidad(Utility.getAllProductsList().get(0).getCodigoEntidad());
            trama308Request.setCodigoEmpresaDestino(Utility.getAllProductsList().get(0).getCodigoEntidad());
            trama308Request.setDui(utils.getPreference("dui", getActivity()));
            trama308Request.setJsonFingerPrintDevice(jsonFingerPrint);
            trama308Request.setCodigoEmpresaOrigen(new Util().getCodigoEntidad(getContext()));

            JSONObject object;
            Gson gson = new Gson();
            // The request is serialized with Gson and reparsed because makeObjectRequest takes a
            // JSONObject.
            String json = gson.toJson(trama308Request);
            object = new JSONObject(json);

            Log.i("TRAMA-308", "request built");

            RestApiManager.getInstance(getActivity()).makeObjectRequest(TAG, "https://monitor.example/APIMonitorPlus/Endpoint.svc/EnviarRegistroLogin",
                    object, 1, "", new OnObjectRequestListener() {
                        // The response is ignored, so login goes on to the QR step whether or not
                        // this record is accepted.
                        @Override
                        public void onObjectRequest(boolean success, JSONObject response, String error) {
                        }
                    });
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The activation dialog shows on every resume until its accept button clears the flag in
        // onAceptedClicked.
        if (PreferencesManager.getInstance(getActivity()).getUserActivationDialogFlag())
            showUserActivationDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are passed so the keyboard is hidden whichever of them had focus when the
        // view was torn down.
        Utility.hideKeyboard(getActivity(), mEditTextUserName);
        Utility.hideKeyboard(getActivity(), mEditTextPassword);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.button_login:

                startLogin();
                break;

            case R.id.button_restore_password:

                restorePassword();
                break;

            case R.id.button_user_activate:

                activateUser();
                break;

            case R.id.image_view_show_password:

                showPassword();
                break;
        }
    }

    public void showPassword() {

        // Changing the input type can reset the cursor and the field's typeface, so both are
        // restored after the switch below.
        if (mShowPassword) {
            mShowPassword = false;
            mImageViewShowPassword.setImageResource(R.drawable.show_password);
            mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mShowPassword = true;
            mImageViewShowPassword.setImageResource(R.drawable.show_password_press);
            mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        setCursorInLastPosition();
        mEditTextPassword.setTypeface(mRobotoLight);
    }

    public void setCursorInLastPosition() {

        // Example: with 6 characters typed, the selection is set to index 6, just after the last
        // character.
        int position = mEditTextPassword.getText().length();
        mEditTextPassword.setSelection(position);
    }

    public void startLogin() {

        // Nothing is sent unless both fields are filled and the device is online.
        if (validateData()) {

            if (Utility.isNetworkOnline(getActivity())) {

                // On Android M and later the request waits for PhoneStateUtility to call
                // permissionGranted or the rationale callback; earlier versions grant permissions
                // at install time, so the request goes out directly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    PhoneStateUtility.checkPhoneStatePermission(getActivity(), this);
                else
                    makeLoginRequest();

            } else
                new GeneralMessageDialog(R.string.text_login_title, R.string.text_login_in_general_error).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    /**
     * The progress dialog opened here stays up through OnLogin, trama 308 and the QR id request,
     * and is closed either in onQrCodeGenerated or in a failure branch of OnLogin.
     */
    public void makeLoginRequest() {

        ((StartActivity) getActivity()).showProgressDialog(R.string.text_login_in_progress);

        UserRequest userRequest = new UserRequest();
        // The user name is sent untrimmed here, while makeTrama308 receives it trimmed.
        userRequest.setUsuario(mEditTextUserName.getText().toString());
        userRequest.setClave(mEditTextPassword.getText().toString());
        userRequest.setSerialDispositivo(Utility.getDeviceId(getActivity()));
        userRequest.setNombreDispositivo(Utility.getDeviceName());


        ApiManager.getInstance(getActivity()).login(userRequest, this);
    }

    public void getQrGeneratorId() {

        // Uses the user name saved by OnLogin and the session token from preferences; the reply
        // arrives in onQrCodeGenerated.
        QrGeneratorIdRequest qrGeneratorIdRequest = new QrGeneratorIdRequest();
        qrGeneratorIdRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        qrGeneratorIdRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        qrGeneratorIdRequest.setTipoEntidad("CLN");
        qrGeneratorIdRequest.setNombreUsuario(PreferencesManager.getInstance(getActivity()).getCustomerName());
        qrGeneratorIdRequest.setIdDispositivo(Utility.getDeviceId(getActivity()));
        qrGeneratorIdRequest.setModeloDispositivo(Utility.getDeviceName());

        ApiManager.getInstance(getActivity()).getQrGeneratorId(qrGeneratorIdRequest, this, requireContext());
    }

    public void activateUser() {

        Fragment fragment  = new UserActivationFragment();
                ((StartActivity) getActivity()).loadSecondaryFragment(fragment, "UserActivationFragment");
    }

    public void restorePassword() {

        Fragment fragment =new ForgotPassword();
                ((StartActivity) getActivity()).loadSecondaryFragment(fragment, "ForgotPassword");
    }

    public void showUserActivationDialog() {

        new GeneralMessageDialog(R.string.text_user_activation, R.string.text_user_activation_message, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void onAceptedClicked() {

        PreferencesManager.getInstance(getActivity()).setUserActivationDialogFlag(false);

        // Accepting the activation dialog only clears the preference; the flag is reset before
        // asking so that a later accept does not prompt again.
        if (mCallPhoneStatePermissionRequest) {
            mCallPhoneStatePermissionRequest = false;
            PhoneStateUtility.makePhoneStateRequestPermission();
        }
    }

    @Override
    public void OnLogin(boolean success, ArrayList<Producto> products, int responseCode, String message) {

        if (success) {

            // Code 0 is the only path that continues the flow; any other code hides the dialog and
            // stops here.
            if (responseCode == 0) {

                PreferencesManager.getInstance(getActivity()).setUserName(mEditTextUserName.getText().toString());

                Utility.setAllProducts(products);

                Random r = new Random();

                // Picks a random product's entity code; for example, with 3 products nextInt(3)
                // yields 0, 1 or 2. The list must hold at least one entry, since nextInt(0)
                // throws.
                int numeroAleatorio= r.nextInt(products.size());
                new Util().setPreferenceInt("CODIGO_ENTIDAD", products.get(numeroAleatorio).getCodigoEntidad(), getContext());

                // Must run after setAllProducts, because makeTrama308 reads the first product from
                // that list.
                makeTrama308(mEditTextUserName.getText().toString().trim());

                getQrGeneratorId();

            } else {

                ((StartActivity) getActivity()).hideProgressDialog();

                // Code 94 opens the restore screen, passing the typed user name and the server
                // message as arguments.
                if (responseCode == 94) {

                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", mEditTextUserName.getText().toString());
                    bundle.putString("message", message);

                    PasswordRestoreFragment passwordRestoreFragment = new PasswordRestoreFragment();
                    passwordRestoreFragment.setArguments(bundle);

                    ((StartActivity) getActivity()).loadSecondaryFragment(passwordRestoreFragment, "PasswordRestoreFragment");

                } else
                    new GeneralMessageDialog(R.string.text_login_title, message).show(getChildFragmentManager(), "GeneralMessageDialog");
            }

        } else {

            ((StartActivity) getActivity()).hideProgressDialog();
            // A false success means the request itself failed, so a generic error is shown instead
            // of a server message.
            new GeneralMessageDialog(R.string.text_login_title, R.string.text_login_in_general_error).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    @Override
    public void showRequestPermissionPhoneStateRationale() {

        // Marks the pending request so that the accept button on this dialog triggers the system
        // permission prompt.
        mCallPhoneStatePermissionRequest = true;
        new GeneralMessageDialog(R.string.text_phone_state_permission, R.string.text_phone_state_permission_description, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void permissionGranted() {

        makeLoginRequest();
    }

    /**
     * On denial nothing is sent and no progress dialog was opened, so the user stays on the form.
     */
    @Override
    public void permissionDenied() {

    }

    public boolean validateData() {

        // compareTo with the empty string returns zero only for an empty field, so a value of only
        // spaces passes. The user name is checked first, and only one message is shown.
        if (mEditTextUserName.getText().toString().compareTo("") != 0) {

            if (mEditTextPassword.getText().toString().compareTo("") != 0) {

                return true;
            } else
                ((StartActivity) getActivity()).showGeneralMessage(R.string.text_login_title, R.string.text_no_password_digited);

        } else
            ((StartActivity) getActivity()).showGeneralMessage(R.string.text_login_title, R.string.text_no_user_digited);

        return false;
    }

    public ArrayList<Producto> getDebitAccounts() {

        // Index 0 is a placeholder select entry with an empty product number, so the real debit
        // accounts start at index 1.
        ArrayList<Producto> products = new ArrayList<>();

        Producto selectAccountProduct = new Producto();
        selectAccountProduct.setAlias(getActivity().getString(R.string.text_select));
        selectAccountProduct.setNumeroProducto("");
        products.add(selectAccountProduct);

        ArrayList<Producto> accountProducts = Utility.getAccountsAllowDebit();
        products.addAll(accountProducts);

        return products;
    }

    /**
     * The arguments are not read; reaching this callback completes the login flow.
     */
    @Override
    public void onQrCodeGenerated(String type, String JsoResponse, String qrData) {
        ((StartActivity) getActivity()).hideProgressDialog();
        ((StartActivity) getActivity()).startMainActivity();
    }
}
