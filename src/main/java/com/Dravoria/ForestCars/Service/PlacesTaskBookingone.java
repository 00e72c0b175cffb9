/*
 * suggestions does the request and the parsing and is shared with AddressSearch; doInBackground
 * runs it for the text passed to execute, and onPostExecute fills the adapter of field(), which
 * PlacesTaskBookingtwo overrides to target the dropoff field.
 */
package com.Dravoria.ForestCars.Service;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fetches place suggestions for the typed pickup text and shows them in the pickup field's
 * dropdown.
 */
public class PlacesTaskBookingone extends AsyncTask<String, Void, List<String>> {
    protected Screenbookingone screenbookingone;

    public PlacesTaskBookingone(Screenbookingone cxt) {
        screenbookingone = cxt;
    }

    /**
     * The field whose adapter receives the suggestions; it must already hold an
     * ArrayAdapter<String>, because onPostExecute casts and clears it.
     */
    protected AutoCompleteTextView field() {
        return screenbookingone.textView1;
    }

    /**
     * The place suggestions (predictions[].description) for the typed text; none on failure.
     */
    public static List<String> suggestions(String input) {
        List<String> places = new ArrayList<String>();
        try {
            // The one-argument encode uses the platform default charset, and a space becomes "+",
            // so "High St" is sent as "High+St".
            JSONArray predictions = GeocoderMain.getJson("https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
                    + URLEncoder.encode(input) + "&sensor=false").getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                places.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (Exception ex) {
            // A failure partway through the loop keeps the suggestions already added.
            LoggingService.Error("PlacesTask : " + ex);
        }
        return places;
    }

    @Override
    protected List<String> doInBackground(String... input) {
        return suggestions(input[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(List<String> places) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) field().getAdapter();
        adapter.clear();
        adapter.addAll(places);
        // Filtering again shows the dropdown with the new suggestions.
        adapter.getFilter().filter(field().getText(), field());
    }
}
