package com.google.android.a.e;

import android.net.Uri;

/** Stand-in for the media library's data spec: which part of a URI to read, and how. */
public final class f {

    public final Uri a;
    /** The body to post, or null. */
    public final byte[] b;
    /** The position to read from. */
    public final long d;
    /** The length to read, or -1 for all. */
    public final long e;
    /** Flags; 1 allows gzip. */
    public final int g;

    public f(Uri uri) {
        this.a = uri;
        this.b = null;
        this.d = 0;
        this.e = -1;
        this.g = 0;
    }
}
