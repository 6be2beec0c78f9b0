/*
 * Binds a list of CollectorQueryResponse records to RecyclerView rows showing the policy number, a
 * ramo description, the count of overdue instalments and the past-due balance. onBindViewHolder
 * fills the row's text views and sends clicks on the row root to the single listener supplied
 * through setClickListener. ramoCatalog maps the record's getRamo() code to a numbered description
 * and, as a side effect, stores that number in codigoRamo, which getCodigoRamo exposes. That field
 * is shared by all rows, so its value reflects whichever position ramoCatalog handled last,
 * usually the most recently bound row.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelResponse.CollectorQueryResponse;

public class PoliciesAdapter extends RecyclerView.Adapter<PoliciesAdapter.viewHolder> {

    private Context mContext;
    private ArrayList<CollectorQueryResponse> policiesList;
    private OnClickListener clickListener;
    /**
     * Starts at 0 and stays 0 until ramoCatalog meets a known code; an unknown code leaves the
     * previous value unchanged.
     */
    private int codigoRamo = 0;

    public PoliciesAdapter(Context context, ArrayList<CollectorQueryResponse> policiesList) {
        this.mContext = context;
        this.policiesList = policiesList;
    }

    public int getCodigoRamo() {
        return codigoRamo;
    }

    private void setCodigoRamo(int codigoRamo) {
        this.codigoRamo = codigoRamo;
    }


    /**
     * Must be set before any row is clicked, because the row click handler forwards directly to
     * this listener and passes it the clicked root view.
     */
    public void setClickListener(OnClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PoliciesAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflates with the parent's context rather than mContext, and with attachToRoot false,
        // since RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_policy_user,viewGroup,false);
        return new viewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull PoliciesAdapter.viewHolder viewHolder, int i) {

        // Every field is rewritten on each bind because RecyclerView reuses holders across
        // positions.
        viewHolder.mTextPolicy.setText(policiesList.get(i).getPoliza());
        viewHolder.mTextRamos.setText(ramoCatalog(i));
        // Concatenating with an empty string turns the count into text, which keeps setText from
        // treating an int as a string resource id.
        viewHolder.mTextOverdueFee.setText("" + policiesList.get(i).getNumeroCuotasVencidas());
        // The balance is appended by string concatenation, so it is displayed in the value's own
        // string form with no rounding or currency formatting.
        viewHolder.mTextPastDueBalance.setText("USD $" + policiesList.get(i).getSaldoVencido());
        // A new listener is created on each bind. It ignores the position and passes only the
        // view, so the receiver has to identify the row from the view itself.
        viewHolder.mRootPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });

    }

    /**
     * Reads the record at pos directly, so it can be called for any valid position. A record with
     * code SFAUT yields "3- SEGURO DE AUTOMOTORES" and sets codigoRamo to 3. Matching is exact and
     * case-sensitive. A code outside the 21 cases returns the text NULL, and a null code makes the
     * switch throw NullPointerException.
     */
    public String ramoCatalog(int pos){
        String name = "NULL";

        switch (policiesList.get(pos).getRamo()){

            case "SFTRI":
                setCodigoRamo(1);
                name = "1- SEGURO CONTRA TODO RIESGO DE DAÑO FÍSICO.";
                break;
            case "SFINC":
                setCodigoRamo(2);
                name = "2- SEGURO CONTRA INCENDIO Y LÍNEAS ALIADAS";
                break;
            case "SFAUT":
                setCodigoRamo(3);
                name = "3- SEGURO DE AUTOMOTORES";
                break;
            case "SFDIV":
                setCodigoRamo(4);
                name = "4- SEGURO DE DINERO Y VALORES";
                break;
            case "SFFID":
                setCodigoRamo(5);
                name = "5- SEGURO DE FIDELIDAD DE EMPLEADOS";
                break;
            case "SFRCI":
                setCodigoRamo(6);
                name = "6- SEGURO DE RESPONSABILIDAD CIVIL GENERAL";
                break;
            case "SFRYH":
                setCodigoRamo(7);
                name = "7- SEGURO CONTRA ROBO Y HURTO";
                break;
            case "SFTRE":
                setCodigoRamo(8);
                name = "8- SEGURO CONTRA TODO RIESGO PARA EQUIPO ELECTRÓNICO";
                break;
            case "SFVIV":
                setCodigoRamo(9);
                name = "9- SEGURO DE VIVIENDA";
                break;
            case "SFIN":
                setCodigoRamo(10);
                name = "10- SEGURO DE INCENDIO INDIVIDUAL";
                break;
            case "SFFIG":
                setCodigoRamo(11);
                name = "11- FIANZAS";
                break;
            case "SFTRA":
                setCodigoRamo(12);
                name = "12- SEGURO DE TRANSPORTE";
                break;
            case "SFVDE":
                setCodigoRamo(13);
                name = "13- SEGURO DE VIDA COLECTIVO DE DEUDA DECRECIENTE";
                break;
            case "SFVCO":
                setCodigoRamo(14);
                name = "14- SEGURO COLECTIVO DE VIDA";
                break;
            case "SFGMC":
                setCodigoRamo(15);
                name = "15- SEGURO COLECTIVO DE GASTOS MEDICOS";
                break;
            case "SFAPE":
                setCodigoRamo(16);
                name = "16- SEGURO DE ACCIDENTES PERSONAL INDIVIDUAL";
                break;
            case "SFAPC":
                setCodigoRamo(17);
                name = "17- SEGURO DE ACCIDENTES PESONAL COLECTIVO";
                break;
            case "SFVCM":
                setCodigoRamo(18);
                name = "18- SEGURO VIDA COLECTIVO MASIVO";
                break;
            case "SFVIN":
                setCodigoRamo(19);
                name = "19- SEGURO DE VIDA INDIVIDUAL";
                break;
            case "SFREM":
                setCodigoRamo(20);
                name = "20- SEGURO DE VIDA REMESA GARANTIZADA";
                break;
            case "SFGMI":
                setCodigoRamo(21);
                name = "21- SEGURO INDIVIDUAL DE GASTOS MEDICOS";
                break;
        }

        return name;
    }

    @Override
    public int getItemCount() {
        return policiesList.size();
    }

    /**
     * Looks up its views once per created holder; mRootPolicy is the view that onBindViewHolder
     * makes clickable.
     */
    class viewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mRootPolicy;
        private TextView mTextEnterprise, mTextPolicy, mTextRamos, mTextOverdueFee, mTextPastDueBalance;

        viewHolder(@NonNull View itemView) {
            super(itemView);

            mRootPolicy = itemView.findViewById(R.id.root_item_fee_student);
            mTextEnterprise = itemView.findViewById(R.id.text_view_payment_type_student_fee);
            mTextPolicy = itemView.findViewById(R.id.textview_policy);
            mTextRamos = itemView.findViewById(R.id.text_view_description_student_fee);
            mTextOverdueFee = itemView.findViewById(R.id.textview_overdue_fee);
            mTextPastDueBalance = itemView.findViewById(R.id.textview_past_due_balance);

        }

    }
}
