package sv.fedecredito.Interfaces;

/**
 * Interfaz para escuchar la grabacion del voucher.
 */
public interface OnVoucherSaveListener {

    /**
     * Metodo que indica el estado de la operacion realizada para guardar el voucher.
     *
     * @param status  Estado de la operacion.
     * @param message Mensaje de la operacion.
     */
    void OnVoucherSave(boolean status, String message);

    /**
     * Metodo que indica que se debe mostrar un progressBar mientras se realiza la operacion.
     */
    void showProgressBar();

    /**
     * Metodo que indica que se debe mostrar una explicacion de porque la aplicación necesita
     * el permiso de escritura en almacenamiento externo.
     */
    void showPermissionRationalWriteExternalStorage();
}
