/*
 * Describes a QR payment history query for one user, token and link, bounded by fechaInicial and
 * fechaFinal and filtered by estado. Every value is set once in the constructor. The dates are
 * plain strings, and nothing here checks their format or order.
 */
package sv.fedecredito.modelRequest;

public class QrPaymentHistoryRequest {
    String usuario;
    String token;
    String idEnlace;
    String fechaInicial;
    String fechaFinal;
    String estado;

    public QrPaymentHistoryRequest(String usuario, String token, String idEnlace, String fechaInicial,
                                   String fechaFinal, String estado) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.fechaInicial = fechaInicial;
        this.fechaFinal = fechaFinal;
        this.estado = estado;
    }
}
