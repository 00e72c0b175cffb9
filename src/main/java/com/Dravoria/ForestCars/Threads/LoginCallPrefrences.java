/*
 * Performs the login GET for a CheckloggedInPrefrences screen without blocking the UI thread, then
 * reports the result back to that screen. The static Start method lets only one task exist at a
 * time. doInBackground tests connectivity, requests url, and stores either the body or a sentinel
 * naming the failure. onPostExecute then branches on that string. Failures and a missing
 * connection start a fresh run from the URL kept under "getLoginURLEdit". Any other value clears
 * that key and goes to LoginProcessComplete.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.CheckloggedInPrefrences;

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

public class LoginCallPrefrences extends AsyncTask<Void, String, Void> { 
	/**
	 * The single live task shared by all callers. Start checks it, and Stop, onPostExecute and
	 * onCancelled clear it.
	 */
	private static LoginCallPrefrences 						thisInstance		=null;

	private CheckloggedInPrefrences checkloggedinprefrences;	
	private String url;
    /**
     * This field carries the outcome from the worker thread to onPostExecute. Its initial "" is
     * what a non-200 reply leaves behind.
     */
    private String responseString			="";

    private LoginCallPrefrences() {}
    
	private LoginCallPrefrences( CheckloggedInPrefrences cxt, String Url) {
		checkloggedinprefrences = cxt;
		url = Url;
	}

	public static void Start(CheckloggedInPrefrences cxt, String Url) {	
		if (thisInstance == null) {
			thisInstance = new LoginCallPrefrences( cxt, Url);

			// Older platforms only offer execute(). Newer ones use THREAD_POOL_EXECUTOR so this
			// request is not held behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			else
				thisInstance.execute();
				
		}
		else {
			LoggingService.Warning("LoginCallPrefrences Thread already running. Cannot start another instance.");
		}
		
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("LoginCallPrefrences [Stopping]");			
			
			// cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled
			// rather than onPostExecute. The slot is nulled here so Start can run again at once.
			thisInstance.cancel(true);			
			thisInstance = null;
		}
	}

	
    @Override
    protected void onPreExecute() {

		
    }

    @Override
    protected Void doInBackground(Void... uri) {
    	HttpClient httpclient;
    	HttpResponse response;

    	Boolean isInternetPresent = false;
    	ConnectionDetector cd = new ConnectionDetector(checkloggedinprefrences);
        isInternetPresent = cd.isConnectingToInternet();

        // Skipping the request when offline leaves the "Network Error" sentinel, which
        // onPostExecute turns into a toast plus a restart.
        if (!isInternetPresent)
        {
        	responseString = "Network Error";        	
        	LoggingService.Error("Booking: Network Error");
        }
        else  {	                 
         	try {
         				
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
		        // Values are in milliseconds: 12 s to connect, and 16 s allowed between bytes on
		        // each read.
		        int timeoutConnection = 12000;
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        int timeoutSocket = 16000;
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		        httpclient = new DefaultHttpClient(httpParameters);
    			response = httpclient.execute(httpGet);
    			StatusLine statusLine = response.getStatusLine();
    			// A 200 reply is read whole into memory; any other status only closes the content
    			// stream, so responseString stays "".
    			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
    				ByteArrayOutputStream out = new ByteArrayOutputStream();    				
    				response.getEntity().writeTo(out);    				
    				out.close();
    				// The bytes are decoded with the platform default charset.
    				responseString = out.toString();    				
    			} else{
    				//Closes the connection.
    				response.getEntity().getContent().close();    				
    			}
        	} catch (ClientProtocolException e) {  
        		// The catch order matters because ClientProtocolException and
        		// ConnectTimeoutException both extend IOException. The last catch handles the
        		// remaining I/O errors, such as read timeouts.
        		responseString = "ClientProtocolException";
        		LoggingService.Error("LoginCallPrefrences: ClientProtocolException");
        		LoggingService.Error("LoginCallPrefrences: ClientProtocolException: "+e.toString());
        	} catch (ConnectTimeoutException e) {  
        		responseString = "ConnectTimeoutException";
        		LoggingService.Error("LoginCallPrefrences: ConnectTimeoutException");
        		LoggingService.Error("LoginCallPrefrences: ConnectTimeoutException: "+e.toString());
        	
             } catch (IOException e) {
            	responseString = "IOException";
        		LoggingService.Error("LoginCallPrefrences: IOException");
        		LoggingService.Error("LoginCallPrefrences: IOException: "+e.toString());
             }
		}

        return null;
    }
    
    

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // This is nulled first so the Start calls in the branches below are not refused as a
        // second instance.
        thisInstance = null;
        String parse;         	      
    	parse = responseString;
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(checkloggedinprefrences);
        
    	if( parse.equals("ClientProtocolException") || parse.equals("ConnectTimeoutException")
    		|| parse.equals("IOException")){
    		// The retry does not reuse url; it takes whatever is currently saved under
    		// "getLoginURLEdit". If that key holds "", the next request is built from "".
    		Start(checkloggedinprefrences,sp.getString("getLoginURLEdit", ""));
    	}
    	else if (parse.equals("Network Error")){
        	Toast.makeText(checkloggedinprefrences, "Network Error", Toast.LENGTH_LONG).show();    	
        	Start(checkloggedinprefrences,sp.getString("getLoginURLEdit", ""));
    	}
    	else {        
            if(parse != null){
            	// The saved URL is emptied only on this path, before the body is passed on.
            	checkloggedinprefrences.savePreferences("getLoginURLEdit", "");
            	checkloggedinprefrences.LoginProcessComplete(parse);
            }
        }

    } 
    
    @Override
    protected void onCancelled() {
    	LoggingService.Information("LoginCallPrefrences [Stopped]");
     	// The guard matters because Stop nulls the slot itself, and Start may already have placed
     	// a newer task there.
     	if (thisInstance == this) thisInstance = null;
    }
}
