/*
 * Runs a login GET request for a Login screen on a background thread and returns the response body
 * to that screen. Start creates and runs the single static task. doInBackground checks
 * connectivity and fetches url, and it leaves either the body or a fixed sentinel string in
 * responseString. onPostExecute reads that string on the UI thread. It either starts again with
 * the URL stored under "getLoginURLEdit", or clears that key and calls LoginProcessComplete. Stop
 * and onCancelled end a run early.
 */
package com.Dravoria.ForestCars.Threads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Login;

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

public class LoginCall extends AsyncTask<Void, String, Void> {
	/**
	 * Holds the one running task for every caller; Start launches nothing while this is non-null.
	 */
	private static LoginCall 						thisInstance		=null;

	private Login login;	
	private String url;
    /**
     * doInBackground writes this and onPostExecute reads it. It starts as "", so a non-200 reply
     * that throws nothing reaches LoginProcessComplete as "".
     */
    private String responseString			="";

    private LoginCall() {}
    
	private LoginCall( Login cxt, String Url) {
		login = cxt;
		url = Url;
	}

	public static void Start(Login cxt, String Url) {	
		if (thisInstance == null) {
			thisInstance = new LoginCall( cxt, Url);

			// From Honeycomb on, the task goes to the shared thread pool, so it runs alongside
			// other AsyncTasks instead of waiting behind them on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			else
				thisInstance.execute();
				
		}
		else {
			LoggingService.Warning("LoginCall Thread already running. Cannot start another instance.");
		}
		
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("LoginCall [Stopping]");			
			
			// The slot is cleared now, without waiting for onCancelled, so a Start just after Stop
			// can launch a new task. cancel(true) interrupts the worker, and AsyncTask then calls
			// onCancelled instead of onPostExecute.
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
    	ConnectionDetector cd = new ConnectionDetector(login);
        isInternetPresent = cd.isConnectingToInternet();

        // With no connection no request is sent; the sentinel makes onPostExecute show a toast and
        // start again.
        if (!isInternetPresent)
        {
        	responseString = "Network Error";        	
        	LoggingService.Error("Booking: Network Error");
        }
        else  {	                 
         	try {
         				
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
		        // Values are in milliseconds: 10 s to open the connection, then up to 14 s of
		        // silence on each socket read.
		        int timeoutConnection = 10000;
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        int timeoutSocket = 14000;
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		        httpclient = new DefaultHttpClient(httpParameters);
    			response = httpclient.execute(httpGet);
    			StatusLine statusLine = response.getStatusLine();
    			// Only a 200 reply keeps its body; any other status closes the entity stream and
    			// leaves responseString unchanged.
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
        		// ClientProtocolException and ConnectTimeoutException are both IOExceptions, so
        		// their catches must come before the IOException catch. That catch takes every
        		// other I/O failure, including read timeouts.
        		responseString = "ClientProtocolException";
        		LoggingService.Error("LoginCall: ClientProtocolException");
        		LoggingService.Error("LoginCall: ClientProtocolException: "+e.toString());
        	} catch (ConnectTimeoutException e) {  
        		responseString = "ConnectTimeoutException";
        		LoggingService.Error("LoginCall: ConnectTimeoutException");
        		LoggingService.Error("LoginCall: ConnectTimeoutException: "+e.toString());
        	
             } catch (IOException e) {
            	responseString = "IOException";
        		LoggingService.Error("LoginCall: IOException");
        		LoggingService.Error("LoginCall: IOException: "+e.toString());
             }
		}

        return null;
    }
    
    

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // This is cleared before any Start call below, so the restart passes the single-instance
        // check.
        thisInstance = null;
        String parse;         	      
    	parse = responseString;
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(login);
        
    	if( parse.equals("ClientProtocolException") || parse.equals("ConnectTimeoutException")
    		|| parse.equals("IOException")){
    		// A retry reads the URL saved under "getLoginURLEdit" instead of reusing url. Each
    		// failure starts another run, with no count kept.
    		Start(login,sp.getString("getLoginURLEdit", ""));
    	}
    	else if (parse.equals("Network Error")){
        	Toast.makeText(login, "Network Error", Toast.LENGTH_LONG).show();    	
        	Start(login,sp.getString("getLoginURLEdit", ""));
    	}
    	else {        
            if(parse != null){
            	// The stored URL key is emptied only here, once a reply other than a sentinel has
            	// arrived.
            	login.savePreferences("getLoginURLEdit", "");
            	login.LoginProcessComplete(parse);
            }
        }

    } 
    
    @Override
    protected void onCancelled() {
    	LoggingService.Information("LoginCall [Stopped]");
     	// Stop may already have cleared the slot, and a newer task may hold it. The identity check
     	// keeps this task from nulling that newer one.
     	if (thisInstance == this) thisInstance = null;
    }
    
    
}
