package com.google.android.a;

import android.os.Handler;

import com.google.android.a.c.h;

import java.io.IOException;

/**
 * Stand-in for the media library's audio renderer: reads its sample source. Decoding and the
 * audio device are not rebuilt, so the codec selector, DRM, event and audio settings are unused.
 */
public class j extends u {

    private final h source;

    public j(h source, k codecSelector, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, Object eventListener, com.google.android.a.a.a_2 audioCapabilities,
             int streamType) {
        this.source = source;
    }

    @Override
    void open() throws IOException {
        source.a();
    }

    @Override
    boolean read() throws IOException {
        return source.b();
    }

    @Override
    void close() {
        source.c();
    }
}
