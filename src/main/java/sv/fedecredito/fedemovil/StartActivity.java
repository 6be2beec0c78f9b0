package sv.fedecredito.fedemovil;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnGpsListener;
import sv.fedecredito.Interfaces.OnPhoneStateListener;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.Utilities.PhoneStateUtility;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.ProductRequestSuccessMessageDialog;
import sv.fedecredito.dialogs.ProgressCustomDialog;
import sv.fedecredito.fragments.StartFragment;
import sv.fedecredito.fragments.StorePromoDetailFragment;
import sv.fedecredito.managers.FontsManager;

/**
 * Host of the screens before login, with StartFragment as root; the logged-out twin of
 * MainActivity, with the same toolbar title and fragment navigation but no drawer.
 */
public class StartActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mTextViewTitle;
    private ProgressCustomDialog mProgressCustomDialog;
    /**
     * An image shared into the app (ACTION_SEND), handed to MainActivity after login.
     */
    private String mSharedImageUri;
    private boolean mPermissionResultPending = false;
    private int mPermissionRequestCode;
    private boolean mPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        mTextViewTitle.setTypeface(FontsManager.getInstance(getApplicationContext()).getRobotoMedium());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null)
                mSharedImageUri = imageUri.toString();
        }

        // After a recreation the fragment manager restores the screens, and the messages were
        // already shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new StartFragment(), "StartFragment").commit();
            loadIntentExtras();
        }
    }

    /**
     * "STORE_ID" comes from a push opened through SplashScreenActivity; the two messages come from
     * MainActivity when it closes the session.
     */
    private void loadIntentExtras() {
        String storeId = getIntent().getStringExtra("STORE_ID");
        if (storeId != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(StorePromoDetailFragment.TAG_STORE_ID, Integer.parseInt(storeId));
            StorePromoDetailFragment storePromoDetailFragment = new StorePromoDetailFragment();
            storePromoDetailFragment.setArguments(bundle);
            loadSecondaryFragment(storePromoDetailFragment, "StorePromoDetailFragment");
        }

        if (getIntent().getBooleanExtra("show_session_message", false))
            showGeneralMessage(R.string.text_close_session, R.string.text_session_expired);

        if (getIntent().getBooleanExtra(MainActivity.TAG_PASSWORD_MESSAGE, false))
            showGeneralMessage(R.string.text_settings, R.string.text_password_changed);
    }

    /**
     * Pushes on top of the current stack. A tag already present makes this a no-op.
     */
    public void loadSecondaryFragment(Fragment fragment, String fragmentName) {
        Fragment fragmentCreated = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragmentCreated == null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.fragment_container, fragment, fragmentName).addToBackStack(fragmentName).commit();
        }
    }

    /**
     * Back to StartFragment, which was committed without a back stack entry.
     */
    public void loadRoot() {
        Utility.setDisablePopAnimationFlag(true);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Utility.setDisablePopAnimationFlag(false);
    }

    public void goToBack() {
        onBackPressed();
    }

    /**
     * The toolbar's navigation icon goes back one screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        goToBack();
        return true;
    }

    public void showNavigationIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideNavigationIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void setToolbarTitle(int intTitle) {
        mTextViewTitle.setText(intTitle);
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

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

    public void showProductRequestMessage(String reference) {
        new ProductRequestSuccessMessageDialog(reference).show(getSupportFragmentManager(), "ProductRequestSuccessMessageDialog");
    }

    /**
     * Called after a successful login or activation; a shared QR image goes along.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.QR_IMAGE_URI, mSharedImageUri);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // As in MainActivity, results only set flags; the screen that asked hears of them in
        // onResumeFragments, where it may commit dialogs.
        mPermissionResultPending = true;
        mPermissionRequestCode = requestCode;
        mPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The screen on top asked: a login screen for the phone state, a map or search screen for the
     * location. OnGpsListener has no callback for a grant: GpsUtility then starts the fixes.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (mPermissionResultPending) {
            mPermissionResultPending = false;
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            if (mPermissionRequestCode == PhoneStateUtility.REQUEST_READ_PHONE_STATE && fragment instanceof OnPhoneStateListener) {
                if (mPermissionGranted)
                    ((OnPhoneStateListener) fragment).permissionGranted();
                else
                    ((OnPhoneStateListener) fragment).permissionDenied();
            } else if (mPermissionRequestCode == GpsUtility.REQUEST_LOCATION && fragment instanceof OnGpsListener) {
                if (mPermissionGranted)
                    GpsUtility.permissionGranted();
                else
                    ((OnGpsListener) fragment).permissionDenied();
            }
        }
    }
}
