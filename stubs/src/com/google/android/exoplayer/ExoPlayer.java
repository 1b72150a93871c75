package com.google.android.exoplayer;

import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the media library's player. When it is prepared with renderers and set to play,
 * a thread named "player-stream" opens each renderer's source through its data-source chain and
 * reads the stream into a buffer until stop, pause or the end of the stream, then closes it.
 * Sound output is a device and is not rebuilt: the bytes read are not decoded or played.
 */
public class ExoPlayer {

    /** Makes players. */
    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private Reader reader;

    /** Prepares the player with the given renderers. */
    public synchronized void prepare(TrackRenderer[] renderers) {
        stop();
        this.renderers = renderers;
        update();
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        update();
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Stops: ends the reading thread, which then closes the sources. */
    public synchronized void stop() {
        renderers = null;
        halt();
    }

    private void update() {
        if (playWhenReady && renderers != null) {
            if (reader == null) {
                reader = new Reader(renderers);
                reader.start();
            }
        } else {
            halt();
        }
    }

    private void halt() {
        if (reader != null) {
            reader.halt();
            reader = null;
        }
    }

    private static class Reader extends Thread {
        private final TrackRenderer[] renderers;
        private volatile boolean stopped;

        Reader(TrackRenderer[] renderers) {
            super("player-stream");
            this.renderers = renderers;
            setDaemon(true);
        }

        /**
         * Ends the reading after the read in progress. The source is closed by this thread, as
         * an HTTP body must not be closed while another thread reads it.
         */
        void halt() {
            stopped = true;
            interrupt();
        }

        @Override
        public void run() {
            for (int i = 0; i < renderers.length && !stopped; i++) {
                TrackRenderer renderer = renderers[i];
                try {
                    renderer.open();
                    while (!stopped && renderer.read()) {
                        // The bytes would go to the decoder and the audio device here.
                    }
                } catch (IOException | RuntimeException e) {
                    if (!stopped) {
                        Log.w("ExoPlayer", "Stream read failed", e);
                    }
                } finally {
                    renderer.close();
                }
            }
        }
    }
}
