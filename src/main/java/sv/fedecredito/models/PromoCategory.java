/*
 * Holds one promotion category: singular and plural names, an icon as both a string and an int id,
 * and a list of child categories of type PromoCategoryParcelable. Fields are filled through the
 * three-argument constructor or the setters, with no checks.
 */
package sv.fedecredito.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PromoCategory implements Serializable {
	private int Id;
	private String CategoryName;
	private String CategoryNamePlural;
	private String Icon;
	private int IconId;
	/**
	 * Null until setChildren is called, because neither constructor creates it, so callers must
	 * check for null before iterating.
	 */
	private ArrayList<PromoCategoryParcelable> children;

	public ArrayList<PromoCategoryParcelable> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<PromoCategoryParcelable> children) {
		this.children = children;
	}

	public final static String TAG_ID = "id";
	public final static String TAG_NAME = "name";
	public final static String TAG_ICON = "icon";
	/**
	 * TAG_ICON_THUMB and TAG_ICON_URL have no matching field; Icon is the only icon string held.
	 */
	public final static String TAG_ICON_THUMB = "thumb";
	public final static String TAG_ICON_URL = "url";
	public final static String TAG_NAME_PLURAL = "name_plural";
	public final static String TAG_CHILDREN = "children";

	public PromoCategory(){}
	
	/**
	 * Sets only Id, CategoryName and IconId; the plural name, the icon string and children stay
	 * null.
	 */
	public PromoCategory(int pId, String pCategoryName, int pIconId){
		this.Id = pId;
		this.CategoryName = pCategoryName;
		this.IconId = pIconId;
	}

	
	public String getCategoryNamePlural() {
		return CategoryNamePlural;
	}

	public void setCategoryNamePlural(String categoryNamePlural) {
		this.CategoryNamePlural = categoryNamePlural;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		this.Icon = icon;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}
	public int getIconId() {
		return IconId;
	}
	public void setIconId(int iconId) {
		this.IconId = iconId;
	}
}
