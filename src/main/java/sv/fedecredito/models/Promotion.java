/*
 * Holds one promotion as a mutable bean: title, description, terms, a picture string, a map
 * position, an availability status with from and to strings, and an availability flag. Every field
 * is read and written through plain accessors with no checks or conversions, and no field is
 * derived from another.
 */
package sv.fedecredito.models;

import java.io.Serializable;

public class Promotion implements Serializable {
	private int Id;
	private String Title;
	/**
	 * Latitude and Longitude have no TAG_ constant and stay 0.0 until set; 0.0 is also a valid
	 * coordinate, so it does not show that a location is missing.
	 */
	private double Latitude;
	private double Longitude;
	private String Description;
	private String Terms;
	private String Picture;
	private String AvailabilityStatus;
	/**
	 * Both availability bounds are strings; nothing here parses them or compares them with
	 * IsAvailable.
	 */
	private String AvailableFrom, AvailableTo;
	private boolean IsAvailable;
	
	public final static String TAG_ID = "id";
	public final static String TAG_TITLE = "title";
	public final static String TAG_DESCRIPTION = "description";
	public final static String TAG_TERMS = "terms";
	public final static String TAG_PICTURE = "picture";
	/**
	 * TAG_URL and TAG_LARGE have no matching field; Picture is the only picture value stored.
	 */
	public final static String TAG_URL = "url";
	public final static String TAG_LARGE = "large";
	public final static String TAG_AVAILABILITY_STATUS = "availability_status";
	public final static String TAG_AVAILABLE_FROM = "available_from";
	public final static String TAG_AVAILABLE_TO= "available_to";
	public final static String TAG_IS_AVAILABLE = "is_available";
	
	/**
	 * Leaves every String null, both coordinates 0.0 and IsAvailable false.
	 */
	public Promotion(){}
	
	public Promotion(int id, int sequence, String title){
		
	}

	public String getAvailableFrom() {
		return AvailableFrom;
	}

	public void setAvailableFrom(String availableFrom) {
		AvailableFrom = availableFrom;
	}

	public String getAvailableTo() {
		return AvailableTo;
	}

	public void setAvailableTo(String availableTo) {
		AvailableTo = availableTo;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getTerms() {
		return Terms;
	}
	public void setTerms(String terms) {
		Terms = terms;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getAvailabilityStatus() {
		return AvailabilityStatus;
	}
	public void setAvailabilityStatus(String availabilityStatus) {
		AvailabilityStatus = availabilityStatus;
	}
	/**
	 * The getter and setter names differ (isAvailable and setIsAvailable), so tools that pair
	 * accessors by JavaBeans naming see them as two separate properties.
	 */
	public boolean isAvailable() {
		return IsAvailable;
	}
	public void setIsAvailable(boolean isAvailable) {
		IsAvailable = isAvailable;
	}
	
	
}
