package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's interstitial (not rebuilt): no ad network, so nothing loads. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Never loaded: there is no ad network. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
