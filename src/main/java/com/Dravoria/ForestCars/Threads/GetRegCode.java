/*
 * Requests a registration code over HTTP on a background thread and, on the UI thread, stores the
 * reply in preferences through the static RegCode and reports it with gettingregcodeComplete.
 * Start creates and launches the single task held in thisInstance, and Stop cancels it. There is
 * no connectivity check: any request exception sets a marker string, and onPostExecute restarts
 * the request with the same URL.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.RegCode;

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

public class GetRegCode extends AsyncTask<Void, String, Void>
{
	private static GetRegCode thisInstance = null;

	/**
	 * Kept only so a failed request can be restarted with the same context.
	 */
	private Context context;
	private String url;
	private String responseString = "";
	/**
	 * onPostExecute dereferences this in its non-failure branch, so a caller must assign it before
	 * the task finishes.
	 */
	public static RegCode regcode;

	private GetRegCode()
	{
		// Disabled
	}

	private GetRegCode(Context cxt, String Url)
	{
		context = cxt;
		url = Url;
	}

	public static void Start(Context cxt, String Url)
	{
		if (thisInstance == null)
		{
			thisInstance = new GetRegCode(cxt,Url);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				GetRegCode.thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				thisInstance.execute();
			}
		}
		else
		{
			LoggingService.Warning("GetRegCode Thread already running. Cannot start another instance." );
		}
	}

	public static void Stop()
	{
		if( thisInstance != null )
		{
			LoggingService.Information("GetRegCode [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... uri) {
		try
		{
			HttpClient httpclient;
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 12000; //Time is in milliseconds
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Connecting may take 12 seconds and each read 16 seconds, longer than the counter and
			// job status requests.
			int timeoutSocket = 16000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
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
			// ClientProtocolException and ConnectTimeoutException extend IOException, so their
			// catch blocks must stay ahead of the IOException one to compile.
			responseString = "ClientProtocolException";
			LoggingService.Error("GetRegCode: ClientProtocolException");
		} catch (ConnectTimeoutException e) {
			responseString = "ConnectTimeoutException";
			LoggingService.Error("GetRegCode: ConnectTimeoutException");
		} catch (IOException e) {
			responseString = "IOException";
			LoggingService.Error("GetRegCode: IOException");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused)
	{
		super.onPostExecute(unused);
		thisInstance = null;
		String result = responseString;
		// A non-200 reply leaves responseString empty, which matches none of these markers. It
		// therefore falls to the else branch and is saved as an empty RegCode.
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException"))
		{
			// Each failure hands the same URL to Start again. No retry count is kept, and Start
			// runs only while thisInstance is null.
			GetRegCode.Start(context, url);
		}
		else
		{
			// The stored request URL is cleared before the code is saved, so the key is emptied on
			// every non-failure result.
			regcode.savePreferences("GetRegCodeURLEdit","");
				if (result != null) {
					regcode.savePreferences("RegcodeActiviate","");
					regcode.savePreferences("RegCode",result);
					regcode.gettingregcodeComplete(result);
				}

			}


	}


	@Override
	protected void onCancelled()
	{
		LoggingService.Information("GetRegCode [Stopped]");
		if (thisInstance == this) thisInstance = null;
	}

}
