/*
 * Hosts the signed-in screens: a navigation drawer, one fragment container whose back stack the
 * load methods manage, and an inactivity timer for the session. The timer is an alarm sized from
 * SESSION_TIME (1.5 minutes, so 90 seconds) that fires 30 seconds early. A receiver for
 * fedemovil.ACTION_FINISH then shows a countdown dialog whose expiry or buttons end or renew the
 * session. Foreground callbacks stop the alarm when the app leaves view; on return they re-arm it
 * for the remaining time, show the countdown, or expire the session. Each session-ending path
 * starts StartActivity and finishes this activity.
 */
package sv.fedecredito.fedemovil;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import sv.fedecredito.Interfaces.OnCloseSessionListener;
import sv.fedecredito.Interfaces.OnQrDecodeRequestListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.AlarmReceiver;
import sv.fedecredito.Utilities.Foreground;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.AlertTimeMessageDialog;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.ProgressCustomDialog;
import sv.fedecredito.fragments.DrawerNavigationFragment;
import sv.fedecredito.fragments.HomeFragment;
import sv.fedecredito.fragments.MakeQrPaymentFragment;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CloseSessionRequest;
import sv.fedecredito.modelRequest.QrDecodePaymentRequest;
import sv.fedecredito.models.Producto;

public class MainActivity extends AppCompatActivity implements Foreground.Listener, OnCloseSessionListener {

    /**
     * Every use multiplies this by 60, so 1.5 gives 90 seconds of session and a warning 30 seconds
     * before the end, at 60.
     */
    private final Double SESSION_TIME = 1.5; // MINUTES
    private final static String TAG = "MainActivity";
    /**
     * Key of the boolean extra that closeMainActivityAnsPasswordMessage sets to true on the
     * StartActivity intent.
     */
    public final static String TAG_PASSWORD_MESSAGE = "password_message";


    //AlarmManager
    private AlarmManager mAlarmManager;
    /**
     * Rebuilt in setSessionAlarm from the same intent, request code 0 and no flags each time, so
     * cancel calls made with it match the alarm already set.
     */
    private PendingIntent mPendingIntent;
    /**
     * Registered in registerAlarmBroadcastReceiver during onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar mToolbar;
    private TextView mTextViewTitle;
    private ProgressCustomDialog mProgressCustomDialog;
    /**
     * Receives each user interaction forwarded by onUserInteraction; while null, nothing is
     * forwarded.
     */
    private OnUserInteractionListener userInteractionListener;
    /**
     * Both flags are set in onRequestPermissionsResult and consumed in onResumeFragments, which
     * shows the denial message or runs the granted action once.
     */
    private boolean mShowWritePermissionDeniedMessage = false;
    private boolean mWritePermissionGranted = false;
    /**
     * Intent extra key for a shared QR value, reused as the argument key handed to
     * MakeQrPaymentFragment.
     */
    public static final String QR_IMAGE_URI = "qr_image_uri";
    /**
     * Value of the QR_IMAGE_URI extra from the launching intent, or null when none was sent;
     * exposed through getQrCode.
     */
    private String qrCode = null;

    public OnUserInteractionListener getUserInteractionListener() {
        return userInteractionListener;
    }

    public void setUserInteractionListener(OnUserInteractionListener userInteractionListener) {
        this.userInteractionListener = userInteractionListener;
    }

    /**
     * The framework calls this for every key, touch or trackball event dispatched to the activity,
     * so one listener can observe all input without hooking each view.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (userInteractionListener != null)
            userInteractionListener.onUserInteraction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        mTextViewTitle.setTypeface(FontsManager.getInstance(getApplicationContext()).getRobotoMedium());
        setSupportActionBar(mToolbar);
        // Creates mDrawerToggle as a side effect; onPostCreate and onConfigurationChanged use it,
        // so it must exist before they run.
        mDrawerLayout.setDrawerListener(getDrawerListener());

        // The drawer menu and the home screen are committed without a back stack entry, so popping
        // every entry lands back on HomeFragment.
        loadMainMenu();
        loadHomeFragment();

        // SessionTime
        Foreground.get().addListener(this);

        // Arms the first full-length alarm as well as registering the receiver.
        registerAlarmBroadcastReceiver();
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs last so a shared QR screen is pushed on top of the home fragment committed above.
        verifyIfQrImageWasShared();
    }

    /**
     * A non-null extra opens MakeQrPaymentFragment with the value under the same key, stacked
     * above home as a secondary screen.
     */
    private void verifyIfQrImageWasShared(){
        qrCode = getIntent().getStringExtra(QR_IMAGE_URI);
        if(qrCode != null){
            Log.i(TAG, "Qr code was received: " + qrCode);
            MakeQrPaymentFragment mFragment = new MakeQrPaymentFragment();
            Bundle bundle = new Bundle();
            bundle.putString(QR_IMAGE_URI,qrCode);
            mFragment.setArguments(bundle);
            loadSecondaryFragment(mFragment,mFragment.getTag());
        }
    }

