/*
 * Holds the breakdown of a remittance charge as seven primitive doubles named montoRemesa,
 * comision, IVAComision, totalComision, impuesto, montoEnviar and totalTransaccion. The class only
 * stores what it is given and computes no total from the parts, so a caller that sets comision to
 * 2.0 and IVAComision to 0.26 must also set totalComision itself.
 */
package sv.fedecredito.modelResponse;

public class RemittanceCommissionResponse {

    private double montoRemesa;
    private double comision;
    private double IVAComision;
    private double totalComision;
    private double impuesto;
    private double montoEnviar;
    /**
     * Unset values read 0.0, which cannot be told apart from a real zero.
     */
    private double totalTransaccion;

    public double getTotalTransaccion() {
        return totalTransaccion;
    }

    public void setTotalTransaccion(double totalTransaccion) {
        this.totalTransaccion = totalTransaccion;
    }

    public double getMontoRemesa() {
        return montoRemesa;
    }

    public void setMontoRemesa(double montoRemesa) {
        this.montoRemesa = montoRemesa;
    }

    public double getComision() {
        return comision;
    }

    public void setComision(double comision) {
        this.comision = comision;
    }

    public double getIVAComision() {
        return IVAComision;
    }

    public void setIVAComision(double IVAComision) {
        this.IVAComision = IVAComision;
    }

    public double getTotalComision() {
        return totalComision;
    }

    public void setTotalComision(double totalComision) {
        this.totalComision = totalComision;
    }

    public double getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(double impuesto) {
        this.impuesto = impuesto;
    }

    public double getMontoEnviar() {
        return montoEnviar;
    }

    public void setMontoEnviar(double montoEnviar) {
        this.montoEnviar = montoEnviar;
    }
}
