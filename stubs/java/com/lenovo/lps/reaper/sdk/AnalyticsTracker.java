/*
 * Stand-in for the analytics SDK's tracker (an outside service that is not rebuilt here):
 * it only logs what the program reports.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.d(TAG, "trackEvent " + category + "/" + action + "/" + label + "=" + value);
    }
}
