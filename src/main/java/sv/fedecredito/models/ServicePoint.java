/*
 * Holds one service point as a plain bean, with no checks or derived values: fields are written by
 * the setters or the two-argument constructor and read back through the getters as stored. Points
 * can nest, since Branches holds further ServicePoint objects, and Schedules holds its Schedule
 * entries. Both lists are kept by reference, so changing the list passed to a setter or returned
 * by a getter changes this point too.
 */
package sv.fedecredito.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Service point (ATM, agency, FedePunto, payment point) from the branches API. The constructor
 * with id and name also serves as a category item of the service point filter.
 */
public class ServicePoint implements Serializable {
    private int Id;
    private String Name;
    private String Address;
    private String Phone;
    private String Fax;
    private String Email;
    /**
     * No parser fills WebSite, so it stays null.
     */
    private String WebSite;
    private String Picture;
    /**
     * Lat and Lng are plain doubles, so a point whose position was never set sits at 0.0, 0.0
     * rather than reading as missing.
     */
    private double Lat;
    private double Lng;
    /**
     * Type is kept only as a number; its text travels separately in TypeName, and nothing here
     * keeps the two in step.
     */
    private int Type;
    private String TypeName;
    private int MunicipalityId;
    private String MunicipalityName;
    private int DepartmentId;
    private String DepartmentName;
    private int PartnerId;
    private boolean IsOpen;
    private boolean IsCentral;
    /**
     * Both lists start null, not empty, and Java serialization of a point also walks every
     * Schedule and nested ServicePoint in them.
     */
    private ArrayList<Schedule> Schedules;
    private ArrayList<ServicePoint> Branches;

    /**
     * Leaves every field at its Java default (0, 0.0, false or null), so the object is meant to be
     * filled through the setters afterwards.
     */
    public ServicePoint() {
    }

    /**
     * Sets only Id and Name; every other field, both lists included, stays at its default.
     */
    public ServicePoint(int id, String name) {
        Id = id;
        Name = name;
    }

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

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWebSite() {
        return WebSite;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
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

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setMunicipalityId(int municipalityId) {
        MunicipalityId = municipalityId;
    }

    public void setMunicipalityName(String municipalityName) {
        MunicipalityName = municipalityName;
    }

    public void setDepartmentId(int departmentId) {
        DepartmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public void setPartnerId(int partnerId) {
        PartnerId = partnerId;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public boolean isCentral() {
        return IsCentral;
    }

    public void setIsCentral(boolean isCentral) {
        IsCentral = isCentral;
    }

    public ArrayList<Schedule> getSchedules() {
        return Schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        Schedules = schedules;
    }

    public ArrayList<ServicePoint> getBranches() {
        return Branches;
    }

    public void setBranches(ArrayList<ServicePoint> branches) {
        Branches = branches;
    }
}
