/*
 * Shows the history of QR payment requests in a RecyclerView. Each holder finds its views once and
 * records the amount view's original colors. bindData then sets the click listener, requested
 * amount, status name, creation date, received total and reason, and chooses labels and visibility
 * by transaction type. The status id picks a tint for the amount and the QR icon. A tap opens
 * QrRequestDetailFragment through the activity's loadSecondaryFragment, passing only the
 * transaction id.
 */
package sv.fedecredito.adapters;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sv.fedecredito.Utilities.Util;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fragments.QrRequestDetailFragment;
import sv.fedecredito.modelResponse.TransactionQrRequestHistory;

public class QrRequestHistoryAdapter extends RecyclerView.Adapter<QrRequestHistoryAdapter.QrRequestHistoryViewHolder> {

    private MainActivity activity;
    private List<TransactionQrRequestHistory> payments;

    public QrRequestHistoryAdapter(MainActivity activity, List<TransactionQrRequestHistory> payments) {
        this.activity = activity;
        this.payments = payments;
    }

    @Override
    public QrRequestHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_request, parent, false);
        return new QrRequestHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QrRequestHistoryViewHolder holder, int position) {
        holder.bindData(activity, payments.get(position));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Declared non-static, so each holder keeps a reference to the adapter; the activity still
     * comes in through bindData.
     */
    class QrRequestHistoryViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageQrPreview;
        TextView labelAmountRequested;
        TextView amount;
        TextView paymentDate;
        TextView reason;
        TextView receivedAmount;
        TextView requestStatus;
        TextView labelReceivedAmount;
        ConstraintLayout container;
        private ColorStateList defaultAmountColors;

        public QrRequestHistoryViewHolder(View itemView) {
            super(itemView);
            imageQrPreview = itemView.findViewById(R.id.image_item_qr_request);
            labelAmountRequested = itemView.findViewById(R.id.label_text_amount_requested_qr_request);
            amount = itemView.findViewById(R.id.text_amount_item_qr_request);
            // Read right after the lookup, before any bind recolors the view, so the default
            // status branch can restore the layout's original colors on a recycled holder.
            defaultAmountColors = amount.getTextColors();
            requestStatus = itemView.findViewById(R.id.text_request_status);
            paymentDate = itemView.findViewById(R.id.text_date_item_qr_request);
            reason = itemView.findViewById(R.id.text_reason_item_qr_request);
            receivedAmount = itemView.findViewById(R.id.text_amount_received_item_qr_request);
            labelReceivedAmount = itemView.findViewById(R.id.label_text_amount_received_qr_request_item);
            container = itemView.findViewById(R.id.container_qr_request_item);
        }

        void bindData(MainActivity activity, final TransactionQrRequestHistory request) {

            // The listener is replaced on each bind; it captures only this request's
            // idTransaccion, stored under the key transaction_id.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QrRequestDetailFragment fragment = new QrRequestDetailFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("transaction_id", request.idTransaccion);

                    fragment.setArguments(bundle);
                    activity.loadSecondaryFragment(fragment, fragment.getTag());
                }
            });

            // A requested amount of exactly 0 shows the free-amount text instead of a dollar
            // value: monto 0f gives that string, while 12.5f goes to
            // Util.convertFloatToDollarAmount.
            if (request.monto == 0f) {
                amount.setText(R.string.text_free_amount_qr_request);
            } else {
                amount.setText(Util.convertFloatToDollarAmount(request.monto));
            }
            // The status name comes from the estado field, while the tint below uses its id
            // through getEstado().
            requestStatus.setText(request.estado.nombre);

            paymentDate.setText(request.fechaCreacion);

            // The received total is always shown, whatever the transaction type.
            receivedAmount.setText(Util.convertFloatToDollarAmount(request.total));

            // The code is trimmed and lowercased first, so " QR1 " counts as individual. Any other
            // code takes the group branch, which hides the requested amount and its label.
            // tipoTransaccion and its codigo must be non-null.
            if (request.tipoTransaccion.codigo.trim().toLowerCase().equals("qr1")) {
                labelReceivedAmount.setText(R.string.text_item_qr_request_paid_individual);
                // la vista puede venir reciclada de una solicitud grupal
                amount.setVisibility(View.VISIBLE);
                labelAmountRequested.setVisibility(View.VISIBLE);
            } else {
                labelReceivedAmount.setText(R.string.text_item_qr_request_paid_group);
                amount.setVisibility(View.GONE);
                labelAmountRequested.setVisibility(View.GONE);
            }

            reason.setText(request.motivo);

            // Status ids are compared as strings. 0, 8 and 3 each tint both the amount and the QR
            // icon; any other id restores the layout's amount color and clears the icon tint.
            switch (request.getEstado().getId()) {
                // The id must be non-null, since switching on a null String throws
                // NullPointerException.
                case "0":
                    amount.setTextColor(activity.getResources().getColor(R.color.fedemovil_black_color));
                    imageQrPreview.setColorFilter(activity.getResources().getColor(R.color.fedemovil_black_color));
                    break;
                case "8":
                    amount.setTextColor(activity.getResources().getColor(R.color.fedemovil_text_tint_icon));
                    imageQrPreview.setColorFilter(activity.getResources().getColor(R.color.fedemovil_text_tint_icon));
                    break;
                case "3":
                    amount.setTextColor(activity.getResources().getColor(R.color.fedemovil_dark_green));
                    imageQrPreview.setColorFilter(activity.getResources().getColor(R.color.fedemovil_dark_green));
                    break;
                default:
                    amount.setTextColor(defaultAmountColors);
                    imageQrPreview.clearColorFilter();
                    break;
            }
        }
    }
}
