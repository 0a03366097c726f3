/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map, not served): something drawn on
 * the map, with the extra info the app attached to it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
