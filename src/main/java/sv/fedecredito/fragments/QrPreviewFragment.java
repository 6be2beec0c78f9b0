/*
 * Scans a QR code with the camera through a ZXing scanner view and hands the decoded text to
 * MainActivity, which reports back to this fragment through the decode listener. The camera runs
 * only between onResume and onPause. A successful decode opens the payment detail screen with the
 * decoded request, while an error shows a message and resumes scanning.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import sv.fedecredito.Interfaces.OnQrDecodeRequestListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;

public class QrPreviewFragment extends Fragment implements ZXingScannerView.ResultHandler, OnQrDecodeRequestListener {


    /**
     * This view is the fragment's entire layout; it is created in onCreateView and then used by
     * the lifecycle methods and callbacks.
     */
    ZXingScannerView scannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scannerView = new ZXingScannerView(requireContext());
        return scannerView;
    }

    @Override
    public void onPause() {
        super.onPause();

        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is set before the camera starts, so every decoded result reaches
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    /**
     * Passes the raw QR text, the full product list and this fragment as the listener; the answer
     * comes back through one of the two callbacks below.
     */
    @Override
    public void handleResult(Result rawResult) {

        ((MainActivity)getActivity()).goToMakeQrPaymentDetail(rawResult.getText(), Utility.getAllProductsList(),this,"Q");

    }

    @Override
    public void onQrDecodePaymentRequestSuccess(int iResponseOption, QrDecodePaymentDetailRequest request) {
        // The decoded request reaches the detail fragment as a Parcelable stored under the key QR
        // in its arguments.
        MakeQrPaymentDetailFragment makeQrPaymentDetailFragment = new MakeQrPaymentDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("QR", request);
        makeQrPaymentDetailFragment.setArguments(bundle);

        ((MainActivity)getActivity()).hideProgressDialog();
        ((MainActivity)getActivity()).loadSecondaryFragment(makeQrPaymentDetailFragment, makeQrPaymentDetailFragment.getTag());
    }

    @Override
    public void onQrDecodePaymentRequestError(String sMessage) {
        ((MainActivity)getActivity()).hideProgressDialog();
        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_error_reading_qr_code, sMessage);

        // Resumes the preview on the open camera so the user can scan another code after
        // a failed decode.
        scannerView.resumeCameraPreview(this);
    }
}
