/*
 * Start runs one background lookup on the thread pool: doInBackground tries the platform geocoder,
 * then the JSON geocoding endpoint through getJson, and onPostExecute passes the string back on
 * the main thread. thisInstance is cleared by Stop or onCancelled but not when a lookup completes
 * normally, so a later Start only logs a warning until Stop has been called. The static HTTP
 * client and getJson are shared with the other Service tasks.
 */
package com.Dravoria.ForestCars.Service;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

/**
 * Turns the map centre into an address for MainActivity.locatedAddress, the device Geocoder first
 * and the web geocoding service after; "Locating ......." when both fail. At most one instance
 * runs, tracked in thisInstance; Stop frees it, also from inside locatedAddress.
 */
public class GeocoderMain extends AsyncTask<Void, Void, String> {
    private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GeocoderMain.class.getName());
    private static GeocoderMain thisInstance = null;
    private MainActivity mainActivity;
    private Location location;

    private GeocoderMain(MainActivity cxt, Location loc) {
        mainActivity = cxt;
        location = loc;
    }

    public static void Start(MainActivity cxt, Location loc) {
        if (thisInstance == null) {
            thisInstance = new GeocoderMain(cxt, loc);
            thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            LoggingService.Warning("GeocoderMain Thread already running. Cannot start another instance.");
        }
    }

    public static void Stop() {
        if (thisInstance != null) {
            LoggingService.Information("GeocoderMain [Stopping]");
            thisInstance.cancel(true);
            thisInstance = null;
        }
    }

    /**
     * The GET of a Google web service, its reply parsed as JSON.
     */
    static JSONObject getJson(String url) throws Exception {
        // BasicResponseHandler returns the body as a string and throws for a status of 300 or
        // more, and a body that isn't a JSON object throws JSONException, so callers see every
        // failure as an exception.
        return new JSONObject(ANDROID_HTTP_CLIENT.execute(new HttpGet(url), new BasicResponseHandler()));
    }

    @Override
    protected String doInBackground(Void... unused) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (Geocoder.isPresent()) {
            try {
                // Only one result is requested; an empty list or an exception falls through to the
                // web lookup.
                List<Address> addresses = new Geocoder(mainActivity, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    StringBuilder text = new StringBuilder();
                    // Address lines are joined with ", ", so "1 High St" and "Leeds" give "1 High
                    // St, Leeds"; an address with no lines gives "" and still ends the lookup
                    // here.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                    }
                    return text.toString();
                }
            } catch (Exception ex) {
                LoggingService.Error("GeocoderMain : " + ex);
            }
        }
        try {
            // An empty results array makes getJSONObject(0) throw, which the catch turns into the
            // fallback text.
            return getJson("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=false")
                    .getJSONArray("results").getJSONObject(0).getString("formatted_address");
        } catch (Exception ex) {
            LoggingService.Error("GeocoderMain : " + ex);
        }
        return "Locating .......";
    }

    @Override
    protected void onPostExecute(String address) {
        mainActivity.locatedAddress(address);
    }

    @Override
    protected void onCancelled() {
        LoggingService.Information("GeocoderMain [Stopped]");
        // Clears the slot only if it still points here, so a task cancelled after a newer Start
        // leaves the newer task's slot alone.
        if (thisInstance == this) thisInstance = null;
    }
}
