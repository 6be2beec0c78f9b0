package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.TransferFundsToAccountsQrResponse;

/**
 * Interfaz Listener para comunicar la respuesta de la API tras enviar una solicitud de
 * transferencia de fondos entre cuentas.
 */
public interface OnFundsTransferQRListener {
    /**
     * Metodo que recibe los datos de la respuesta de la API para la solicitud de transferencia
     * de fondos entre cuentas.
     *
     * @param aFundsTransferResponse Objeto de transferencia de la respuesta de la API para la
     *                               solicitud de transferencia de fondos entre cuentas.
     */
    void onFundsTransferSuccess(TransferFundsToAccountsQrResponse aFundsTransferResponse);

    /**
     * Metodo que recibe el mensaje de error en caso de haber encontrado un problema al realizar
     * la solicitud de transferencia a la API.
     *
     * @param mensaje Contiene informacion sobre el error.
     */
    void onFundsTransferError(String mensaje);
}
