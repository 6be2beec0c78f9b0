/*
 * Is filled field by field through its setters and is Serializable, so the whole answer can be
 * stored as one Serializable value. Only monto, idConsulta and fechaVencimiento have getters; the
 * message code and text and both names can be set but not read back.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

/**
 * Answer of the insurance policy query, filled by Utility.getPolicyResponse.
 */
public class InsurersQueryResponse implements Serializable {
    private String codigoMensaje;
    private String descripcionMensaje;
    private String nombreCliente;
    private String nombreEmpresa;
    /**
     * monto is a double; if it is never set, it reads 0.0.
     */
    private double monto;
    private String idConsulta;
    /**
     * fechaVencimiento is kept as text; no date parsing happens here.
     */
    private String fechaVencimiento;

    public void setCodigoMensaje(String codigoMensaje) {
        this.codigoMensaje = codigoMensaje;
    }

    public void setDescripcionMensaje(String descripcionMensaje) {
        this.descripcionMensaje = descripcionMensaje;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getIdConsulta() {
        return idConsulta;
    }

    public void setIdConsulta(String idConsulta) {
        this.idConsulta = idConsulta;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }
}
