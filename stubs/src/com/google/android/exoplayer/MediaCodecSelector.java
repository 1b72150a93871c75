package com.google.android.exoplayer;

/** Stand-in for the media library's codec selector; decoding is not rebuilt. */
public interface MediaCodecSelector {

    /** The default selector. */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
