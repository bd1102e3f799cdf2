/*
 * Callback pair reporting either a fetched latitude and longitude, or failure.
 */
package de.selririx.listener;

public interface AutoNaviLocationFetchListener {
    public void onLocationFetched(double lat, double lon);

    public void onLocationFailed();
}
