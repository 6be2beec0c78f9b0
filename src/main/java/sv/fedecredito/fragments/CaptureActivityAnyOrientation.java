package sv.fedecredito.fragments;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner screen that ValidateQRCodeFragment opens through IntentIntegrator. It is the
 * library's CaptureActivity as it is; the manifest declares it with a sensor orientation, so it
 * scans in any orientation.
 */
public class CaptureActivityAnyOrientation extends CaptureActivity {
}
