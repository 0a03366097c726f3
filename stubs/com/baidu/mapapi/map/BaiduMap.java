/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map, not served). The real one is a
 * native renderer; this one keeps the map as data: its overlays and markers, the info window, the
 * my-location data and the map status (target and zoom, which animateMapStatus sets at once); the
 * my-location switch and configuration only change how the dot is drawn, so they are not kept. The info window's view is shown inside the MapView so it can be
 * clicked. Nothing is drawn and there are no taps on the map: performMarkerClick(marker) does what a
 * tap on a marker does and hands it to the OnMarkerClickListener; getMarkers() lists the markers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindow infoWindow;
    private MyLocationData locationData;
    // The map opens on Beijing at zoom 12, as the real one does.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(option.getOverlay());
        }
        overlays.addAll(added);
        return added;
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * A tap on a marker of this map: the OnMarkerClickListener gets it, and its result (true when
     * the listener consumed the tap) is returned. A marker no longer on the map cannot be tapped.
     */
    public boolean performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !overlays.contains(marker)) {
            return false;
        }
        return onMarkerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.showInfoWindowView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /**
     * Nothing is drawn, so there is no dot to show or hide.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Nothing is drawn, so there is no dot to configure.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Applies the update at once; its unset fields keep their values, the zoom stays within 3..21.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        LatLng target = update.status.target != null ? update.status.target : mapStatus.target;
        float zoom = Float.isNaN(update.status.zoom) ? mapStatus.zoom
                : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.status.zoom));
        mapStatus = new MapStatus(target, zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
