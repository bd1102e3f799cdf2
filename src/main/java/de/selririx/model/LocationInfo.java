/*
 * Keeps a latitude, longitude and time and moves them to and from the app Preferences. load
 * overwrites all three fields from the stored values and returns this so it can chain after
 * construction; save writes them back, storing coordinates as decimal strings.
 */
package de.selririx.model;

import de.selririx.AppContext;
import de.selririx.prefs.Preferences;

import java.io.Serializable;

public class LocationInfo implements Serializable{
	
	private double latitude;
	
	private double longitude;
	
	private long time;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Only exactly 0,0 counts as unset: latitude 0 with longitude 5 is initialized. A default
	 * instance that was never loaded reports false.
	 */
	public boolean isLocationInitialized() {
		return latitude != 0 || longitude != 0;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public LocationInfo load(){
		Preferences p = Preferences.get(AppContext.getContext());
		// Double.valueOf turns the stored text back into a double; save wrote it with
		// Double.toString, so the round trip keeps the exact value.
		setLatitude(Double.valueOf(p.getLastLocationLatitude()));
		setLongitude(Double.valueOf(p.getLastLocationLongitude()));
		setTime(p.getLastLocationTime());
		return this;
	}

	public void save() {
		Preferences p = Preferences.get(AppContext.getContext());
		p.setLastLocationLatitude(Double.valueOf(getLatitude()).toString());
		p.setLastLocationLongitude(Double.valueOf(getLongitude()).toString());
		p.setLastLocationTime(getTime());
		
	}
	
}
