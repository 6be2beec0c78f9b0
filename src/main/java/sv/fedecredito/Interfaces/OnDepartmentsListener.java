package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Department;

/**
 * Unlike most listeners in this package, it does not extend OnExpiredSessionListener.
 */
public interface OnDepartmentsListener {
    /**
     * Callback para cuando se obtiene los departamentos.
     * @param result      estado de la operación.
     * @param departments lista de departamentos.
     */
    void OnDepartmentsGet(boolean result, ArrayList<Department> departments);
}
