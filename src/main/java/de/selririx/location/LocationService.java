/*
 * Hands out a LocationService looked up through the context's getSystemService and keeps a
 * LocationInfo loaded from storage. requestLocation reloads that LocationInfo and, if it is older
 * than ten minutes or not initialized, asks AutoNaviNewLocation for a fix. It then stores the
 * range-checked coordinates and the current time, saves them and notifies the caller. Otherwise it
 * returns the cached value at once.
 */
package de.selririx.location;

import android.content.Context;

import de.selririx.AppContext;
import de.selririx.listener.AutoNaviLocationFetchListener;
import de.selririx.model.LocationInfo;

public class LocationService {
    /**
     * Created lazily by getLastLocation; requestLocation depends on it being non-null after its
     * first branch.
     */
    LocationInfo cachedLocation;

    public static LocationService getInstance() {
        final Context context = AppContext.getContext();
        // Tried first on AppContext's context, then on its application context; if neither returns
        // a service, an IllegalStateException is thrown.
        LocationService service = (LocationService) context.getSystemService("de.selririx.service.LocationService");
        if (service == null) {
            service = (LocationService) context.getApplicationContext().getSystemService("de.selririx.service.LocationService");
        }
        if (service == null) {
            throw new IllegalStateException("locationFetcher  not available");
        }
        return service;
    }

    public LocationInfo getLastLocation() {
        if (cachedLocation != null) {
            return cachedLocation;
        } else {
            cachedLocation = new LocationInfo();
            cachedLocation.load();
            return cachedLocation;
        }
    }

    public boolean isLocationInitialized() {
        return getLastLocation().isLocationInitialized();
    }

    public void requestLocation(final LocationFetchListener listener) {
        long currentTime = System.currentTimeMillis();
        if (cachedLocation == null) {
            getLastLocation();
        } else {
            cachedLocation.load();
        }
        // Example: a saved time 660000 ms before now exceeds 600000 (10 * 60 * 1000), so a new fix
        // is requested; at 300000 ms the cached one is returned.
        if (currentTime - cachedLocation.getTime() > 10 * 60 * 1000 || !isLocationInitialized()) {
            if (listener != null) {
                listener.onLocationRequested();
            }
            new AutoNaviNewLocation(new AutoNaviLocationFetchListener() {
                @Override
                public void onLocationFetched(double lat, double lon) {
                    // The range checks are strict, so a latitude of 95 is stored as 0, and so is a
                    // longitude of exactly -180.
                    cachedLocation.setLatitude(Math.abs(lat) < 90 ? lat : 0);
                    cachedLocation.setLongitude(Math.abs(lon) < 180 ? lon : 0);
                    cachedLocation.setTime(System.currentTimeMillis());
                    cachedLocation.save();
                    if (listener != null) {
                        listener.onLocationReady(cachedLocation);
                    }
                }

                @Override
                public void onLocationFailed() {
                    if (listener != null) {
                        listener.onLocationFailed();
                    }
                }
            }).requestLocation();
        } else {
            if (listener != null) {
                listener.onLocationReady(cachedLocation);
            }
        }
    }
}
