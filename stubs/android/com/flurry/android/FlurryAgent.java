// Stand-in for the Flurry analytics SDK's FlurryAgent: there is no analytics service here.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void onEndSession(Context context) {
    }
}
