/*
 * Fetches a counter value over HTTP on a background thread and hands it to CabTrack, which shows
 * it in a custom alert. Start is the only way in: it creates the single task held in thisInstance
 * and launches it, and Stop cancels that task. doInBackground leaves either the response body or a
 * fixed marker string in responseString, and onPostExecute branches on that string on the UI
 * thread. Every outcome ends in the alert, except an offline device, which gets a toast and a
 * fresh request.
 */
package com.Dravoria.ForestCars.Threads;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.CabTrack;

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

public class GetCounter extends AsyncTask<Void, String, Void>
{
	/**
	 * Set by Start and cleared by Stop, onPostExecute or onCancelled. While it is set, Start logs a
	 * warning and launches nothing.
	 */
	private static GetCounter thisInstance = null;

	private CabTrack cabtrack;
	private String url;
	private String responseString = "";

	private GetCounter()
	{
		// Disabled
	}

	private GetCounter(CabTrack cxt, String Url)
	{
		cabtrack = cxt;
		url = Url;
	}

	public static void Start(CabTrack cxt, String Url)
	{
		if (thisInstance == null)
		{
				thisInstance = new GetCounter(cxt,Url);
				// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread
				// pool executor is chosen to let this request run beside other tasks.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				GetCounter.thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				thisInstance.execute();
			}
		}
		else
		{
			LoggingService.Warning("GetCounter Thread already running. Cannot start another instance." );
		}
	}

	public static void Stop()
	{
		if( thisInstance != null )
		{
			LoggingService.Information("GetCounter [Stopping]");
			// cancel(true) may interrupt the worker, and the framework then calls onCancelled in
			// place of onPostExecute, so a stopped task shows no alert.
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... uri) {
		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(cabtrack);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			try
			{
				HttpClient httpclient;
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000; //Time is in milliseconds
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Connecting may take 10 seconds and each read may wait 14 seconds before the
				// request fails with an exception.
				int timeoutSocket = 14000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK)
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The whole body is buffered in memory, and toString decodes it with the
					// platform default charset.
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				}
				else
				{
					//Closes the connection.
					response.getEntity().getContent().close();
				}
			}
			catch(ClientProtocolException e)
			{
				responseString = "ClientProtocolException";
				LoggingService.Error("GetCounter: ClientProtocolException");
				LoggingService.Error("GetCounter: ClientProtocolException: " + e.toString());
			} catch (ConnectTimeoutException e) {
				responseString = "ConnectTimeoutException";
				LoggingService.Error("GetCounter: ConnectTimeoutException");
				LoggingService.Error("GetCounter: ConnectTimeoutException: " + e.toString());
			} catch (IOException e) {
				responseString = "IOException";
				LoggingService.Error("GetCounter: IOException");
				LoggingService.Error("GetCounter: IOException: " + e.toString());
			}
		}
		else
		{
			responseString = "Network Error";
			LoggingService.Error("Booking: Network Error");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused)
	{
		super.onPostExecute(unused);
		// The slot is cleared before any branch runs, so the Start call in the network error
		// branch can launch a new task instead of logging a warning.
		thisInstance = null;
		String result = responseString;
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException") || result.equals(""))
		{
			cabtrack.cancelprogressdialog();
			// Fall back to a default counter value on request failure or a non-200 reply
			cabtrack.callalertDialogueCustom(Long.parseLong("30"));

		}
		else if(result.equals("Network Error"))
		{
			Toast.makeText(cabtrack,"Network Error", Toast.LENGTH_LONG).show();
			// The retry uses ServiceURLS.getcounterURL(), not the url this task ran with, and each
			// retry that finds the device still offline lands here and starts another, for as long
			// as the device stays offline.
			GetCounter.Start(cabtrack, ServiceURLS.getcounterURL());
		}
		else
		{
			if (result!= null) {
				cabtrack.cancelprogressdialog();
				// The body must be a plain integer such as "45". A non-numeric body makes
				// parseLong throw NumberFormatException on the UI thread.
				cabtrack.callalertDialogueCustom(Long.parseLong(result));
			}
		}

	}


	@Override
	protected void onCancelled()
	{
		LoggingService.Information("GetCounter [Stopped]");
		// Clearing the slot, if it still holds this task, lets Start launch a new task after
		// cancellation.
		if (thisInstance == this) thisInstance = null;
	}

}
