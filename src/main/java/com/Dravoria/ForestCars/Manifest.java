package com.Dravoria.ForestCars;

/**
 * Wrapper class holding the constants defined inside the
 * application's manifest file. These constants are used
 * for the Permision sake.
 */
public final class Manifest {
	/**
	 * Permission name strings declared in the manifest, kept as constants so code and manifest use
	 * the same text.
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE =
				"com.Dravoria.ForestCars.mapcheck.permission.MAPS_RECEIVE";
	}
}
