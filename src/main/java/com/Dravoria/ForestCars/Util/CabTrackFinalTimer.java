/*
 * Declares an empty public class with no fields or methods.
 */
package com.Dravoria.ForestCars.Util;

public class CabTrackFinalTimer {
}
