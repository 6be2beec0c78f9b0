/*
 * Shows the outcome of a QR payment request: onCreate reads the QR payload, amount, holder name,
 * account number and concept from the arguments, and onViewCreated puts them in the text views and
 * draws the QR image. The payload is encoded into a 512×512 QR bitmap in the app's dark green on
 * white, and mergeBitmaps lays a logo over its centre. The share button passes the scrolling
 * container to Utility.shareVoucher with this fragment as listener. That makes the fragment the
 * target of the share-failure and permission-rationale callbacks, and accepting the rationale
 * dialog asks for write-storage permission again. getArguments() is used without a null check, so
 * arguments must be set before the fragment is created.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;

public class RequestQrPaymentDetailFragment extends Fragment implements OnVoucherShareListener, OnButtonAcceptClicked{

    private ImageView mQrCodeImage;
    private TextView mTextRequestedAmmount;
    private TextView mTextNombreTitular;
    private TextView mTextAccountCode;
    private TextView mTextConceptCode;
    private ScrollView mScrollViewQrContainer;

    private String nombreTitular;
    private   String accountCode;
    private   String conceptCode;

    private String qrCode;
    private Double requestedAmmount;
    private TextView mTextViewQrImageRequester;

    /**
     * Plain QR bitmap built in onViewCreated, before the logo is drawn on it; it stays null if
     * encoding throws.
     */
    Bitmap qr = null;


    /**
     * Argument keys; every value is stored and read as a String, the amount included.
     */
    public static final String TAG_QR_CODE              = "qrCode";
    public static final String TAG_REQUESTED_AMMOUNT    = "qrRequestedAmmount";
    public static final String TAG_CONCEPT_CODE         = "concepto";
    public static final String TAG_NOMBRE_TITULAR       = "nombreTitular";
    public static final String TAG_ACCOUNT_CODE         = "account";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_qr_payment_detail, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qrCode              = getArguments().getString(TAG_QR_CODE);

        // A null, blank or free-amount-text amount becomes 0.0, and anything else is parsed, e.g.
        // "12.50" gives 12.5; a string that is neither numeric nor the free-amount text throws
        // NumberFormatException here.
        String requestedAmmountString = getArguments().getString(TAG_REQUESTED_AMMOUNT);
        if (requestedAmmountString != null && !requestedAmmountString.isEmpty())
        {
            if (requestedAmmountString.equals(getString(R.string.text_free_amount_qr_request)))
                requestedAmmount = 0.0;
            else
                requestedAmmount    = Double.parseDouble(requestedAmmountString);

        }
        else
            requestedAmmount = 0.0;

        nombreTitular       = getArguments().getString(TAG_NOMBRE_TITULAR);
        accountCode         = getArguments().getString(TAG_ACCOUNT_CODE);
        conceptCode         = getArguments().getString(TAG_CONCEPT_CODE);



    }

    private void shareQrImage()
    {

        // The file name is built from the account number, e.g. account "123" gives
        // "Pago_QR_123.png"; passing this routes share failures and permission rationale back to
        // this fragment.
        Utility.shareVoucher(mScrollViewQrContainer,"Pago_QR_" + accountCode + ".png",this,getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQrCodeImage                = (ImageView) view.findViewById(R.id.image_qr_payment_detail);

        mTextRequestedAmmount       = (TextView) view.findViewById(R.id.text_requested_amount_detail);
        mTextNombreTitular          = (TextView) view.findViewById(R.id.text_name_qr_payment_detail);
        mTextAccountCode            = (TextView) view.findViewById(R.id.text_account_qr_payment_detail);
        mTextConceptCode            = (TextView) view.findViewById(R.id.text_concept_qr_payment_detail);
        mScrollViewQrContainer      = (ScrollView) view.findViewById(R.id.container_image_qr_payment_detail);
        mTextViewQrImageRequester   = (TextView) view.findViewById(R.id.text_qr_image_requester);



        // 0.0 is the value onCreate gives a blank or free-amount request, so such requests show
        // the free-amount text rather than a formatted number.
        if (requestedAmmount == 0.0)
        {
            mTextRequestedAmmount.setText(R.string.text_free_amount_qr_request);
        }
        else
        {
            mTextRequestedAmmount.setText(Util.convertDoubleToDollarAmount(requestedAmmount));
        }
        mTextNombreTitular.setText(nombreTitular);
        mTextViewQrImageRequester.setText(getString(R.string.text_qr_image_requester,nombreTitular));
        mTextConceptCode.setText(conceptCode);
        mTextAccountCode.setText(accountCode);


        //Display QR CODE
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Level H error correction lets the code still scan with the logo covering its centre; at
        // 512 px the logo is 102×102, about 4% of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A zero margin drops the quiet zone, so the modules fill the whole bitmap.
        hints.put(EncodeHintType.MARGIN, 0);
        try {

            BitMatrix bitMatrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, 512, 512,hints);
            int width       = bitMatrix.getWidth();
            int height      = bitMatrix.getHeight();
            qr              = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set modules become dark green and the rest white, one setPixel call per
                    // pixel: 262,144 calls for 512×512.
                    qr.setPixel(x, y, bitMatrix.get(x,y) == true ? ContextCompat.getColor(requireContext(),R.color.fedemovil_dark_green) : Color.WHITE);
                }
            }
                Bitmap mWaterMarkBitmap             = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mi_qr);
                Bitmap mergedBitmap                 = mergeBitmaps(mWaterMarkBitmap,qr);
                mQrCodeImage.setImageBitmap(mergedBitmap);

        } catch (WriterException e) {
        }



        // The listener is attached only on API 19 and above; on older versions the share button
        // has no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //If Kitkat or higher
            (view.findViewById(R.id.button_share_qr_code)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareQrImage();
                }
            });
        }

    }

    /**
     * Copies the QR onto a canvas of the same size and config, then scales the logo to a fifth of
     * each side and centres it: for 512 px, 512/5 = 102 and (512 − 102)/2 = 205, so it is drawn at
     * (205, 205).
     */
    public Bitmap mergeBitmaps(Bitmap logo, Bitmap qrcode) {
        Bitmap combined = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), qrcode.getConfig());
        Canvas canvas = new Canvas(combined);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        canvas.drawBitmap(qrcode, new Matrix(), null);

        Bitmap resizeLogo =Bitmap.createScaledBitmap(logo,  canvasWidth/5, canvasHeight/5, true);
        int centreX = (canvasWidth  - resizeLogo .getWidth()) /2;
        int centreY = (canvasHeight - resizeLogo .getHeight()) /2 ;
        canvas.drawBitmap(resizeLogo , centreX, centreY, null);

        return combined;
    }



    /**
     * The host activity is cast to MainActivity to show the error dialog.
     */
    @Override
    public void OnVoucherShareFail() {

        ((MainActivity)getActivity()).showGeneralMessage(R.string.text_error,R.string.text_share_qr_failed );
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {

        // Passing this as the accept listener sends a tap on the dialog's accept button to
        // onAceptedClicked.
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission,
                R.string.text_write_permission_message,this);
        generalMessageDialog.show(getChildFragmentManager(),"GeneralMessageDialog");
    }

    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }
}
