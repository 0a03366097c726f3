/*
 * Carries one grid tile between screens as a Parcelable: writeToParcel flattens code, icon and
 * name, and CREATOR rebuilds the tile through the Parcel constructor.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of the function grid: the server's function code, the icon resource and the name.
 */
public class Function implements Parcelable {

    private int code;
    private int pic;
    private String name;

    public Function(int code, int pic, String name) {
        this.code = code;
        this.pic = pic;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, int, String must match the reads in the Parcel constructor exactly; a
        // Parcel has no field names, so a reordered or added field shifts every later value.
        dest.writeInt(this.code);
        dest.writeInt(this.pic);
        dest.writeString(this.name);
    }

    protected Function(Parcel in) {
        this.code = in.readInt();
        this.pic = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Function> CREATOR = new Parcelable.Creator<Function>() {
        @Override
        public Function createFromParcel(Parcel source) {
            return new Function(source);
        }

        @Override
        public Function[] newArray(int size) {
            return new Function[size];
        }
    };
}
