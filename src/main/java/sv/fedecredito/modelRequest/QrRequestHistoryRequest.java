package sv.fedecredito.modelRequest;

/**
 * Same first five fields as QrPaymentHistoryRequest. tipoTransaccion is "I" for individual or "C"
 * for group requests; an empty estado asks for every status.
 */
public class QrRequestHistoryRequest {
    String usuario;
    String token;
    String idEnlace;
    String fechaInicial;
    String fechaFinal;
    String tipoConsulta;
    String tipoTransaccion;
    String estado;

    public QrRequestHistoryRequest(String usuario, String token, String idEnlace, String fechaInicial,
                                   String fechaFinal, String tipoConsulta, String tipoTransaccion, String estado) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.fechaInicial = fechaInicial;
        this.fechaFinal = fechaFinal;
        this.tipoConsulta = tipoConsulta;
        this.tipoTransaccion = tipoTransaccion;
        this.estado = estado;
    }
}
