/*
 * Sends an HTTP GET from the SmsReceiver flow on a background thread and returns the reply through
 * RegcodeProcessComplete. The static thisInstance keeps it to one running request; Start, Stop,
 * onPostExecute and onCancelled set and clear it. doInBackground stores the body or an exception
 * marker in responseString. onPostExecute retries with the URL saved under "SMSReceiverURLEdit" on
 * any exception; otherwise it clears that preference and delivers the result.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.SmsReceiver;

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

public class UpdateRegCodeSMS extends AsyncTask<Void, String, Void> {
	/**
	 * The running task, if any; a second Start while it is set only logs a warning.
	 */
	private static UpdateRegCodeSMS thisInstance = null;
	private String url;
	private SmsReceiver sms;
	private String responseString = "";

	private UpdateRegCodeSMS() {
	}

	private UpdateRegCodeSMS(SmsReceiver cxt, String Url) {
		sms = cxt;
		url = Url;
	}

	public static void Start(SmsReceiver cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new UpdateRegCodeSMS(cxt, Url);
			// To start the Async task in all android version concurrently
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				thisInstance.execute();
		}
		else
			LoggingService.Warning("UpdateRegCodeSMS Thread already running. Cannot start another instance.");

	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("UpdateRegCodeSMS [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... args) {

		// There is no connectivity check here, so a missing network surfaces as one of the caught
		// exceptions and leads to a retry.
		try {

			HttpGet httpGet = new HttpGet(url);

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 12000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 16000;
			HttpConnectionParams.setSoTimeout(httpParameters,
					timeoutSocket);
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
			// Only the exception type is logged here, not its message.
			responseString = "ClientProtocolException";
			LoggingService.Error("UpdateRegCodeSMS: ClientProtocolException");
		} catch (ConnectTimeoutException e) {
			responseString = "ConnectTimeoutException";
			LoggingService.Error("UpdateRegCodeSMS: ConnectTimeoutException");
		} catch (IOException e) {
			responseString = "IOException";
			LoggingService.Error("UpdateRegCodeSMS: IOException");
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		// Cleared first so that the Start call below is allowed to create a new task.
		thisInstance = null;
		String result = responseString;
		// Preferences come from sms.cxt, the context held by the receiver.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sms.cxt);

		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException")
				|| result.equals("IOException")) {
			// The retry reads the URL stored in preferences rather than reusing url, falling back
			// to an empty string if none is stored.
			Start(sms, sharedPreferences.getString("SMSReceiverURLEdit", ""));
		} else {
			// Runs for a 200 body and for any other status, which leaves responseString empty; the
			// stored URL is cleared before the callback.
			sms.savePreferences("SMSReceiverURLEdit", "", sms.cxt);
			if (result != null) {
				sms.RegcodeProcessComplete(result);
			}

		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("UpdateRegCodeSMS [Stopped]");
		// Leaves the slot alone if a newer task has already replaced this one.
		if (thisInstance == this) thisInstance = null;
	}
}
