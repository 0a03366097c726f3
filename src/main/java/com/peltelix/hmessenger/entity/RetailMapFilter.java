/*
 * Holds the retail map's search radius and carries it between pages as a Parcelable; a new filter
 * starts at 1 km.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Search settings of the retail map, passed to and back from the filter page.
 */
public class RetailMapFilter implements Parcelable {

    /**
     * Search radius in km.
     */
    private int distance = 1;

    public RetailMapFilter() {
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only distance goes into the Parcel, so the Parcel constructor reads just that one int; a
        // field added later must be written and read at the same position in both.
        dest.writeInt(this.distance);
    }

    protected RetailMapFilter(Parcel in) {
        this.distance = in.readInt();
    }

    public static final Parcelable.Creator<RetailMapFilter> CREATOR = new Parcelable.Creator<RetailMapFilter>() {
        @Override
        public RetailMapFilter createFromParcel(Parcel source) {
            return new RetailMapFilter(source);
        }

        @Override
        public RetailMapFilter[] newArray(int size) {
            return new RetailMapFilter[size];
        }
    };
}
