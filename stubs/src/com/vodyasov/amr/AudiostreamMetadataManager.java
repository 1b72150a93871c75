/*
 * Reads one stream title per start call, with no repeat. Set the uri, listener and user agent
 * before start, as the background thread reads them there. A null uri is only logged. So is a bad
 * icy-metaint number. No callback comes when the header is missing, when StreamTitle is absent or
 * when the title has no closing quote.
 */
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the stream-title library's request. On a background thread it asks the stream
 * for ICY metadata, skips the first icy-metaint audio bytes, reads the metadata block and hands
 * its StreamTitle to the listener on the main thread. Failures are logged only. Each
 * getInstance() call gives a new request, so the titles of two streams never mix.
 */
public class AudiostreamMetadataManager {

    private static final String TAG = "AudiostreamMetadata";

    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;

    public static AudiostreamMetadataManager getInstance() {
        return new AudiostreamMetadataManager();
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Starts the request. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String title = readTitle();
                    if (title != null && listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNewStreamTitle(uri.toString(), title);
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "Stream title failed for " + uri, e);
                }
            }
        }, "stream-title").start();
    }

    private String readTitle() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setRequestProperty("User-Agent", userAgent.userAgent);
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                Log.w(TAG, "No icy-metaint from " + uri);
                return null;
            }
            DataInputStream in = new DataInputStream(connection.getInputStream());
            in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
            byte[] block = new byte[in.readUnsignedByte() * 16];
            in.readFully(block);
            String metadata = new String(block, StandardCharsets.UTF_8);
            int start = metadata.indexOf("StreamTitle='");
            if (start < 0) {
                return null;
            }
            start += "StreamTitle='".length();
            int end = metadata.indexOf("';", start);
            return end < 0 ? null : metadata.substring(start, end);
        } finally {
            connection.disconnect();
        }
    }
}
