/*
 * Background task that turns a place name into "name||lat||lng", first with the platform Geocoder
 * and, when that yields nothing, with the Google Maps geocoding web service. The result travels
 * from doInBackground to onPostExecute, which only logs it, and the public geocodedLocation field
 * also keeps the last value set.
 */
package com.Dravoria.ForestCars.Service;

import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class GeocoderHelper2 extends AsyncTask<String, Void, String> {

    /**
     * One static HTTP client shared by every instance of this task.
     */
    private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GeocoderHelper2.class.getName());
    public String geocodedLocation = null;
    private MainActivity mainActivity;
    private boolean running = false;

    public GeocoderHelper2(MainActivity cxt) {
        this.mainActivity = cxt;
    }

    @Override
    protected String doInBackground(final String... uri) {
        // Skipped when the device has no geocoder backend, which leaves only the web fallback.
        if (Geocoder.isPresent()) {
            try {
                Geocoder geocoder = new Geocoder(mainActivity, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocationName(uri[0], 1);
                if (addresses.size() > 0) {
                    // Up to five decimals with default-locale symbols, e.g. 51.5073509 becomes
                    // "51.50735"; the decimal separator follows the device locale.
                    DecimalFormat df = new DecimalFormat("#.#####");
                    double lat = addresses.get(0).getLatitude();
                    double lng = addresses.get(0).getLongitude();
                    geocodedLocation = uri[0] + "||" + df.format(lat) + "||" + df.format(lng);
                }
            } catch (Exception ex) {
                LoggingService.Error("Geocoder : " + ex);
            }
        }
        // An empty address list or a geocoder exception leaves the field null and falls through to
        // the web lookup.
        return geocodedLocation != null ? geocodedLocation : fetchLocationUsingGoogleMap(uri[0]);
    }

    private String fetchLocationUsingGoogleMap(String location) {
        String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?" + "address=" + URLEncoder.encode(location) + "&sensor=false";

        try {
            String response = ANDROID_HTTP_CLIENT.execute(new HttpGet(googleMapUrl), new BasicResponseHandler());
            JSONObject json = new JSONObject(response);
            // Reads results[0].geometry.location; an empty results array throws JSONException,
            // which is logged and yields null. Coordinates on this path are full doubles, not
            // rounded.
            JSONObject loc = json.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
            geocodedLocation = location + "||" + loc.getDouble("lat") + "||" + loc.getDouble("lng");
            if (geocodedLocation != null) {
                return geocodedLocation;
            }
        } catch (Exception ex) {
            LoggingService.Error("Geocoder : " + ex);
        }
        return null;
    }


    /**
     * Only logs a non-null result; a null result does nothing.
     */
    @Override
    protected void onPostExecute(final String geocodedLocation) {
        running = false;
        try {
            if (geocodedLocation != null) {
                Log.i("GeocoderHelper2", geocodedLocation);
            }
        } catch (Exception ignored) {
        }
    }

}
