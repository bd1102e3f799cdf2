/*
 * Requests a location fix from the AMap location SDK and forwards it to an
 * AutoNaviLocationFetchListener. requestLocation creates the LocationManagerProxy lazily and
 * registers this object on the "lbs" provider with a 5000 ms interval and a 10 m distance. The
 * first AMapLocation callback reports either success or failure, then destroys the proxy and drops
 * it. The plain android Location callbacks have empty bodies.
 */
package de.selririx.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import de.selririx.AppContext;
import de.selririx.listener.AutoNaviLocationFetchListener;

public class AutoNaviNewLocation implements AMapLocationListener {
    private LocationManagerProxy locationManager;
    private AutoNaviLocationFetchListener listener;

    public AutoNaviNewLocation(AutoNaviLocationFetchListener listener) {
        this.listener = listener;
    }

    public void requestLocation() {
        try {
            // Exceptions from either setup step are only printed, so a failed setup means the
            // listener gets no callback at all.
            if (locationManager == null) {
                locationManager = LocationManagerProxy
                        .getInstance(AppContext.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (locationManager != null) {
                locationManager.requestLocationUpdates(
                        "lbs", 5 * 1000, 10, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 位置信息发生变化
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * GPS不可用时触发
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * GPS可用时触发
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * 位置状态发生变化时触发
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            if (listener != null) {
                listener.onLocationFailed();
            }
        } else {
            if (listener != null) {
                listener.onLocationFetched(location.getLatitude(),
                        location.getLongitude());
            }
        }
        // Because the proxy is torn down after the first result, each request yields one answer; a
        // later requestLocation builds a new proxy.
        if (locationManager != null) {
            locationManager.destory();
            locationManager = null;
        }
    }
}
