package com.google.android.gms.common.internal;

/** Stand-in for the services' precondition helper: a not-null check. */
public class c_2 {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
