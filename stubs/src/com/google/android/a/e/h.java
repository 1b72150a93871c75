package com.google.android.a.e;

import android.content.Context;

/**
 * Stand-in for the media library's URI data source: http and https URIs go to the given HTTP
 * data source; other schemes are not served.
 */
public class h implements j {

    private final j httpDataSource;

    public h(Context context, l listener, j httpDataSource) {
        this.httpDataSource = httpDataSource;
    }

    @Override
    public long a(f dataSpec) throws a_2 {
        String scheme = dataSpec.a.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new a_2("Unsupported scheme: " + scheme, null, dataSpec);
        }
        return httpDataSource.a(dataSpec);
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws a_2 {
        return httpDataSource.a(buffer, offset, readLength);
    }

    @Override
    public void a() {
        httpDataSource.a();
    }
}
