/*
 * Holds the transaction-type object nested under TipoTransaccion in each QR request history entry,
 * a code plus its description, filled by Gson through the no-argument constructor.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionTypeQrRequestHistory {

    /**
     * If either key is missing from the JSON, its field stays null.
     */
    @SerializedName("codigo")
    @Expose
    public String codigo;
    @SerializedName("descripcionTipo")
    @Expose
    public String descripcionTipo;

    /**
     * No args constructor for use in serialization
     *
     */
    public TransactionTypeQrRequestHistory() {
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcionTipo() {
        return descripcionTipo;
    }

    public void setDescripcionTipo(String descripcionTipo) {
        this.descripcionTipo = descripcionTipo;
    }

}
