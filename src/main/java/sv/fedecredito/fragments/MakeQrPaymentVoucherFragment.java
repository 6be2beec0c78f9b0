/*
 * Shows the receipt for a finished QR payment, built from four argument values: the origin
 * account, the decoded payment detail, the transfer response and the paid amount. onCreate reads
 * them, and onCreateView inflates and fills the layout only while mview is still null, so later
 * calls hand back the same filled view and the success message pops up only on that first build.
 * The save and share buttons pass the scroll view to Utility helpers, which answer through the
 * save, share and permission callbacks here. The progress dialog that showProgressBar opens is
 * closed in OnVoucherSave. Accepting the permission dialog asks for write access again.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Util;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;
import sv.fedecredito.modelResponse.TransferFundsToAccountsQrResponse;
import sv.fedecredito.models.Producto;

/**
 * This Fragment will show the user the voucher with all information regarding the QR payment
 */
public class MakeQrPaymentVoucherFragment extends Fragment implements View.OnClickListener, OnVoucherSaveListener, OnVoucherShareListener, OnButtonAcceptClicked {

    //variables que contendran los datos que usaremos
    private Producto mOriginAccount;
    //variables que contendran los datos que usaremos
    private QrDecodePaymentDetailRequest qrDecodePaymentDetailRequest;
    /**
     * Supplies the payment date, destination logo, optional transaction id and the authorization
     * number used in voucher file names.
     */
    private TransferFundsToAccountsQrResponse transferFundsResponse;
    /**
     * Stays null when the fragment has no arguments, because onCreate then never assigns it.
     */
    private Double requestedAmount;


    //global variables
    private View mview;
    private TextView mTextAmmountToPay;
    private TextView mDestinationAccountName;
    private TextView mDestinationEntityName;
    private TextView mDestinationAccountNumber;
    private TextView mDestinationConcept;

    private TextView mOwnAccountType;
    private TextView mOwnAccountPartnerEntity;
    private TextView mOwnAccountNumber;
    private TextView mOwnAccountPaymentDate;

    private TextView mTransactionIdText;

    private Button mButtonSaveVoucher;
    private Button mButtonShareVoucher;

    private ScrollView mScrollViewContainer;

    private ImageView mImageEntity;

    /**
     * Row that holds the transaction id; it is hidden when the response carries none.
     */
    private View mContainerTransactionId;

    /**
     * Default constructor
     */
    public MakeQrPaymentVoucherFragment() {
        // Required empty public constructor
    }

