// Stand-in for AMap's (AutoNavi) location SDK, old v1 API: the listener of location updates.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
