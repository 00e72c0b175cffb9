/*
 * Fetches a JSON document from a given URL in the background, reads the text at
 * routes[0].legs[0].distance, and passes it to Screenbookingone.setdistance on the UI thread, or
 * passes an empty string when the network is down, the request fails or the JSON lacks that path.
 * A static thisInstance gates starting: Start creates and executes a task only when none is held,
 * Stop cancels and clears it, and onCancelled clears it too. A run that finishes normally leaves
 * thisInstance set, so a later Start only logs a warning until Stop is called.
 */
package com.Dravoria.ForestCars.Service;

import android.os.AsyncTask;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson2 extends AsyncTask<Void, String, Void> {
    private static ParseJson2 thisInstance = null;
    private Screenbookingone screenbookingone;
    private String url = "";
    private String responseString = "";
    /**
     * Parsed distance text; stays null when the fetch or the parse fails.
     */
    public  String distance = null;

    public ParseJson2(Screenbookingone cxt, String Url) {
        this.screenbookingone = cxt;
        this.url = Url;
    }

    /**
     * Must be called on the UI thread, as AsyncTask.execute requires.
     */
    @SuppressWarnings("unchecked")
    public static void Start(Screenbookingone cxt, String Url) {
        if (thisInstance == null) {
            thisInstance = new ParseJson2(cxt, Url);
            thisInstance.execute();
        } else {
            LoggingService.Warning("ParseJson2 Thread already running. Cannot start another instance.");
        }
    }

    public static void Stop() {
        if (thisInstance != null) {
            LoggingService.Information("ParseJson2 [Stopping]");
            // cancel(true) may interrupt the running HTTP call; AsyncTask then runs onCancelled
            // instead of onPostExecute.
            thisInstance.cancel(true);
            thisInstance = null;
        }
    }

    protected void onPreExecute() {

    }

    protected Void doInBackground(Void... uri) {
        Boolean isInternetPresent = false;
        // Without connectivity the request and the parse are both skipped, so distance stays null.
        ConnectionDetector cd = new ConnectionDetector(screenbookingone);
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            responseString = "Network Error";
            LoggingService.Error("ParseJson2: Network Error");
        } else {
            try {
                HttpGet httpGet = new HttpGet(url);

                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 12000;

                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpResponse response = httpclient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response keeps its body; any other status closes the content to free
                // the connection and leaves responseString as "".
                if (statusCode == HttpStatus.SC_OK) {
                    // The whole body is buffered in memory and decoded with the platform default
                    // charset by toString().
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    responseString = out.toString();
                } else {
                    response.getEntity().getContent().close();
                }
            } catch (ClientProtocolException e) {
                // Error markers go into responseString, not distance; they are not JSON, so the
                // parse below throws and distance stays null.
                responseString = "ClientProtocolException";
                LoggingService.Error("ParseJson: ClientProtocolException");
                LoggingService.Error("ParseJson: ClientProtocolException: " + e.toString());

            } catch (ConnectTimeoutException e) {
                // This catch must come before the IOException catch, because
                // ConnectTimeoutException extends IOException and would otherwise be unreachable,
                // which the compiler rejects.
                responseString = "ConnectTimeoutException";
                LoggingService.Error("ParseJson: ConnectTimeoutException");
                LoggingService.Error("ParseJson: ConnectTimeoutException: " + e.toString());
            } catch (IOException e) {
                responseString = "IOException";
                LoggingService.Error("ParseJson: IOException");
                LoggingService.Error("ParseJson: IOException: " + e.toString());
            }
            try {
/* Create a JSONObject from the JSON response String */
                JSONObject jsonObject = null;
                // E.g. {"routes":[{"legs":[{"distance":{"text":"5.2 km"}}]}]} yields "5.2 km"; an
                // empty string, a marker, or any missing key or index throws JSONException.
                jsonObject = new JSONObject(responseString);
                JSONArray routesArray = jsonObject.getJSONArray("routes");
                JSONObject route = routesArray.getJSONObject(0);
                JSONArray legs = route.getJSONArray("legs");
                JSONObject leg = legs.getJSONObject(0);
                JSONObject distanceObject = leg.getJSONObject("distance");
                distance = distanceObject.getString("text");
            } catch (JSONException e) {
                LoggingService.Error("ParseJson2: Invalid");
                LoggingService.Error("ParseJson2: Invalid: " + e.toString());
            }
        }
        return null;
    }

    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            // A null distance makes equals throw NullPointerException, which is caught below, so
            // every failure path ends in setdistance(""); non-null text is passed on unless it
            // equals one of the listed strings.
            String result = distance;
            if (result.equals("ClientProtocolException") || result.equals("ConnectTimeoutException") || result.equals("IOException") || result.equals("ParseJson2: Invalid")) {
                screenbookingone.setdistance("");
            } else {
                if (result.equals("Network Error")) {
                    screenbookingone.setdistance("");
                } else {
                    screenbookingone.setdistance(result);
                }
            }
        } catch (Exception ex) {
            screenbookingone.setdistance("");
            LoggingService.Error("ParseJson2 : " + ex);
        }
    }

    /**
     * Also clears thisInstance, if it still holds this task, so a later Start can run.
     */
    protected void onCancelled() {
        LoggingService.Information("ParseJson2 [Stopped]");
        if (thisInstance == this) thisInstance = null;
    }
}
