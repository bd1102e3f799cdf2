// Stand-in for AMap's (AutoNavi) location SDK, old v1 API (no registry serves it): reports the location it is
// handed through setLocation (a test sets it), else the platform's last known fix, else null (failure),
// posted once to the main thread for each request.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private static Location handed;
    private final Context context;
    private AMapLocationListener listener;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public static void setLocation(Location location) {
        handed = location;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener l) {
        listener = l;
        Location fix = handed;
        if (fix == null) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                // no permission or no provider: failure
            }
        }
        final AMapLocation location = fix == null ? null : new AMapLocation(fix);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void destory() {
        listener = null;
    }
}
