/*
 * Runs a single HTTP GET in the background and hands the response body back to the SendRegcode
 * screen that started it. The static thisInstance allows only one request at a time. Start creates
 * and runs the task, Stop cancels it, and onPostExecute or onCancelled clear it. doInBackground
 * leaves the body or an error marker in responseString. onPostExecute reads that marker on the UI
 * thread and either retries with the URL stored under "getSendRegCodeURLEdit" or clears that
 * preference and calls SendRequestComplete.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.SendRegcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRegcodeClass extends AsyncTask<Void, String, Void> {
	/**
	 * The task currently running, shared by all callers; while it is non-null, Start only logs a
	 * warning.
	 */
	private static SendRegcodeClass thisInstance = null;
	private String url;
	private SendRegcode sendcode;
	/**
	 * Holds the body on HTTP 200 or a marker string from a caught exception; any other status
	 * leaves it at its initial empty value.
	 */
	private String responseString = "";

	private SendRegcodeClass() {
	}

	private SendRegcodeClass(SendRegcode cxt, String Url) {
		sendcode = cxt;
		url = Url;
	}

	public static void Start(SendRegcode cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new SendRegcodeClass(cxt, Url);
			// From Honeycomb on, the thread pool executor runs this request alongside other
			// AsyncTasks instead of queueing it on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				thisInstance.execute();
		}
		else
			LoggingService.Warning("SendRegcodeClass Thread already running. Cannot start another instance.");

	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("SendRegcodeClass [Stopping]");
			// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
			// onPostExecute, so no retry or callback follows.
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... args) {
		Boolean status = false;
		ConnectionDetector cd = new ConnectionDetector(sendcode);
		status = cd.isConnectingToInternet();

		if (status == false) {
			responseString = "Network Error";
			LoggingService.Error("Booking: Network Error");
		} else {
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				// Both timeouts are in milliseconds: 12 s to connect, then 16 s without data while
				// reading.
				int timeoutConnection = 12000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 16000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				} else {
					response.getEntity().getContent().close();
				}
			} catch (ClientProtocolException e) {
				responseString = "ClientProtocolException";
				LoggingService.Error("SendRegcodeClass: ClientProtocolException");
				LoggingService.Error("SendRegcodeClass: ClientProtocolException: " + e.toString());
			} catch (ConnectTimeoutException e) {
				responseString = "ConnectTimeoutException";
				LoggingService.Error("SendRegcodeClass: ConnectTimeoutException");
				LoggingService.Error("SendRegcodeClass: ConnectTimeoutException: " + e.toString());
			} catch (IOException e) {
				responseString = "IOException";
				LoggingService.Error("SendRegcodeClass: IOException");
				LoggingService.Error("SendRegcodeClass: IOException: " + e.toString());
			}
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		// Cleared before the retries below, because Start refuses to run while thisInstance is
		// set.
		thisInstance = null;
		String result = responseString;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sendcode);
		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")) {
			// A retry reads its URL from preferences rather than reusing url, so it sends whatever
			// is stored there now, or an empty string if nothing is.
			Start(sendcode, sharedPreferences.getString("getSendRegCodeURLEdit", ""));
		} else if (result.equals("Network Error")) {
			Toast.makeText(sendcode, "Network Error", Toast.LENGTH_LONG).show();
			Start(sendcode, sharedPreferences.getString("getSendRegCodeURLEdit", ""));
		} else {
			// Also reached for a non-200 reply, because responseString is then still empty; either
			// way the stored URL is cleared before the callback.
			sendcode.savePreferences("getSendRegCodeURLEdit", "");

			if (result != null) {
				sendcode.SendRequestComplete(result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("SendRegcodeClass [Stopped]");
		// Clears the slot only if it still holds this task, so a newer task started after Stop is
		// not dropped.
		if (thisInstance == this) thisInstance = null;
	}
}
