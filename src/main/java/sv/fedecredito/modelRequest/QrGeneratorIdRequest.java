/*
 * A plain request bean for a QR generator id call, carrying user, token, entity type, user name,
 * device id and device model. There is no constructor with arguments, so the caller fills each
 * field through its setter. Any field never set stays null.
 */
package sv.fedecredito.modelRequest;

public class QrGeneratorIdRequest {
    private String usuario;
    private String token;
    /**
     * The entity is kept here as a String in tipoEntidad. Other request classes hold entidadOrigen
     * as an int.
     */
    private String tipoEntidad;
    private String nombreUsuario;
    private String idDispositivo;
    private String modeloDispositivo;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTipoEntidad() {
        return tipoEntidad;
    }

    public void setTipoEntidad(String tipoEntidad) {
        this.tipoEntidad = tipoEntidad;
    }

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getModeloDispositivo() {
        return modeloDispositivo;
    }

    public void setModeloDispositivo(String modeloDispositivo) {
        this.modeloDispositivo = modeloDispositivo;
    }
}
