/*
 * Describes one branch with its name, address, phone, coordinates and owning Store. It implements
 * Serializable, so writing a Branch also writes its Store, which must then be Serializable too.
 */
package sv.fedecredito.models;

import java.io.Serializable;

public class Branch implements Serializable {
    /**
     * One lower-case key string per field, declared in the same order as the fields below; nothing
     * in this class reads them.
     */
    public static final String TAG_ID = "id",
                               TAG_NAME = "name",
                               TAG_ADDRESS = "address",
                               TAG_PHONE = "phone",
                               TAG_LAT = "lat",
                               TAG_LNG = "lng",
                               TAG_STORE = "store";
    private int Id;
    private String Name;
    private String Address;
    private String Phone;
    /**
     * Lat and Lng are plain doubles that read 0.0 until set, with no range check on either.
     */
    private double Lat;
    private double Lng;
    private Store Store;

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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public Store getStore() {
        return Store;
    }

    public void setStore(Store store) {
        Store = store;
    }
}
