package com.Dravoria.ForestCars.Util;

import android.content.Context;

import com.Dravoria.ForestCars.mapcheck.MainActivity;

/**
 * Tells the background tasks whether the device has a connected network, WIFI or mobile, as
 * MainActivity's own checks read it.
 */
public class ConnectionDetector {
	private Context _context;

	public ConnectionDetector(Context context) {
		_context = context;
	}

	public boolean isConnectingToInternet() {
		return MainActivity.IsWIFIEnabled(_context) || MainActivity.IsGPRSEnabled(_context);
	}
}
