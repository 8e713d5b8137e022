// Stand-in for the outside map SDK (not served for this build): a plain View that holds a
// BaiduMap and draws nothing (no map tiles in this build); a tap on it is handed to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private float downX, downY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** No zoom controls are drawn. */
    public void showZoomControls(boolean show) {
    }

    /** A press released without moving past the touch slop is a tap at the press. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    map.tap(downX - getWidth() / 2f, downY - getHeight() / 2f);
                }
                return true;
            default:
                return true;
        }
    }

    /** Hands a touch event received by a view laid over the map to the map view. */
    public void setUpViewEventToMapView(MotionEvent event) {
        dispatchTouchEvent(event);
    }
}
