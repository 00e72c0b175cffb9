/*
 * Static helpers that run location updates through a MainActivity's location client and request.
 * startPeriodicUpdates stores that activity and must run first, because servicesConnected and
 * stopPeriodicUpdates both read the stored static field.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GetLocationFromMap {

	static MainActivity mainactivity;
	static Location currentLocation;

	public static boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mainactivity);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			return false;
		}

	}

	public static Location startPeriodicUpdates(MainActivity cxt) {
		mainactivity = cxt;
		// The activity itself is registered as the listener, so updates are delivered to
		// MainActivity.
		mainactivity.mLocationClient.requestLocationUpdates(mainactivity.mLocationRequest, mainactivity);
		return mainactivity.mLocationClient.getLastLocation();
	}
	public  void stopPeriodicUpdates() {
		mainactivity.mLocationClient.removeLocationUpdates(mainactivity);
	}	
}
