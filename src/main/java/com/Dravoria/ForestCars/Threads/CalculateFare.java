/*
 * Requests a fare from a URL once, in the background, and hands the reply to a Screenbookingone
 * screen. Start runs at most one task at a time through a static slot. doInBackground stores
 * either the response body or a fixed error word in responseString, and onPostExecute reads it on
 * the UI thread. Error words and a missing connection start a fresh request for the same URL, so
 * failures retry until one succeeds or Stop is called.
 */
package com.Dravoria.ForestCars.Threads;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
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

public class CalculateFare extends AsyncTask<Void, String, Void> {

	private Screenbookingone screenbookingone;
	private String url, responseString = "";
	private static CalculateFare thisInstance = null;

	public static void Start(Screenbookingone cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new CalculateFare(cxt, Url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				thisInstance.executeOnExecutor(THREAD_POOL_EXECUTOR);	
			} else {
				thisInstance.execute();
			}
		} else {
			LoggingService.Warning("CalculateFare Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("CalculateFare [Stopping]");
			thisInstance.cancel(true);
			// Clearing the slot here lets Start run a new task at once, even before the cancelled
			// one has finished.
			thisInstance = null;
		}
	}

	private CalculateFare() {
	}

	private CalculateFare(Screenbookingone cxt, String Url) {
		screenbookingone = cxt;
		url = Url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... uri) {
		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(screenbookingone);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				// Connect may wait up to 12 s and each socket read up to 16 s, longer than the 10
				// s and 14 s used by the other tasks in this package.
				int timeoutConnection = 12000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 16000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					entity.writeTo(out);
					out.close();
					responseString = out.toString();
				} else {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					content.close();
				}
			} catch (ClientProtocolException e) {
				responseString = "ClientProtocolException";
				LoggingService.Error("CalculateFare: ClientProtocolException");
				LoggingService.Error("CalculateFare: ClientProtocolException: " + e.toString());
			} catch (ConnectTimeoutException e) {
				responseString = "ConnectTimeoutException";
				LoggingService.Error("CalculateFare: ConnectTimeoutException");
				LoggingService.Error("CalculateFare: ConnectTimeoutException: " + e.toString());
			} catch (IOException e) {
				responseString = "IOException";
				LoggingService.Error("CalculateFare: IOException");
				LoggingService.Error("CalculateFare: IOException: " + e.toString());
			}
		} else {
			responseString = "Network Error";
			LoggingService.Error("Booking: Network Error");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		// Emptied before the branches below so the retrying Start calls can create a new task
		// instead of logging the warning.
		thisInstance = null;
		String result = responseString;
		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")) {
			// Retries have no delay or count limit; each one repeats the connectivity check and
			// the request.
			Start(screenbookingone,url);
		}else if(result.equals("Network Error")){
			Toast.makeText(screenbookingone, "Network Error",Toast.LENGTH_LONG).show();
			Start(screenbookingone,url);
		}else{
			if(result != null){
				// The value stored under this key is set to an empty string before the reply is
				// passed on.
				screenbookingone.savePreferences("CalculateFareURLEdit", "");
				screenbookingone.ScreenBookingtwogo(result);
			}
			// Only this branch calls canceldialog; both retry branches leave the dialog to a later
			// success.
			screenbookingone.canceldialog();
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("CalculateFare [Stopped]");
		// The identity check keeps a task cancelled by Stop from clearing a newer task that Start
		// has since placed in the slot.
		if (thisInstance == this) thisInstance = null;
	}
}
