/*
 * Runs the settings screen, where the signed-in user can change their password and choose which
 * push notification channels to receive. Saving with all three password fields blank only stores
 * the promotions and events choices, updates the Parse push channels and returns home. Otherwise
 * the field checks run, an operation token is requested from ApiManager, and a
 * TransactionTokenDialog is shown. The password change is sent only after that dialog reports a
 * valid code, and the channel update runs only after the server confirms the change. Every
 * asynchronous result comes back to this fragment through the listener interfaces it implements.
 */
package sv.fedecredito.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParsePush;

import sv.fedecredito.Interfaces.OnOperationTokenRequestListener;
import sv.fedecredito.Interfaces.OnPasswordChangeListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnValidateOperationTokenListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.TransactionTokenDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.GeneralRequest;
import sv.fedecredito.modelRequest.PasswordChangeRequest;

/**
 * Acts as its own click listener and as the callback target for the token request, token
 * validation and password change calls, so each step of the password flow resumes in a method of
 * this class.
 */
public class Settings extends Fragment implements View.OnClickListener,
        OnPasswordChangeListener, OnOperationTokenRequestListener, OnValidateOperationTokenListener{

    /**
     * Root view kept across onCreateView calls, so the widgets and any text typed into them are
     * built only once per fragment instance.
     */
    private View mView;
    private TextView mTextViewChangePassword;
    private EditText mEditTextCurrentPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPasswordConfirmation;

    private ImageView mImageViewShowCurrentPassword;
    private ImageView mImageViewShowNewPassword;
    private ImageView mImageViewShowNewPasswordConfirmation;

    private TextView mTextViewNotification;
    private CheckBox mCheckboxNewPromotions;
    private CheckBox mCheckboxNextEvents;
    private CheckBox mCheckboxNextPaymentDate;
    private CheckBox mCheckboxNotificationTransferToAccount;

    private Button mButtonSave;

    /**
     * Whether each password field currently shows plain text; each toggle method flips its flag
     * together with the field's input type and icon.
     */
    private boolean mShowCurrentPassword;
    private boolean mShowNewPassword;
    private boolean mShowNewPasswordConfirmation;

    //Font to format changed text in EditText
    private Typeface mRobotoLight = FontsManager.getInstance(getActivity()).getRobotoLight();
    private String mTokenPwd;

    /**
     * When the global disable-pop flag is set, returns an empty animation with zero duration, so
     * the transition completes at once; otherwise the default fragment animation applies.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The interaction listener is set on every call, not only the first, so each time this
     * screen's view is created any user interaction restarts the MainActivity alarm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setUserInteractionListener( new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });


        // Inflation, lookups, fonts, checkbox state and listeners run only when no cached view
        // exists; a returning fragment reuses the old view as is, keeping its checkbox and field
        // contents.
        if(this.mView == null) {
            this.mView= inflater.inflate(R.layout.fragment_settings, container, false);


            //Init views
            mTextViewChangePassword= (TextView)mView.findViewById(R.id.text_view_change_password);
            mEditTextCurrentPassword = (EditText)mView.findViewById(R.id.edit_text_current_password);
            mEditTextNewPassword = (EditText)mView.findViewById(R.id.edit_text_new_password);
            mEditTextNewPasswordConfirmation = (EditText)mView.findViewById(R.id.edit_text_new_password_confirmation);

            mImageViewShowCurrentPassword = (ImageView)mView.findViewById(R.id.image_view_show_current_password);
            mImageViewShowNewPassword = (ImageView)mView.findViewById(R.id.image_view_show_new_password);
            mImageViewShowNewPasswordConfirmation = (ImageView)mView.findViewById(R.id.image_view_show_new_password_confirmation);

            mTextViewNotification = (TextView)mView.findViewById(R.id.text_view_notification);
            mCheckboxNewPromotions = (CheckBox)mView.findViewById(R.id.checkbox_new_promotions);
            mCheckboxNextEvents = (CheckBox)mView.findViewById(R.id.checkbox_next_events);
            mCheckboxNextPaymentDate = (CheckBox)mView.findViewById(R.id.checkbox_next_payment_date);
            mCheckboxNotificationTransferToAccount = (CheckBox)mView.findViewById(R.id.checkbox_notification_transfer_to_account);

            mButtonSave = (Button)mView.findViewById(R.id.button_save);


            //Set font to views
            mTextViewChangePassword.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mEditTextCurrentPassword.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextNewPassword.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mEditTextNewPasswordConfirmation.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewNotification.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mCheckboxNewPromotions.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mCheckboxNextEvents.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mCheckboxNextPaymentDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mCheckboxNotificationTransferToAccount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mButtonSave.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // get values from sharedPreferences
            mCheckboxNewPromotions.setChecked((PreferencesManager.getInstance(getActivity()).getNewPromotions() ? true : false));
            mCheckboxNextEvents.setChecked((PreferencesManager.getInstance(getActivity()).getNextEvents() ? true : false));

            // init  currentPassword Right Signs
            mShowCurrentPassword = false;
            mShowNewPassword = false;
            mShowNewPasswordConfirmation = false;

            //Init listener
            mImageViewShowCurrentPassword.setOnClickListener(this);
            mImageViewShowNewPassword.setOnClickListener(this);
            mImageViewShowNewPasswordConfirmation.setOnClickListener(this);
            mButtonSave.setOnClickListener(this);
        }
        return this.mView;
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id; any id not listed is ignored.
        switch (v.getId()){
            case R.id.button_save:
                validateData();
                break;

            case R.id.image_view_show_current_password:
                showCurrentPassword();
                break;

            case R.id.image_view_show_new_password:
                showNewPassword();
                break;

            case R.id.image_view_show_new_password_confirmation:
                showNewPasswordConfirmation();
                break;
        }
    }

    public void validateData(){

        // compareTo("") == 0 holds only for an empty string, so this branch runs only when all
        // three password fields are empty, and then only the notification settings are saved.
        if((mEditTextCurrentPassword.getText().toString().compareTo("") == 0) &&
            (mEditTextNewPassword.getText().toString().compareTo("") == 0) &&
            (mEditTextNewPasswordConfirmation.getText().toString().compareTo("") == 0)){

            makeChannelSubscription();
            closeSettingsFragment();

        }else{

            // Checks run in field order and report only the first problem: with current and new
            // filled but confirmation empty, the missing-confirmation message appears; with all
            // filled, new "abc" and confirmation "abd", the mismatch message appears.
            if(mEditTextCurrentPassword.getText().toString().compareTo("") != 0){

                if(mEditTextNewPassword.getText().toString().compareTo("") != 0){

                    if(mEditTextNewPasswordConfirmation.getText().toString().compareTo("") != 0){

                        if(mEditTextNewPasswordConfirmation.getText().toString().compareTo(mEditTextNewPassword.getText().toString()) == 0){

                            // A matching pair does not change the password yet; it starts the
                            // operation token step, whose result arrives in
                            // onOperationTokenRequest.
                            makeOperationTokenRequest();

                        }else{
                            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, R.string.text_no_match_new_password);
                        }

                    }else{
                        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, R.string.text_no_new_password_confirmation);
                    }

                }else{
                    ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, R.string.text_no_new_password);
                }
            }else{
                ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, R.string.text_no_current_password);
            }
        }
    }

    /**
     * Builds the change request from the stored user name and session token plus the current and
     * new field texts, shows a progress dialog and sends the request; the answer comes back
     * through OnPasswordChange, which hides that dialog.
     */
    private void makeChangePasswordRequest(){
        PasswordChangeRequest request = new PasswordChangeRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setClave(mEditTextCurrentPassword.getText().toString());
        request.setNuevaClave(mEditTextNewPassword.getText().toString());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        request.setRetUltMovimientos("N");

        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).makePasswordChangeRequest(request, this);
    }

    /**
     * Saves both checkbox states first, then reads them back from preferences to pick Parse
     * channels. When both are checked it subscribes to "all" and drops the single channels;
     * otherwise "all" is dropped and at most one single channel stays. For example, promotions on
     * and events off unsubscribes "all", subscribes "promos" and unsubscribes "events"; both off
     * unsubscribes all three.
     */
    public void makeChannelSubscription(){

        PreferencesManager.getInstance(getActivity()).setNewPromotions(mCheckboxNewPromotions.isChecked());
        PreferencesManager.getInstance(getActivity()).setNextEvents(mCheckboxNextEvents.isChecked());

        if((PreferencesManager.getInstance(getActivity()).getNewPromotions()) &&
                (PreferencesManager.getInstance(getActivity()).getNextEvents())){

            ParsePush.subscribeInBackground("all");
            ParsePush.unsubscribeInBackground("promos");
            ParsePush.unsubscribeInBackground("events");

        }else{

            ParsePush.unsubscribeInBackground("all");

            // check Promotions for push notification
            if(PreferencesManager.getInstance(getActivity()).getNewPromotions()){

                ParsePush.subscribeInBackground("promos");
                ParsePush.unsubscribeInBackground("events");
            }else{
                ParsePush.unsubscribeInBackground("promos");
            }

            //check for Events
            if(PreferencesManager.getInstance(getActivity()).getNextEvents()){

                ParsePush.subscribeInBackground("events");
                ParsePush.unsubscribeInBackground("promos");
            }else{
                ParsePush.unsubscribeInBackground("events");
            }

        }
    }

    /**
     * Used after a save that changed only notification settings: shows the updated message, then
     * returns to the home screen.
     */
    public void closeSettingsFragment(){
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, R.string.text_settings_updated);
        ((MainActivity)getActivity()).backToHome();
    }

    /**
     * Hides the progress dialog shown by makeChangePasswordRequest first. On success the
     * notification choices are saved only at this point, and the activity closes with its password
     * message; on failure the server's error text is shown and the screen stays open. The alarm is
     * restarted in both cases.
     */
    @Override
    public void OnPasswordChange(boolean changed, String errorMessage) {
        ((MainActivity)getActivity()).hideProgressDialog();
        if(changed){
            makeChannelSubscription();
            ((MainActivity)getActivity()).closeMainActivityAnsPasswordMessage();
        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, errorMessage);
        }
        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Hides the keyboard for each of the three password fields when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //hide keyboard
        Utility.hideKeyboard(getActivity(), mEditTextCurrentPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPassword);
        Utility.hideKeyboard(getActivity(), mEditTextNewPasswordConfirmation);
    }

    /**
     * Toggles between masked and visible text: when the flag is true it goes back to the masked
     * variation with the normal icon; when false it switches to the visible variation with the
     * pressed icon.
     */
    public void showCurrentPassword(){

        if(mShowCurrentPassword){

            // set text password didn't visible and update sign
            mShowCurrentPassword = false;
            mImageViewShowCurrentPassword.setImageResource(R.drawable.show_password);
            mEditTextCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {

            // visible password text and update sign
            mShowCurrentPassword = true;
            mImageViewShowCurrentPassword.setImageResource(R.drawable.show_password_press);
            mEditTextCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        //put cursor in last position and change text of edit text view to format
        setCursorInLastPosition(mEditTextCurrentPassword);
        mEditTextCurrentPassword.setTypeface(mRobotoLight);
    }

    /**
     * Same toggle as showCurrentPassword, for the new password field and its own flag.
     */
    public void showNewPassword(){

        if(mShowNewPassword){

            // set text password didn't visible and update sign
            mShowNewPassword = false;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {

            // visible password text and update sign
            mShowNewPassword = true;
            mImageViewShowNewPassword.setImageResource(R.drawable.show_password_press);
            mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        //put cursor in last position and change text of edit text view to format
        setCursorInLastPosition(mEditTextNewPassword);
        mEditTextNewPassword.setTypeface(mRobotoLight);
    }

    /**
     * Same toggle as showCurrentPassword, for the confirmation field and its own flag.
     */
    public void showNewPasswordConfirmation(){

        if(mShowNewPasswordConfirmation){

            // set text password didn't visible and update sign
            mShowNewPasswordConfirmation = false;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {

            // visible password text and update sign
            mShowNewPasswordConfirmation = true;
            mImageViewShowNewPasswordConfirmation.setImageResource(R.drawable.show_password_press);
            mEditTextNewPasswordConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        //put cursor in last position and change text of edit text view to format
        setCursorInLastPosition(mEditTextNewPasswordConfirmation);
        mEditTextNewPasswordConfirmation.setTypeface(mRobotoLight);
    }

    /**
     * Places the cursor after the last character; for empty text the position is 0.
     */
    public void setCursorInLastPosition(EditText editText){
        editText.setSelection(editText.getText().length());
    }

    /**
     * Passes session expiry to the activity's close-by-expiration handling.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }

    /**
     * Hides the progress dialog shown by makeOperationTokenRequest. On success with a token, opens
     * the token dialog as a child fragment with this fragment as its listener, so its result
     * reaches onTokenValidate. Success with a null token does nothing more, and failure shows the
     * error text.
     */
    @Override
    public void onOperationTokenRequest(Boolean success, String errorMessage, String token) {
        ((MainActivity)getActivity()).hideProgressDialog();
        if(success) {
            if (token != null) {
                new TransactionTokenDialog(token, this).show(getChildFragmentManager(), "TransactionTokenDialog");
            }
        }else{
            ((MainActivity)getActivity()).showGeneralMessage(R.string.text_settings, errorMessage);
        }
    }

    /**
     * Sends the stored user name and session token to request an operation token; the progress
     * dialog stays up until onOperationTokenRequest.
     */
    private void makeOperationTokenRequest(){
        GeneralRequest request = new GeneralRequest();
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        ((MainActivity)getActivity()).showProgressDialog(R.string.text_making_transaction);
        ApiManager.getInstance(getActivity()).requestOperationToken(request, this);
    }

    /**
     * A non-null code from the token dialog triggers the actual password change. A null code shows
     * a short toast saying the entered code is not valid; the fields keep their text, so the user
     * can save again.
     */
    @Override
    public void onTokenValidate(String operationToken) {
        if(operationToken != null){
            makeChangePasswordRequest();
        }else{
            Toast.makeText(requireContext(), "El c\u00f3digo ingresado no es v\u00e1lido", Toast.LENGTH_SHORT).show();
        }
    }
}
