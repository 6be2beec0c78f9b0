/*
 * Holds a municipality's id, its name and the id of the department it belongs to.
 */
package sv.fedecredito.models;

public class Municipality {
    public static final String TAG_ID = "id",
                               TAG_NAME = "name",
                               TAG_DEPARTMENT_ID = "department_id";
    private int Id;
    private String Name;
    private int DepartmentId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * The accessor pair is named IdDepartment, while the field is DepartmentId and its key
     * constant is department_id.
     */
    public int getIdDepartment() {
        return DepartmentId;
    }

    public void setIdDepartment(int departmentId) {
        DepartmentId = departmentId;
    }
}
