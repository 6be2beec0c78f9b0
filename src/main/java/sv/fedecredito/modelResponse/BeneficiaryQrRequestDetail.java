/*
 * Groups the dispositivo, email, idEnlace, modelo and nombre strings, each marked @Expose for
 * Gson.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;

public class BeneficiaryQrRequestDetail {
    @Expose
    public String dispositivo;


    @Expose
    public String email;


    @Expose
    public String idEnlace;


    @Expose
    public String modelo;


    @Expose
    public String nombre;


}
