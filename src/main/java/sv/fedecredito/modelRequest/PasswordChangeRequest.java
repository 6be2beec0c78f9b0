/*
 * Carries a password change: the session's usuario and token, the current clave, the nuevaClave,
 * and retUltMovimientos as a String. Values go in through setters only, and unset ones stay null.
 */
package sv.fedecredito.modelRequest;

public class PasswordChangeRequest {
    private String usuario;
    private String token;
    private String clave;
    private String nuevaClave;
    private String retUltMovimientos;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setNuevaClave(String nuevaClave) {
        this.nuevaClave = nuevaClave;
    }

    public void setRetUltMovimientos(String retUltMovimientos) {
        this.retUltMovimientos = retUltMovimientos;
    }
}
