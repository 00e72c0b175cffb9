/*
 * Sends the request for a RegCode screen on a background thread and passes the result back through
 * RegCode.CheckLogin. Start runs at most one task at a time. doInBackground first checks
 * connectivity, then issues the GET, and leaves either the response body or a sentinel string in
 * responseString. On the UI thread, onPostExecute either starts again using the URL saved under
 * "urlLoginEdit" or blanks that key and hands the body over. Stop cancels a running task.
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

public class LoginCallRegcode extends AsyncTask<Void, String, Void> {
	/**
	 * Static slot for the active task, so two requests from this class never run together.
	 */
	private static LoginCallRegcode							thisInstance		=null;

	private RegCode regcode;	
	private String url;
    /**
     * Shared between the worker thread and onPostExecute. Because it starts as "", a non-200 reply
     * that raises no exception is delivered as "".
     */
    private String responseString			="";

    private LoginCallRegcode() {}
    
	private LoginCallRegcode( RegCode cxt, String Url) {
		regcode = cxt;
		url = Url;
	}

	/**
	 * thisInstance is cleared by Stop, onPostExecute and onCancelled; while it is set, this call only logs a
	 * warning.
	 */
	public static void Start(RegCode cxt, String Url) {	
		if (thisInstance == null) {
			thisInstance = new LoginCallRegcode( cxt, Url);

			// THREAD_POOL_EXECUTOR lets the request run in parallel with other AsyncTasks on
			// Honeycomb and later; before that, execute() is the only choice.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			else
				thisInstance.execute();
				
		}
		else {
			LoggingService.Warning("LoginCallRegcode Thread already running. Cannot start another instance.");
		}
		
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("LoginCallRegcode [Stopping]");			
			
			// cancel(true) interrupts the worker, and AsyncTask routes completion to onCancelled,
			// not onPostExecute. Nulling the slot here lets a new Start begin at once.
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
    	ConnectionDetector cd = new ConnectionDetector(regcode);
        isInternetPresent = cd.isConnectingToInternet();

        // If the connection check fails, no request is made and "Network Error" is recorded;
        // onPostExecute then shows a toast and retries.
        if (!isInternetPresent)
        {
        	responseString = "Network Error";        	
        	LoggingService.Error("Booking: Network Error");
        }
        else  {	                 
         	try {
         				
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
		        // Values are in milliseconds: 12 s for the connection to open, and 16 s of read
		        // inactivity before the socket times out.
		        int timeoutConnection = 12000;
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        int timeoutSocket = 16000;
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		        httpclient = new DefaultHttpClient(httpParameters);
    			response = httpclient.execute(httpGet);
    			StatusLine statusLine = response.getStatusLine();
    			// Only a 200 body is captured; for any other status the entity stream is closed
    			// and responseString keeps its earlier value.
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
        		// ClientProtocolException and ConnectTimeoutException are subclasses of
        		// IOException, so they must be caught first. The final catch handles every other
        		// I/O failure, such as a socket read timeout.
        		responseString = "ClientProtocolException";
        		LoggingService.Error("LoginCallRegcode: ClientProtocolException");
        		LoggingService.Error("LoginCallRegcode: ClientProtocolException: "+e.toString());
        	} catch (ConnectTimeoutException e) {  
        		responseString = "ConnectTimeoutException";
        		LoggingService.Error("LoginCallRegcode: ConnectTimeoutException");
        		LoggingService.Error("LoginCallRegcode: ConnectTimeoutException: "+e.toString());
        	
             } catch (IOException e) {
            	responseString = "IOException";
        		LoggingService.Error("LoginCallRegcode: IOException");
        		LoggingService.Error("LoginCallRegcode: IOException: "+e.toString());
             }
		}

        return null;
    }
    
    

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // The slot is emptied before the branches below, so the Start retry here is accepted.
        thisInstance = null;
        String parse;         	      
    	parse = responseString;
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(regcode);
        
    	if( parse.equals("ClientProtocolException") || parse.equals("ConnectTimeoutException")
    		|| parse.equals("IOException")){
    		// The retry reads "urlLoginEdit" from default preferences rather than reusing url, and
    		// any later failure starts yet another run.
    		Start(regcode,sp.getString("urlLoginEdit", ""));
    	}
    	else if (parse.equals("Network Error")){
        	Toast.makeText(regcode, "Network Error", Toast.LENGTH_LONG).show();    	
        	Start(regcode,sp.getString("urlLoginEdit", ""));
    	}
    	else {        
            if(parse != null){
            	// The stored URL key is blanked only after a reply that is not a sentinel, and
            	// before CheckLogin sees the body.
            	regcode.savePreferences("urlLoginEdit", "");
            	regcode.CheckLogin(parse);
            }
        }

    } 
    
    @Override
    protected void onCancelled() {
    	LoggingService.Information("LoginCallRegcode [Stopped]");
     	// Only this task is removed from the slot, because Stop may have cleared it already and
     	// Start may have stored a newer task.
     	if (thisInstance == this) thisInstance = null;
    }
}
