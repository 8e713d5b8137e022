// Stand-in for the outside map SDK (not served for this build): a plain View that holds a
// BaiduMap and draws nothing (no map tiles in this build).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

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

    /** Hands a touch event received by a view laid over the map to the map view. */
    public void setUpViewEventToMapView(MotionEvent event) {
        dispatchTouchEvent(event);
    }
}
