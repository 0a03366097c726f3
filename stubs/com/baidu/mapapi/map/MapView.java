/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map, not served): a plain FrameLayout
 * holding the BaiduMap data of getMap(). It draws no map; the only child it shows is the info
 * window's view, placed with its bottom yOffset pixels from the centre (the map's target).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private InfoWindow shownWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing is rendered, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing is rendered, so there is nothing to pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindowView(InfoWindow window) {
        shownWindow = window;
        View view = window.getView();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(InfoWindow window) {
        removeView(window.getView());
        if (shownWindow == window) {
            shownWindow = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shownWindow != null) {
            View view = shownWindow.getView();
            int windowLeft = (getWidth() - view.getMeasuredWidth()) / 2;
            int windowBottom = getHeight() / 2 + shownWindow.getYOffset();
            view.layout(windowLeft, windowBottom - view.getMeasuredHeight(),
                    windowLeft + view.getMeasuredWidth(), windowBottom);
        }
    }
}
