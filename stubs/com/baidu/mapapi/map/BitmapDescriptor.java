/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map, not served): a marker
 * icon, kept as the drawable resource it was made from (nothing is rendered).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
