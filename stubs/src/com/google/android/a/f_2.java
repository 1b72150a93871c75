package com.google.android.a;

import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the media library's player. When it is prepared with renderers and set to play,
 * a thread named "player-stream" opens each renderer's source through its data-source chain and
 * reads the stream into a buffer until stop, pause or the end of the stream, then closes it.
 * Sound output is a device and is not rebuilt: the bytes read are not decoded or played.
 */
public class f_2 {

    /** Makes players. */
    public static final class b_2 {
        public static f_2 a(int rendererCount) {
            return new f_2();
        }
    }

    private u[] renderers;
    private boolean playWhenReady;
    private Reader reader;

    /** Prepares the player with the given renderers. */
    public synchronized void a(u[] renderers) {
        b();
        this.renderers = renderers;
        update();
    }

    public synchronized void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        update();
    }

    public synchronized boolean a() {
        return playWhenReady;
    }

    /** Stops: ends the reading thread, which then closes the sources. */
    public synchronized void b() {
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
        private final u[] renderers;
        private volatile boolean stopped;

        Reader(u[] renderers) {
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
                u renderer = renderers[i];
                try {
                    renderer.open();
                    while (!stopped && renderer.read()) {
                        // The bytes would go to the decoder and the audio device here.
                    }
                } catch (IOException | RuntimeException e) {
                    if (!stopped) {
                        Log.w("f_2", "Stream read failed", e);
                    }
                } finally {
                    renderer.close();
                }
            }
        }
    }
}
