/*
 * Carries the values of a QR notifications query, set once by the constructor; the package-private
 * fields have no setters.
 */
package sv.fedecredito.modelRequest;

public class QrNotificationsRequest {
    String usuario;
    String token;
    String idEnlace;
    String idDispositivo;

    public QrNotificationsRequest(String usuario, String token, String idEnlace, String idDispositivo) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.idDispositivo = idDispositivo;
    }
}
