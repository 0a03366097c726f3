/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served): the
 * options service/LocationHelper sets. openGps: also use the GPS provider, not only the network
 * one. scanSpan: milliseconds between fixes; below 1000 the client delivers one fix per start.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
