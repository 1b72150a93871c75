package com.google.android.exoplayer.upstream;

import android.net.Uri;

/** Stand-in for the media library's data spec: which part of a URI to read, and how. */
public final class DataSpec {

    public final Uri uri;
    /** The body to post, or null. */
    public final byte[] postBody;
    /** The position to read from. */
    public final long position;
    /** The length to read, or -1 for all. */
    public final long length;
    /** Flags; 1 allows gzip. */
    public final int flags;

    public DataSpec(Uri uri) {
        this.uri = uri;
        this.postBody = null;
        this.position = 0;
        this.length = -1;
        this.flags = 0;
    }
}
