/*
 * A process-wide LocationListener that keeps the latest Location from the Android LocationManager.
 * The private constructor stores a placeholder location and registers for updates, choosing
 * between per-provider registration and a Criteria request, then keeps a last-known fix if one
 * exists. getInstance hands out or rebuilds the single instance, onLocationChanged overwrites the
 * stored location, getLocation returns it, and StopService unregisters the listener and clears the
 * singleton.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.Dravoria.ForestCars.Beans.AndroidVersionCheck;
import com.Dravoria.ForestCars.Beans.AndroidVersionCheck.AndroidVersion;
import com.Dravoria.ForestCars.Util.LoggingService;

import java.util.List;

public class LocationService implements LocationListener {

	private LocationManager locationManager 		= null;
	private Location location 						= null;
	/**
	 * Static and shared: any failure in any constructor sets it, and getInstance reads it to
	 * decide whether to rebuild.
	 */
	private static boolean isError 					= false;
	public static LocationService thisInstance		= null;
	public static boolean isGPSFix					= false;
	
	private Criteria locationCriteria 				= null;
	
	private LocationService(Context context) {
		Location tempLocation 							= null;
		locationManager									= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getLocation returns this placeholder, with latitude, longitude, accuracy and speed of
		// -1, until a last-known fix or an update replaces it.
		location 										= new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-1);
		location.setLongitude(-1);
		location.setAccuracy(-1);
		location.setSpeed(-1);
		
		// Versions before Honeycomb register each provider in turn; all others use a Criteria request.
		if(AndroidVersionCheck.GetDeviceVersionName().ordinal() < AndroidVersion.Honeycomb.ordinal()) {

			LoggingService.Information("Initiating GPS using Old Method.");
			try{
				List<String> providerList 					= locationManager.getProviders(true);
				// Enabled providers are walked from last to first, each registered with 0 ms and 0
				// m minimums, and the loop stops at the first one that has a last-known fix. For
				// example, with [gps, network] network is registered first; if it has a fix, gps
				// is never registered.
				for(int i = (providerList.size() -1) ; i >= 0; i--){
					locationManager.requestLocationUpdates(providerList.get(i), 0, 0, this);
					tempLocation = locationManager.getLastKnownLocation(providerList.get(i));
					if ( tempLocation != null )
						break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
				isError = true;
			}catch(Throwable ex){
				ex.printStackTrace();
				isError = true;
			}
			
			// After a failure the GPS and network providers are registered directly, and GPS is
			// preferred for the seed fix.
			if(isError) {
				try{
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
					tempLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (tempLocation == null) 
						tempLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}catch(Exception ex){
					ex.printStackTrace();
					isError = true;
				}catch(Throwable ex){
					ex.printStackTrace();
					isError = true;
				}
			}
		} else {
			LoggingService.Information("Initiating GPS using New Method.");

			locationCriteria								= new Criteria();
			// Fine accuracy with speed and high power; getBestProvider below considers only
			// enabled providers because its second argument is true.
			locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			locationCriteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
			locationCriteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
			locationCriteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
			locationCriteria.setPowerRequirement(Criteria.POWER_HIGH);
			locationCriteria.setSpeedRequired(true);
			locationCriteria.setAltitudeRequired(false);

			try {
				String bestProvider = locationManager.getBestProvider(locationCriteria, true);
				LoggingService.Information("GPS Provider[" + bestProvider + "]");
				
				// A null looper delivers callbacks on the calling thread's looper.
				locationManager.requestLocationUpdates(0, 0, locationCriteria, this, null);
				// If no provider is enabled, bestProvider is null and this throws. The catch then
				// leaves the placeholder location and sets isError, so the next getInstance tries again.
				tempLocation = locationManager.getLastKnownLocation(bestProvider);
			}catch(Exception ex) {
				ex.printStackTrace();
				isError = true;
			}
		}
		// Any seed fix found replaces the placeholder; a null leaves it in place.
		if (tempLocation != null)
			location = tempLocation;
	}
	
	/**
	 * Once isError is set, it is never cleared here, so every later call builds and registers a
	 * new instance, after removing the updates of the one it replaces.
	 */
	public static LocationService getInstance(Context context) {
		if (thisInstance != null && isError)
			thisInstance.StopService();
		if (thisInstance == null || isError)
			thisInstance = new LocationService(context);
		return thisInstance;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update replaces the stored fix outright, whatever its provider or accuracy.
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Clearing the singleton makes the next getInstance build and register a new instance.
	 */
	public void StopService() {
		locationManager.removeUpdates(this);
		thisInstance = null;
	}
	
	public Location getLocation() {
		return location;
	}
}
