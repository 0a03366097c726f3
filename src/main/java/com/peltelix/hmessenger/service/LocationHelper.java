package com.peltelix.hmessenger.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the whole app, made in MyApplication. A screen registers its listener,
 * sets the option and starts the client, and unregisters its listener and stops the client when it
 * leaves; fixes reach the listeners on the main thread.
 */
public class LocationHelper {

    private LocationClient client;
    private LocationClientOption defaultOption;

    public LocationHelper(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultOption());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * A started client switches to the new option at once.
     */
    public void setOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * GPS and network, a fix every 3 seconds.
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setOpenGps(true);
            defaultOption.setScanSpan(3000);
        }
        return defaultOption;
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
