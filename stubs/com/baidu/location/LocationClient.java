// Stand-in for the outside location SDK (not served for this build): reports the positions of
// android.location.LocationManager (last known, then updates) to its listeners on the main
// thread, converted to GCJ-02 when the option asks for "gcj02".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.Util.GpsUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports the newest last known position at once, then the updates of the GPS provider (when
     * the option opens GPS) and the network provider, every scanSpan ms. With scanSpan below
     * 1000 only one position is reported. Without location permission nothing is reported.
     */
    public void start() {
        if (started || locationManager == null) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        List<String> existing = locationManager.getAllProviders();
        if (option.openGps && existing.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (existing.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                final Location known = last;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(known);
                    }
                });
                if (option.scanSpan < 1000) {
                    return;
                }
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0,
                        platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission: " + e.getMessage());
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(platformListener);
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        boolean inChina = !outOfChina(latitude, longitude);
        if ("gcj02".equalsIgnoreCase(option.coorType) && inChina) {
            GpsUtil.LocateInfo gcj = GpsUtil.getGCJ02(latitude, longitude);
            latitude = gcj.getLatitude();
            longitude = gcj.getLongitude();
        }
        BDLocation bdLocation = new BDLocation(latitude, longitude,
                location.hasAccuracy() ? location.getAccuracy() : 0f,
                inChina ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    // Inside China the SDK reports GCJ-02 when asked; the shift itself is the app's GpsUtil.
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
