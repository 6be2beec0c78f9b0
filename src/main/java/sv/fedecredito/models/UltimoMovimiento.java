/*
 * Stores one movement as data only: fechaTransaccion, descripcion and signo as strings, monto with
 * a getter and setter, and seven more doubles that have setters alone. No value is checked or
 * derived here, so the sign of monto and the sum of the abono fields are whatever the caller sets.
 */
package sv.fedecredito.models;

import java.io.Serializable;

/**
 * One recent movement of a product. Serializable because Producto carries a list of them.
 */
public class UltimoMovimiento implements Serializable {

    /**
     * The date is kept as the text given, with no parsing, so sorting movements by it compares
     * strings, not dates.
     */
    private String fechaTransaccion;
    private String descripcion;
    /**
     * signo is kept apart from monto; nothing here applies it to monto, so a reader has to combine
     * the two itself.
     */
    private String signo;
    /**
     * All eight doubles default to 0.0, so a part that was never set cannot be told from one set
     * to zero.
     */
    private double monto,abonoCapital,abonoInteres,abonoMora,abonoGastos,abonoRecargos,abonoComisiones,excedente;

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getSigno() {
        return signo;
    }

    public void setSigno(String signo) {
        this.signo = signo;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public void setAbonoCapital(double abonoCapital) {
        this.abonoCapital = abonoCapital;
    }

    public void setAbonoInteres(double abonoInteres) {
        this.abonoInteres = abonoInteres;
    }

    public void setAbonoMora(double abonoMora) {
        this.abonoMora = abonoMora;
    }

    public void setAbonoGastos(double abonoGastos) {
        this.abonoGastos = abonoGastos;
    }

    public void setAbonoRecargos(double abonoRecargos) {
        this.abonoRecargos = abonoRecargos;
    }

    public void setAbonoComisiones(double abonoComisiones) {
        this.abonoComisiones = abonoComisiones;
    }

    public void setExcedente(double excedente) {
        this.excedente = excedente;
    }
}
