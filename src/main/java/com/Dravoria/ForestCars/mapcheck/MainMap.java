/*
 * Chooses what the main map screen shows each time UpdateMainMap is called, based on flags in the
 * activity's shared preferences and the address text fields it holds. An assigned job number stops
 * map polling and both GPS sources, then opens CabTrackFinal. Otherwise the first matching branch
 * runs: an edited address, a direct booking, a rejected booking, or an autocomplete pick. Each of
 * these places the map through SetMapLocation, and all but the rejected branch lock the map's
 * gestures. When none match, the cab selection dialog, a fresh location and periodic updates take
 * over.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Service.GeocoderHelper2;
import com.Dravoria.ForestCars.Threads.GetGPSLoc;
import com.Dravoria.ForestCars.Threads.GetGPSLocNetwork;
import com.Dravoria.ForestCars.Threads.MapUpdate;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

public class MainMap {
	/**
	 * Holds the activity from the latest call; every step below reads and writes the screen's
	 * state through this static reference.
	 */
	static MainActivity mainactivity;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void UpdateMainMap(MainActivity  cxt) {
		mainactivity=cxt;
		// Read with an empty default, so a missing "Exit" key counts as not exiting.
		if(mainactivity.sharedPreferences.getString("Exit", "").equals("Yes")){
			AppExit.ExitApp(2, mainactivity);

		}

		// A stored "Error: HandleRequest" value is treated like an empty one, so it never counts
		// as an assigned job.
		String AssignedJobNumber = mainactivity.sharedPreferences.getString("JobNumber", "");
		
		// A real job number leaves this screen for CabTrackFinal; the branches below do not run.
		if(!AssignedJobNumber.equals("")  && !AssignedJobNumber.equals("Error: HandleRequest")){

			// Each GPS source is stopped only when its isRunning flag is set, before CabTrackFinal
			// is started.
			MapUpdate.Stop();
			if (GetGPSLoc.isRunning) {
				GetGPSLoc.getInstance(mainactivity).Stop();

			}
			if (GetGPSLocNetwork.isRunning) {
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			}
			mainactivity.intent = new Intent(mainactivity, CabTrackFinal.class);
			// CLEAR_TOP is combined with an EXIT extra of true for the started screen.
			mainactivity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainactivity.intent.putExtra("EXIT", true);
			mainactivity.startActivity(mainactivity.intent);
			return;
		}


		// The "|AddressSearchEdit" suffix tags text coming from address editing; it is stripped so
		// that only the address is shown and passed to SettingMap. The location comes from
		// preferences rather than from a geocoder lookup.
		if(mainactivity.CompleteaddresEdit != null && mainactivity.CompleteaddresEdit.contains("|AddressSearchEdit")){

			mainactivity.CompleteaddresEdit = mainactivity.CompleteaddresEdit.replace("|AddressSearchEdit", "");

			mainactivity.location = mainactivity.retrievelocationFromPreferences();

			SetMapLocation SML = new SetMapLocation(mainactivity);
			SML.SettingMap(mainactivity.location, mainactivity.CompleteaddresEdit, 12);
			// Clearing the autocomplete text stops its branch from firing on a later call with
			// stale input.
			mainactivity.Completeaddrescomplete=null;
			mainactivity.tvLocation.setText(mainactivity.CompleteaddresEdit);
			// The lock flag, the lock icon and the four disabled gesture types pin the map on the
			// chosen spot until something else unlocks it.
			mainactivity.checklock=true;
			mainactivity.imglock=(ImageView)mainactivity.findViewById(R.id.imglock);
			mainactivity.imglock.setImageResource(R.drawable.lock);
			mainactivity.map.getUiSettings().setScrollGesturesEnabled(false);
			mainactivity.map.getUiSettings().setZoomGesturesEnabled(false);
			mainactivity.map.getUiSettings().setRotateGesturesEnabled(false);
			mainactivity.map.getUiSettings().setTiltGesturesEnabled(false);
		
		}else if(mainactivity.sharedPreferences.getString("DitrectBooking", "").equals("Yes")){

			// The edit branch is checked first, so its text is cleared here to keep it from taking
			// priority on the next call.
			mainactivity.CompleteaddresEdit=null;
			mainactivity.tvLocation.setText(mainactivity.sharedPreferences.getString("PickupAddress", ""));

			GeocoderHelper2 GH2 = new GeocoderHelper2(mainactivity);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// get() waits for the lookup to finish, so geocodedLocation is read only after the
					// task has completed.
					GH2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainactivity.sharedPreferences.getString("PickupAddress", "")).get();
				} else {
					GH2.execute(mainactivity.sharedPreferences.getString("PickupAddress", "")).get();
				}
			} catch (InterruptedException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			} catch (ExecutionException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			}

			// geocodedLocation stays null if the lookup failed or was interrupted, so a placeholder is
			// shown instead.
			if (GH2.geocodedLocation != null) {

				mainactivity.locatedAddress2(GH2.geocodedLocation);

			} else {
				mainactivity.locatedAddress2("Locating .......");

			}

			if (GetGPSLoc.isRunning) {
				GetGPSLoc.getInstance(mainactivity).Stop();

			}
			if (GetGPSLocNetwork.isRunning) {
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			}


			SetMapLocation SML = new SetMapLocation(mainactivity);
			// Passes mainactivity.location as it stands after the lookup, with an empty address,
			// at zoom 14, which is closer than the 12 used by the address branches.
			SML.SettingMap(mainactivity.location, "", 14);
			
			mainactivity.checklock=true;
			mainactivity.imglock=(ImageView)mainactivity.findViewById(R.id.imglock);
			mainactivity.imglock.setImageResource(R.drawable.lock);
			mainactivity.map.getUiSettings().setScrollGesturesEnabled(false);
			mainactivity.map.getUiSettings().setZoomGesturesEnabled(false);
			mainactivity.map.getUiSettings().setRotateGesturesEnabled(false);
			mainactivity.map.getUiSettings().setTiltGesturesEnabled(false);
			
		
		}else if(mainactivity.sharedPreferences.getString("Rejected", "").equals("Yes")){

			// Follows the direct booking steps, except that the map stays unlocked and nearby-cab
			// polling is restarted around the pickup.
			mainactivity.CompleteaddresEdit=null;
			mainactivity.tvLocation.setText(mainactivity.sharedPreferences.getString("PickupAddress", ""));

			GeocoderHelper2 GH2 = new GeocoderHelper2(mainactivity);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					GH2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainactivity.sharedPreferences.getString("PickupAddress", "")).get();
				} else {
					GH2.execute(mainactivity.sharedPreferences.getString("PickupAddress", "")).get();
				}
			} catch (InterruptedException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			} catch (ExecutionException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			}

			if (GH2.geocodedLocation != null) {
				mainactivity.locatedAddress2(GH2.geocodedLocation);
			} else {
				mainactivity.locatedAddress2("Locating .......");
			}

			if (GetGPSLoc.isRunning) {
				GetGPSLoc.getInstance(mainactivity).Stop();

			}
			if (GetGPSLocNetwork.isRunning) {
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			}


			SetMapLocation SML = new SetMapLocation(mainactivity);
			SML.SettingMap(mainactivity.location, "", 14);
			
		
			// Polling is stopped before it is started again, so the new URL built from the current
			// location replaces the old one.
			MapUpdate.Stop();
			// An empty ShowCabSeating preference sends "Any". Any other value is URL-encoded so
			// that spaces or "&" cannot break the query; for example, "4 Seater" becomes
			// "4+Seater".
			if(mainactivity.sharedPreferences.getString("ShowCabSeating","").equals("")){
				MapUpdate.Start(mainactivity, ServiceURLS.geMapUpdateNearSeatingURL() +
						mainactivity.location.getLatitude() + "," + mainactivity.location.getLongitude() + "&Seating=" +"Any");

			}else{
				try {
					MapUpdate.Start(mainactivity, ServiceURLS.geMapUpdateNearSeatingURL()
							+ mainactivity.location.getLatitude() + "," +
							mainactivity.location.getLongitude() +
							"&Seating=" +
							URLEncoder.encode(mainactivity.sharedPreferences.getString("ShowCabSeating",""), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// As in the default branch, so that the camera change searches around the pickup.
			mainactivity.saveCoordinatesInPreferences(0.0,0.0);
		
		}else if (mainactivity.Completeaddrescomplete!=null && mainactivity.Completeaddrescomplete.contains("|addresssearchautocomplete")) {

			
			// The stripped text is both displayed and geocoded, so the suffix must be removed
			// first.
			mainactivity.Completeaddrescomplete=mainactivity.Completeaddrescomplete.replace("|addresssearchautocomplete", "");

			// Clearing the edit text keeps the earlier edit branch from overriding this pick on a
			// later call.
			mainactivity.CompleteaddresEdit=null;

			if (GetGPSLoc.isRunning) {
				GetGPSLoc.getInstance(mainactivity).Stop();

			}
			if (GetGPSLocNetwork.isRunning) {
				GetGPSLocNetwork.getInstance(mainactivity).Stop();

			}

			mainactivity.tvLocation
					.setText(mainactivity.Completeaddrescomplete);

			GeocoderHelper2 GH2 = new GeocoderHelper2(mainactivity);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					GH2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							mainactivity.Completeaddrescomplete).get();
				} else {
					GH2.execute(mainactivity.Completeaddrescomplete).get();
				}
			} catch (InterruptedException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			} catch (ExecutionException e) {
				LoggingService.Error("GeocoderHelper2 :" + e);
			}

			if (GH2.geocodedLocation != null) {

				mainactivity.locatedAddress2(GH2.geocodedLocation);

			} else {
				mainactivity.locatedAddress2("Locating .......");

			}

		
			SetMapLocation SML = new SetMapLocation(mainactivity);
			// Uses zoom 12, like the edit branch, with an empty address because tvLocation already
			// holds the text.
			SML.SettingMap(mainactivity.location,"",12);
			mainactivity.checklock=true;
			mainactivity.imglock=(ImageView)mainactivity.findViewById(R.id.imglock);
			mainactivity.imglock.setImageResource(R.drawable.lock);
			mainactivity.map.getUiSettings().setScrollGesturesEnabled(false);
			mainactivity.map.getUiSettings().setZoomGesturesEnabled(false);
			mainactivity.map.getUiSettings().setRotateGesturesEnabled(false);
			mainactivity.map.getUiSettings().setTiltGesturesEnabled(false);

		
		}else {

			// The static visibility flag keeps a second cab selection dialog from opening over one
			// that is already shown.
			if(!mainactivity.sharedPreferences.getString("Exit", "").equals("Yes") && !MainActivity.cabSelectDialogueVisible){
				MainDialogs MD = new MainDialogs(mainactivity);
				MD.DialogCabsSelection();

			}
			
			// The location from checkloc replaces whatever earlier branches left there before
			// periodic updates begin.
			mainactivity.location=mainactivity.checkloc();

			mainactivity.startPeriodicUpdates();
			// This is the same reset to 0.0, 0.0 that the rejected branch makes.
			mainactivity.saveCoordinatesInPreferences(0.0,0.0);
		}
	}
}
