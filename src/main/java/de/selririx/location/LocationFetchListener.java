/*
 * Callbacks for a location request: requested, ready with a LocationInfo, or failed.
 */
package de.selririx.location;

import de.selririx.model.LocationInfo;

public interface LocationFetchListener {
    public void onLocationReady(LocationInfo locationInfo);

    public void onLocationFailed();

    public void onLocationRequested();
}
