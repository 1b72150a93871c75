package com.b.a;

import android.graphics.Bitmap;

/** Stand-in for an image transformation, handed on to Picasso as its Transformation. */
public interface ad {

    /** Gives the transformed bitmap. */
    Bitmap a(Bitmap source);

    /** A key naming the transformation, for the cache. */
    String a();
}
