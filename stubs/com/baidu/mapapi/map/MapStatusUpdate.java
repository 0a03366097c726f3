/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map, not served): a change of
 * the map status, applied by BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
