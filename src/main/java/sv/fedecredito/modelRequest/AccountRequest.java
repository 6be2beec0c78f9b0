package sv.fedecredito.modelRequest;

/**
 * One request for the six product detail operations. Only the number of the product asked for is
 * set; the others stay null and are left out of the JSON.
 */
public class AccountRequest {
    private String usuario;
    private String token;
    private int codigoEntidad;
    private String numeroCuenta;
    private String numeroPrestamo;
    private String numeroTarjeta;
    private String fechaDatos;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodigoEntidad(int codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public void setNumeroPrestamo(String numeroPrestamo) {
        this.numeroPrestamo = numeroPrestamo;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public void setFechaDatos(String fechaDatos) {
        this.fechaDatos = fechaDatos;
    }
}
