package com.Dravoria.ForestCars.Util;

/**
 * Great-circle distance between two points: 'K' in kilometres, 'N' in nautical miles, else in
 * statute miles.
 */
public class CalcDistance {

	public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double theta = Math.toRadians(lon1 - lon2);
		double la1 = Math.toRadians(lat1);
		double la2 = Math.toRadians(lat2);
		double cos = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(theta);
		double miles = Math.toDegrees(Math.acos(Math.min(1.0, Math.max(-1.0, cos)))) * 60 * 1.1515;
		if (unit == 'K') {
			return miles * 1.609344;
		} else if (unit == 'N') {
			return miles * 0.8684;
		}
		return miles;
	}
}
