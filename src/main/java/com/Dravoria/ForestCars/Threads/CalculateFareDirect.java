/*
 * Fetches a fare in the background once and shows it through a CabsCompare screen's custom alert.
 * Start admits one task at a time through a static slot. doInBackground leaves either the body or
 * a fixed error word in responseString, and onPostExecute acts on it on the UI thread. A
 * connectivity retry does not reuse the URL passed to Start. Instead it reads its URL from the
 * default SharedPreferences key "CalculateFareURL", which the other outcomes clear.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.CabsCompare;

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

public class CalculateFareDirect extends AsyncTask<Void, String, Void> {

	private CabsCompare cabscompare;
	private String url, responseString = "";
	private static CalculateFareDirect thisInstance = null;

	public static void Start(CabsCompare cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new CalculateFareDirect(cxt, Url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				thisInstance.executeOnExecutor(THREAD_POOL_EXECUTOR);	
			} else {
				thisInstance.execute();
			}
		} else {
			LoggingService.Warning("CalculateFareDirect Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("CalculateFareDirect [Stopping]");
			thisInstance.cancel(true);
			// Nulled at once so Start can run again without waiting for onCancelled.
			thisInstance = null;
		}
	}

	private CalculateFareDirect() {
	}

	private CalculateFareDirect(CabsCompare cxt, String Url) {
		cabscompare = cxt;
		url = Url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... uri) {
		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(cabscompare);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				// Connect may wait up to 10 s and each socket read up to 14 s before the attempt
				// ends in an exception.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 14000;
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
				LoggingService.Error("CalculateFareDirect: ClientProtocolException");
				LoggingService.Error("CalculateFareDirect: ClientProtocolException: " + e.toString());
			} catch (ConnectTimeoutException e) {
				responseString = "ConnectTimeoutException";
				LoggingService.Error("CalculateFareDirect: ConnectTimeoutException");
				LoggingService.Error("CalculateFareDirect: ConnectTimeoutException: " + e.toString());
			} catch (IOException e) {
				responseString = "IOException";
				LoggingService.Error("CalculateFareDirect: IOException");
				LoggingService.Error("CalculateFareDirect: IOException: " + e.toString());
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
		// Cleared first so the Start call in the network-error branch can create a new task.
		thisInstance = null;
		String result = responseString;
		// Read here but used only by the retry branch below.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cabscompare);        
		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")) {
			// Request errors do not retry: the stored URL is cleared and the alert gets the fixed
			// text "As Directed".
			cabscompare.savePreferences("CalculateFareURL", "");
			cabscompare.callalertDialogueCustom("As Directed");
		}else if(result.equals("Network Error")){
			Toast.makeText(cabscompare, "Network Error",Toast.LENGTH_LONG).show();
			// Retries without delay or limit while the connection is missing, re-reading the key
			// each time; if the key is absent, getString returns "".
			Start(cabscompare, (prefs.getString("CalculateFareURL", "")));
		}else{
			// Cleared before the alert, so a later network retry in another task reads "" instead
			// of this URL.
			cabscompare.savePreferences("CalculateFareURL", "");
			if(result != null){
				cabscompare.callalertDialogueCustom(result);
			}else{
				cabscompare.callalertDialogueCustom("As Directed");
			}
			// Only the success branch calls canceldialog.
			cabscompare.canceldialog();
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("CalculateFareDirect [Stopped]");
		// Clears the slot only if it still holds this task, so a cancelled task cannot empty the
		// slot of a newer one.
		if (thisInstance == this) thisInstance = null;
	}
}
