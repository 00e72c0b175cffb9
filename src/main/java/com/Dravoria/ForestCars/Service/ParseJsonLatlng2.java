/*
 * doInBackground runs the two lookups in order through GeocoderMain.getJson, so a failure in
 * either, or a null from getDirectionsUrl, reaches onPostExecute as null. The dropoff is read from
 * preferences once, in the constructor, on the thread that creates the task.
 */
package com.Dravoria.ForestCars.Service;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * Geocodes the trip for Screenbookingone: the pickup from the given URL into latlng, then the
 * DropoffAddress preference, and hands the directions URL between them to ParseJson2, which ends
 * in Screenbookingone.setdistance. setdistance("") when either end can't be found.
 */
public class ParseJsonLatlng2 extends AsyncTask<String, Void, String> {
    /**
     * Static and set before the dropoff lookup, so it holds the pickup point even when the dropoff
     * fails, and it keeps the last value across instances.
     */
    public static LatLng latlng;
    private Screenbookingone screenbookingone;
    private String dropoff;

    public ParseJsonLatlng2(Screenbookingone cxt) {
        screenbookingone = cxt;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cxt);
        dropoff = sharedPreferences.getString("DropoffAddress", "");
    }

    private static LatLng geocode(String url) throws Exception {
        // Takes results[0].geometry.location; an empty result or a missing key throws
        // JSONException.
        JSONObject location = GeocoderMain.getJson(url).getJSONArray("results").getJSONObject(0)
                .getJSONObject("geometry").getJSONObject("location");
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    @Override
    protected String doInBackground(String... uri) {
        try {
            latlng = geocode(uri[0]);
            LatLng dest = geocode(screenbookingone.getlatLngUrl(dropoff));
            return screenbookingone.getDirectionsUrl(latlng, dest);
        } catch (Exception ex) {
            LoggingService.Error("ParseJsonLatlng2 : " + ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String directionsUrl) {
        if (directionsUrl == null) {
            screenbookingone.setdistance("");
        } else {
            // Any earlier ParseJson2 run is stopped before this URL is started.
            ParseJson2.Stop();
            ParseJson2.Start(screenbookingone, directionsUrl);
        }
    }
}
