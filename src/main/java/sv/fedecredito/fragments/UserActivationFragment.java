/*
 * Collects a user name, a provisional password, a new password with its confirmation and an
 * affiliation code, checks them locally, and sends an activation request to the API. Tapping the
 * activate button calls activateUser, which runs isValidateData and then checks the network. On
 * Android M and later, the phone-state permission check decides whether makeUserActivation runs,
 * through permissionGranted, or whether a rationale dialog appears, whose accept button asks for
 * the permission. makeUserActivation adds the device id and name to a UserRequest and passes this
 * fragment as the listener, so the reply arrives in OnLogin, which on status 0 saves the user name
 * and products and opens the main screen. Three boolean flags record whether each password field
 * shows plain text, and the view with its widgets is built once and then reused.
 */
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

public class UserActivationFragment extends Fragment implements View.OnClickListener, OnLoginListener, OnPhoneStateListener, OnButtonAcceptClicked {

    /**
     * Built once in onCreateView and returned on later calls, so the same widgets, with whatever
     * text they hold, are reused when the view is requested again.
     */
    private View mView;
    private TextView mTextViewTitle;
    private EditText mEditTextUserName;
    private EditText mEditTextProvisionalPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPasswordConfirmation;
    private EditText mEditTextAffiliationCode;
    private ImageView mImageViewShowProvisionalPassword;
    private ImageView mImageViewShowNewPassword;
    private ImageView mImageViewShowNewPasswordConfirmation;
    private Button mButtonUserActivation;

    /**
     * Each flag is true while its field shows plain text; all three start false and are reset only
     * when the view is first built.
     */
    private boolean mShowProvisionalPassword;
    private boolean mShowNewPassword;
    private boolean mShowNewPasswordConfirmation;

