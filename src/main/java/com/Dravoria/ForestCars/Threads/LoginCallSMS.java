/*
 * Each run issues the GET with no connectivity check, so when offline the failure shows up as an
 * IOException sentinel. The result then drives onPostExecute. A failure sentinel restarts the task
 * with the URL kept under "urlLoginEdit", read through the receiver's cxt. Any other result blanks
 * that key and is delivered. Stop cancels the current run and frees the static slot.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.SmsReceiver;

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

/**
 * Sends the request for SmsReceiver and passes the body to LoginProcessComplete; one instance at a
 * time.
 */
public class LoginCallSMS extends AsyncTask<Void, String, Void> {
	/**
	 * Static holder for the running task; while it is set, Start only logs a warning.
	 */
	private static LoginCallSMS 					thisInstance		=null;

	private SmsReceiver sms;	
	private String url;
    /**
     * The worker thread writes this and onPostExecute reads it. Its starting value "" is what the
     * LoginProcessComplete note below refers to.
     */
    private String responseString			="";

    private LoginCallSMS() {}
    
	private LoginCallSMS( SmsReceiver cxt, String Url) {
		sms = cxt;
		url = Url;
	}

	public static void Start(SmsReceiver cxt, String Url) {	
		if (thisInstance == null) {
			thisInstance = new LoginCallSMS( cxt, Url);

			// On Honeycomb and later, the task runs on THREAD_POOL_EXECUTOR so it does not queue
			// behind other AsyncTasks; earlier releases use execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			else
				thisInstance.execute();
				
		}
		else {
			LoggingService.Warning("LoginCallSMS Thread already running. Cannot start another instance.");
		}
		
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("LoginCallSMS [Stopping]");			
			
			// cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
			// onPostExecute. The slot is cleared here so a new Start is not refused.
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

	        
        	try {
         				
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
		        // Values are in milliseconds: 12 s to connect, and 16 s without data on a read
		        // before it fails.
		        int timeoutConnection = 12000;
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        int timeoutSocket = 16000;
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		        httpclient = new DefaultHttpClient(httpParameters);
    			response = httpclient.execute(httpGet);
    			StatusLine statusLine = response.getStatusLine();
    			// A non-200 status keeps responseString at "", so LoginProcessComplete is called with
    			// "".
    			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
    				ByteArrayOutputStream out = new ByteArrayOutputStream();    				
    				response.getEntity().writeTo(out);    				
    				out.close();
    				// The body is decoded with the platform default charset.
    				responseString = out.toString();    				
    			} else{
    				//Closes the connection.
    				response.getEntity().getContent().close();    				
    			}
        	} catch (ClientProtocolException e) {  
        		// The catch order is needed because both ClientProtocolException and
        		// ConnectTimeoutException extend IOException. Connection refusals and read
        		// timeouts fall to the last catch.
        		responseString = "ClientProtocolException";
        		LoggingService.Error("LoginCallSMS: ClientProtocolException");
        		LoggingService.Error("LoginCallSMS: ClientProtocolException: "+e.toString());
        	} catch (ConnectTimeoutException e) {  
        		responseString = "ConnectTimeoutException";
        		LoggingService.Error("LoginCallSMS: ConnectTimeoutException");
        		LoggingService.Error("LoginCallSMS: ConnectTimeoutException: "+e.toString());
        	
             } catch (IOException e) {
            	responseString = "IOException";
        		LoggingService.Error("LoginCallSMS: IOException");
        		LoggingService.Error("LoginCallSMS: IOException: "+e.toString());
             }
		

        return null;
    }
    
    

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Cleared before the retry below, so Start sees an empty slot and launches the new run.
        thisInstance = null;
        String parse;         	      
    	parse = responseString;
    	// Preferences are opened through sms.cxt rather than the receiver itself, and the same cxt
    	// is passed to savePreferences below.
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sms.cxt);
        
    	// With no "Network Error" branch, only these three sentinels count as failures; everything
    	// else, including "", goes to LoginProcessComplete.
    	if( parse.equals("ClientProtocolException") || parse.equals("ConnectTimeoutException")
    		|| parse.equals("IOException")){
    		// The retry takes its URL from "urlLoginEdit" instead of url, and every further
    		// failure restarts again.
    		Start(sms,sp.getString("urlLoginEdit", ""));
    	}
    	else {
            if(parse != null){
            	// The stored URL key is blanked only on this success path, before
            	// LoginProcessComplete receives the body.
            	sms.savePreferences("urlLoginEdit", "",sms.cxt);
            	sms.LoginProcessComplete(parse);
            }
        }

    } 
    
    @Override
    protected void onCancelled() {
    	LoggingService.Information("LoginCallSMS [Stopped]");
     	// The identity check keeps this task from clearing a newer one that Start may have stored
     	// after Stop.
     	if (thisInstance == this) thisInstance = null;
    }
}
