/*
 * Start runs the task on the thread pool from Honeycomb on, and with execute before it.
 * doInBackground sends the GET through Booking.request, and onPostExecute sorts the reply with
 * Booking.failed on the main thread. Any reply that isn't an error marker is taken as the job
 * number, including the "" that request returns for a non-200 status.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.CabTrack;
import com.Dravoria.ForestCars.mapcheck.CheckloggedInPrefrences;

/**
 * Sends the booking of a saved user in the background, as Booking does for Login; on a reply it
 * saves the job number as JobNumber and opens CabTrack, which frees the slot through Stop.
 */
public class BookingPrefrences extends AsyncTask<Void, String, Void> {
	private static BookingPrefrences thisInstance = null;

	private CheckloggedInPrefrences checkloggedinprefrences;
	private String url;
	private String responseString = "";

	private BookingPrefrences(CheckloggedInPrefrences cxt, String Url) {
		checkloggedinprefrences = cxt;
		url = Url;
	}

	public static void Start(CheckloggedInPrefrences cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new BookingPrefrences(cxt, Url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				thisInstance.execute();
		} else {
			LoggingService.Warning("BookingPrefrences Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("BookingPrefrences [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected Void doInBackground(Void... uri) {
		responseString = Booking.request(checkloggedinprefrences, url, "BookingPrefrences");
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		// Cleared before the retry below; otherwise that Start would find this finished task and
		// only log a warning.
		thisInstance = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(checkloggedinprefrences);
		if (Booking.failed(checkloggedinprefrences, responseString)) {
			// A failed attempt is sent again with the URL stored under urlBookingEidt, not the one
			// this task was given.
			Start(checkloggedinprefrences, sp.getString("urlBookingEidt", ""));
		} else {
			checkloggedinprefrences.savePreferences("urlBookingEidt", "");
			checkloggedinprefrences.savePreferences("JobNumber", responseString);
			checkloggedinprefrences.canceldialog();
			Intent intent = new Intent(checkloggedinprefrences, CabTrack.class);
			// CLEAR_TOP removes the activities above CabTrack when it is already in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			checkloggedinprefrences.startActivity(intent);
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("BookingPrefrences [Stopped]");
		// Leaves the slot alone if a newer task has taken it since Stop.
		if (thisInstance == this) thisInstance = null;
	}
}
