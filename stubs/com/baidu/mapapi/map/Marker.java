/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map, not served): a marker kept as
 * data (position, icon, extra info). BaiduMap.performMarkerClick(marker) hands it to the map's
 * OnMarkerClickListener as a tap on it would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
