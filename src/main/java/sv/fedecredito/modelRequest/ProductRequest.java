/*
 * Carries a product query with the session's usuario and token plus tipoProducto and
 * tipoSubProducto. Only the two product types have getters, so they are the values other code can
 * read back; usuario and token can only be set.
 */
package sv.fedecredito.modelRequest;

public class ProductRequest {
    private String usuario;
    private String token;
    private String tipoProducto;
    private String tipoSubProducto;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(String tipoProducto) {
        this.tipoProducto = tipoProducto;
    }

    public String getTipoSubProducto() {
        return tipoSubProducto;
    }

    public void setTipoSubProducto(String tipoSubProducto) {
        this.tipoSubProducto = tipoSubProducto;
    }
}
