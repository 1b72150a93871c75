package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;

/**
 * Stand-in for the media library's audio renderer: reads its sample source. Decoding and the
 * audio device are not rebuilt, so the codec selector, DRM, event and audio settings are unused.
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    private final ExtractorSampleSource source;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector codecSelector, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, Object eventListener, AudioCapabilities audioCapabilities,
             int streamType) {
        this.source = source;
    }

    @Override
    void open() throws IOException {
        source.open();
    }

    @Override
    boolean read() throws IOException {
        return source.read();
    }

    @Override
    void close() {
        source.close();
    }
}
