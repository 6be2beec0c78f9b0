/*
 * Holds a department with its id, name and list of municipalities; unlike Branch it is not
 * Serializable.
 */
package sv.fedecredito.models;

import java.util.ArrayList;

public class Department {
    public static final String TAG_ID = "id",
                               TAG_NAME = "name",
                               TAG_MUNICIPALITY = "municipalities";
    private String Name;
    private int Id;
    /**
     * Null until setMunicipalities is called. The getter returns this same list instance, so
     * changes made through it alter this department.
     */
    private ArrayList<Municipality> Municipalities;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public ArrayList<Municipality> getMunicipalities() {
        return Municipalities;
    }

    public void setMunicipalities(ArrayList<Municipality> municipalities) {
        Municipalities = municipalities;
    }
}
