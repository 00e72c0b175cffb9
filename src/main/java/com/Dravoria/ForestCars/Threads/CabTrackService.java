/*
 * Polls a cab-tracking URL from a background AsyncTask and pushes each reply to a CabTrackFinal
 * screen. Start creates and runs at most one task at a time through a static slot, and Stop
 * cancels it. onCancelled empties the slot so that Start can run again. doInBackground loops: it
 * checks connectivity, sends a GET to the URL, publishes either the body or a fixed error word,
 * then sleeps 10 seconds. onProgressUpdate runs on the UI thread and turns those words into calls
 * on the screen.
 */
package com.Dravoria.ForestCars.Threads;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.CabTrackFinal;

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

public class CabTrackService extends AsyncTask<Void, String, Void> {

	private CabTrackFinal CTF;
	private String url, responseString = "";
	/**
	 * Shared by every caller of Start and Stop; non-null means a task has been created and not yet
	 * cleared by onCancelled.
	 */
	private static CabTrackService thisInstance = null;

	public static void Start(CabTrackFinal cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new CabTrackService(cxt, Url);
			// From Honeycomb on, execute() queues tasks on a shared serial executor, where this
			// endless loop would block every other AsyncTask; the thread pool lets it run
			// alongside them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				thisInstance.executeOnExecutor( THREAD_POOL_EXECUTOR);	
			} else {
				thisInstance.execute();
			}
		} else {
			LoggingService.Warning("CabTrackService Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("CabTrackService [Stopping]");
			// Stop leaves thisInstance set, and only onCancelled clears it after doInBackground
			// returns, so a Start right after Stop just logs the warning.
			thisInstance.cancel(true);
		}
	}

	private CabTrackService() {
	}

	private CabTrackService(CabTrackFinal cxt, String Url) {
		CTF = cxt;
		url = Url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... uri) {
		// Poll the tracking URL every 10 seconds until cancelled
		while (true) {
			try {
				Boolean isInternetPresent = false;
				ConnectionDetector cd = new ConnectionDetector(CTF);
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					try {
						HttpGet httpGet = new HttpGet(url);
						HttpParams httpParameters = new BasicHttpParams();
						// Per poll the connect may wait up to 10 s and each socket read up to 14
						// s, before the fixed 10 s sleep below.
						int timeoutConnection = 10000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						int timeoutSocket = 14000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						HttpClient httpclient = new DefaultHttpClient(httpParameters);
						HttpResponse response = httpclient.execute(httpGet);
						StatusLine statusLine = response.getStatusLine();
						int statusCode = statusLine.getStatusCode();
						// Any other status only closes the body stream, so responseString keeps
						// the previous poll's text, or "" on the first poll, and that is what gets
						// published.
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
						LoggingService.Error("CabTrackService: ClientProtocolException");
						LoggingService.Error("CabTrackService: ClientProtocolException: " + e.toString());
					} catch (ConnectTimeoutException e) {
						responseString = "ConnectTimeoutException";
						LoggingService.Error("CabTrackService: ConnectTimeoutException");
						LoggingService.Error("CabTrackService: ConnectTimeoutException: " + e.toString());
					} catch (IOException e) {
						responseString = "IOException";
						LoggingService.Error("CabTrackService: IOException");
						LoggingService.Error("CabTrackService: IOException: " + e.toString());
					}
				} else {
					responseString = "Network Error";
					LoggingService.Error("CabTrackService: Network Error");
				}
				// Values reach onProgressUpdate on the UI thread; AsyncTask drops them once the
				// task is cancelled.
				publishProgress(new String[]{responseString});
				Thread.sleep(10 * 1000);
				if (isCancelled()) {
					break;
				}
			} catch (InterruptedException e) {
				LoggingService.Error("MapUpdate: InterruptedException : " + e.toString());
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... params) {
		String result = params[0];
		// These three words come from the catch blocks above; for them the screen gets an empty
		// string rather than the error name.
		if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")) {
			CTF.UpdateTrackCab("");
		}else if(result.equals("Network Error")){
			Toast.makeText(CTF, "Network Error",Toast.LENGTH_LONG).show();
			// Start creates a task only when the slot is empty; while this loop is still running
			// it logs the warning and returns.
			Start(CTF, (ServiceURLS.getcabtrackURL()+CTF.AssignedJobNumber));
		}else{
			CTF.canceldialogtime();
			CTF.UpdateTrackCab(result);
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("CabTrackService [Stopped]");
		thisInstance = null;
	}
}
