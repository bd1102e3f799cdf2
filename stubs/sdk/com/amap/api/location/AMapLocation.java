// Stand-in for AMap's (AutoNavi) location SDK, old v1 API (no registry serves it): a fix is a plain Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
