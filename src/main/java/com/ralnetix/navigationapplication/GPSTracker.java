/*
 * Takes one snapshot of the last known location in the constructor; afterwards the getters only
 * return the stored values and never ask the LocationManager again.
 */
package com.ralnetix.navigationapplication;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, read once when the tracker is made. GPS is tried first, then
 * the network. Both coordinates stay 0.0 when neither has a position or location permission is
 * missing.
 */
public class GPSTracker {

	private double latitude = 0.0;
	private double longitude = 0.0;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		// A GPS position is used whenever one exists, even if the network also has one.
		Location location = getLastKnown(locationManager, LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = getLastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	/**
	 * Null when the provider has no position or the app may not read it.
	 */
	private static Location getLastKnown(LocationManager locationManager, String provider) {
		// A missing location permission throws SecurityException; turning it into null lets the
		// constructor move on to the next provider instead of failing.
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
