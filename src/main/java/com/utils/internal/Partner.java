/*
 * A partner's id and display name, made Parcelable so it can be written to and read from a Parcel.
 */
package com.utils.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class Partner implements Parcelable {
    private final String id;
    private final String name;

    public Partner(String id, String name) {
        this.id = id;
        this.name = name;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Partner(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * The platform looks up this field by name to recreate partners from a Parcel.
     */
    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel parcel) {
            return new Partner(parcel);
        }

        @Override
        public Partner[] newArray(int i) {
            return new Partner[i];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, which reads id first and then name.
        dest.writeString(id);
        dest.writeString(name);
    }
}
