package sv.fedecredito.modelResponse;

import java.io.Serializable;

/**
 * One payment of the QR payment history. Beneficiario and Participacion keep the capitalised
 * JSON keys as their names.
 */
public class TransactionQrPaymentHistory implements Serializable {

    public BeneficiaryQrPaymentHistory Beneficiario;
    public ParticipationQrPaymentHistory Participacion;
    public String idTransaccion;
    public String motivo;

    public BeneficiaryQrPaymentHistory getBeneficiario() {
        return Beneficiario;
    }

    public ParticipationQrPaymentHistory getParticipacion() {
        return Participacion;
    }

    public String getMotivo() {
        return motivo;
    }
}
