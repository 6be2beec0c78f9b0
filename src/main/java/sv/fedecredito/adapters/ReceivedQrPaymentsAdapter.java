/*
 * Feeds a RecyclerView with one row per received QR payment from the list given to the
 * constructor. onCreateViewHolder inflates the received-payment row and the view holder looks up
 * its three text views once. onBindViewHolder then hands the detail at the position to bindData,
 * which writes the date, the user name and the formatted amount.
 */
package sv.fedecredito.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sv.fedecredito.Utilities.Util;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.PaymentQrRequestHistoryDetail;

public class ReceivedQrPaymentsAdapter extends RecyclerView.Adapter<ReceivedQrPaymentsAdapter.ReceivedQrPaymentsViewHolder> {

    /**
     * Kept by reference, so getItemCount and each bind read the list as it is at that moment.
     */
    private List<PaymentQrRequestHistoryDetail> payments;

    public ReceivedQrPaymentsAdapter(List<PaymentQrRequestHistoryDetail> payments){
        this.payments = payments;
    }

    @Override
    public ReceivedQrPaymentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_received_payment, parent, false);
        return new ReceivedQrPaymentsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReceivedQrPaymentsViewHolder holder, int position) {
        holder.bindData(payments.get(position));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    class ReceivedQrPaymentsViewHolder extends RecyclerView.ViewHolder{

        TextView paymentDate, accountName, paidAmount;

        public ReceivedQrPaymentsViewHolder(View itemView) {
            super(itemView);
            this.paymentDate = (TextView) itemView.findViewById(R.id.text_date_qr_received_payment);
            this.accountName = (TextView) itemView.findViewById(R.id.text_holder_name_qr_received_payment);
            this.paidAmount = (TextView) itemView.findViewById(R.id.text_paid_amount_qr_received_payment);
        }

        void bindData(PaymentQrRequestHistoryDetail data){
            this.paymentDate.setText(data.fechaHoraLeido);
            this.accountName.setText(data.nombreUsuario);
            // The amount becomes dollar text through Util.convertDoubleToDollarAmount; the date
            // and name are shown as received.
            this.paidAmount.setText(Util.convertDoubleToDollarAmount(data.monto));
        }

    }
}
