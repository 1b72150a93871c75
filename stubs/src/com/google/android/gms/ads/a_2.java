package com.google.android.gms.ads;

/** Stand-in for the ad service's listener (not rebuilt): the stand-in ads never call it. */
public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
