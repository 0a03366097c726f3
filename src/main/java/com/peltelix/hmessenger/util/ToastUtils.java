/*
 * Shows toasts through one shared Toast that is reused, so a new message replaces the text of the
 * current one instead of stacking a second toast. The show methods run on the caller's thread. The
 * post methods hand the same work to a Handler on the main looper, for callers on other threads.
 * Every path ends in showToast, which takes its context from AppUtil.
 */
package com.peltelix.hmessenger.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;
    private static boolean cancelPending;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postShort(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void postLong(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showShort(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(@StringRes int msgId) {
        showResWithDuration(msgId, Toast.LENGTH_SHORT);
    }
    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongRes(@StringRes int msgId) {
        showResWithDuration(msgId, Toast.LENGTH_LONG);
    }

    private static void showResWithDuration(@StringRes int resId, int duration) {
        // Resolves the string resource through the application context from AppUtil.
        showToast(AppUtil.getContext().getResources().getText(resId).toString(), duration);
    }
    private static void showToast(CharSequence text, int duration) {
        // When cancelPending is set, the old toast is cancelled and dropped first, so a fresh one
        // is created below.
        if (cancelPending) {
            cancelToast();
        }
        // The first call creates the toast; later calls change its text and duration and show the
        // same object again.
        if (toast == null) {
            toast = Toast.makeText(AppUtil.getContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Dropping the reference makes the next showToast build a new Toast.
            toast = null;
        }
    }
}