    public String getQrCode(){
        return this.qrCode;
    }

    public void registerAlarmBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("fedemovil.ACTION_FINISH");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While an API request is in flight, the warning is postponed by re-arming a full
                // 90-second alarm instead of interrupting the request.
                if (ApiManager.getInstance(context).existPendingRequest()) {
                    restartAlarm();
                    return;
                }
                // With 1.5 minutes this gives start 60 and max 90, so the dialog counts down the
                // last 30 seconds; despite the name, both values are seconds.
                long mInitialSeconds = (long) (SESSION_TIME * 60) - 30;
                long mMaxMiliseconds = (long) (SESSION_TIME * 60);
                buildSessionTimeDialog(mInitialSeconds, mMaxMiliseconds);
            }
        };
        // 90 seconds; setSessionAlarm subtracts 30, so the first trigger comes 60 seconds from
        // now.
        setSessionAlarm((int) (SESSION_TIME * 60));

        registerReceiver(mReceiver, filter);
    }

    /**
     * Replaces without a back stack entry, so home is the screen left once the back stack is
     * emptied.
     */
    public void loadHomeFragment() {
        HomeFragment homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, homeFragment, "HomeFragment").commit();
    }

    /**
     * Does nothing if a fragment with this tag already exists. Otherwise it empties the back stack
     * first, so screens opened this way never pile up: right after the call the stack holds only
     * this entry above home.
     */
    public void loadPrimaryFragment(Fragment fragment, String fragmentName) {
        Fragment fragmentCreated = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragmentCreated == null) {
            backToHome();
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right).
                    replace(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName).commit();
        }
    }

    /**
     * Same duplicate-tag guard as loadPrimaryFragment, but it keeps the existing stack, so the new
     * screen goes on top and back returns to the previous one.
     */
    public void loadSecondaryFragment(final Fragment fragment, String fragmentName) {
        Fragment fragmentCreated = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragmentCreated == null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName).commit();
        }
    }

    /**
     * Uses add rather than replace, so the fragment below stays in the container; it is still a
     * back stack entry that back removes.
     */
    public void loadBarcodeReader(final Fragment fragment, final String fragmentName) {
        Fragment fragmentCreated = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragmentCreated == null) {
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right).
                    add(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName).commit();
        }
    }

    /**
     * Pops every entry synchronously down to the base home fragment. The Utility pop-animation
     * flag is true only while this pop runs and is reset right after it.
     */
    public void backToHome() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Utility.setDisablePopAnimationFlag(true);
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Utility.setDisablePopAnimationFlag(false);
        }
    }

    /**
     * Opens the QR screen through the primary path, which clears the stack, and then closes the
     * drawer.
     */
    public void loadQrOption(Fragment qrFragment, String fragmentName) {
        loadPrimaryFragment(qrFragment, fragmentName);
        closeMainMenu();
    }

    /**
     * Commits the drawer content into its own container under the tag LateralMenu, separate from
     * the main fragment container.
     */
    public void loadMainMenu() {
        DrawerNavigationFragment fragment = new DrawerNavigationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_drawer, fragment, "LateralMenu").commit();
    }

    /**
     * Syncs the toolbar's drawer indicator with the drawer state after restore; it relies on
     * mDrawerToggle created in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Creates and stores the toggle tied to the toolbar; each drawer open or close hides the soft
     * keyboard.
     */
    public ActionBarDrawerToggle getDrawerListener() {

        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                hideKeyBoard();//closeDrawer
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyBoard();//openDrawer
            }
        };
        return mDrawerToggle;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Back first closes an open left drawer; only when the drawer is closed does it pop the
     * fragment stack or leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    public void setToolbarTitle(String titleText) {
        mTextViewTitle.setText(titleText);
    }

    public void setToolbarTitle(int intTitle) {
        mTextViewTitle.setText(intTitle);
    }

    /**
     * Ids 1 to 6 pick the list that must be non-empty: current accounts, savings, programmed
     * savings, term deposits, credits, credit cards. An empty list shows the matching message and
     * nothing loads; ids outside 1 to 6 skip the check. Example: id 4 with no term deposits shows
     * the term deposit message.
     */
    public void loadProduct(Fragment fragment, String fragmentName, int tittleId) {
        switch (tittleId) {
            case 1:
                if (Utility.getCurrentAccounts().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }
                break;
            case 2:
                if (Utility.getSavingsAccounts().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }
                break;
            case 3:
                if (Utility.getProgrammedSavings().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }
                break;
            case 4:
                if (Utility.getTermsDeposits().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }
                break;
            case 5:
                if (Utility.getProductsCredits().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }
                break;
            case 6:
                if (Utility.getProductsCreditCards().size() == 0) {
                    showNoProductMessage(tittleId);
                    return;
                }

                break;
        }

        // Reached only when the chosen list has entries or the id has no check.
        loadPrimaryFragment(fragment, fragmentName);
        closeMainMenu();
    }


    /**
     * Ids here differ from loadProduct. Id 1 needs credits and id 3 needs credit cards, reported
     * with loadProduct's ids 5 and 6; ids 2 and 4 need a savings account to pay from and show a
     * titled message instead. Example: id 3 with no cards calls showNoProductMessage(6).
     */
    public void loadCardsCreditsPayment(Fragment fragment, String fragmentName, int tittleId) {
        switch (tittleId) {
            case 1:
                if (Utility.getProductsCredits().size() == 0) {
                    showNoProductMessage(5);
                    return;
                }
                break;
            case 2:
                if (Utility.getSavingsAccounts().size() == 0) {
                    showGeneralMessage(R.string.text_third_payment_credits, R.string.text_no_saving_account_to_payment);
                    return;
                }
                break;
            case 3:
                if (Utility.getProductsCreditCards().size() == 0) {
                    showNoProductMessage(6);
                    return;
                }
                break;
            case 4:
                if (Utility.getSavingsAccounts().size() == 0) {
                    showGeneralMessage(R.string.text_third_payment_credit_card, R.string.text_no_saving_account_to_payment);
                    return;
                }
                break;

        }

        loadPrimaryFragment(fragment, fragmentName);
        closeMainMenu();
    }

    /**
     * Ids other than 3 load directly, with whatever arguments the fragment already carries.
     */
    public void loadFoundTransferTransaction(Fragment fragment, String fragmentName, int tittleId) {
        // Only id 3 needs credit cards; without any, the no-product message names credit cards
        // (id 6). They are passed as "credits_cards" and must be set before loadPrimaryFragment
        // commits the fragment.
        if (tittleId == 3) {
            if (Utility.getProductsCreditCards().size() == 0) {
                showNoProductMessage(6);
                closeMainMenu();
                return;
            }

            Bundle creditsBundle = new Bundle();
            creditsBundle.putSerializable("credits_cards", Utility.getProductsCreditCards());
            fragment.setArguments(creditsBundle);
        }

        loadPrimaryFragment(fragment, fragmentName);
        closeMainMenu();
    }

    public void closeMainMenu() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }


    /**
     * Maps loadProduct's ids to the product name used as the dialog title over a shared
     * no-products text, then closes the drawer.
     */
    public void showNoProductMessage(int idMessage) {

        int message = 0;
        switch (idMessage) {
            case 1:
                message = R.string.text_current_account;
                break;
            case 2:
                message = R.string.text_savings_account;
                break;
            case 3:
                message = R.string.text_programmed_savings;
                break;
            case 4:
                message = R.string.text_term_deposit;
                break;
            case 5:
                message = R.string.text_credits;
                break;
            case 6:
                message = R.string.text_credit_cards;
                break;
        }

        new AlertTimeMessageDialog(message, R.string.text_no_products_found).show(getSupportFragmentManager(), "AlertTimeMessageDialog");
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Clears the stored user name and session token on the device only; makeCloseSessionRequest
     * sends the server request first and reaches this on success.
     */
    public void closeSession() {

        PreferencesManager.getInstance(this).removeUserName();
        PreferencesManager.getInstance(this).removeSessionToken();
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    /**
     * Only the newest dialog is kept in the field, so hideProgressDialog dismisses the one shown
     * last.
     */
    public void showProgressDialog(int messageId) {
        mProgressCustomDialog = new ProgressCustomDialog(messageId);
        mProgressCustomDialog.show(getSupportFragmentManager(), "ProgressCustomDialog");
    }

    public void hideProgressDialog() {
        if (mProgressCustomDialog != null) {
            mProgressCustomDialog.dismiss();
        }
    }

    public void showGeneralMessage(int titleMessage, int message) {
        new GeneralMessageDialog(titleMessage, message).show(getSupportFragmentManager(), "GeneralMessageDialog");
    }

    public void showGeneralMessage(int titleMessage, String message) {
        new GeneralMessageDialog(titleMessage, message).show(getSupportFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Empties the stack without animation, then stacks the ticket directly above home, so back
     * from the ticket returns home rather than to the steps before it.
     */
    public void loadTicket(Fragment fragment, String tag) {
        Utility.setDisablePopAnimationFlag(true);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Utility.setDisablePopAnimationFlag(false);
        loadSecondaryFragment(fragment, tag);
    }

    /**
     * Same silent pop as backToHome but without checking the entry count first.
     */
    public void loadRoot() {
        Utility.setDisablePopAnimationFlag(true);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Utility.setDisablePopAnimationFlag(false);
    }

    /**
     * Shows progress, then sends the user name and device id; ApiManager reports the outcome
     * through onCloseSession.
     */
    public void makeCloseSessionRequest() {
        CloseSessionRequest closeSessionRequest = new CloseSessionRequest();
        closeSessionRequest.setUsuario(PreferencesManager.getInstance(this).getUserName());
        closeSessionRequest.setSerialDispositivo(Utility.getDeviceId(this));
        showProgressDialog(R.string.text_closing_session);
        ApiManager.getInstance(this).closeSession(closeSessionRequest, this);
    }

    /**
     * Either way the alarm is re-armed at full length; on success the activity is finishing, and
     * onDestroy cancels that alarm.
     */
    @Override
    public void onCloseSession(boolean isSuccess, String message) {
        hideProgressDialog();
        if (isSuccess) {
            closeSession();
        } else {
            showGeneralMessage(R.string.text_close_session, message);
        }
        restartAlarm();
    }

    /**
     * Leaves without clearing the stored user name or token, unlike closeSession.
     */
    public void closeMainActivity() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    public void closeMainActivityAnsPasswordMessage() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra(TAG_PASSWORD_MESSAGE, true);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the investment screen on top without finishing, so back returns here.
     */
    public void loadInvestmentScreen() {
        startActivity(new Intent(this, InvestmentActivity.class));
        closeMainMenu();
    }

    /**
     * Used by the countdown finishing, onExpiredSession and a long background stay; it sets
     * show_session_message but does not clear stored credentials.
     */
    public void closeSessionByExpiration() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("show_session_message", true);
        startActivity(intent);
        finish();
    }

    /**
     * Request code 110 is the write storage request. Results only set flags; the dialog and
     * follow-up run in onResumeFragments, since fragment transactions made while state is saved
     * can fail.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Write storage permission request
            case 110: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mWritePermissionGranted = true;
                } else {
                    // Alert the user if the permission has been denied
                    mShowWritePermissionDeniedMessage = true;

                }
            }
        }
    }

    /**
     * Each flag is cleared before use, so the message or action runs once per permission result.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (mShowWritePermissionDeniedMessage) {
            mShowWritePermissionDeniedMessage = false;
            new GeneralMessageDialog(R.string.text_write_permission,
                    R.string.text_write_permission_denied).show(getSupportFragmentManager(), "GeneralMessageDialog");
        }

        if (mWritePermissionGranted) {
            mWritePermissionGranted = false;
            Utility.choseAction();
        }
    }

    /**
     * Drops the receiver and any pending alarm so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }

    // Event managers

    /**
     * When the app has become visible
     */
    @Override
    public void onBecameForeground() {
        // Example: returning after 40 s gives elapsed 40 and max 90. Since 40 is not above 60, the
        // alarm is re-armed with delay 90 - 40 = 50, firing 20 s from now, which is 60 s after
        // leaving. Returning after 70 s instead shows the dialog counting down 20 s.
        long currentTime = System.currentTimeMillis();
        long backGroundTime = PreferencesManager.getInstance(this).getBackGroundTime();
        // elapsed seconds
        long mElapsedMiliseconds =TimeUnit.MILLISECONDS.toSeconds(currentTime - backGroundTime);
        // Despite the names, both values are whole seconds: 1.5 * 60 * 1000 ms converts back to
        // 90.
        long mMaxMiliseconds = TimeUnit.MILLISECONDS.toSeconds((long) (SESSION_TIME * 60 * 1000));

        // If session is about to close
        if(mElapsedMiliseconds > mMaxMiliseconds - 30)
        {
            buildSessionTimeDialog(mElapsedMiliseconds, mMaxMiliseconds);
            return;

        }

        if (  (currentTime - backGroundTime) > (long) (SESSION_TIME * 60 * 1000) ) {// Milliseconds
            closeSessionByExpiration();
            return;
        }

        setSessionAlarm((int) (SESSION_TIME * 60) - (int) (currentTime - backGroundTime) / 1000);
    }

    /**
     * Shows a countdown dialog letting the user continue or finalize the session.
     *
     * @param mElapsedMiliseconds elapsed seconds
     * @param mMaxMiliseconds maximum session seconds
     */
    private void buildSessionTimeDialog(long mElapsedMiliseconds, long mMaxMiliseconds){
        // The dialog cannot be dismissed by back or an outside touch, so only the two buttons or
        // the timer end it. Example: elapsed 60 and max 90 give a 30000 ms countdown that shows
        // the remaining seconds each second.
        AlertDialog.Builder builder;
        // Material light dialog theme from API 21 on; older versions get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        final View view =  inflater.inflate(R.layout.layout_session_alarm_dialog, null, false);
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        final CountDownTimer timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(mMaxMiliseconds-mElapsedMiliseconds), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) view.findViewById(R.id.secondRemainingTxt)).setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "s");
            }

            @Override
            public void onFinish() {
                closeSessionByExpiration();
            }
        };

        timer.start();

        ((Button) view.findViewById(R.id.button_continueSession)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so onFinish cannot expire the session after the
                // user chose to continue; the alarm restarts the full 90 seconds.
                timer.cancel();
                restartAlarm();
                dialog.dismiss();
            }
        });

        ((Button) view.findViewById(R.id.button_finalizeSession)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the session on the device through closeSession, without the server close
                // request.
                timer.cancel();
                dialog.dismiss();
                closeSession();
            }
        });
    }

    /**
     * When the app's been sent to background
     */
    @Override
    public void onBecameBackground() {
        // The saved time is what onBecameForeground measures the absence against; the alarm is
        // stopped so no warning fires while away.
        PreferencesManager.getInstance(this).saveBackGroundTime(System.currentTimeMillis());
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * Expires directly, without the countdown dialog.
     */
    @Override
    public void onExpiredSession() {
        closeSessionByExpiration();
    }

    /**
     * Set alarm session
     *
     * @param delay the seconds of delay
     */
    public void setSessionAlarm(int delay) {

        //Create an intent that calls our BroadcastReceiver class
        Intent myIntent = new Intent(getBaseContext(), AlarmReceiver.class);

        //Create a new PendingIntent and add it to the AlarmManager
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Example: delay 90 gives now + 90 s, minus 30 s below, so the alarm fires 60 s from now;
        // a delay of 30 or less puts the trigger at or before the present, so it fires at once.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);

        // Request code 0 and no flags make each call yield a PendingIntent matching the earlier
        // one, so setting an alarm replaces the previous one and cancel finds it.
        mPendingIntent = PendingIntent.getBroadcast(getBaseContext(),
                0, myIntent, 0);

        long triggerTime = calendar.getTimeInMillis();
        //30 seconds before session time
        triggerTime -= TimeUnit.SECONDS.toMillis(30);

        // From API 19 set may be deferred, so setExact keeps the warning on time; RTC_WAKEUP also
        // wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("MainActivityDebug", "Alarm set.");
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    mPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    mPendingIntent);
        }
    }

    /**
     * Restart session alarm TIME
     */
    public void restartAlarm() {
        // Null only before the first setSessionAlarm.
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        setSessionAlarm((int) (SESSION_TIME * 60));
    }

    /**
     * A null code shows a read error and sends nothing. Otherwise the entity code comes from the
     * first product, so the list needs at least one entry; the answer goes to qrListener, not to
     * this activity.
     */
    public void goToMakeQrPaymentDetail(String qrImageCode, ArrayList<Producto> productsList, OnQrDecodeRequestListener qrListener, String note){
        if(qrImageCode == null){
            showGeneralMessage(R.string.text_header_request_qr_payments,R.string.text_error_reading_qr_code);
        }else{
            showProgressDialog(R.string.text_reading_qr_code);
            int entityCode = productsList.get(0).getCodigoEntidad();
            QrDecodePaymentRequest request = new QrDecodePaymentRequest(
                    PreferencesManager.getInstance(this).getUserName(),
                    PreferencesManager.getInstance(this).getSessionToken(),
                    PreferencesManager.getInstance(this).getQrCode(),
                    Utility.getDeviceId(this),entityCode,qrImageCode,note);
            ApiManager.getInstance(this).decodeQrPaymentRequest(request,qrListener);
        }
    }
}
