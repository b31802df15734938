/*
 * Registers one listener with whichever of the GPS and network providers are enabled, and the
 * first fix from either ends the request and reaches the caller's LocationResult.
 */
package com.obdevo.mixpressiva;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the enabled providers (GPS, network) for the phone's position and hands the first fix to a
 * LocationResult, then stops listening.
 */
public class MyLocation {
	private LocationManager lm;
	private LocationResult locationResult;

	/**
	 * Returns false at once, registering nothing, when both providers are off; otherwise returns
	 * true and the result arrives later through the listener. A minimum time and distance of 0
	 * take fixes as often as a provider gives them.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps_enabled && !network_enabled) {
			return false;
		}
		if (gps_enabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (network_enabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		return true;
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Removing this listener drops its registrations with both providers, so only the
			// first fix is handed on.
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
