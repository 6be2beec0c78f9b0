/*
 * Holds two counts, transaccionesAntiguas and transaccionesNuevas, as primitive ints that read 0
 * until set; nothing here compares, sums or bounds them.
 */
package sv.fedecredito.modelResponse;

public class QrNotificationsResponseDetail {
    private int transaccionesAntiguas;
    private int transaccionesNuevas;

    public int getTransaccionesAntiguas() {
        return transaccionesAntiguas;
    }

    public void setTransaccionesAntiguas(int transaccionesAntiguas) {
        this.transaccionesAntiguas = transaccionesAntiguas;
    }

    public int getTransaccionesNuevas() {
        return transaccionesNuevas;
    }

    public void setTransaccionesNuevas(int transaccionesNuevas) {
        this.transaccionesNuevas = transaccionesNuevas;
    }
}
