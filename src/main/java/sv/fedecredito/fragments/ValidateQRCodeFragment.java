/*
 * Opens a barcode scanner as soon as the fragment is created, then handles the scan result in
 * onActivityResult. The scanned text, or the string "null" on cancel or failure, is stored under
 * the "NPE" preference, and the fragment then calls the activity's onBackPressed to return to the
 * previous screen.
 */
package sv.fedecredito.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Service;

public class ValidateQRCodeFragment extends Fragment {

    /**
     * Argument keys; the Bundle must be set and hold Serializable values under them, because
     * onCreate reads both without a null check on getArguments.
     */
    public static final String TAG_SERVICE             = "service";
    public static final String TAG_COLLECTOR_CATEGORY = "collector_category";

    private Service           mService;
    private CollectorCategory mCollectorCategory;

    /**
     * When the utility flag is set, a zero-duration empty animation is returned, so the transition
     * is instant; otherwise the default animation applies.
     */
    @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(Utility.getDisablePopAnimationFlag()){
            Animation anim = new Animation() {} ;
            anim.setDuration(0);
            return anim;
        }else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService           = ((Service)getArguments().getSerializable(TAG_SERVICE));
        mCollectorCategory = ((CollectorCategory)getArguments().getSerializable(TAG_COLLECTOR_CATEGORY));

        // forSupportFragment delivers the scan result to this fragment's onActivityResult, not to
        // the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        // Accepts every barcode format, uses camera 0 with no beep, and allows any orientation
        // through the custom capture activity.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Escanea el código de barra para poder leer el NPE de la factura.");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);
        // The scan starts only on first creation, so a recreated fragment waits for the open scanner.
        if (savedInstanceState == null) {
            integrator.initiateScan();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means the request code was not the scanner's, which is handled in the
        // final else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled; the text "null" is stored rather than
            // the key being removed.
            if (result.getContents() == null) {
                new PreferencesManager().setPreference(requireContext(),"NPE","null");
                MainActivity activity = (MainActivity) getActivity();
                activity.onBackPressed();
                Toast.makeText(requireContext(), "Ha cancelado la lectura del codigo de barras.", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text is stored before going back, so the previous screen can read
                // NPE.
                new PreferencesManager().setPreference(requireContext(),"NPE",result.getContents());
                MainActivity activity = (MainActivity) getActivity();
                activity.onBackPressed();
            }
        } else {
            Toast.makeText(requireContext(), "No se logro leer el codigo de barras.", Toast.LENGTH_SHORT).show();
            new PreferencesManager().setPreference(requireContext(),"NPE","null");
            MainActivity activity = (MainActivity) getActivity();
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated and returned, with no widgets wired.
        View v = inflater.inflate(R.layout.fragment_validate_qrcode,container,false);
        return v;
    }
}
