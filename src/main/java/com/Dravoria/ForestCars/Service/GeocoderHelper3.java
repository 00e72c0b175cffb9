/*
 * Geocodes a place name into "lat||lng" in the background, trying the platform Geocoder and then
 * the Google Maps geocoding web service. On the UI thread it writes the coordinates into the
 * CabsCompare screen's location and starts DirectBookingCabService with a nearby-cabs URL. The
 * seating filter in that URL comes from the screen's ShowCabSeating preference, and failures are
 * logged through LoggingService.
 */
package com.Dravoria.ForestCars.Service;

import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.Dravoria.ForestCars.Threads.DirectBookingCabService;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.CabsCompare;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class GeocoderHelper3 extends AsyncTask<String, Void, String> {

    /**
     * Static client shared by all instances, named after GeocoderHelper2's class.
     */
    private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(GeocoderHelper2.class.getName());
    String geocodedLocation = null;

    private boolean running = false;
    private CabsCompare cabscompare;

    public GeocoderHelper3(CabsCompare cxt) {
        this.cabscompare = cxt;
    }

    @Override
    protected String doInBackground(final String... uri) {
        if (Geocoder.isPresent()) {
            try {
                Geocoder geocoder = new Geocoder(cabscompare, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocationName(uri[0], 1);
                if (addresses.size() > 0) {
                    // Locale.US symbols force a dot separator, which Double.parseDouble in
                    // onPostExecute needs; e.g. 51.5073509 and -0.1277583 become
                    // "51.50735||-0.12776".
                    DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
                    double lat = addresses.get(0).getLatitude();
                    double lng = addresses.get(0).getLongitude();
                    geocodedLocation = df.format(lat) + "||" + df.format(lng);
                }
            } catch (Exception ex) {
                LoggingService.Error("Geocoder : " + ex);
            }
        }
        // Falls back to the web service when the geocoder is absent, finds nothing or throws.
        return geocodedLocation != null ? geocodedLocation : fetchLocationUsingGoogleMap(uri[0]);
    }

    private String fetchLocationUsingGoogleMap(String location) {
        String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?" + "address=" + URLEncoder.encode(location) + "&sensor=false";

        try {
            String response = ANDROID_HTTP_CLIENT.execute(new HttpGet(googleMapUrl), new BasicResponseHandler());
            JSONObject json = new JSONObject(response);
            // An empty results array throws JSONException here, which is logged, and the task
            // returns null.
            JSONObject loc = json.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
            geocodedLocation = loc.getDouble("lat") + "||" + loc.getDouble("lng");
            if (geocodedLocation != null) {
                return geocodedLocation;
            }
        } catch (Exception ex) {
            LoggingService.Error("Geocoder : " + ex);
        }
        return null;
    }


    @Override
    protected void onPostExecute(final String geocodedLocation) {
        running = false;
        try {
            if (geocodedLocation != null) {

                // Pattern.quote is needed because String.split takes a regex, where an unquoted
                // "||" matches the empty string and would split between every character.
                String[] splitFullAddressLocation = geocodedLocation.split(Pattern.quote("||"));
                cabscompare.location.setLatitude(Double.parseDouble(splitFullAddressLocation[0]));
                cabscompare.location.setLongitude(Double.parseDouble(splitFullAddressLocation[1]));

                // A missing or empty ShowCabSeating preference sends Seating=Any; otherwise its
                // value is URL-encoded as UTF-8, so "4 seater" becomes "4+seater".
                if (cabscompare.sharedPreferences.getString("ShowCabSeating", "").equals("")) {
                    DirectBookingCabService.Start(cabscompare, ServiceURLS.geMapUpdateNearSeatingURL() + cabscompare.location.getLatitude() + "," + cabscompare.location.getLongitude() + "&Seating=Any");
                } else {
                    DirectBookingCabService.Start(cabscompare, ServiceURLS.geMapUpdateNearSeatingURL() + cabscompare.location.getLatitude() + "," + cabscompare.location.getLongitude() + "&Seating=" + URLEncoder.encode(cabscompare.sharedPreferences.getString("ShowCabSeating", ""), "UTF-8"));
                }
                // Logs the successful result through the Error channel.
                LoggingService.Error("GeocoderHelper3: " + geocodedLocation);
            }
        } catch (Exception ex) {
            // Catches split, parse and service-start failures, such as a result without "||" whose
            // single element makes index 1 throw ArrayIndexOutOfBoundsException.
            LoggingService.Error("GeocoderHelper3: " + ex);
        }
    }
}