    /**
     * Field initializers run when the fragment object is constructed, so both typefaces are
     * fetched once and shared by every widget this fragment styles.
     */
    private Typeface mRobotoLight  = FontsManager.getInstance(getActivity()).getRobotoLight();
    private Typeface mRobotoMedium = FontsManager.getInstance(getActivity()).getRobotoMedium();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity)getActivity()).setToolbarTitle(R.string.text_user_activation);
        ((StartActivity)getActivity()).showNavigationIcon();

        // The toolbar title and navigation icon are set on every call, but inflation, lookups,
        // listeners and fonts happen only the first time; later calls return the cached view
        // unchanged.
        if(mView == null){
            mShowProvisionalPassword = false;
            mShowNewPassword         = false;
            mShowNewPasswordConfirmation = false;

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mView                          = inflater.inflate(R.layout.fragment_user_activation, container, false);
            mTextViewTitle                 = ((TextView)mView.findViewById(R.id.text_view_title));
            mEditTextUserName              = ((EditText)mView.findViewById(R.id.edit_text_user_name));
            mEditTextProvisionalPassword   = ((EditText)mView.findViewById(R.id.edit_text_provisional_password));
            mEditTextNewPassword           = ((EditText)mView.findViewById(R.id.edit_text_new_password));
            mEditTextNewPasswordConfirmation = ((EditText)mView.findViewById(R.id.edit_text_new_password_confirmation));
            mEditTextAffiliationCode       = ((EditText)mView.findViewById(R.id.edit_text_affiliation_code));

            mImageViewShowProvisionalPassword     = ((ImageView) mView.findViewById(R.id.image_view_show_provisional_password));
            mImageViewShowNewPassword             = ((ImageView) mView.findViewById(R.id.image_view_show_new_password));
            mImageViewShowNewPasswordConfirmation = ((ImageView) mView.findViewById(R.id.image_view_show_new_password_confirmation));

            mButtonUserActivation = ((Button) mView.findViewById(R.id.button_activate));

            // All four clickable widgets share this fragment's onClick, which dispatches on the
            // view id.
            mImageViewShowProvisionalPassword.setOnClickListener(this);
            mImageViewShowNewPassword.setOnClickListener(this);
            mImageViewShowNewPasswordConfirmation.setOnClickListener(this);
            mButtonUserActivation.setOnClickListener(this);

            mTextViewTitle.setTypeface(mRobotoMedium);
            mEditTextUserName.setTypeface(mRobotoLight);
            mEditTextProvisionalPassword.setTypeface(mRobotoLight);
            mEditTextNewPassword.setTypeface(mRobotoLight);
            mEditTextNewPasswordConfirmation.setTypeface(mRobotoLight);
            mEditTextAffiliationCode.setTypeface(mRobotoLight);
            mButtonUserActivation.setTypeface(mRobotoMedium);
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every field is passed because any one of them may hold the keyboard focus when the
        // fragment is destroyed.
        Utility.hideKeyboard(getActivity(), mEditTextUserName);
        Utility.hideKeyboard(getActivity(), mEditTextProvisionalPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPasswordConfirmation);
        Utility.hideKeyboard(getActivity(), mEditTextAffiliationCode);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views whose ids are not listed fall through and are ignored.
        switch (view.getId()){
            case R.id.image_view_show_provisional_password:
                showProvisionalPassword();
                break;
            case R.id.image_view_show_new_password:
                showNewPassword();
                break;
            case R.id.image_view_show_new_password_confirmation:
                showNewPasswordConfirmation();
                break;
            case R.id.button_activate:
                activateUser();
                break;
        }
    }

    /**
     * Each call flips the flag: false becomes true, which shows the pressed icon and plain text,
     * and true becomes false, which masks the text again.
     */
    public void showProvisionalPassword(){
        if(mShowProvisionalPassword){
            mShowProvisionalPassword = false;
            mImageViewShowProvisionalPassword.setImageResource(R.drawable.show_password);
            mEditTextProvisionalPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            mShowProvisionalPassword = true;
            mImageViewShowProvisionalPassword.setImageResource(R.drawable.show_password_press);
            mEditTextProvisionalPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can change the field's caret and typeface, so the caret is moved
        // to the end and the light font is reapplied after every switch.
        setCursorInLastPosition(mEditTextProvisionalPassword);
        mEditTextProvisionalPassword.setTypeface(mRobotoLight);
    }

    /**
     * Same toggle as the provisional field, applied to the new-password field and its icon.
     */
    public void showNewPassword(){
        if(mShowNewPassword){
            mShowNewPassword = false;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            mShowNewPassword = true;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password_press);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        setCursorInLastPosition(mEditTextNewPassword);
        mEditTextNewPassword.setTypeface(mRobotoLight);
    }

    /**
     * Same toggle again, for the confirmation field and its icon.
     */
    public void showNewPasswordConfirmation(){
        if(mShowNewPasswordConfirmation){
            mShowNewPasswordConfirmation = false;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            mShowNewPasswordConfirmation = true;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password_press);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        setCursorInLastPosition(mEditTextNewPasswordConfirmation);
        mEditTextNewPasswordConfirmation.setTypeface(mRobotoLight);
    }

    /**
     * Puts the caret after the last character: for "abc" the length is 3, so the selection goes to
     * index 3; for an empty field it goes to 0.
     */
    public void setCursorInLastPosition(EditText editText){
        int currentPosition = editText.getText().length();
        editText.setSelection(currentPosition);
    }

    /**
     * Nothing happens when validation fails, because isValidateData has already shown its own
     * dialog. Before M, permissions are granted at install time, so the request is sent at once.
     */
    public void activateUser(){
        if(isValidateData()){
            if(Utility.isNetworkOnline(getActivity())){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PhoneStateUtility.checkPhoneStatePermission(getActivity(), this);
                }else{
                    makeUserActivation();
                }
            }else{
                // Offline case: the message dialog is shown and no request is built.
                new GeneralMessageDialog(R.string.text_login_title, R.string.text_login_in_general_error)
                        .show(getChildFragmentManager(), "GeneralMessageDialog");
            }
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported before false is
     * returned. Because the confirmation is checked for emptiness before the match test, an empty
     * confirmation gets the "no confirmation" message, not "no match".
     */
    public boolean isValidateData(){
        if(mEditTextUserName.getText().toString().compareTo("") == 0){
            errorMessage(R.string.text_no_user_digited);
        }else if(mEditTextProvisionalPassword.getText().toString().compareTo("") == 0){
            errorMessage(R.string.text_no_provisional_password);
        }else if(mEditTextNewPassword.getText().toString().compareTo("") == 0){
            errorMessage(R.string.text_no_new_password);
        }else if(mEditTextNewPasswordConfirmation.getText().toString().compareTo("") == 0) {
            errorMessage(R.string.text_no_new_password_confimation);
        }else if(mEditTextNewPasswordConfirmation.getText().toString().compareTo(mEditTextNewPassword.getText().toString()) != 0){
            errorMessage(R.string.text_password_no_match);
        }else if(mEditTextAffiliationCode.getText().toString().compareTo("") == 0){
            errorMessage(R.string.text_no_affiliate_code);
        }else{
            return true;
        }
        return false;
    }

    /**
     * message is a string resource id; the title is always the activation title.
     */
    public void errorMessage(int message){
        new GeneralMessageDialog(R.string.text_user_activation, message)
                .show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * The progress dialog is hidden first, in every branch. A false isSuccess gives a generic
     * error, status 0 means activation worked, and any other status shows the server's own
     * statusMessage text.
     */
    @Override
    public void OnLogin(boolean isSuccess, ArrayList<Producto> productos, int statusCode, String statusMessage) {
        ((StartActivity)getActivity()).hideProgressDialog();
        if(isSuccess){
            if(statusCode == 0){
                // The saved user name comes from the input field, not from the response.
                PreferencesManager.getInstance(getActivity()).setUserName(mEditTextUserName.getText().toString());
                Utility.setAllProducts(productos);
                ((StartActivity)getActivity()).startMainActivity();
            }else{
                new GeneralMessageDialog(R.string.text_user_activation, statusMessage)
                        .show(getChildFragmentManager(), "GeneralMessageDialog");
            }
        }else{
            new GeneralMessageDialog(R.string.text_user_activation, R.string.text_login_in_general_error)
                    .show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    @Override
    public void showRequestPermissionPhoneStateRationale() {
        // Passing this as the third argument makes the dialog's accept button call
        // onAceptedClicked below.
        new GeneralMessageDialog(R.string.text_phone_state_permission, R.string.text_phone_state_permission_description, this)
                .show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void permissionGranted() {
        // The request is sent only here on M and later, after the permission check succeeds.
        makeUserActivation();
    }

    @Override
    public void permissionDenied() {}

    @Override
    public void onAceptedClicked() {
        PhoneStateUtility.makePhoneStateRequestPermission();
    }

    /**
     * Reads every field at call time. The provisional password goes in clave and the new one in
     * nuevaClave; the confirmation is not sent, since validation has already matched it. Passing
     * this as the listener routes the reply to OnLogin.
     */
    public void makeUserActivation(){
        ((StartActivity)getActivity()).showProgressDialog(R.string.text_activating_user);
        UserRequest userRequest = new UserRequest();
        userRequest.setUsuario(mEditTextUserName.getText().toString());
        userRequest.setClave(mEditTextProvisionalPassword.getText().toString());
        userRequest.setNuevaClave(mEditTextNewPassword.getText().toString());
        userRequest.setCodigoAfiliacion(mEditTextAffiliationCode.getText().toString());
        userRequest.setSerialDispositivo(Utility.getDeviceId(getActivity()));
        userRequest.setNombreDispositivo(Utility.getDeviceName());
        ApiManager.getInstance(getActivity()).activateUser(userRequest, this);
    }
}
