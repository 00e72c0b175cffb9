/*
 * Sends a registration-code request for a RegCode screen in the background and repeats it until a
 * reply arrives. Start keeps at most one task in the static thisInstance. doInBackground checks
 * connectivity, sends an HTTP GET with 12 s connect and 16 s read timeouts, and stores the body or
 * an error marker in responseString. onPostExecute does one of two things. It either restarts the
 * task with the URL saved under "getSendRegCodeURLEdit" in the default shared preferences, or it
 * clears that saved URL and hands the body to RegCode.SendRequestComplete.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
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

public class ReSendCode extends AsyncTask<Void, String, Void> {
	private String url;
	private RegCode regcode;
	private String responseString = "";
	/**
	 * While this is set, Start refuses to create a second task.
	 */
	private static ReSendCode thisInstance = null;
    private ReSendCode() { }
    private ReSendCode(RegCode cxt, String Url) 
    { 
    	regcode = cxt;
    	url = Url;
    }
    
    /**
     * A call made while a task is registered only logs a warning, so the URL passed in that call
     * is dropped.
     */
    public static void Start(RegCode cxt, String Url) 
    {
		if(thisInstance == null) 
		{ 
		
		thisInstance = new ReSendCode(cxt, Url);
		// On Honeycomb and later, the thread-pool executor runs this task in parallel with other
		// AsyncTasks.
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
			LoggingService.Warning("ReSendCode Thread already running. Cannot start another instance.");
			}
    }
    
    public static void Stop() 
    {
		if(thisInstance != null) 
		{
			LoggingService.Information("ReSendCode [Stopping]");
			// Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// a stopped task neither retries nor reports a result.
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
		ConnectionDetector cd = new ConnectionDetector(regcode);
		isInternetPresent = cd.isConnectingToInternet();
		
		// Offline, no request is sent, and the "Network Error" marker drives the toast-and-retry
		// branch in onPostExecute.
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
				// Any status other than 200 leaves responseString "", and onPostExecute treats
				// that as a finished reply.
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
				LoggingService.Error("ReSendCode: ClientProtocolException");
				LoggingService.Error("ReSendCode: ClientProtocolException: "+e.toString());
			}
			catch( ConnectTimeoutException connectTimeoutException)
			{
				responseString = "ConnectTimeoutException";
				LoggingService.Error("ReSendCode: ConnectTimeoutException");
				LoggingService.Error("ReSendCode: ConnectTimeoutException: "+connectTimeoutException.toString());
			}
			catch(IOException e) 
			{
				responseString = "IOException";
				LoggingService.Error("ReSendCode: IOException");
				LoggingService.Error("ReSendCode: IOException: "+e.toString());
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) 
	{
		super.onPostExecute(v);
		// This must run before the Start calls below; otherwise Start would find this task still
		// registered and only log a warning.
		thisInstance = null;
		String result = responseString;
		SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(regcode);
		// On any exception marker, the request is sent again at once, with no delay or attempt
		// count. The URL comes from preferences, not from this task's url field, and an unset
		// preference yields "".
		if(result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException")){
		Start(regcode,sharedPreferences.getString("getSendRegCodeURLEdit", "")); }
		else if(result.equals("Network Error"))
		{
			Toast.makeText(regcode, "Network Error", Toast.LENGTH_LONG).show();
			Start(regcode,sharedPreferences.getString("getSendRegCodeURLEdit", ""));
		}
		else
		{
			// Any other result, including "" from a non-200 reply, counts as done. The saved URL
			// is cleared, so a later retry from preferences would get "" rather than resend, and
			// then the body is passed on.
			regcode.savePreferences("getSendRegCodeURLEdit", "");
			if(result!=null){
				regcode.SendRequestComplete(result);}
		}
	}
	
	/**
	 * thisInstance is cleared at the start of onPostExecute, in Stop, and here if it still
	 * holds this task.
	 */
	@Override
	protected void onCancelled() {
		LoggingService.Information("ReSendCode [Stopped]");
		if (thisInstance == this) thisInstance = null;
	}
}
