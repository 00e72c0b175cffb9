package com.Dravoria.ForestCars.Service;

import android.widget.AutoCompleteTextView;

import com.Dravoria.ForestCars.mapcheck.Screenbookingone;

/**
 * Place suggestions for the typed dropoff text, shown in the dropoff field's dropdown.
 */
public class PlacesTaskBookingtwo extends PlacesTaskBookingone {

    public PlacesTaskBookingtwo(Screenbookingone cxt) {
        super(cxt);
    }

    @Override
    protected AutoCompleteTextView field() {
        return screenbookingone.textView2;
    }
}
