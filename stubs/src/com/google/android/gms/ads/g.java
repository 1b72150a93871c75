package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's interstitial (not rebuilt): no ad network, so nothing loads. */
public class g {

    public g(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
    }

    /** Load request. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Show. */
    public void b() {
    }
}
