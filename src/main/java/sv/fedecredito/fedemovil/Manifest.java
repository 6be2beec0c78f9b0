/*
 * Custom permission name strings under this package, referenced through Manifest.permission.
 */
package sv.fedecredito.fedemovil;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "sv.fedecredito.fedemovil.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "sv.fedecredito.fedemovil.permission.MAPS_RECEIVE";
  }
}
