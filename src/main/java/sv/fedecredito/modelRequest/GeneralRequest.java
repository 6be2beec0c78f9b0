package sv.fedecredito.modelRequest;

/**
 * Request carrying only usuario and token. The other requests of the same shape extend it.
 */
public class GeneralRequest {
    private String usuario;
    private String token;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
