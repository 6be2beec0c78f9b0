/*
 * Shows the QR payments submenu inside a drawer navigation fragment and opens the chosen QR screen
 * through MainActivity. The view and its click listeners are built once per instance, but every
 * onCreateView call registers the activity's user-interaction listener again. When the view is
 * first built on Android 6.0 or later, the fragment asks for any missing storage or camera
 * permission. On resume it tells the hosting fragment that the submenu has loaded, and the back
 * item asks the same fragment to return to the main menu; both steps cast mFragment to
 * DrawerNavigationFragment, so the host must be one.
 */
package sv.fedecredito.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class QrPaymentMenuFragment extends Fragment implements View.OnClickListener{

    private View mView;
    /**
     * This is the host drawer fragment. It is set by the one-argument constructor or, after the
     * system recreates the fragment, by onResume from the parent fragment.
     */
    private Fragment mFragment;

    private LinearLayout mLinearLayoutRequestQrPayment;
    private TextView mTextViewRequestQrPayment;
    private LinearLayout mLinearLayoutMakeQrPayment;
    private TextView mTextViewMakeQrPayment;
    private LinearLayout mLinearLayoutQrRequestHistory;
    private TextView mTextViewQrRequestHistory;
    private LinearLayout mLinearLayoutQrPaymentHistory;
    private TextView mTextViewQrPaymentHistory;
    private LinearLayout mLinearLayoutQrPaymentBack;

    private static final int MY_PERMISSION_BUNDLE = 10001;

    /**
     * Takes the host fragment directly, for when the menu is created in code.
     */
    public QrPaymentMenuFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Used by the system when it recreates this fragment. onResume then takes the hosting drawer
     * fragment as mFragment.
     */
    public QrPaymentMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restart the alarm on every user interaction
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // On later calls the kept view, together with its listeners and typefaces, is returned as
        // it is.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_qr_payment_menu, container, false);

            mLinearLayoutRequestQrPayment = (LinearLayout) mView.findViewById(R.id.linear_layout_request_qr_payment);
            mTextViewRequestQrPayment = (TextView) mView.findViewById(R.id.text_view_request_qr_payment);
            mLinearLayoutMakeQrPayment = (LinearLayout) mView.findViewById(R.id.linear_layout_make_qr_payment);
            mTextViewMakeQrPayment = (TextView) mView.findViewById(R.id.text_view_make_qr_payment);
            mLinearLayoutQrRequestHistory = (LinearLayout) mView.findViewById(R.id.linear_layout_qr_request_history);
            mTextViewQrRequestHistory = (TextView) mView.findViewById(R.id.text_view_qr_request_history);
            mLinearLayoutQrPaymentHistory = (LinearLayout) mView.findViewById(R.id.linear_layout_qr_payment_history);
            mTextViewQrPaymentHistory = (TextView) mView.findViewById(R.id.text_view_qr_payment_history);

            mLinearLayoutQrPaymentBack = (LinearLayout) mView.findViewById(R.id.linear_layout_qr_payment);

            // All four item labels use the Roboto Light typeface from FontsManager; the back item
            // has no label set here.
            mTextViewRequestQrPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewMakeQrPayment.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewQrRequestHistory.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewQrPaymentHistory.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Runtime permissions exist only from Android 6.0 (API 23); on older versions they are
            // granted at install, so the check is skipped there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                this.checkAndRequestPermissions();


            mLinearLayoutRequestQrPayment.setOnClickListener(this);
            mLinearLayoutMakeQrPayment.setOnClickListener(this);
            mLinearLayoutQrRequestHistory.setOnClickListener(this);
            mLinearLayoutQrPaymentHistory.setOnClickListener(this);
            mLinearLayoutQrPaymentBack.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the no-argument constructor leaves mFragment null, so the parent
        // fragment is taken as the host before the cast below.
        if (mFragment == null)
            mFragment = getParentFragment();
        ((DrawerNavigationFragment) mFragment).OnSubMenuLoaded();
    }

    @Override
    public void onClick(View view) {

        // Each menu item creates a new fragment instance and passes it to loadQrOption with its
        // class name as the tag; the back item goes to the drawer host instead.
        switch (view.getId()){

            case R.id.linear_layout_request_qr_payment:

                ((MainActivity) getActivity())
                        .loadQrOption(new RequestQrPaymentFragment(),"RequestQrPaymentFragment");
                break;
            case R.id.linear_layout_make_qr_payment:
                ((MainActivity) getActivity())
                        .loadQrOption(new MakeQrPaymentFragment(),"MakeQrPaymentFragment");
                break;
            case R.id.linear_layout_qr_request_history:

                ((MainActivity) getActivity())
                        .loadQrOption(new QrRequestHistoryFragment(),"QrRequestHistoryFragment");

                break;
            case R.id.linear_layout_qr_payment_history:

                ((MainActivity) getActivity())
                        .loadQrOption(new QrPaymentHistoryFragment(),"QrPaymentHistoryFragment");

                break;
            case R.id.linear_layout_qr_payment:
                ((DrawerNavigationFragment) mFragment).returnToMain();
                break;

        }
    }

    /**
     * Checks the external storage read and write permissions and the camera permission, and
     * collects only the ones not yet granted, in the order write, camera, read. If any is missing,
     * all missing ones are requested in a single call and false is returned; true means all three
     * were already granted. The result arrives through the activity's permission callback, because
     * the activity is passed to requestPermissions.
     */
    private boolean checkAndRequestPermissions() {

        int readPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WExternalStoragePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (WExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if(readPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // An empty list means nothing needs to be requested, so no system dialog is shown.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(requireActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 0);
            return false;
        }
        return true;
    }
}
