/*
 * Records one payment made: a date string plus the amount and how it splits into capital,
 * interest, mora, gastos, recargos, comisiones and Excedente. The class is Serializable.
 */
package sv.fedecredito.models;

public class PagoRealizado implements java.io.Serializable {

    /**
     * These key strings are static but not final, so any code can reassign them. Each equals its
     * field's name, including the capitalized Excedente.
     */
    public static String TAG_FECHA_PAGO="fechaPago", TAG_MONTO="monto", TAG_ABONO_CAPITAL="abonoCapital", TAG_ABONO_INTERES="abonoInteres",
                         TAG_ABONO_MORA="abonoMora", TAG_ABONO_GASTOS="abonoGastos",TAG_ABONO_RECARGOS="abonoRecargos",
                         TAG_ABONO_COMISIONES="abonoComisiones",TAG_EXCEDENTE="Excedente";
    private String fechaPago;
    /**
     * All amounts are doubles that read 0.0 until set, and nothing here checks that the parts add
     * up to monto. For instance, monto 100.0 with abonoCapital 80.0 and abonoInteres 20.0 is as
     * valid as any other mix.
     */
    private double monto,abonoCapital,abonoInteres,abonoMora,abonoGastos,abonoRecargos,abonoComisiones,Excedente;

    public String getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(String fechaPago) {
        this.fechaPago = fechaPago;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getAbonoCapital() {
        return abonoCapital;
    }

    public void setAbonoCapital(double abonoCapital) {
        this.abonoCapital = abonoCapital;
    }

    public double getAbonoInteres() {
        return abonoInteres;
    }

    public void setAbonoInteres(double abonoInteres) {
        this.abonoInteres = abonoInteres;
    }

    public double getAbonoMora() {
        return abonoMora;
    }

    public void setAbonoMora(double abonoMora) {
        this.abonoMora = abonoMora;
    }

    public double getAbonoGastos() {
        return abonoGastos;
    }

    public void setAbonoGastos(double abonoGastos) {
        this.abonoGastos = abonoGastos;
    }

    public double getAbonoRecargos() {
        return abonoRecargos;
    }

    public void setAbonoRecargos(double abonoRecargos) {
        this.abonoRecargos = abonoRecargos;
    }

    public double getAbonoComisiones() {
        return abonoComisiones;
    }

    public void setAbonoComisiones(double abonoComisiones) {
        this.abonoComisiones = abonoComisiones;
    }

    public double getExcedente() {
        return Excedente;
    }

    public void setExcedente(double excedente) {
        Excedente = excedente;
    }
}
