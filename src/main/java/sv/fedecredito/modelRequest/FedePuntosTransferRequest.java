/*
 * Carries one FedePuntos transfer with the session's usuario and token, a card and an account,
 * each with its own entity code, and an amount.
 */
package sv.fedecredito.modelRequest;

public class FedePuntosTransferRequest {
    private String usuario;
    private String token;
    /**
     * The entity codes are ints, so one that is never set reads 0 rather than null.
     */
    private int entidadTarjeta;
    private String numeroTarjeta;
    private int entidadCuenta;
    private String numeroCuenta;
    /**
     * monto is a double that starts at 0.0, so an amount that was never set cannot be told apart
     * from a zero that was set.
     */
    private double monto;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEntidadTarjeta(int entidadTarjeta) {
        this.entidadTarjeta = entidadTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public void setEntidadCuenta(int entidadCuenta) {
        this.entidadCuenta = entidadCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
