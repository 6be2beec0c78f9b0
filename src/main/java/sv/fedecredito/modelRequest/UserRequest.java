/*
 * Carries user and device values without a token: usuario, the current clave and a nuevaClave,
 * codigoAfiliacion, and the device serial and name. Each has its own setter and no getter, and a
 * field left unset stays null, so the class can be filled only in part.
 */
package sv.fedecredito.modelRequest;

public class UserRequest {
    private String usuario;
    private String clave;
    private String nuevaClave;
    private String codigoAfiliacion;
    private String serialDispositivo;
    private String nombreDispositivo;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setNuevaClave(String nuevaClave) {
        this.nuevaClave = nuevaClave;
    }

    public void setCodigoAfiliacion(String codigoAfiliacion) {
        this.codigoAfiliacion = codigoAfiliacion;
    }

    public void setSerialDispositivo(String serialDispositivo) {
        this.serialDispositivo = serialDispositivo;
    }

    public void setNombreDispositivo(String nombreDispositivo) {
        this.nombreDispositivo = nombreDispositivo;
    }
}
