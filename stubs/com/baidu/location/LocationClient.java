/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served): the
 * members service/LocationHelper uses, over Android's LocationManager. start() asks the enabled
 * providers (network, and GPS when the option opens it) for updates every scanSpan milliseconds,
 * and first delivers the newest last known location; stop() ends the updates. Every
 * BDLocation reaches the registered listeners on the main thread, and only while started.
 * Coordinates pass through as the provider gives them. Without a location permission a start
 * reports TypeServerError, without an enabled provider TypeCriteriaException; either way it tries
 * again every scanSpan while started, as the real client does.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    // Changes at every start, stop and option change, so a fix posted before it is dropped.
    private int session;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * A client that is running switches to the new option at once.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            session++;
            removeUpdates();
            requestUpdates();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        session++;
        requestUpdates();
    }

    public void stop() {
        if (!started) return;
        started = false;
        session++;
        removeUpdates();
    }

    private void requestUpdates() {
        List<String> providers = new ArrayList<>();
        if (option.isOpenGps() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            postFailure(BDLocation.TypeCriteriaException);
            retryAfterScanSpan();
            return;
        }
        long minTime = option.getScanSpan() >= 1000 ? option.getScanSpan() : 0;
        try {
            // Android's LocationManager refuses an app that holds neither location permission.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            Location newest = null;
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, minTime, 0, providerListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                post(toBDLocation(newest));
            }
        } catch (SecurityException e) {
            removeUpdates();
            postFailure(BDLocation.TypeServerError);
            retryAfterScanSpan();
        }
    }

    private void retryAfterScanSpan() {
        if (option.getScanSpan() < 1000) return;
        final int postedIn = session;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (postedIn == session) {
                    requestUpdates();
                }
            }
        }, option.getScanSpan());
    }

    private void removeUpdates() {
        locationManager.removeUpdates(providerListener);
    }

    private void postFailure(int locType) {
        BDLocation location = new BDLocation();
        location.setLocType(locType);
        post(location);
    }

    private void post(final BDLocation location) {
        final int postedIn = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (postedIn == session) {
                    deliver(location);
                }
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0);
        return bdLocation;
    }

    /**
     * Runs on the main thread. With a scan span below one second the first fix ends the updates.
     */
    private void deliver(BDLocation location) {
        if (!started) return;
        boolean fix = location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation;
        if (fix && option.getScanSpan() < 1000) {
            removeUpdates();
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
