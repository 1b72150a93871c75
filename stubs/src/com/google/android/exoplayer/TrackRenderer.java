package com.google.android.exoplayer;

import java.io.IOException;

/** Stand-in for the media library's renderer base: what the player needs from a renderer. */
public abstract class TrackRenderer {

    /** Opens the renderer's source. */
    abstract void open() throws IOException;

    /** Reads the next part of the stream; false at its end. */
    abstract boolean read() throws IOException;

    /** Closes the source. */
    abstract void close();
}
