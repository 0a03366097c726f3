/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, not served): the real one
 * loads the native renderer and checks the app's key; here it only records the application
 * context the map classes belong to.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
