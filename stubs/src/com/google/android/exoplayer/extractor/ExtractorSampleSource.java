package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;

/**
 * Stand-in for the media library's extractor sample source: opens the URI through the data
 * source and reads it into a buffer from the allocator. No samples are extracted.
 */
public class ExtractorSampleSource {

    private final Uri uri;
    private final DefaultUriDataSource dataSource;
    private final DefaultAllocator allocator;
    private byte[] buffer;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
                                 int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    /** Opens the source at its start. */
    public void open() throws IOException {
        buffer = allocator.allocate();
        dataSource.open(new DataSpec(uri));
    }

    /** Reads into the buffer; false at the end of the stream. */
    public boolean read() throws IOException {
        return dataSource.read(buffer, 0, buffer.length) != -1;
    }

    /** Closes the source. */
    public void close() {
        dataSource.close();
    }
}
