/*
 * Shows the detail of one QR payment request, identified by the transaction id passed in the
 * fragment arguments. onCreateView builds the layout once, hides the main content and asks
 * ApiManager for the detail, with this fragment as the listener. The reply then arrives in
 * onQrTransactionDetailSuccess, which fills the screen, or in onQrTransactionDetailError, which
 * shows the error text. The success path also draws the request's QR text into a bitmap and shows
 * the cancel and share buttons while the request is still active. Cancelling goes through
 * CancelQrConfirmationDialog and then onAceptedClicked. Sharing hands the QR container view to
 * Utility.shareVoucher, which reports failures back through the OnVoucherShareListener methods.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnCancelQrCodeListener;
import sv.fedecredito.Interfaces.OnQrTransactionDetailListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.ReceivedQrPaymentsAdapter;
import sv.fedecredito.dialogs.CancelQrConfirmationDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CancelQrCodeRequest;
import sv.fedecredito.modelRequest.QrTransactionDetailRequest;
import sv.fedecredito.modelResponse.CancelQrCodeResponse;
import sv.fedecredito.modelResponse.QrRequestHistoryDetailResponse;

/**
 * Implements four callback interfaces so the API manager, the confirmation dialog and the share
 * utility all report back to this same instance.
 */
public class QrRequestDetailFragment extends Fragment implements OnQrTransactionDetailListener, OnCancelQrCodeListener, OnButtonAcceptClicked, OnVoucherShareListener {

    /**
     * Constants
     */
    public static final String TRANSACTION_ID = "transaction_id";

    /**
     * UI Components
     */
    private TextView mTextRequestType, mTextConcept, mTextTotalAmount, mTextPartnerEntity, mTextCreditAccountNumber;
    private TextView mTextRequestStatus, mTextRequestDate, mTextLabelRequestedAmount, mTextRequestedAmount, mTextErrorMessage;
    private TextView mTextViewLabelRequestedAmountType, mTextNoPayments, mTextPersonName;
    private ImageView mImageQr;
    private RecyclerView mRecyclerViewPayments;
    private ProgressBar mProgressBarLoading;
    private LinearLayout mLayoutMainContent;
    /**
     * Holds the cancel and share buttons. It is visible only while the request status id is "0" or
     * "1", and it is hidden again once a cancel succeeds.
     */
    private View mContainerButtonsActiveRequest;
    /**
     * Cached root view. onCreateView builds it only while it is null, so a later call reuses the
     * same view and sends no second detail request.
     */
    private View mView;
    private Button mButtonCancelRequest, mButtonShareQrCode;
    /**
     * This container view, not the qr bitmap, is what shareQrImage hands over to be captured and
     * shared.
     */
    private ScrollView mScrollViewQrContainer;


    /**
     * Global Variables
     */
    private String transactionId;
    /**
     * Bitmap from the last successful encode in onQrTransactionDetailSuccess. It stays null until
     * a detail has loaded, and also if encoding has thrown.
     */
    Bitmap qr = null;

    public QrRequestDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created. If the key is absent,
        // transactionId stays null and onCreateView shows the error text instead of sending a
        // request.
        transactionId = getArguments().getString(TRANSACTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_qr_request_detail, container, false);
            mTextRequestType = mView.findViewById(R.id.text_request_type_detail);
            mTextConcept = mView.findViewById(R.id.text_request_concept_detail);
            mTextTotalAmount = mView.findViewById(R.id.text_total_amount_request_detail);
            mTextPartnerEntity = mView.findViewById(R.id.text_request_partner_entity_detail);
            mTextCreditAccountNumber = mView.findViewById(R.id.text_credit_account_number);
            mTextRequestStatus = mView.findViewById(R.id.text_request_status_detail);
            mTextRequestDate = mView.findViewById(R.id.text_request_date);
            mTextLabelRequestedAmount = mView.findViewById(R.id.label_text_requested_amount_qr_request_detail);
            mTextRequestedAmount = mView.findViewById(R.id.text_requested_amount_qr_request_detail);
            mTextErrorMessage = mView.findViewById(R.id.text_error_message_request_detail);
            mTextViewLabelRequestedAmountType = mView.findViewById(R.id.label_text_amount_requested_type);
            mTextNoPayments = mView.findViewById(R.id.text_no_payments_yet_qr_request_detail);
            mImageQr = mView.findViewById(R.id.image_qr_code_request_detail);
            mRecyclerViewPayments = mView.findViewById(R.id.recyclerView_payments_in_request_detail);
            mProgressBarLoading = mView.findViewById(R.id.progress_bar_loading_request_detail);
            mLayoutMainContent = mView.findViewById(R.id.layout_main_content_request_detail);
            mTextPersonName = mView.findViewById(R.id.text_request_person_name_detail);
            mContainerButtonsActiveRequest = mView.findViewById(R.id.container_buttons_for_active_request);
            mButtonCancelRequest = mView.findViewById(R.id.button_cancel_qr_request);
            mButtonShareQrCode = mView.findViewById(R.id.button_share_qr_code_request);
            mScrollViewQrContainer = mView.findViewById(R.id.container_image_qr_code_request_detail);

