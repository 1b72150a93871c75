package com.google.android.exoplayer.util;

/** Stand-in for the media library's argument checks. */
public final class Assertions {

    /** Gives the reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
