package com.Dravoria.ForestCars.mapcheck;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Switches the app's language ("en" or "ko"): the default Locale and the context's resources.
 */
public class Changelang {

	public void langchange(String lang, Context ctx) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
	}
}