    /**
     * When the fragment is created
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //now we get all the arguments that we need
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The keys must match the ones the caller put in the bundle, or the lookups come back
            // empty.
            this.mOriginAccount = (Producto) bundle.getSerializable("OriginAccount");
            this.qrDecodePaymentDetailRequest = bundle.getParcelable("QrPaymentDetail");
            this.transferFundsResponse = bundle.getParcelable("QrTransferResponse");
            // getDouble gives 0.0 when the key is absent, so a missing amount prints as zero
            // dollars rather than failing.
            this.requestedAmount = bundle.getDouble("QrPaidAmount");
        }
    }

    /**
     * Create the view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in mview, so these lookups, texts and the success message run only on
        // the first call; a later call skips straight to the return.
        if (mview == null) {
            //we create the view inflating the layout
            mview = inflater.inflate(R.layout.fragment_make_qr_payment_voucher, container, false);

            //we get our views
            mImageEntity = mview.findViewById(R.id.image_entity_logo_qr_voucher);
            mTextAmmountToPay = mview.findViewById(R.id.text_detail_ammount_to_pay_qr_voucher);
            mDestinationAccountName = mview.findViewById(R.id.text_name_holder_qr_payment_voucher);
            mDestinationEntityName = mview.findViewById(R.id.text_entity_qr_payment_voucher);
            mDestinationAccountNumber = mview.findViewById(R.id.text_account_number_qr_payment_voucher);
            mDestinationConcept = mview.findViewById(R.id.text_concept__qr_payment_voucher);

            mOwnAccountType = mview.findViewById(R.id.text_own_account_type_qr_payment_voucher);
            mOwnAccountPartnerEntity = mview.findViewById(R.id.text_own_partner_entity_qr_payment_voucher);
            mOwnAccountNumber = mview.findViewById(R.id.text_own_account_number_qr_payment_voucher);
            mOwnAccountPaymentDate = mview.findViewById(R.id.text_own_payment_date_qr_payment_voucher);

            mButtonSaveVoucher = mview.findViewById(R.id.button_save_voucher_qr_payment_voucher);
            mButtonShareVoucher = mview.findViewById(R.id.button_share_voucher_qr_payment_voucher);

            mScrollViewContainer = mview.findViewById(R.id.scroll_view_content_qr_voucher);
            mContainerTransactionId = mview.findViewById(R.id.container_transaction_id);
            mTransactionIdText = mview.findViewById(R.id.text_transaction_id);


            //we set the listeners
            mButtonSaveVoucher.setOnClickListener(this);
            mButtonShareVoucher.setOnClickListener(this);

            //now we set the values
            mTextAmmountToPay.setText(Util.convertDoubleToDollarAmount(requestedAmount));

            // Precondition: qrDecodePaymentDetailRequest, mOriginAccount and transferFundsResponse
            // must all have come in the arguments, because each is dereferenced below without a
            // check.
            mDestinationAccountName.setText(qrDecodePaymentDetailRequest.getBeneficiario().getNombre());
            mDestinationEntityName.setText(qrDecodePaymentDetailRequest.getBeneficiario().getEntidadDestinoDescripcion());
            mDestinationAccountNumber.setText(qrDecodePaymentDetailRequest.getBeneficiario().getNumCuentaDestinoMask());
            mDestinationConcept.setText(qrDecodePaymentDetailRequest.getMotivo());

            // The account type label is fixed text and does not depend on mOriginAccount.
            mOwnAccountType.setText("Cuenta de ahorros");
            mOwnAccountPartnerEntity.setText(mOriginAccount.getNombreEntidad());
            mOwnAccountNumber.setText(mOriginAccount.getNumeroProducto());
            mOwnAccountPaymentDate.setText(transferFundsResponse.getFechaTransaccion());

            // Glide loads the logo in the background and binds the request to this fragment's
            // lifecycle.
            Glide.with(this).load(transferFundsResponse.getLogoEntidadDestino()).into(mImageEntity);

            //We set the transaction ID
            if (transferFundsResponse.getIdTransaccion() != null) {
                // The transaction id row is shown only when the response has an id; otherwise it
                // is removed from the layout with GONE.
                mContainerTransactionId.setVisibility(View.VISIBLE);
                mTransactionIdText.setText(transferFundsResponse.getIdTransaccion());
            } else {
                mContainerTransactionId.setVisibility(View.GONE);
            }

            //we set the title and message of the whole transaction
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_qr_payment, R.string.text_qr_payment_success);
        }

        // Gives back the cached view, so the texts filled on the first call remain in place.
        return mview;
    }

    /**
     * When the fragment is created and associated with the activity view
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //we now set the toolbar title
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_qr_payment_voucher);

        //we restart the inactivity alarm on every user interaction
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Each user interaction on this screen restarts the activity's inactivity alarm.
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });
    }

    /**
     * When a user clicks on one of the buttons of the view
     *
     * @param v - the view of the button clicked
     */
    @Override
    public void onClick(View v) {
        // Both buttons build the same file name from the authorization number: for example,
        // authorization 123 gives Pago_QR_123.png, so saving the same voucher again reuses that
        // name.
        switch (v.getId()) {
            case R.id.button_save_voucher_qr_payment_voucher:
                // Hands over the scroll view, which holds the receipt content; the outcome comes
                // back through OnVoucherSave.
                Utility.saveVoucher(getActivity(), "Pago_QR_" + transferFundsResponse.getNumAutorizacion() + ".png", mScrollViewContainer, this);
                break;
            case R.id.button_share_voucher_qr_payment_voucher:
                Utility.shareVoucher(mScrollViewContainer, "Pago_QR_" + transferFundsResponse.getNumAutorizacion() + ".png", this, getActivity());
                break;
        }
    }

    /**
     * Called with the save outcome; the progress dialog is hidden first so it closes whether or
     * not the file was written, and on success the path is appended to the message.
     */
    @Override
    public void OnVoucherSave(boolean saved, String filePath) {
        ((MainActivity) getActivity()).hideProgressDialog();
        //if the file was saved
        if (saved) {
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, getString(R.string.text_voucher_save) + " " + filePath);
        }//there was an error creating the file
        else {
            //we show the error message
            ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_found_transfer_own_account_voucher_save);
        }
    }


    /**
     * Only failed sharing reports back here, and this class has no success callback.
     */
    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) getActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_image_shared);
    }

    @Override
    public void showPermissionRationalWriteExternalStorage() {
        // Passes this fragment as the accept listener, so pressing accept in the dialog reaches
        // onAceptedClicked.
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this);
        generalMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    /**
     * Opens the saving dialog, which stays up until OnVoucherSave hides it.
     */
    @Override
    public void showProgressBar() {
        ((MainActivity) getActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    @Override
    public void onAceptedClicked() {
        // Requests write access to external storage again once the user has accepted the
        // explanation.
        Utility.getWriteExternalStoragePermission();
    }
}
