/*
 * Fetches the status of a job over HTTP on a background thread and passes the reply text to
 * CabTrack.JobStatusProcess on the UI thread. Start creates and launches the single task held in
 * thisInstance, and Stop cancels it. doInBackground stores the response body or a fixed marker
 * string in responseString, and onPostExecute chooses a branch by that string. When the device is
 * offline, it shows a toast and starts again with the URL saved under the preference key
 * getjobstatusurlEdit. A successful reply clears that key.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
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

public class GetJobStatus extends AsyncTask<Void, String, Void>
{
	/**
	 * Set by Start and cleared by Stop, onPostExecute or onCancelled. While it is set, Start logs a
	 * warning and launches nothing.
	 */
	private static GetJobStatus thisInstance = null;

	private CabTrack cabtrack;
	private String url;
	private String responseString = "";

	private GetJobStatus()
	{
		// Disabled
	}

	private GetJobStatus(CabTrack cxt, String Url)
	{
		cabtrack = cxt;
		url = Url;
	}

	public static void Start(CabTrack cxt, String Url)
	{
		if (thisInstance == null)
		{
			thisInstance = new GetJobStatus(cxt,Url);
			// From Honeycomb on, the default AsyncTask executor is serial, so the thread pool
			// executor lets this request run beside other tasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				GetJobStatus.thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				thisInstance.execute();
			}
		}
		else
		{
			LoggingService.Warning("GetJobStatus Thread already running. Cannot start another instance." );
		}
	}

	public static void Stop()
	{
		if( thisInstance != null )
		{
			LoggingService.Information("GetJobStatus [Stopping]");
			// After cancel(true), the framework calls onCancelled instead of onPostExecute, so
			// JobStatusProcess is not called for a stopped task.
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... uri)
	{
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
				// Connecting may take 10 seconds and each read 14 seconds. Past either limit, the
				// request ends in one of the catch blocks below.
				int timeoutSocket = 14000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK)
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					// toString decodes the buffered bytes with the platform default charset.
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
				LoggingService.Error("GetJobStatus: ClientProtocolException");
				LoggingService.Error("GetJobStatus: ClientProtocolException: " + e.toString());
			} catch (ConnectTimeoutException e) {
				responseString = "ConnectTimeoutException";
				LoggingService.Error("GetJobStatus: ConnectTimeoutException");
				LoggingService.Error("GetJobStatus: ConnectTimeoutException: " + e.toString());
			} catch (IOException e) {
				responseString = "IOException";
				LoggingService.Error("GetJobStatus: IOException");
				LoggingService.Error("GetJobStatus: IOException: " + e.toString());
			}
		}
		else
		{
			responseString = "Network Error";
			LoggingService.Error("GetJobStatus: Network Error");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused)
	{
		super.onPostExecute(unused);
		// Clearing the slot first lets the Start call in the network error branch launch a new
		// task instead of logging a warning.
		thisInstance = null;
		String result = responseString;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cabtrack);
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException") || result.equals(""))
		{
			// Every request failure and a non-200 reply reach JobStatusProcess as this same fixed
			// text.
			cabtrack.JobStatusProcess("Job Number Empty not Allwoed");
		}
		else if(result.equals("Network Error"))
		{
			Toast.makeText(cabtrack,"Network Error", Toast.LENGTH_LONG).show();
			// If the key is missing, getString returns the empty default and the retry starts with
			// an empty URL. Each retry that finds the device still offline lands here again, so
			// requests repeat for as long as it stays offline.
			GetJobStatus.Start(cabtrack, sharedPreferences.getString("getjobstatusurlEdit", ""));
		}
		else
		{
			// Any other result clears the stored URL first and is then processed as a status.
			cabtrack.savePreferences("getjobstatusurlEdit", "");
				if (result!= null) {
					cabtrack.JobStatusProcess(result);
				}

			}


	}


	@Override
	protected void onCancelled()
	{
		LoggingService.Information("GetJobStatus [Stopped]");
		// Clearing the slot, if it still holds this task, lets Start launch a new task after
		// cancellation.
		if (thisInstance == this) thisInstance = null;
	}

}
