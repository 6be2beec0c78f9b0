/*
 * Carries the session's usuario and token and an int codCategoria, the same type that
 * CollectorCategory.getCodCategoria returns.
 */
package sv.fedecredito.modelRequest;

public class ServiceRequest {
    private String usuario;
    private String token;
    private int codCategoria;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodCategoria(int codCategoria) {
        this.codCategoria = codCategoria;
    }
}
