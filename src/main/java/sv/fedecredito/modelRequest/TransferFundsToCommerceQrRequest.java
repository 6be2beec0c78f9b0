/*
 * Holds the data of a transfer to a merchant in private fields with getter and setter pairs,
 * adding merchant and channel codes and names to the origin and destination account details.
 * Instances are built through the single constructor, which fills every field except tokenTran;
 * that field stays null until setTokenTran is called. Getters return the stored values and setters
 * overwrite them without checks, so a later setter call replaces whatever the constructor stored.
 */
package sv.fedecredito.modelRequest;

public class TransferFundsToCommerceQrRequest {

    /**
     * The only field the constructor leaves unset; it is filled only through setTokenTran.
     */
    private String tokenTran;
    private String usuario;
    private String token;
    private String tipoCuenta;
    private int entidadOrigen;
    private String numCuentaOrigen;
    private int entidadDestino;
    private String numCuentaDestino;
    private float monto;
    private String motivo;
    private String idEnlace;
    private String idDispositivo;
    private String idTransaccion;
    private String idPago;
    private String codigoComercio;
    private String codigoCanal;
    private String nombreComercio;
    private String nombreCanal;

    /**
     * Returns null unless setTokenTran has been called, since no constructor argument fills this
     * field.
     */
    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
    }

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

    public String getTipoCuenta() {
        return tipoCuenta;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public String getNumCuentaOrigen() {
        return numCuentaOrigen;
    }

    public void setNumCuentaOrigen(String numCuentaOrigen) {
        this.numCuentaOrigen = numCuentaOrigen;
    }

    public int getEntidadDestino() {
        return entidadDestino;
    }

    public void setEntidadDestino(int entidadDestino) {
        this.entidadDestino = entidadDestino;
    }

    public String getNumCuentaDestino() {
        return numCuentaDestino;
    }

    public void setNumCuentaDestino(String numCuentaDestino) {
        this.numCuentaDestino = numCuentaDestino;
    }

    public float getMonto() {
        return monto;
    }

    /**
     * Stores the amount as given; zero and negative amounts are accepted, because nothing here
     * checks the range.
     */
    public void setMonto(float monto) {
        this.monto = monto;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getIdEnlace() {
        return idEnlace;
    }

    public void setIdEnlace(String idEnlace) {
        this.idEnlace = idEnlace;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public String getIdPago() {
        return idPago;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    /**
     * The merchant and channel codes and names are stored independently; setting a code does not
     * update the matching name, and the reverse also holds.
     */
    public String getCodigoComercio() {
        return codigoComercio;
    }

    public void setCodigoComercio(String codigoComercio) {
        this.codigoComercio = codigoComercio;
    }

    public String getCodigoCanal() {
        return codigoCanal;
    }

    public void setCodigoCanal(String codigoCanal) {
        this.codigoCanal = codigoCanal;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
    }

    public String getNombreCanal() {
        return nombreCanal;
    }

    public void setNombreCanal(String nombreCanal) {
        this.nombreCanal = nombreCanal;
    }

    /**
     * Declaring this constructor means Java supplies no no-argument constructor, so every instance
     * needs all seventeen arguments. Many neighbouring parameters are String, so swapping two of
     * them, for example codigoComercio and codigoCanal, still compiles and stores each value in
     * the other's field. tipoCuenta comes third here but is the last parameter in
     * TransferFundsToAccountsQrRequest, so code that builds both must not reuse one argument order
     * for the other.
     */
    public TransferFundsToCommerceQrRequest(String usuario, String token, String tipoCuenta, int entidadOrigen, String numCuentaOrigen, int entidadDestino, String numCuentaDestino, float monto, String motivo, String idEnlace, String idDispositivo, String idTransaccion, String idPago, String codigoComercio, String codigoCanal, String nombreComercio, String nombreCanal) {
        this.usuario = usuario;
        this.token = token;
        this.tipoCuenta = tipoCuenta;
        this.entidadOrigen = entidadOrigen;
        this.numCuentaOrigen = numCuentaOrigen;
        this.entidadDestino = entidadDestino;
        this.numCuentaDestino = numCuentaDestino;
        this.monto = monto;
        this.motivo = motivo;
        this.idEnlace = idEnlace;
        this.idDispositivo = idDispositivo;
        this.idTransaccion = idTransaccion;
        this.idPago = idPago;
        this.codigoComercio = codigoComercio;
        this.codigoCanal = codigoCanal;
        this.nombreComercio = nombreComercio;
        this.nombreCanal = nombreCanal;
    }

}
