/*
 * Start picks the thread-pool executor from Honeycomb on. doInBackground sends the GET through
 * Booking.request, and onPostExecute either retries on an error marker or passes the reply on. The
 * retry URL is read from, and cleared under, urlBookingEdit.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.RegCode;

/**
 * Sends the booking of a newly activated user in the background, as Booking does for Login, and
 * hands the job number to RegCode.BookingComplete, which frees the slot through Stop.
 */
public class BookingRegCode extends AsyncTask<Void, String, Void> {
	private static BookingRegCode thisInstance = null;

	private RegCode regcode;
	private String url;
	private String responseString = "";

	private BookingRegCode(RegCode cxt, String Url) {
		regcode = cxt;
		url = Url;
	}

	public static void Start(RegCode cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new BookingRegCode(cxt, Url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				thisInstance.execute();
		} else {
			LoggingService.Warning("BookingRegCode Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("BookingRegCode [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected Void doInBackground(Void... uri) {
		responseString = Booking.request(regcode, url, "BookingRegCode");
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		// Cleared before the possible retry, so that Start can create a new task.
		thisInstance = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(regcode);
		if (Booking.failed(regcode, responseString)) {
			// An error marker starts a new attempt with the URL saved under urlBookingEdit; a
			// "Network Error" also shows its toast first.
			Start(regcode, sp.getString("urlBookingEdit", ""));
		} else {
			regcode.savePreferences("urlBookingEdit", "");
			// Any other reply, including "" from a non-200 status, is passed on as the job number.
			regcode.BookingComplete(responseString);
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("BookingRegCode [Stopped]");
		// Leaves the slot alone if a newer task has taken it since Stop.
		if (thisInstance == this) thisInstance = null;
	}
}
