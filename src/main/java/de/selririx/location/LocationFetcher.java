/*
 * LocationFetchListener whose three callbacks all have empty bodies, so subclasses override only
 * what they need.
 */
package de.selririx.location;

import de.selririx.model.LocationInfo;

public class LocationFetcher implements LocationFetchListener {
    @Override
    public void onLocationReady(LocationInfo locationInfo) {
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationRequested() {
    }
}
