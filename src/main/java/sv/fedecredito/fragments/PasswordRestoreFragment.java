package sv.fedecredito.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnLoginListener;
import sv.fedecredito.Interfaces.OnPhoneStateListener;
import sv.fedecredito.Utilities.PhoneStateUtility;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.UserRequest;
import sv.fedecredito.models.Producto;

//***************************************************************
// Pantalla que se muestra cuando el usuario restaura su contraseña
public class PasswordRestoreFragment extends Fragment implements View.OnClickListener, OnLoginListener, OnButtonAcceptClicked, OnPhoneStateListener   {

    /**
     * Argument keys for this screen. onCreate reads both without checking, so whoever creates the
     * fragment must put them in its arguments.
     */
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_USER_NAME = "user_name";

    private View mView;
    private TextView mTextViewTitle;
    private EditText mEditTextProvisionalPassword, mEditTextNewPassword, mEditTextNewPasswordConfirmation;
    private ImageView mImageViewShowProvisionalPassword, mImageViewShowNewPassword, mImageViewShowNewPasswordConfirmation;
    private Button mButtonChangePassword;
    private Typeface mRobotoLight = FontsManager.getInstance(getActivity()).getRobotoLight(), mRobotoMedium = FontsManager.getInstance(getActivity()).getRobotoMedium();
    private boolean mShowProvisionalPassword, mShowNewPassword, mShowNewPasswordConfirmation;
    private String mMessage;
    private String mUserName;
    private boolean mShowMessage = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing key only leaves the field null.
        mUserName = getArguments().getString(TAG_USER_NAME);
        mMessage = getArguments().getString(TAG_MESSAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_password_restore);
        ((StartActivity) getActivity()).showNavigationIcon();

        // Si la vista es nula, crea la vista
        if (mView == null){

            // Inizializa las variables de estado para interruptores que muestran contraseñas
            mShowProvisionalPassword = false;
            mShowNewPassword = false;
            mShowNewPasswordConfirmation = false;
            // The view is built once and kept. When the fragment returns from the back stack, the
            // same view comes back with its typed text and toggle state, and the opening message
            // dialog is not shown again.
            mView = inflater.inflate(R.layout.fragment_password_restore, container, false);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mEditTextProvisionalPassword = (EditText) mView.findViewById(R.id.edit_text_provisional_password);
            mEditTextNewPassword = (EditText) mView.findViewById(R.id.edit_text_new_password);
            mEditTextNewPasswordConfirmation = (EditText) mView.findViewById(R.id.edit_text_new_password_confirmation);
            mImageViewShowProvisionalPassword = (ImageView) mView.findViewById(R.id.image_view_show_provisional_password);
            mImageViewShowNewPassword = (ImageView) mView.findViewById(R.id.image_view_show_new_password);
            mImageViewShowNewPasswordConfirmation = (ImageView) mView.findViewById(R.id.image_view_show_new_password_confirmation);
            mButtonChangePassword = (Button) mView.findViewById(R.id.button_change_password);
            // All four controls share this fragment as their click listener, and onClick picks the
            // action by view id.
            mImageViewShowProvisionalPassword.setOnClickListener(this);
            mImageViewShowNewPassword.setOnClickListener(this);
            mImageViewShowNewPasswordConfirmation.setOnClickListener(this);
            mButtonChangePassword.setOnClickListener(this);
            mTextViewTitle.setTypeface(mRobotoMedium);
            mEditTextProvisionalPassword.setTypeface(mRobotoLight);
            mEditTextNewPassword.setTypeface(mRobotoLight);
            mEditTextNewPasswordConfirmation.setTypeface(mRobotoLight);
            mButtonChangePassword.setTypeface(mRobotoMedium);

            // Muestra al usuario el mensaje recibido al abrir la pantalla
            new GeneralMessageDialog(R.string.text_password_restore, mMessage).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on destroy only, not when the view is just detached. The keyboard is hidden against
        // each of the three fields, since any of them may hold focus.
        Utility.hideKeyboard(getActivity(), mEditTextProvisionalPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPasswordConfirmation);
    }

    @Override
    public void onClick(View view) {

        // Ids not listed here do nothing.
        switch (view.getId()){

            case R.id.image_view_show_provisional_password: showProvisionalPassword(); break;
            case R.id.image_view_show_new_password: showNewPassword(); break;
            case R.id.image_view_show_new_password_confirmation: showNewPasswordConfirmation(); break;
            case R.id.button_change_password: activateUser(); break;
        }
    }

