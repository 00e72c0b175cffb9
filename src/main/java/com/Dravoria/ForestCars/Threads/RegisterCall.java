/*
 * Sends a registration request for a Register screen in the background and repeats it until a
 * reply arrives. The static thisInstance allows only one task at a time. doInBackground checks
 * connectivity, sends an HTTP GET with 12 s connect and 16 s read timeouts, and leaves the body or
 * an error marker in responseString. onPostExecute either restarts the task from the URL stored
 * under "getRegisterURLEdit" in the default shared preferences, or clears that URL and passes the
 * body to Register.RegisterProcess.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Register;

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

public class RegisterCall extends AsyncTask<Void, String, Void> {
	private String url;
	private Register register;
	private String responseString = "";
	/**
	 * Start creates a task only while this is null; onPostExecute, Stop and onCancelled set it
	 * back to null.
	 */
	private static RegisterCall thisInstance = null;
    private RegisterCall() { }
    private RegisterCall(Register cxt, String Url) 
    { 
    	register = cxt;
    	url = Url;
    }
    
    /**
     * A call made while a task is registered is ignored apart from a logged warning.
     */
    public static void Start(Register cxt, String Url) 
    {
		if(thisInstance == null) 
		{ 
		
		thisInstance = new RegisterCall(cxt, Url);
		// The thread-pool executor on Honeycomb and later keeps this task from queuing behind
		// other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } 
		else 
		{
        	thisInstance.execute();
         }
		}
		else {
			LoggingService.Warning("RegisterCall Thread already running. Cannot start another instance.");
			}
    }
    
    public static void Stop() 
    {
		if(thisInstance != null) 
		{
			LoggingService.Information("RegisterCall [Stopping]");
			// After cancel(true), onPostExecute is skipped, so no retry and no RegisterProcess
			// call follow a Stop.
			thisInstance.cancel(true);
			thisInstance = null;
		}
    }

	@Override
	protected void onPreExecute() { }
	
	@Override
	protected Void doInBackground(Void... uri) 
	{
		Boolean isInternetPresent;	
		ConnectionDetector cd = new ConnectionDetector(register);
		isInternetPresent = cd.isConnectingToInternet();
		
		// When offline, the request is skipped, and onPostExecute shows a toast and retries.
		if(!isInternetPresent) 
		{
			responseString = "Network Error";
			LoggingService.Error("Booking: Network Error");
		}
		else
		{
			try 
			{
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 12000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 16000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				// A non-200 status leaves responseString "", so the response is handed on as an
				// empty result instead of being retried.
				if(statusLine.getStatusCode() == HttpStatus.SC_OK)
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				} 
				else
				{
					response.getEntity().getContent().close();
				}
				}
			catch (ClientProtocolException e) 
			{
				responseString = "ClientProtocolException";
				LoggingService.Error("RegisterCall: ClientProtocolException");
				LoggingService.Error("RegisterCall: ClientProtocolException: "+e.toString());
			}
			catch( ConnectTimeoutException connectTimeoutException)
			{
				responseString = "ConnectTimeoutException";
				LoggingService.Error("RegisterCall: ConnectTimeoutException");
				LoggingService.Error("RegisterCall: ConnectTimeoutException: "+connectTimeoutException.toString());
			}
			catch(IOException e) 
			{
				responseString = "IOException";
				LoggingService.Error("RegisterCall: IOException");
				LoggingService.Error("RegisterCall: IOException: "+e.toString());
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) 
	{
		super.onPostExecute(v);
		// Cleared before the retries below, because Start would otherwise see this task and refuse
		// to run.
		thisInstance = null;
		String result = responseString;
		SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(register);
		// An exception marker triggers an immediate retry with no delay or attempt limit. It uses
		// the URL saved in preferences, which is "" if that key was never written.
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") ||  result.equals("IOException")){
		Start(register,sharedPreferences.getString("getRegisterURLEdit", "")); }
		else if(result.equals("Network Error"))
		{
			Toast.makeText(register, "Network Error", Toast.LENGTH_LONG).show();
			Start(register, sharedPreferences.getString("getRegisterURLEdit", ""));
		}
		else
		{
			// Here the saved URL is cleared together with the hand-off to RegisterProcess. After
			// that, a later retry from preferences would get "".
			if(result!=null){
				register.savePreferences("getRegisterURLEdit", "");
				register.RegisterProcess(result);}
		}
	}
	
	/**
	 * thisInstance is cleared at the start of onPostExecute, in Stop, and here if it still
	 * holds this task.
	 */
	@Override
	protected void onCancelled() {
		LoggingService.Information("RegisterCall [Stopped]");
		if (thisInstance == this) thisInstance = null;
	}
}
