package com.Dravoria.ForestCars.mapcheck;

/**
 * The favourite dropoff screen: the same favourites Fav1 to Fav7 as FavouriteAddressPickup.
 */
public class FavouriteAddressDropoff extends FavouriteAddressPickup {
}
