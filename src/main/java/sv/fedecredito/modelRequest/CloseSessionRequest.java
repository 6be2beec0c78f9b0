/*
 * Carries the usuario and the device serial of a session close; unlike most requests here, it has
 * no token.
 */
package sv.fedecredito.modelRequest;

public class CloseSessionRequest {
    private String usuario;
    private String serialDispositivo;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setSerialDispositivo(String serialDispositivo) {
        this.serialDispositivo = serialDispositivo;
    }
}
