/*
 * Holds a child category's id, name, plural name and icon, fixed by the constructors because there
 * are no setters. writeToParcel writes the four values as one int and three strings, and CREATOR
 * rebuilds an object by handing the Parcel to the protected constructor.
 */
package sv.fedecredito.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Child category of a PromoCategory. Parcelable for Bundle arrays, and Serializable because it is
 * an element of PromoCategory.children.
 */
public class PromoCategoryParcelable implements Parcelable, Serializable {
    private int Id;
    private String Name;
    private String PluralName;
    private String Icon;

    public PromoCategoryParcelable(int id, String name, String pluralName, String icon) {
        this.Id = id;
        this.Name = name;
        this.PluralName = pluralName;
        this.Icon = icon;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected PromoCategoryParcelable(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        PluralName = in.readString();
        Icon = in.readString();
    }

    public static final Creator<PromoCategoryParcelable> CREATOR = new Creator<PromoCategoryParcelable>() {
        @Override
        public PromoCategoryParcelable createFromParcel(Parcel in) {
            return new PromoCategoryParcelable(in);
        }

        @Override
        public PromoCategoryParcelable[] newArray(int size) {
            return new PromoCategoryParcelable[size];
        }
    };

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPluralName() {
        return PluralName;
    }

    public String getIcon() {
        return Icon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to the set of fields must be made in the Parcel constructor
        // too, or the values shift. For example, Id is written first, so it must be read first
        // with readInt.
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(PluralName);
        dest.writeString(Icon);
    }
}
