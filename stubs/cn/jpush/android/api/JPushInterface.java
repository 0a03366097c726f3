/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api, not served): the push
 * service is a remote service, so init has nothing to register with; debug mode logs the init.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        if (debugMode) {
            Log.d(TAG, "init " + ctx.getPackageName());
        }
    }
}
