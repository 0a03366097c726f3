/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, not served): the real one
 * loads the native renderer and checks the app's key; this map has no renderer and no key, so
 * there is nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context ctx) {
    }
}
