/*
 * Carries a request for a card's points data: user name, token, entity code and card number, all
 * Strings that stay null until set. The TAG_ constants name the keys of the points record
 * (balances, credited, redeemed and expired points, a dollar amount and a url) for other code to
 * read; this class holds none of those values itself.
 */
package sv.fedecredito.modelRequest;

public class FedePuntosRequest {
    public static final String TAG_FEDE_PUNTOS = "fedepuntos";
    public static final String TAG_NUMERO_TARJETA = "numeroTarjeta";
    public static final String TAG_CODIGO_ENTIDAD = "codigoEntidad";
    public static final String TAG_NOMBRE_ENTIDAD = "nombreEntidad";
    public static final String TAG_TIPO_TARJETA = "tipoTarjeta";
    public static final String TAG_NOMBRE_TARJETA = "nombreTarjeta";
    public static final String TAG_SALDO_INICIAL = "saldoInicial";
    public static final String TAG_PUNTOS_ACREDITADOS = "puntosAcreditados";
    public static final String TAG_PUNTOS_CANJEADOS = "puntosCanjeados";
    public static final String TAG_PUNTOS_VENCIDOS = "puntosVencidos";
    public static final String TAG_SALDO_ACTUAL = "saldoActual";
    public static final String TAG_MONTO_DOLARES = "montoDolares";
    public static final String TAG_URL = "url";

    private String usuario;
    private String token;
    /**
     * Unlike several other requests, the entity code here is a String, so a numeric code must be
     * converted before it is set.
     */
    private String codigoEntidad;
    private String numeroTarjeta;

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

    public String getCodigoEntidad() {
        return codigoEntidad;
    }

    public void setCodigoEntidad(String codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }
}
