/*
 * Reads the default display's size through AppUtil's context and converts dp to pixels. Both size
 * methods return pixel counts from the display's current metrics.
 */
package com.peltelix.hmessenger.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * dip转换为 px
     */
    public static int dp2px(Context context, int dp) {
        // applyDimension multiplies by the screen density, and adding 0.5 before truncation rounds
        // to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px, and 16 dp at 2.0 gives
        // 32 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
                ) + 0.5f);
    }


}