            // The main content stays hidden until the detail arrives, so at first only the
            // progress bar or the error text can show.
            mLayoutMainContent.setVisibility(View.GONE);

            if(transactionId != null) {
                // Session credentials and the user's QR code come from PreferencesManager. The
                // reply comes back through onQrTransactionDetailSuccess or
                // onQrTransactionDetailError on this fragment.
                QrTransactionDetailRequest request = new QrTransactionDetailRequest(PreferencesManager.getInstance(getActivity()).getUserName(), PreferencesManager.getInstance(getActivity()).getSessionToken(), PreferencesManager.getInstance(getActivity()).getQrCode(), transactionId);
                ApiManager.getInstance(requireContext()).getQrRequestDetail(request, this);
                mProgressBarLoading.setVisibility(View.VISIBLE);
            } else {
                // Without an id no request is sent, and only the error text is made visible.
                mTextErrorMessage.setVisibility(View.VISIBLE);
            }

            mButtonCancelRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmationDialog();
                }
            });

            mButtonShareQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareQrImage();
                }
            });
        }

            return mView;
    }

    private void showConfirmationDialog(){
        // The dialog is given this fragment, which implements OnButtonAcceptClicked.
        // onAceptedClicked is where the cancel request is actually sent.
        CancelQrConfirmationDialog dialogConfirmation = new CancelQrConfirmationDialog(this);
        dialogConfirmation.show(getChildFragmentManager(), dialogConfirmation.getTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setToolbarTitle(R.string.tex_qr_request_history);
    }

    @Override
    public void onQrTransactionDetailSuccess(QrRequestHistoryDetailResponse response) {

        View button_share_qr_code_request_detail;
        // Switches from loading to content. The no-payments text starts hidden and is shown
        // further down only when the payment list is empty.
        mProgressBarLoading.setVisibility(View.GONE);
        mTextErrorMessage.setVisibility(View.GONE);
        mLayoutMainContent.setVisibility(View.VISIBLE);
        mTextNoPayments.setVisibility(View.GONE);

        mTextTotalAmount.setText(Util.convertDoubleToDollarAmount(response.detalle.total));
        mTextCreditAccountNumber.setText(response.detalle.transaccion.cuenta);
        mTextRequestStatus.setText(response.detalle.transaccion.estado.descripcion);
        mTextRequestDate.setText(response.detalle.transaccion.fechaHoraCreada);
        mTextPersonName.setText(response.detalle.transaccion.beneficiario.nombre);
        mTextConcept.setText("Concepto: " + response.detalle.transaccion.motivo);

        // Code "QR1" marks an individual request. Any other code is treated as a group request,
        // which also hides the requested-amount label and value.
        if (response.detalle.tipoTransaccion.codigo.equals("QR1")) {
            mTextRequestType.setText(R.string.text_qr_individual_request);
            mTextViewLabelRequestedAmountType.setText(R.string.text_item_qr_request_paid_individual);
        } else {
            mTextRequestType.setText(R.string.text_qr_group_request);
            mTextViewLabelRequestedAmountType.setText(R.string.text_item_qr_request_paid_group);
            mTextRequestedAmount.setVisibility(View.GONE);
            mTextLabelRequestedAmount.setVisibility(View.GONE);
        }

        // A monto of exactly 0 shows the free-amount text instead of a formatted amount. For group
        // requests the text is still set, even though its row was hidden above.
        if (response.detalle.monto == 0) {
            mTextRequestedAmount.setText(R.string.text_free_amount_qr_request);
        } else {
            mTextRequestedAmount.setText(Util.convertDoubleToDollarAmount(response.detalle.monto));
        }

        // Status ids "0" and "1" keep the cancel and share buttons visible; any other status hides
        // them.
        if (response.detalle.transaccion.estado.id.equals("0") || response.detalle.transaccion.estado.id.equals("1")) {
            mContainerButtonsActiveRequest.setVisibility(View.VISIBLE);
        } else {
            mContainerButtonsActiveRequest.setVisibility(View.GONE);
        }

        mTextPartnerEntity.setText(response.detalle.transaccion.nombreEntidad);

        // Only a non-empty payment list gets a ReceivedQrPaymentsAdapter. An empty list leaves the
        // RecyclerView without an adapter and shows the no-payments text instead.
        if(response.detalle.pagos.pago.size() == 0) {
            mTextNoPayments.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewPayments.setAdapter(new ReceivedQrPaymentsAdapter(response.detalle.pagos.pago));
        }


        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Asks ZXing for a 512 by 512 matrix for the response's QR text. The loop below reads
            // the actual width and height from the matrix rather than assuming that size.
            BitMatrix bitMatrix = writer.encode(response.detalle.codigoQR, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha and uses two bytes per pixel. That is enough for black and
            // white, and a 512 by 512 bitmap then takes 524288 bytes.
            qr = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++){
                for (int y = 0; y < height; y++){
                    // Each set matrix cell becomes one black pixel and each unset cell one white
                    // pixel.
                    qr.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK:Color.WHITE);
                }
            }

            mImageQr.setImageBitmap(qr);
        } catch (WriterException e) {
        }

        // On API 19 and above, a second view with the detail share id is also wired to
        // shareQrImage, and the share button's listener is set again to the same action.
        if (Build.VERSION.SDK_INT >= 19) {
            button_share_qr_code_request_detail = mView.findViewById(R.id.button_share_qr_code_request_detail);
            button_share_qr_code_request_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareQrImage();
                }
            });

            mButtonShareQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareQrImage();
                }
            });
        }
    }

    public void shareQrImage() {
        // The PNG name joins a fixed prefix with transactionId; for example, id 42 gives
        // QR_CODE42.png. Success or failure is reported back through this fragment as
        // OnVoucherShareListener.
        Utility.shareVoucher(mScrollViewQrContainer, "QR_CODE" + transactionId + ".png", this, requireActivity());
    }

    @Override
    public void onQrTransactionDetailError(String message) {
        // Leaves the main content hidden, as set in onCreateView, and replaces the default error
        // text with the server's message.
        mProgressBarLoading.setVisibility(View.GONE);
        mTextErrorMessage.setVisibility(View.VISIBLE);
        mTextErrorMessage.setText(message);
        mTextNoPayments.setVisibility(View.GONE);
    }

    @Override
    public void onCodeCancelledSuccessfully(CancelQrCodeResponse response) {
        ((MainActivity) getActivity()).hideProgressDialog();
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_code_cancelled, response.getDescripcionMensaje());
        // Hiding the buttons removes the cancel and share actions for this now-cancelled request.
        // The status text on screen is not reloaded.
        mContainerButtonsActiveRequest.setVisibility(View.GONE);
    }

    @Override
    public void onCodeNotCancelled(String message) {
        ((MainActivity) getActivity()).hideProgressDialog();
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_error, message);
    }

    @Override
    public void onAceptedClicked() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_cancel_qr_loading);

        // The progress dialog opened above is closed by onCodeCancelledSuccessfully or
        // onCodeNotCancelled. Unlike the detail request, this request also carries the device id
        // from Utility.getDeviceId.
        CancelQrCodeRequest request = new CancelQrCodeRequest(PreferencesManager.getInstance(requireContext()).getUserName(),
                                        PreferencesManager.getInstance(requireContext()).getSessionToken(),
                                        PreferencesManager.getInstance(requireContext()).getQrCode(),
                                        Utility.getDeviceId(requireContext()), transactionId);
        ApiManager.getInstance(requireContext()).cancelQrRequest(request, this);
    }

    /**
     * A failed share shows a general error dialog through MainActivity.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_error, R.string.text_share_qr_failed);
    }

    /**
     * The storage-permission rationale shows the same share-failed message as a failed share.
     */
    @Override
    public void showPermissionRationalWriteExternalStorage() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_error, R.string.text_share_qr_failed);
    }
}
