package com.google.android.exoplayer.upstream;

import android.content.Context;

/**
 * Stand-in for the media library's URI data source: http and https URIs go to the given HTTP
 * data source; other schemes are not served.
 */
public class DefaultUriDataSource implements HttpDataSource {

    private final HttpDataSource httpDataSource;

    public DefaultUriDataSource(Context context, TransferListener listener,
                                HttpDataSource httpDataSource) {
        this.httpDataSource = httpDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        String scheme = dataSpec.uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new HttpDataSourceException("Unsupported scheme: " + scheme, null, dataSpec);
        }
        return httpDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        return httpDataSource.read(buffer, offset, readLength);
    }

    @Override
    public void close() {
        httpDataSource.close();
    }
}
