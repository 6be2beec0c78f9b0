/*
 * Carries the detail of a single QR request as read by Gson, with nested estado and beneficiario
 * objects and text fields. It has no accessors, so callers use the public fields.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionQrRequestHistoryDetail {

    @SerializedName("estado")
    @Expose
    public StatusQrRequestHistoryDetail estado;
    @SerializedName("cuenta")
    @Expose
    public String cuenta;
    @SerializedName("cuentaMask")
    @Expose
    public String cuentaMask;
    @SerializedName("beneficiario")
    @Expose
    public BeneficiaryQrRequestDetail beneficiario;
    @SerializedName("fechaExpiracion")
    @Expose
    public String fechaExpiracion;
    @SerializedName("fechaHoraCreada")
    @Expose
    public String fechaHoraCreada;
    /**
     * The key text must match the JSON spelling exactly as written here; renaming the Java field
     * does not change which key is read.
     */
    @SerializedName("fechaUltmaActualizacion")
    @Expose
    public String fechaUltmaActualizacion;
    @SerializedName("idTransaccion")
    @Expose
    public String idTransaccion;
    @SerializedName("motivo")
    @Expose
    public String motivo;
    @SerializedName("nombre")
    @Expose
    public String nombre;
    @SerializedName("nombreEntidad")
    @Expose
    public String nombreEntidad;


    /**
     * No args constructor for use in serialization
     *
     */
    public TransactionQrRequestHistoryDetail() {
    }


}
