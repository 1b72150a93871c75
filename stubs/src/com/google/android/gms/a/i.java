package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

/** Stand-in for an analytics tracker (not rebuilt): logs each hit and sends nothing. */
public class i {

    private final String trackingId;

    i(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Exception reporting: the stand-in reports nothing. */
    public void b(boolean enabled) {
    }

    /** Automatic activity tracking: the stand-in tracks nothing. */
    public void c(boolean enabled) {
    }

    /** Sends a hit: logs it under the tag GAv4. */
    public void a(Map<String, String> hit) {
        Log.i("GAv4", "Hit for " + trackingId + ": " + hit);
    }
}
