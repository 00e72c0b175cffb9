/*
 * Places the single main marker on MainActivity's map and points the camera at it, choosing among
 * three cases. With an empty address string it uses the given location, or falls back to the point
 * (0,0) when that location is null. With a non-empty address it uses a location and zoom level
 * read back through preferences. Each case writes its results straight into MainActivity's shared
 * fields (location, zoom, center, cameraPosition, markermain), which MainActivity's map must
 * already hold.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.location.Location;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SetMapLocation {
	/**
	 * Owning activity; its map, marker and camera fields are read and overwritten in place.
	 */
	MainActivity mainActivity;

	public SetMapLocation(MainActivity cxt){
		mainActivity = cxt;		
	}
	/**
	 * CompleteaddresEdit must be non-null, since equals is called on it directly; a non-empty
	 * value selects the preference-based case.
	 */
	public void SettingMap(Location locationget, String CompleteaddresEdit,
			int zoom) {
	
		
		if (CompleteaddresEdit.equals("")) {
			if (locationget != null) {
				LoggingService.Error("SetMapLocation Case : 1");
				mainActivity.location = locationget;
				// In this case the camera target and zoom both come from cameraPosition, built
				// from the passed zoom and location.
				mainActivity.cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(mainActivity.location.getLatitude(),
								mainActivity.location.getLongitude()))
						// Sets the center of the map to
						// location user
						.zoom(zoom)
						.build(); // Creates a CameraPosition from the builder
				mainActivity.zoom = CameraUpdateFactory.zoomTo(zoom);
				mainActivity.markermain = mainActivity.map
						.addMarker(new MarkerOptions()
								.position(
										new LatLng(mainActivity.location
												.getLatitude(),
												mainActivity.location
														.getLongitude()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.bg))
								.draggable(true));
				mainActivity.map.animateCamera(CameraUpdateFactory
						.newCameraPosition(mainActivity.cameraPosition));
				LoggingService.Error("Moving Camera To Center at :"
						+ mainActivity.cameraPosition.target);
				// animateCamera returns before the animation finishes, so this can still report
				// the earlier target rather than the one just requested.
				LoggingService.Error("Map Camera Position :"
						+ mainActivity.map.getCameraPosition().target);
			} else {
				LoggingService.Error("SetMapLocation Case : 2");
				// Without a location the zoom is fixed at 14, and the marker is placed at latitude
				// 0, longitude 0.
				mainActivity.zoom = CameraUpdateFactory.zoomTo(14);
			
				mainActivity.markermain = mainActivity.map
						.addMarker(new MarkerOptions()
								.position(new LatLng(0, 0))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.bg))
								.draggable(true));
				mainActivity.center = CameraUpdateFactory
						.newLatLng(mainActivity.markermain.getPosition());
				// Builds a location from the marker position, so the shared location is non-null
				// after this case; here it is (0,0).
				mainActivity.location = new Location("gps");
				mainActivity.location.setLatitude(mainActivity.markermain
						.getPosition().latitude);
				mainActivity.location.setLongitude(mainActivity.markermain
						.getPosition().longitude);
				LoggingService.Error("Moving Camera To Center at :"
						+ mainActivity.markermain.getPosition());
				// The camera moves to the marker first, then animates only the zoom, so the zoom
				// change happens around the new center.
				mainActivity.map.moveCamera(mainActivity.center);
				mainActivity.map.animateCamera(mainActivity.zoom);
			}
		// Runs after both empty-address cases but not in the preference case.
		mainActivity.canceldialog();
		} else {
			LoggingService.Error("SetMapLocation Case : 3");
			mainActivity.location = locationget;
			// The "zoomlevel" preference must hold a numeric string; Float.valueOf throws
			// NumberFormatException for the empty default.
			float zoomlevel = Float.valueOf(PreferenceManager
					.getDefaultSharedPreferences(mainActivity).getString(
							"zoomlevel", ""));
			mainActivity.location = mainActivity.retrievelocationFromPreferences();
			mainActivity.zoom = CameraUpdateFactory.zoomTo(zoomlevel);

			mainActivity.markermain = mainActivity.map
					.addMarker(new MarkerOptions()
							.position(
									new LatLng(mainActivity.location
											.getLatitude(),
											mainActivity.location
													.getLongitude()))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.bg))
							.draggable(true));
			mainActivity.center = CameraUpdateFactory
					.newLatLng(mainActivity.markermain.getPosition());
			LoggingService.Error("Moving Camera To Center at :"
					+ mainActivity.markermain.getPosition());
			mainActivity.map.moveCamera(mainActivity.center);
			mainActivity.map.animateCamera(mainActivity.zoom);

		}
	}
}
