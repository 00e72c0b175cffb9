/*
 * Restarts a nearby-cab search when the map camera moves, centred on the activity's current
 * location. One method reads and writes MainActivity's fields directly: the counter animation,
 * status text, map markers, stored marker names, location and shared preferences. It then hands a
 * search URL to MapUpdate. Two pending-address fields choose the path: when either is set, the
 * search runs at once and the camera target is saved; otherwise the target, rounded to five
 * decimals, becomes the location, and a search runs only if that differs from the saved position
 * or none is saved. Both fields are cleared at the end of every call, so they affect one camera
 * change only.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.MapUpdate;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 
 *General class for all camera changing callback event 
 *
 */
public class CameraChange {

	/**
	 * Activity whose views, map, location and preferences this class reads and mutates; set once
	 * by the constructor.
	 */
	MainActivity mainactivity;
	public CameraChange(MainActivity cxt) {
		mainactivity=cxt;	
	}
		/**
		 * Only the camera position's target is used: the first branch saves it, and the second
		 * rounds it into the location.
		 */
		public void CameraChangeCheck(CameraPosition cameraPosition){
			// If either pending field is non-null, the change takes the immediate-search path and
			// skips the rounding and comparison below.
			if(mainactivity.CompleteaddresEdit!=null || mainactivity.Completeaddrescomplete!=null){
				

				// Builds a ten-frame counter animation at 100 ms per frame; setOneShot(false)
				// makes it loop, so one cycle lasts one second and then repeats.
				mainactivity.imgcounter.setVisibility(View.VISIBLE);
				mainactivity.startAnimation = new AnimationDrawable();
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_0), 100);		
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_1), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_2), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_3), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_4), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_5), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_6), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_7), 100);
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_8), 100);		
				mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_9), 100);
				mainactivity.startAnimation.setOneShot(false);
				// The view is looked up again and the new AnimationDrawable becomes its background
				// before start() runs; each call builds a fresh drawable rather than restarting
				// the previous one.
				mainactivity.imgcounter = (ImageView) mainactivity.findViewById(R.id.imgcounter);
				mainactivity.imgcounter.setBackgroundDrawable(mainactivity.startAnimation);					
					mainactivity.tv1.setText("Searching Cab .....");	
					
					mainactivity.startAnimation.start();	
					// Clearing the map removes every marker, including the main one; this branch
					// does not add it back, unlike the two branches below.
					mainactivity.map.clear();						
					// Resets the stored marker names along with the cleared map, so no name
					// carries over from the markers just removed.
					mainactivity.StoreMarkerName=null;
					mainactivity.StoreMarkerName=null;
					mainactivity.StoreMarkerName=null;
					mainactivity.StoreMarkerName2=null;
					mainactivity.StoreMarkerName3=null;
					mainactivity.StoreMarkerNamefinal=null;
					String checkUURL="";
			    	// An empty ShowCabSeating preference means no filter and is sent as
			    	// Seating=Any; otherwise the stored value is URL-encoded. Example: location
			    	// 12.5,77.25 with no preference appends "12.5,77.25&Seating=Any" to the base
			    	// URL. The coordinates come from mainactivity.location, not from the camera
			    	// target.
			    	if(mainactivity.sharedPreferences.getString("ShowCabSeating", "").equals("")){
						checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating=Any";
				    }else{
				    	// Every Java platform must support UTF-8, so this catch is not expected to
				    	// run; if it did, checkUURL would stay empty.
				    	try {
							checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating="+URLEncoder.encode(mainactivity.sharedPreferences.getString("ShowCabSeating", ""),"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				    }
					MapUpdate.Start(mainactivity,checkUURL);												
					LatLng target = cameraPosition.target;
					// Within this method only this branch stores coordinates, and it stores the
					// camera target rather than the location used in the URL; the second branch
					// later compares against the saved value.
					mainactivity.saveCoordinatesInPreferences(target.latitude, target.longitude);
			}else{
			// With no current location, the only effect of the call is the field reset at the end.
			if(mainactivity.location!=null){
				// Locale.US fixes the decimal separator to a dot, so Double.parseDouble can read
				// the text back whatever the device locale; "#.#####" keeps at most five decimals
				// and drops trailing zeros, e.g. 12.3456789 becomes "12.34568" and 12.5 stays
				// "12.5".
				DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
				LatLng ll = cameraPosition.target;
				String lat = df.format(ll.latitude);
				String lng = df.format(ll.longitude);
				// The rounded target overwrites the shared location object in place, so later
				// reads of mainactivity.location see the rounded camera target.
				mainactivity.location.setLatitude(Double.parseDouble(lat));
				mainactivity.location.setLongitude(Double.parseDouble(lng));
				// A null result sends control to the else branch, which searches without any
				// comparison.
				Location locationFromPreferences = mainactivity.retrievelocationFromPreferences();
				if(locationFromPreferences!=null){
					// The doubles are compared exactly, so a change in either rounded coordinate
					// triggers a search, e.g. saved 12.34567 against new 12.34568. An identical
					// pair skips all the work, so camera moves that round to the same five-decimal
					// position do nothing.
					if((mainactivity.location.getLatitude()!=locationFromPreferences.getLatitude())||(mainactivity.location.getLongitude()!=locationFromPreferences.getLongitude())){
							mainactivity.imgcounter.setVisibility(View.VISIBLE);
							mainactivity.startAnimation = new AnimationDrawable();
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_0), 100);		
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_1), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_2), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_3), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_4), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_5), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_6), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_7), 100);
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_8), 100);		
							mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_9), 100);
							mainactivity.startAnimation.setOneShot(false);
							mainactivity.imgcounter = (ImageView) mainactivity.findViewById(R.id.imgcounter);
							mainactivity.imgcounter.setBackgroundDrawable(mainactivity.startAnimation);					
								mainactivity.tv1.setText("Searching Cab .....");	
								
								mainactivity.startAnimation.start();	
								// After clearing, a draggable marker with the bg icon is placed at
								// the rounded location, so the current location stays marked.
								mainactivity.map.clear();						
								LatLng formakrermain = new LatLng(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());				
								mainactivity.markermain=mainactivity.map.addMarker(new MarkerOptions().position(formakrermain)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.bg)).draggable(true));
								mainactivity.StoreMarkerName=null;
								mainactivity.StoreMarkerName=null;
								mainactivity.StoreMarkerName=null;
								mainactivity.StoreMarkerName2=null;
								mainactivity.StoreMarkerName3=null;
								mainactivity.StoreMarkerNamefinal=null;																		  
								String checkUURL="";
						    	if(mainactivity.sharedPreferences.getString("ShowCabSeating", "").equals("")){
									checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating=Any";
							    }else{
							    	try {
										checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating="+URLEncoder.encode(mainactivity.sharedPreferences.getString("ShowCabSeating", ""),"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
							    }																		  
								// Besides the cab search, GeocoderMain is started with the same
								// location object, holding the rounded coordinates.
								MapUpdate.Start(mainactivity,checkUURL);												
								com.Dravoria.ForestCars.Service.GeocoderMain.Start(mainactivity, mainactivity.location);
								LoggingService.Error("OnCameraChangeListener IF: LatLng: (" + mainactivity.location.getLatitude()+","+mainactivity.location.getLongitude()+")");	
					}
				}else{

					// Whenever nothing is saved, the same sequence as above runs with no
					// comparison, so every camera change in that state starts a search.
					mainactivity.imgcounter.setVisibility(View.VISIBLE);
					mainactivity.startAnimation = new AnimationDrawable();
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_0), 100);		
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_1), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_2), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_3), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_4), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_5), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_6), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_7), 100);
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_8), 100);		
					mainactivity.startAnimation.addFrame(mainactivity.getResources().getDrawable(R.drawable.counter_9), 100);
					mainactivity.startAnimation.setOneShot(false);
					mainactivity.imgcounter = (ImageView) mainactivity.findViewById(R.id.imgcounter);
					mainactivity.imgcounter.setBackgroundDrawable(mainactivity.startAnimation);					
						mainactivity.tv1.setText("Searching Cab .....");	
						
						mainactivity.startAnimation.start();	
						mainactivity.map.clear();						
						LatLng formakrermain = new LatLng(mainactivity.location.getLatitude(),mainactivity.location.getLongitude());				
						mainactivity.markermain=mainactivity.map.addMarker(new MarkerOptions().position(formakrermain)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.bg)).draggable(true));
						mainactivity.StoreMarkerName=null;
						mainactivity.StoreMarkerName=null;
						mainactivity.StoreMarkerName=null;
						mainactivity.StoreMarkerName2=null;
						mainactivity.StoreMarkerName3=null;
						mainactivity.StoreMarkerNamefinal=null;																																	
						String checkUURL="";
				    	if(mainactivity.sharedPreferences.getString("ShowCabSeating", "").equals("")){
							checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating=Any";
					    }else{
					    	try {
								checkUURL = ServiceURLS.geMapUpdateNearSeatingURL() +mainactivity.location.getLatitude() +","+mainactivity.location.getLongitude()+"&Seating="+URLEncoder.encode(mainactivity.sharedPreferences.getString("ShowCabSeating", ""),"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
					    }																	
						MapUpdate.Start(mainactivity,checkUURL);												
						com.Dravoria.ForestCars.Service.GeocoderMain.Start(mainactivity, mainactivity.location);
						LoggingService.Error("OnCameraChangeListener IF: LatLng: (" + mainactivity.location.getLatitude()+","+mainactivity.location.getLongitude()+")");	
				}

			}
}
		
			// Runs after every branch, including when location is null, so a pending address
			// forces the immediate path for exactly one camera change.
			mainactivity.CompleteaddresEdit = null;
			mainactivity.Completeaddrescomplete=null;
		}
		


}
