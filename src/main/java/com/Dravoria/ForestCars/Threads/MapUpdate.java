/*
 * Fetches nearby-cab data for the map in the background and refreshes it about once a minute.
 * Start creates the single task, held in the static thisInstance, and runs it. doInBackground
 * checks connectivity, sends an HTTP GET and leaves either the response body or an error marker in
 * responseString. onPostExecute passes the outcome to UpdateMarkerNear and posts a delayed
 * Runnable on the static handler. That Runnable rebuilds the URL from the activity's current
 * location and seating preference, then calls Stop and Start, so each cycle replaces the previous
 * task.
 */
package com.Dravoria.ForestCars.Threads;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.UpdateMarkerNear;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class MapUpdate extends AsyncTask<Void, String, Void> {
	private MainActivity MA;
	private String url;
	/**
	 * Written on the background thread and read in onPostExecute; it stays "" when the server
	 * answers with any status other than 200.
	 */
	private String responseString = "";
	/**
	 * Start creates a task only while this is null. A task that finishes normally does not clear
	 * it; only Stop or onCancelled does.
	 */
	private static MapUpdate thisInstance = null;
	/**
	 * Static so that Stop can remove the refresh posted by whichever instance finished last.
	 */
	private static Handler MapUpdateHandler;
	private static Runnable MapUpdaterunnable;
	private MapUpdate() { }
	
	private MapUpdate(MainActivity cxt, String Url) 
    { 
		LoggingService.Information("MapUpdate [Starting]");
		MA = cxt;
		url = Url;
    }
	
	/**
	 * If a task is still registered, no new one is started; instead the screen is reset to the
	 * no-cab state and the dialog is cancelled. Because a finished task stays registered, a second
	 * Start without a Stop in between ends up in this branch.
	 */
	public static void Start(MainActivity cxt, String Url) 
    {
		if(thisInstance == null) 
		{ 
			thisInstance = new MapUpdate(cxt, Url);
			// From Honeycomb on, the thread-pool executor lets this task run alongside other
			// AsyncTasks instead of waiting on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            } else {
            	thisInstance.execute();
             }
			}
		else {
			cxt.tv1.setText("Sorry, No Cab Available");
			cxt.map.clear();
			cxt.startAnimation.stop();
			cxt.imgcounter.setVisibility(View.GONE);
			cxt.canceldialog();
			LoggingService.Warning("MapUpdate Thread already running. Cannot start another instance.");
			}
    }
	
	public static void Stop() 
    {
		if(thisInstance != null) {
			LoggingService.Information("MapUpdate [Stopping]");
			if(MapUpdateHandler!=null)
			{
				Log.e("Update Stop", "Update Stop");
				// Drops the pending one-minute refresh so that it cannot restart the task after an
				// explicit stop.
				MapUpdateHandler.removeCallbacksAndMessages(null);
			}
			// Clearing thisInstance right after cancel(true) lets the next Start create a fresh
			// task.
			thisInstance.cancel(true);
			thisInstance = null;
			}
    }
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		LoggingService.Information("MapUpdate [Started]");
		Boolean isInternetPresent = false;	
		ConnectionDetector cd = new ConnectionDetector(MA);
		isInternetPresent = cd.isConnectingToInternet();
		// Offline, no request is made, and the "Network Error" marker makes onPostExecute show a
		// toast.
		if(!isInternetPresent) {
			responseString = "Network Error";
			LoggingService.Error("Booking: Network Error");
		}
		else {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			// Only a 200 reply fills responseString; any other status leaves it "", which
			// onPostExecute treats as an empty result.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            response.getEntity().writeTo(out);
	            out.close();
	            responseString = out.toString();
	        } else{
	            //Closes the connection.
	            response.getEntity().getContent().close();
	        }
		}
			catch (ClientProtocolException e)
			{
				responseString = "ClientProtocolException";
				LoggingService.Error("MapUpdate: ClientProtocolException");
				LoggingService.Error("MapUpdate: ClientProtocolException: "+e.toString());
			}
			catch(ConnectTimeoutException e)
			{
				// This handler must stay before the IOException one, because
				// ConnectTimeoutException is a subclass of IOException.
				responseString = "ConnectTimeoutException";
				LoggingService.Error("MapUpdate: ConnectTimeoutException");
				LoggingService.Error("MapUpdate: ConnectTimeoutException: "+e.toString());
			}
			catch(IOException e)
			{
				responseString = "IOException";
				LoggingService.Error("MapUpdate: IOException");
				LoggingService.Error("MapUpdate: IOException: "+e.toString());
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		String result = responseString;
		// Each of the three exception markers becomes updateMarker(""), which is the same input a
		// non-200 reply produces.
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException"))
		{
			new UpdateMarkerNear(MA).updateMarker("");
		}
		else if(result.equals("Network Error"))
		{
			Toast.makeText(MA, "Network Error", Toast.LENGTH_LONG).show();
			new UpdateMarkerNear(MA).updateMarker("");
		}
		else
		{
			UpdateMarkerNear UM = new UpdateMarkerNear(MA);
            UM.updateMarker(result);
		}
		
		// A new Handler is created after every run on the UI thread, and the refresh is scheduled
		// whatever the result was.
		MapUpdateHandler = new Handler();
		MapUpdaterunnable = new Runnable() {

			@Override
			public void run() {
				// With no known location, nothing is restarted, so the cycle ends until Start is
				// called again.
				if(MA.location!=null)
				{
					String URLCheck="";
					
					// An empty preference sends Seating=Any. Otherwise the stored value is
					// URL-encoded, so "4 Seater" becomes "4+Seater".
					if(MA.sharedPreferences.getString("ShowCabSeating", "").equals(""))
					{
						URLCheck = ServiceURLS.geMapUpdateNearSeatingURL() + MA.location.getLatitude() + "," + MA.location.getLongitude()+"&Seating=Any";
						// Stop must come first: it clears thisInstance, which this finished task
						// still holds, so that Start can create the next one.
						MapUpdate.Stop(); MapUpdate.Start(MA, URLCheck);
					}
					else
					{
		    			try {
		    			URLCheck = ServiceURLS.geMapUpdateNearSeatingURL() + MA.location.getLatitude() + "," + MA.location.getLongitude()+"&Seating="+ URLEncoder.encode(MA.sharedPreferences.getString("ShowCabSeating", ""), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    			MapUpdate.Stop();
		    			MapUpdate.Start(MA, URLCheck);
					}
				}
			}
			
		};
		// The 60000 ms delay is counted from the end of each request, so the full period also
		// includes the request's own duration.
		MapUpdateHandler.postDelayed(MapUpdaterunnable, 60000);
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		LoggingService.Information("MapUpdate [Stopped]");
		// Clears the slot only if it still holds this task, so a newer task started after Stop is
		// not lost.
		if (thisInstance == this) thisInstance = null;
	}
}
