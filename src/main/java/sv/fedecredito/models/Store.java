/*
 * Holds one partner store as a mutable bean: each of its nine fields has one getter and one setter
 * that return or store the value unchanged. Promotions and Branches are held by reference, so
 * edits through either the setter's argument or the getter's result reach the same list.
 */
package sv.fedecredito.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Partner store with its promotions and branches, passed around through Java serialization.
 */
public class Store implements Serializable {
    /**
     * Id is an int, so a store never given one reads as 0.
     */
    private int Id;
    private String Name;
    private String Phone;
    private String WebSite;
    private String Email;
    private String LogoUrl;
    private String CoverUrl;
    /**
     * Both lists start null, and serializing a Store also serializes every Promotion and Branch in
     * them, so those element types have to be serializable as well.
     */
    private ArrayList<Promotion> Promotions;
    private ArrayList<Branch> Branches;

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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getWebSite() {
        return WebSite;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        CoverUrl = coverUrl;
    }

    public ArrayList<Promotion> getPromotions() {
        return Promotions;
    }

    public void setPromotions(ArrayList<Promotion> promotions) {
        Promotions = promotions;
    }

    public ArrayList<Branch> getBranches() {
        return Branches;
    }

    public void setBranches(ArrayList<Branch> branches) {
        Branches = branches;
    }
}
