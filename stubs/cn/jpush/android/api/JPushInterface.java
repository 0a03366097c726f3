/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api, not served): the push
 * service is a remote service, so init only records that the app registered with it, and debug
 * mode logs that.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }
}
