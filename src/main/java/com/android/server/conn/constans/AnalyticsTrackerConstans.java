package com.android.server.conn.constans;

/**
 * Marker for the classes that report to the analytics tracker.
 */
public interface AnalyticsTrackerConstans {
}
