package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for an analytics tracker (not rebuilt): logs each hit and sends nothing. */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The stand-in reports nothing. */
    public void enableExceptionReporting(boolean enabled) {
    }

    /** The stand-in tracks nothing. */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    /** Logs the hit under the tag GAv4. */
    public void send(Map<String, String> hit) {
        Log.i("GAv4", "Hit for " + trackingId + ": " + hit);
    }
}
