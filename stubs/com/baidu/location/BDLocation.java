/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served): one fix or
 * failure. getLocType() is one of the Type constants (the real SDK's numbers): a fix from the GPS
 * provider is TypeGpsLocation, from any other provider TypeNetWorkLocation; no usable provider is
 * TypeCriteriaException, a refused location permission TypeServerError (167). A failure keeps the
 * coordinates at Double.MIN_VALUE, as the real SDK does.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Accuracy radius in metres.
     */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
