/*
 * Keeps at most one pending finish of the activity on the main looper. onActivity and onResume
 * drop any pending finish and post a new one three minutes out, while onPause and shutdown only
 * drop it. The activity therefore closes only after three minutes with no onActivity call while it
 * is resumed.
 */
package com.peltelix.hmessenger.tools.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Closes the scanner when nothing was scanned for a few minutes, so the camera does not drain
 * the battery.
 */
public final class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();

    /**
     * 3 * 60 * 1000 is 180000 ms.
     */
    private static final long IDLE_MS = 3 * 60 * 1000L;

    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "No scan for a while, closing the scanner");
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, IDLE_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
