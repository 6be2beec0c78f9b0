package sv.fedecredito.Interfaces;

/**
 * Interfaz para escuchar el resultado de compartir el voucher.
 */
public interface OnVoucherShareListener {

    /**
     * Metodo que indica que fallo la operacion realizada para compartir el voucher.
     */
    void OnVoucherShareFail();

    /**
     * Metodo que indica que se debe mostrar una explicacion de porque la aplicación necesita
     * el permiso de escritura en almacenamiento externo.
     */
    void showPermissionRationalWriteExternalStorage();
}