    //*******************************************************
    // Alterna el interruptor que permite que se muestre la
    // contraseña antes de re-ingresarla de nuevo
    public void showProvisionalPassword(){

        // Muestra los iconos de mostrar contraseña de acuerdo al estado de la variable
        if (mShowProvisionalPassword){

            // Hiding uses the text class plus the password variation, which gives a masked field.
            mShowProvisionalPassword = false;
            mImageViewShowProvisionalPassword.setImageResource(R.drawable.show_password);
            mEditTextProvisionalPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {

            mShowProvisionalPassword = true;
            mImageViewShowProvisionalPassword.setImageResource(R.drawable.show_password_press);
            // Showing uses the text class plus the visible-password variation. The other two
            // toggles use the same pair of values, so keep all three in step when changing one.
            mEditTextProvisionalPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Coloca el cursor en su lugar y vuelve a definir el tipo de fuente
        setCursorInLastPosition(mEditTextProvisionalPassword);
        // Changing the input type can reset the field's font and caret. That is why every toggle
        // moves the caret to the end and reapplies the light font afterwards.
        mEditTextProvisionalPassword.setTypeface(mRobotoLight);
    }

    //********************************************************
    // Alterna el interruptor que permite que se muestre la
    // contraseña antes de re-ingresarla de nuevo
    public void showNewPassword(){

        // Muestra los iconos de mostrar contraseña de acuerdo al estado de la variable
        if (mShowNewPassword){

            mShowNewPassword = false;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {

            mShowNewPassword = true;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password_press);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Coloca el cursor en su lugar y vuelve a definir el tipo de fuente
        setCursorInLastPosition(mEditTextNewPassword);
        mEditTextNewPassword.setTypeface(mRobotoLight);
    }

    //********************************************************
    // Alterna el interruptor que permite que se muestre la
    // contraseña antes de re-ingresarla de nuevo
    public void showNewPasswordConfirmation(){

        // Muestra los iconos de mostrar contraseña de acuerdo al estado de la variable
        if (mShowNewPasswordConfirmation){

            mShowNewPasswordConfirmation = false;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {

            mShowNewPasswordConfirmation = true;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password_press);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Coloca el cursor en su lugar y vuelve a definir el tipo de fuente
        setCursorInLastPosition(mEditTextNewPasswordConfirmation);
        mEditTextNewPasswordConfirmation.setTypeface(mRobotoLight);
    }

    public void setCursorInLastPosition(EditText editText){

        // Puts the caret after the last character. With empty text this is position 0.
        editText.setSelection(editText.getText().length());
    }

    //*********************************************************
    // Inicia el proceso de activar un usuario que recien se
    // ha registrado
    public void activateUser(){

        // Invalid input stops here, after validation has shown its own dialog. On API 23 and later
        // the request waits for the permission callbacks, and only permissionGranted goes on to
        // makeLoginRequest. A denial ends the flow with nothing shown.
        if (isValidateData()){

            // Se asegura de que haya conexión de red
            if (Utility.isNetworkOnline(getActivity())){

                // Si la version de Android es 6.0 o superior, primero se verifica el permiso
                // de estado del teléfono
                if (Build.VERSION.SDK_INT >= 23) PhoneStateUtility.checkPhoneStatePermission(getActivity(), this);
                else makeLoginRequest();
            } else {

                // Offline only shows this dialog. No request is made and the progress dialog is
                // never opened.
                new GeneralMessageDialog(R.string.text_login_title, getString(R.string.txt_connection_error).toUpperCase())
                      .show(getChildFragmentManager(), "GeneralMessageDialog");
            }
        }
    }

    //********************************************************
    // Inicia el proceso de activar un usuario que recien se
    // ha registrado enviando la petición al Api
    public void makeLoginRequest(){

        // Muestra el dialogo de progreso indicando al usuario que la aplicación está ocupada
        ((StartActivity) getActivity()).showProgressDialog(R.string.text_login_in_progress);

        // Define las propiedades del objeto que va a ser enviado hacia la capa del Api en el servidor
        UserRequest userRequest = new UserRequest();
        // The user name comes from the arguments, not from any field on this screen.
        userRequest.setUsuario(mUserName);
        // The raw field text is sent. The confirmation field is only checked locally and is never
        // sent.
        userRequest.setClave(mEditTextProvisionalPassword.getText().toString());
        userRequest.setNuevaClave(mEditTextNewPassword.getText().toString());
        userRequest.setCodigoAfiliacion("0");
        userRequest.setSerialDispositivo(Utility.getDeviceId(getActivity()));
        userRequest.setNombreDispositivo(Utility.getDeviceName());
        // The result arrives in OnLogin, and the progress dialog opened above stays up until then.
        ApiManager.getInstance(getActivity()).activateUser(userRequest, this);
    }

    //***********************************************
    // Verifica si las contraseñas ingresadas son
    // correctas
    public boolean isValidateData(){

        // Checks run in order and stop at the first failure, so the user sees one error at a time.
        // Empty means zero characters, so a value of only spaces passes. The final match is exact
        // and case-sensitive: "Abc" and "abc" do not match.
        if (mEditTextProvisionalPassword.getText().toString().compareTo("") == 0) errorMessage(R.string.text_no_provisional_password);
        else if (mEditTextNewPassword.getText().toString().compareTo("") == 0) errorMessage(R.string.text_no_new_password);
        else if (mEditTextNewPasswordConfirmation.getText().toString().compareTo("") == 0) errorMessage(R.string.text_no_new_password_confimation);
        else if (mEditTextNewPasswordConfirmation.getText().toString().compareTo(mEditTextNewPassword.getText().toString()) == 0){

            // Ambas contraseñas deben coincidir
            return true;
        } else errorMessage(R.string.text_password_no_match);

        // Las contraseñas no pasaron los requisitos
        return false;
    }

    //*****************************************************
    // Muestra un dialogo indicando el error cometido al
    // no validar correctamente las contraseñas
    public void errorMessage(int message){

        // The title is always the user-activation string, whatever message is shown.
        new GeneralMessageDialog(R.string.text_user_activation, message).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    //**********************************************************************
    // Esta función es llamada desde la capa de negocios cuando el proceso
    // de registrar es completado
    @Override
    public void OnLogin(boolean result,  ArrayList<Producto> allProducts, int primaryCode, String secondaryCode) {

        // Oculta el dialogo es espera que se usa como interfaz al hacer peticiones al servidor
        ((StartActivity) getActivity()).hideProgressDialog();

        // The progress dialog was already hidden above, so every outcome closes it. A false result
        // means the request itself failed. A true result with a non-zero primaryCode means the
        // server answered but refused, and secondaryCode is then shown as the message text.
        if (result){

            // Si el codigo primario es 0, quiere decir que la contraseña se restauro correctamente
            if (primaryCode == 0){

                // Guarda el nombre del usuario
                PreferencesManager.getInstance(getActivity()).setUserName(mUserName);

                // The user name and products are both stored before startMainActivity, so they are
                // in place when it runs.
                Utility.setAllProducts(allProducts);
                ((StartActivity) getActivity()).startMainActivity();
            } else {

                // El servidor indica que la contraseña no se pudo restaurar
                new GeneralMessageDialog(R.string.text_password_restore, secondaryCode).show(getChildFragmentManager(), "GeneralMessageDialog");
            }
        } else {

            // La petición no se pudo completar
            new GeneralMessageDialog(R.string.text_password_restore, R.string.text_login_in_general_error).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    // ****************************************************************
    // Evento que se desencadena cuando el usuario oprime el botón de
    // aceptar en el dialogo informativo sobre permisos
    @Override
    public void onAceptedClicked() {

        // Aqui se hace la petición del permiso
        PhoneStateUtility.makePhoneStateRequestPermission();
    }

    //****************************************************************
    // Esta función es llamada desde la capa de permiso cuando la
    // aplicación requiere explicar al usuario el propóstio de pedir el
    // permiso
    @Override
    public void showRequestPermissionPhoneStateRationale() {

        // Passing this makes onAceptedClicked the follow-up when the user accepts the explanation.
        // That is the point where the real permission request is made.
        new GeneralMessageDialog(R.string.text_phone_state_permission, R.string.text_phone_state_permission_description, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    //****************************************************************
    // Esta función es llamada desde la capa de permiso cuando el
    // usuario acepta el otorgar el permiso
    @Override
    public void permissionGranted() {

        // This is the only path that sends the request once the permission flow has been entered.
        makeLoginRequest();
    }

    //****************************************************************
    // Esta función es llamada desde la capa de permiso cuando el
    // usuario deniega el otorgar el permiso
    @Override
    public void permissionDenied() {
    }
}
