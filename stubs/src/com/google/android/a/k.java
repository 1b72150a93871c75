package com.google.android.a;

/** Stand-in for the media library's codec selector; decoding is not rebuilt. */
public interface k {

    /** The default selector. */
    k a = new k() {
    };
}
