/*
 * Sends a forgot-password request for a ForgotPassword screen in the background and repeats it
 * after failures. Start keeps one task in the static thisInstance. doInBackground sends an HTTP
 * GET with 4 s connect and 6 s read timeouts and leaves the body or an exception marker in
 * responseString. onPostExecute either restarts the task from the URL under
 * "getSendPasswordURLEdit" in the default shared preferences, or clears that URL and hands the
 * body to ForgotPassword.SendRequestComplete. Unlike the other request tasks here, this one has no
 * connectivity check and no "Network Error" outcome.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.ForgotPassword;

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

public class SendPasswordClass extends AsyncTask<Void, String, Void> {
	private String url;
	private ForgotPassword forgotpassword;
	private String responseString = "";
	/**
	 * A second Start is refused while this refers to a task.
	 */
	private static SendPasswordClass thisInstance = null;
    private SendPasswordClass() { }
    private SendPasswordClass(ForgotPassword cxt, String Url) 
    { 
    	forgotpassword = cxt;
    	url = Url;
    }
    
    /**
     * If a task is already registered, the new URL is dropped and only a warning is logged.
     */
    public static void Start(ForgotPassword cxt, String Url) 
    {
		if(thisInstance == null) 
		{ 
		
		thisInstance = new SendPasswordClass(cxt, Url);
		// From Honeycomb on, the task runs on the shared thread pool rather than the serial
		// default executor.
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
			LoggingService.Warning("SendPasswordClass Thread already running. Cannot start another instance.");
			}
    }
    
    public static void Stop() 
    {
		if(thisInstance != null) 
		{
			LoggingService.Information("SendPasswordClass [Stopping]");
			// A cancelled task goes to onCancelled instead of onPostExecute, so it neither retries
			// nor calls SendRequestComplete.
			thisInstance.cancel(true);
			thisInstance = null;
		}
    }

	@Override
	protected void onPreExecute() { }
	
	@Override
	protected Void doInBackground(Void... uri) 
	{
			// With no connectivity check, being offline shows up only through the exception
			// handlers below.
			try 
			{
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 4000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 6000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				// A reply other than 200 leaves responseString "", which onPostExecute treats as a
				// completed reply.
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
				LoggingService.Error("SendPasswordClass: ClientProtocolException");
				LoggingService.Error("SendPasswordClass: ClientProtocolException: "+e.toString());
			}
			catch( ConnectTimeoutException connectTimeoutException)
			{
				responseString = "ConnectTimeoutException";
				LoggingService.Error("SendPasswordClass: ConnectTimeoutException");
				LoggingService.Error("SendPasswordClass: ConnectTimeoutException: "+connectTimeoutException.toString());
			}
			catch(IOException e) 
			{
				responseString = "IOException";
				LoggingService.Error("SendPasswordClass: IOException");
				LoggingService.Error("SendPasswordClass: IOException: "+e.toString());
			}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void v) 
	{
		super.onPostExecute(v);
		// Must come before Start below; otherwise the retry would find this task still registered
		// and only log a warning.
		thisInstance = null;
		String result = responseString;
		SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(forgotpassword);
		// On an exception marker, the request is sent again immediately, with no delay or limit,
		// using the URL saved in preferences, or "" if none was saved.
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")){
		Start(forgotpassword,sharedPreferences.getString("getSendPasswordURLEdit", "")); }
		else
		{
			// The saved URL is cleared first, so any later retry from preferences gets "", and
			// then the body, possibly "", is delivered.
			forgotpassword.savePreferences("getSendPasswordURLEdit", "");
			if(result!=null){
				forgotpassword.SendRequestComplete(result);}
		}
	}
	
	/**
	 * thisInstance is cleared at the start of onPostExecute, in Stop, and here if it still
	 * holds this task.
	 */
	@Override
	protected void onCancelled() {
		LoggingService.Information("SendPasswordClass [Stopped]");
		if (thisInstance == this) thisInstance = null;
	}
}
