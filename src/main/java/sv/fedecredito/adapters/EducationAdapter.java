/*
 * Shows pending student fees in a RecyclerView, one card per fee with its type label, a shortened
 * description, the due date and the amount. Each view holder looks up its text views and root
 * layout once. onBindViewHolder then fills them for the position and wires the root to the single
 * listener passed in through clickListener.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorEducationResponse;

public class EducationAdapter extends RecyclerView.Adapter<EducationAdapter.CustomViewHolder> {

    private ArrayList<CollectorEducationResponse> pendingFees;
    private Context mContext;
    private View.OnClickListener clickListener;

    public EducationAdapter(Context context, ArrayList<CollectorEducationResponse> pendingFees) {
        mContext = context;
        this.pendingFees = pendingFees;
    }

    /**
     * Must be called before any row is tapped, because each row's click handler calls the stored
     * listener without checking it. The listener receives the tapped root view, not a position.
     */
    public void clickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_fee, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        holder.mTextViewPaymentType.setText(arancelesCatalog(pendingFees.get(position).getTipoArancel()));
        // Descriptions of 50 characters or more are cut to their first 50 characters plus "...". A
        // 60-character text therefore shows as 53 characters, and one of exactly 50 also gets the
        // ellipsis.
        if (pendingFees.get(position).getDescripcion().length() >= 50) {
            holder.mTextViewDescription.setText(pendingFees.get(position).getDescripcion().substring(0, 50) + "...");
        } else {
            holder.mTextViewDescription.setText(pendingFees.get(position).getDescripcion());
        }
        holder.mTextViewDueDate.setText(pendingFees.get(position).getFecha());
        // The amount is shown exactly as getMonto returns it, with a "$" prefix and no further
        // formatting.
        holder.mTextViewFee.setText("$" + pendingFees.get(position).getMonto());

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });
    }

    // Maps the fee type code to its display label
    private String arancelesCatalog(String type) {
        String tipoArancel = "";
        // Any code other than the three listed leaves the label as an empty string.
        switch (type) {
            case "01":
                tipoArancel = "Matrículas / Cuotas";
                break;
            case "02":
                tipoArancel = "Cursos / Diplomados";
                break;
            case "03":
                tipoArancel = "Aranceles dinámicos";
                break;
        }

        return tipoArancel;
    }

    @Override
    public int getItemCount() {
        return pendingFees.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The views are
     * resolved once per inflated card and reused on every rebind.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mRootView;
        private TextView mTextViewPaymentType;
        private TextView mTextViewDescription;
        private TextView mTextViewDueDate;
        private TextView mTextViewFee;

        CustomViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView.findViewById(R.id.root_item_fee_student);
            mTextViewPaymentType = itemView.findViewById(R.id.text_view_payment_type_student_fee);
            mTextViewDescription = itemView.findViewById(R.id.text_view_description_student_fee);
            mTextViewFee = itemView.findViewById(R.id.text_view_fee_student);
            mTextViewDueDate = itemView.findViewById(R.id.text_view_due_date_student);
        }
    }
}
