/*
 * Holds one private method that builds a geocoding JSON URL by inserting the address unencoded.
 */
package com.Dravoria.ForestCars.Util;

public class getlatLngUrl {

    private String getlatLngUrl(String Address) {
        String url = "http://maps.googleapis.com/maps/api/geocode/json?address=" + Address + "&sensor=false";
        return url;
    }

}
