package com.google.android.a.c;

import android.net.Uri;

import com.google.android.a.e.f;
import com.google.android.a.e.g;

import java.io.IOException;

/**
 * Stand-in for the media library's extractor sample source: opens the URI through the data
 * source and reads it into a buffer from the allocator. No samples are extracted.
 */
public class h {

    private final Uri uri;
    private final com.google.android.a.e.h dataSource;
    private final g allocator;
    private byte[] buffer;

    public h(Uri uri, com.google.android.a.e.h dataSource, g allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    /** Opens the source at its start. */
    public void a() throws IOException {
        buffer = allocator.a();
        dataSource.a(new f(uri));
    }

    /** Reads into the buffer; false at the end of the stream. */
    public boolean b() throws IOException {
        return dataSource.a(buffer, 0, buffer.length) != -1;
    }

    /** Closes the source. */
    public void c() {
        dataSource.a();
    }
}
