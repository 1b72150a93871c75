/*
 * Streams a station's audio in a started service. URLs ending in ".m3u8" play through Android's
 * MediaPlayer and all others through ExoPlayer fed by an OkHttp data source. Callers call
 * configure first to set the static context, station and source type, then start the service.
 * onStartCommand runs StreamUrlTask, which takes the URL from the station's description, saves it
 * to PlaybackState.streamUrl, prepares a player off the main thread and, on success, takes a Wi-Fi
 * lock and starts ExoPlayer. startPlayback repeats the preparation from the saved URL through
 * PlaybackTask, for example when audio focus comes back. Players, station, context and lock are
 * static, so every instance shares them.
 */
package disco.fmradio.tuner.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

import disco.fmradio.tuner.Utility.OkHttpDataSource;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.state.PlaybackState;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

/**
 * A service that streams the selected station's audio.
 */
public class RadiophonyService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only by configure and used for system services and ExoPlayer setup, so configure must
     * run before the service is started.
     */
    private static Context appContext;
    /**
     * Set to 1 both when a start command arrives and when pause stops ExoPlayer.
     */
    public static int playState = 0;

    private static Station station;
    private static int sourceType;
    /**
     * Written by both tasks. Its suffix alone decides which player is used.
     */
    public  static  String streamUrl = "";
    private static RadiophonyService instance;
    /**
     * Created once when the class loads and reused for every station, so each new source starts
     * with reset().
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Replaced in every onCreate. Static so that the singleton from getInstance can reach it.
     */
    public static ExoPlayer exoPlayer;

    /**
     * Static so that each new lock can release the one held before it, whichever instance or task
     * took it.
     */
    private static WifiManager.WifiLock wifiLock;
    private AudioManager audioManager;

    @Override
    public IBinder onBind(Intent intent) {
       // Returning null means the service can only be started, never bound.
       return null;
    }

    static RadiophonyService.StreamUrlTask streamTask;
    @Override
    public void onCreate() {
        // One renderer slot, matching the single audio renderer that both tasks pass to prepare.
        exoPlayer = ExoPlayer.Factory.newInstance(1);
        audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE);
        // Focus is requested once per service creation and abandoned in onTaskRemoved or
        // onDestroy. Changes arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this ,AudioManager.STREAM_MUSIC ,AudioManager.AUDIOFOCUS_GAIN) ;
    }

    /**
     * The object comes from the constructor, not from Android, so onCreate never runs on it and
     * its audioManager stays null. It only works through the static fields.
     */
    public static RadiophonyService getInstance() {
        if (instance == null) {
            instance = new RadiophonyService();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        // Releases focus and the Wi-Fi lock so the radio can sleep once the service ends. The
        // isHeld guard avoids releasing a lock that is not held.
        exoPlayer.stop();
        audioManager.abandonAudioFocus(this);
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
        Log.e("Destroyed" ,"Called" );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playState = 1;

            streamTask = new StreamUrlTask();
            // Each start command launches a fresh task, and any earlier one is not cancelled.
            streamTask.execute();

        // START_NOT_STICKY keeps Android from recreating the service after the process is killed,
        // since the static configuration would be gone anyway.
        return START_NOT_STICKY;
    }

    /**
     * Must precede starting the service. A null station makes both tasks return false, so nothing
     * plays and no lock is taken.
     */
    public static void configure(Context context, Station station, int source) {
        appContext = context;
        RadiophonyService.station = station;
        RadiophonyService.sourceType = source;
        Log.e("inwhich",""+source);
    }

    /**
     * ExoPlayer is stopped rather than paused, so resuming needs a new prepare, which is why
     * regaining focus calls startPlayback.
     */
    public void pause() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.stop();
                playState = 1;
            }
        }
        // A ".m3u8" stream plays through mediaPlayer.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Unlike onStartCommand, this reuses PlaybackState.streamUrl instead of reading the station
     * again.
     */
    public void startPlayback() {
        new PlaybackTask().execute();
    }

    private class PlaybackTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Routes by suffix. For example, "live.m3u8" is prepared and started on MediaPlayer right
         * here on the background thread, while "stream.mp3" is only prepared on ExoPlayer and
         * starts in onResult.
         */
        protected Boolean loadSource(String... params) {
            boolean success = false;

            if (station != null) {
                try {
                    RadiophonyService.streamUrl = PlaybackState.streamUrl;
                    Log.d("url", RadiophonyService.streamUrl);

                    Uri uri ;
                    if (!RadiophonyService.streamUrl.endsWith(".m3u")) {
                        uri = Uri.parse(RadiophonyService.streamUrl);
                    } else {
                        uri = Uri.parse(RadiophonyService.streamUrl);
                    }

                    if (RadiophonyService.streamUrl.endsWith(".m3u8")) {
                        try {
                            if (RadiophonyService.exoPlayer != null){
                                // ExoPlayer is silenced first so two streams never play at once
                                // when switching to MediaPlayer.
                                RadiophonyService.exoPlayer.stop();
                            }
                            // reset returns a used player to the idle state, which setDataSource
                            // requires.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(RadiophonyService.streamUrl);
                            // prepare blocks until the stream is buffered, which is acceptable
                            // only because this runs on the AsyncTask thread.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            success = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Returning false skips onResult's lock and start.
                            return false;
                        }
                    } else {
                        if (RadiophonyService.mediaPlayer != null){
                            // Stops an HLS stream that may still be playing in MediaPlayer before
                            // ExoPlayer takes over.
                            RadiophonyService.mediaPlayer.reset();
                        }
                        // Memory is handed out in 64 KiB units, and the sample source below may
                        // buffer 1024 * 16 * 1024 = 16,777,216 bytes (16 MiB), which is 256 such
                        // units.
                        DefaultAllocator allocator = new DefaultAllocator(65536);
                        String userAgent = Util.getUserAgent(appContext,"ExoPlayerDemo");
                        OkHttpClient client = new OkHttpClient();
                        // FORCE_NETWORK keeps OkHttp from answering a live stream out of its
                        // cache.
                        DefaultUriDataSource dataSource = new DefaultUriDataSource(appContext, null, new OkHttpDataSource(client, userAgent,null,null, CacheControl.FORCE_NETWORK));

                        ExtractorSampleSource extractorSource = new ExtractorSampleSource(uri, dataSource, allocator, 1024 * 16 * 1024);
                        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(extractorSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(appContext), AudioManager.STREAM_MUSIC);
                        if (RadiophonyService.exoPlayer != null) {
                            // prepare only loads the source. Playback begins in onResult through
                            // setPlayWhenReady.
                            RadiophonyService.exoPlayer.prepare(new TrackRenderer[]{audioRenderer});
                        }
                    }
                    // Any IllegalArgument, IllegalState or Security exception thrown before this
                    // point is swallowed and leaves success false.
                    success = true;
                } catch (IllegalArgumentException ignored) {
                } catch (IllegalStateException ignored) {
                } catch (SecurityException ignored) {
                }
            }
            return success;
        }

        /**
         * Runs on the main thread through onPostExecute. The old lock is released before a new one
         * is created, so at most one is held.
         */
        protected void onResult(Boolean success) {
            if (success) {
                final WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                // WIFI_MODE_FULL keeps the Wi-Fi radio active while the screen is off, so the
                // stream does not drop.
                wifiLock.acquire();
                if (mediaPlayer == null) RadiophonyService.mediaPlayer.stop();
                if (exoPlayer != null){
                    exoPlayer.setPlayWhenReady(true);
                }
                if (RadiophonyService.sourceType == 2) {
                } else if (RadiophonyService.sourceType == 3) {
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadSource(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onResult(success);
        }

    }
    /**
     * Does the same work as PlaybackTask, but reads the URL from the station and publishes it for
     * later restarts.
     */
    private class StreamUrlTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Takes the stream URL from getDescription() and publishes it to PlaybackState.streamUrl,
         * where PlaybackTask reads it later. A null URL returns false.
         */
        protected Boolean loadSource(String... params) {
            boolean success = false;
            if (station != null) {
                try {
                    RadiophonyService.streamUrl = station.getDescription();
                    if (RadiophonyService.streamUrl != null) {
                        Log.d("url", RadiophonyService.streamUrl);
                        PlaybackState.streamUrl = RadiophonyService.streamUrl;
                        Uri uri ;
                        if (!RadiophonyService.streamUrl.endsWith(".m3u")) {
                            uri = Uri.parse(RadiophonyService.streamUrl);
                        } else {
                            uri = Uri.parse(RadiophonyService.streamUrl);
                        }
                        if (RadiophonyService.streamUrl.endsWith(".m3u8")) {
                            try {
                                if (RadiophonyService.exoPlayer != null){
                                    RadiophonyService.exoPlayer.stop();
                                }
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(RadiophonyService.streamUrl);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                success = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Unlike PlaybackTask, this path falls through to the final return
                                // with false.
                                success = false;
                            }
                        } else {
                            if (RadiophonyService.mediaPlayer != null){
                                RadiophonyService.mediaPlayer.reset();
                            }
                            DefaultAllocator allocator = new DefaultAllocator(65536);
                            String userAgent = Util.getUserAgent(appContext,"ExoPlayerDemo");
                            OkHttpClient client = new OkHttpClient();
                            DefaultUriDataSource dataSource = new DefaultUriDataSource(appContext, null, new OkHttpDataSource(client, userAgent,null,null,CacheControl.FORCE_NETWORK));

                            ExtractorSampleSource extractorSource = new ExtractorSampleSource(uri, dataSource, allocator, 1024 * 16 * 1024);
                            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(extractorSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(appContext), AudioManager.STREAM_MUSIC);
                            RadiophonyService.exoPlayer.prepare(new TrackRenderer[]{audioRenderer});
                            success = true;
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                } catch (IllegalStateException ignored) {
                } catch (SecurityException ignored) {
                }
            }
            return success;
        }

        /**
         * Here ExoPlayer is started before the MediaPlayer check, which is the reverse of
         * PlaybackTask's order.
         */
        protected void onResult(Boolean success) {
            if (success) {
                final WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();
                exoPlayer.setPlayWhenReady(true);
                if (mediaPlayer == null) RadiophonyService.mediaPlayer.stop();

                if (RadiophonyService.sourceType == 2) {
                } else if (RadiophonyService.sourceType == 3) {
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadSource(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onResult(success);
        }

    }

    /**
     * Returns the static station, so any instance, including the one from getInstance, sees what
     * configure set.
     */
    public  Station getStation(){

        return station;
    }

    /**
     * Called when the user removes the app's task. It clears the player notification (id 2, posted
     * by Notification_Service) and gives up audio focus.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(2);
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if(focusChange <= 0) {
            // instance is the getInstance singleton, not this object. Its pause touches only the
            // static players.
            instance.pause();
        } else {
            // Restarts only while PlaybackState.playing is set. startPlayback builds a fresh
            // source from the saved URL.
            if (PlaybackState.playing ){
                instance.startPlayback();
            }

        }
    }
}
