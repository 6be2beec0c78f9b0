/*
 * A request bean for a remittance commission query, holding user, token, origin entity, charge
 * type and amount, all set through setters. The public TAG constants sit beside these fields but
 * are not used by any member of this class.
 */
package sv.fedecredito.modelRequest;

public class RemittanceCommissionRequest {
    /**
     * Each constant is a fixed key string. Spelling and case, including the capital letters in
     * IVAComision, must match exactly wherever the constants are used for lookup.
     */
    public static final String TAG_MONTO_REMESA = "montoRemesa";
    public static final String TAG_COMISION = "comision";
    public static final String TAG_IVA_COMISION = "IVAComision";
    public static final String TAG_IMPUESTO = "impuesto";
    public static final String TAG_MONTO_ENVIAR = "montoEnviar";
    public static final String TAG_TOTAL_COMISION = "totalComision";
    public static final String TAG_TOTAL_TRANSACCION = "totalTransaccion";

    private String usuario;
    private String token;
    private int entidadOrigen;
    private String tipoCobro;
    /**
     * If setMonto is never called, the amount stays 0.0. That makes "no amount given"
     * indistinguishable from an amount of zero.
     */
    private double monto;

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

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public String getTipoCobro() {
        return tipoCobro;
    }

    public void setTipoCobro(String tipoCobro) {
        this.tipoCobro = tipoCobro;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
