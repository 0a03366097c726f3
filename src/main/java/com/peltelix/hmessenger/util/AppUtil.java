/*
 * Static helpers. It holds the application context after init, throttles repeated clicks with one
 * shared timestamp, and reports network connectivity. init must run before getContext, which
 * throws otherwise.
 */
package com.peltelix.hmessenger.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltelix.hmessenger.app.MyApplication;

public class AppUtil {
    private static Context appContext;


    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not kept.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (appContext != null)
            return appContext;
        throw new NullPointerException("u should init first");
    }



    private static long lastClickTime;

    /**
     * @return true if at least 280 ms have passed since the previous call
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // Every call updates the timestamp, even a refused one. For example, calls at 0, 200 and
        // 400 ms give true, false, false, because each later call is only 200 ms after the one
        // before it.
        boolean b = (time - lastClickTime) >= 280;
        lastClickTime = time;
        return b;
    }


    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkConnected() {
        // Uses the MyApplication instance rather than appContext, so this works without init.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnectedOrConnecting();
        } else {
            return false;

        }
    }
}
