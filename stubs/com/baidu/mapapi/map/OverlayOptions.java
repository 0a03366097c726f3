/*
 * Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map, not served): what
 * BaiduMap.addOverlays makes an overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay getOverlay();
}
