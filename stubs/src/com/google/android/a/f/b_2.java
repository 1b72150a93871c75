package com.google.android.a.f;

/** Stand-in for the media library's argument checks. */
public final class b_2 {

    /** Gives the reference, or throws NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
