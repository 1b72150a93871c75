package com.google.android.exoplayer.audio;

import android.content.Context;

/** Stand-in for the media library's audio capabilities; the audio device is not rebuilt. */
public final class AudioCapabilities {

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
