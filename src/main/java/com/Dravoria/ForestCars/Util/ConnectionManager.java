package com.Dravoria.ForestCars.Util;

import android.content.Context;

/**
 * The screens' form of ConnectionDetector's question.
 */
public class ConnectionManager {

	public static boolean isOnline(Context context) {
		return new ConnectionDetector(context).isConnectingToInternet();
	}
}
