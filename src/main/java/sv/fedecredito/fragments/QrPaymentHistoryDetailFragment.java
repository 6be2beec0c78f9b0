/*
 * Shows the receipt details of one past QR payment and lets the user save or share them as an
 * image. The payment object arrives in the fragment arguments under PAYMENT_ID, and its values are
 * bound to the views once, when the view is first inflated. Save and share pass the scroll view
 * content to Utility along with this fragment, which then gets the outcome through the voucher
 * callbacks. One of those callbacks is a storage-permission rationale dialog whose accept button
 * triggers the permission request. The toolbar title, progress dialog and messages all go through
 * MainActivity, which the fragment casts its host to.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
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
import sv.fedecredito.Interfaces.OnVoucherSaveListener;
import sv.fedecredito.Interfaces.OnVoucherShareListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.TransactionQrPaymentHistory;

public class QrPaymentHistoryDetailFragment extends Fragment implements View.OnClickListener, OnVoucherSaveListener, OnVoucherShareListener, OnButtonAcceptClicked {

    /**
     * Argument key under which the caller stores a serializable TransactionQrPaymentHistory for
     * this fragment.
     */
    public static final String PAYMENT_ID = "PAYMENT_ID";
    private TextView mDestinationAccountName;
    private TextView mDestinationAccountNumber;
    private TextView mDestinationEntityName;
    private TextView mDestinationConcept;
    private TextView mOwnAccountType;
    private TextView mOwnAccountPartnerEntity;
    private TextView mOwnAccountNumber;
    private TextView mOwnAccountPaymentDate;
    private TextView mTextTransactionId;
    private ImageView mImageEntity;
    private TextView mTextAmmountToPay;
    /**
     * Read from the arguments in onCreate; the view binding and both voucher file names take their
     * values from it.
     */
    private TransactionQrPaymentHistory payment;
    private ScrollView mScrollViewContainer;
    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so a view
     * recreated after the back stack returns the same, already filled layout.
     */
    private View mView;
    private View mContainerTransactionId;


    public QrPaymentHistoryDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            payment = (TransactionQrPaymentHistory) getArguments().getSerializable(PAYMENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_qr_payment_history_detail, container, false);

            mImageEntity = mView.findViewById(R.id.image_entity_logo_qr_voucher_history);
            mTextAmmountToPay = mView.findViewById(R.id.text_detail_ammount_to_pay_qr_voucher_history);

            mDestinationAccountName = mView.findViewById(R.id.text_name_holder_qr_payment_voucher_history);
            mDestinationEntityName =  mView.findViewById(R.id.text_entity_qr_payment_voucher_history);
            mDestinationAccountNumber =  mView.findViewById(R.id.text_account_number_qr_payment_voucher_history);
            mDestinationConcept =  mView.findViewById(R.id.text_concept__qr_payment_voucher_history);

            mOwnAccountType =  mView.findViewById(R.id.text_own_account_type_qr_payment_voucher_history);
            mOwnAccountPartnerEntity =  mView.findViewById(R.id.text_own_partner_entity_qr_payment_voucher_history);
            mOwnAccountNumber =  mView.findViewById(R.id.text_own_account_number_qr_payment_voucher_history);
            mOwnAccountPaymentDate =  mView.findViewById(R.id.text_own_payment_date_qr_payment_voucher_history);

            mContainerTransactionId =  mView.findViewById(R.id.container_transaction_id_hd);
            mTextTransactionId =  mView.findViewById(R.id.text_transaction_id_hd);

            Button btnSaveVoucher =  mView.findViewById(R.id.button_save_voucher_qr_payment_voucher_history);
            Button btnShareVoucher =  mView.findViewById(R.id.button_share_voucher_qr_payment_voucher_history);

            mScrollViewContainer =  mView.findViewById(R.id.scroll_view_content_qr_voucher_history);

            btnSaveVoucher.setOnClickListener(this);
            btnShareVoucher.setOnClickListener(this);

            showVoucherInfo();
        }
        return mView;
    }

    /**
     * Fills the views from payment. When the payee has a non-empty merchant name, that name is
     * shown together with the transaction-id row. Otherwise the id row is hidden and the
     * beneficiary's own name is shown in the same field.
     */
    private void showVoucherInfo(){
        Glide.with(requireContext()).load(payment.getParticipacion().getPago().getLogoEntidad()).into(mImageEntity);

        mTextAmmountToPay.setText(getString(R.string.text_dollar_sign, payment.getParticipacion().getPago().getMonto()));

        if (payment.Beneficiario.comercio.getNombreComercio() != null && !payment.Beneficiario.comercio.getNombreComercio().equals("")) {
            mDestinationAccountName.setText(payment.Beneficiario.comercio.getNombreComercio());
            mContainerTransactionId.setVisibility(View.VISIBLE);
            mTextTransactionId.setText(payment.idTransaccion);
        } else {
            mContainerTransactionId.setVisibility(View.GONE);
            mDestinationAccountName.setText(payment.getBeneficiario().getNombre());
        }

        mDestinationConcept.setText(payment.getMotivo());
        mDestinationAccountNumber.setText(payment.getBeneficiario().getCuentaMask());
        mDestinationEntityName.setText(payment.getBeneficiario().getNombreEntidad());

        // The own-account type always shows the savings-account label, whatever the payment data
        // holds.
        mOwnAccountType.setText(getString(R.string.text_savings_account));
        mOwnAccountPaymentDate.setText(payment.getParticipacion().getPago().getFechaPago());
        mOwnAccountPartnerEntity.setText(payment.getParticipacion().getPago().getNombreEntidad());
        mOwnAccountNumber.setText(payment.getParticipacion().getPago().getCuenta());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) requireActivity()).setToolbarTitle(R.string.text_payment_voucher);
    }

    @Override
    public void onClick(View view) {
        // Both actions capture mScrollViewContainer under the name "Pago_QR_" + transaction id +
        // ".png"; for example, id 123 gives Pago_QR_123.png.
        switch (view.getId()) {
            case R.id.button_save_voucher_qr_payment_voucher_history:
                Utility.saveVoucher(getActivity(), "Pago_QR_" + payment.idTransaccion + ".png", mScrollViewContainer, this);
                break;
            case R.id.button_share_voucher_qr_payment_voucher_history:
                Utility.shareVoucher(mScrollViewContainer, "Pago_QR_" + payment.idTransaccion + ".png", this, getActivity());
                break;

        }
    }


    /**
     * Result of a save: hides the progress dialog opened by showProgressBar. On success it shows
     * the saved-voucher text followed by the message reported with the result; on failure it shows
     * a fixed message.
     */
    @Override
    public void OnVoucherSave(boolean success, String message) {
        ((MainActivity) requireActivity()).hideProgressDialog();

        if (success) {
            ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_transfer_of_found, getString(R.string.text_voucher_save) + " " + message);
        } else {
            ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_found_transfer_own_account_voucher_save);
        }
    }

    @Override
    public void OnVoucherShareFail() {
        ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_transfer_of_found, R.string.text_no_image_shared);
    }

    /**
     * Shown when the write-permission rationale is needed. The dialog gets this fragment as its
     * accept listener, so accepting leads to onAceptedClicked.
     */
    @Override
    public void showPermissionRationalWriteExternalStorage() {
        GeneralMessageDialog mGeneralMessageDialog = new GeneralMessageDialog(R.string.text_write_permission, R.string.text_write_permission_message, this);
        mGeneralMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showProgressBar() {
        ((MainActivity) requireActivity()).showProgressDialog(R.string.text_saving_voucher);
    }

    /**
     * Requests the write-storage permission through Utility once the user accepts the rationale
     * dialog.
     */
    @Override
    public void onAceptedClicked() {
        Utility.getWriteExternalStoragePermission();
    }
}
