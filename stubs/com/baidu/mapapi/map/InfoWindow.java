/*
 * Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map, not served): a view shown at
 * a position, yOffset pixels from it. BaiduMap.showInfoWindow puts the view into the MapView, which
 * places it at its centre (the map's target), so the position is not kept.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View view;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.yOffset = yOffset;
    }

    public View getView() {
        return view;
    }

    public int getYOffset() {
        return yOffset;
    }
}
