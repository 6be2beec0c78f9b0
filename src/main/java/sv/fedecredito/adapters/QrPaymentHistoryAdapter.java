/*
 * Shows the QR payment history in a RecyclerView. onCreateViewHolder inflates one item layout, and
 * the holder finds its views once. onBindViewHolder hands the activity and the payment at that
 * position to bindData, which fills amount, recipient, date and reason and sets a click listener.
 * A tap opens QrPaymentHistoryDetailFragment through the activity's loadSecondaryFragment, with
 * the whole payment in its arguments.
 */
package sv.fedecredito.adapters;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fragments.QrPaymentHistoryDetailFragment;
import sv.fedecredito.modelResponse.TransactionQrPaymentHistory;

public class QrPaymentHistoryAdapter extends RecyclerView.Adapter<QrPaymentHistoryAdapter.QrPaymentHistoryViewHolder> {

    /**
     * The activity is used both to format the amount string and to open the detail screen.
     */
    private MainActivity activity;
    private List<TransactionQrPaymentHistory> payments;

    public QrPaymentHistoryAdapter(MainActivity activity, List<TransactionQrPaymentHistory> payments) {
        this.activity = activity;
        this.payments = payments;
    }

    @Override
    public QrPaymentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_payment, parent, false);
        return new QrPaymentHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QrPaymentHistoryViewHolder holder, int position) {
        holder.bindData(activity, payments.get(position));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Static nested class, so it has no link to the adapter and receives the activity on each
     * bind.
     */
    static class QrPaymentHistoryViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageQrPreview;

        TextView amount;
        TextView destinationName;
        TextView paymentDate;
        TextView reason;
        ConstraintLayout container;

        public QrPaymentHistoryViewHolder(View itemView) {
            super(itemView);
            imageQrPreview = itemView.findViewById(R.id.image_item_qr_payment);
            amount = itemView.findViewById(R.id.text_amount_item_qr_payment);
            destinationName = itemView.findViewById(R.id.text_name_item_qr_payment);
            paymentDate = itemView.findViewById(R.id.text_date_item_qr_payment);
            reason = itemView.findViewById(R.id.text_reason_item_qr_payment);
            container = itemView.findViewById(R.id.container_qr_payment_item);
        }

        void bindData(MainActivity activity, final TransactionQrPaymentHistory payment) {
            amount.setText(activity.getString(R.string.text_dollar_sign, payment.Participacion.Pago.getMonto()));

            // The merchant name wins when it is non-null and non-empty; an empty string falls back
            // to the beneficiary's name. Beneficiario and its comercio must be non-null, or this
            // line throws.
            if (payment.Beneficiario.comercio.getNombreComercio() != null &&
                    !payment.Beneficiario.comercio.getNombreComercio().equals("")) {
                destinationName.setText(payment.Beneficiario.comercio.getNombreComercio());
            } else {
                destinationName.setText(payment.Beneficiario.nombre);
            }

            // The payment date is shown as received, with no reformatting.
            paymentDate.setText(payment.Participacion.Pago.FechaPago);

            reason.setText(payment.motivo);

            // A new listener replaces the old one on each bind, so a recycled holder opens the
            // payment it now shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QrPaymentHistoryDetailFragment fragment = new QrPaymentHistoryDetailFragment();

                    Bundle bundle = new Bundle();
                    // The key holds the whole serialized payment object, not just an id.
                    bundle.putSerializable("PAYMENT_ID", payment);

                    fragment.setArguments(bundle);
                    // getTag() returns null for a fragment that has not been added yet, so the tag
                    // passed here is null.
                    activity.loadSecondaryFragment(fragment, fragment.getTag());
                }
            });
        }
    }
}
