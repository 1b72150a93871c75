package com.google.android.a.a;

import android.content.Context;

/** Stand-in for the media library's audio capabilities; the audio device is not rebuilt. */
public final class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }
}
