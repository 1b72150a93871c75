/*
 * Checks playing a station and the player screen's controls. play() taps a row on Home, builds
 * RadiophonyService from the intent the tap started, runs Notification_Service and opens
 * PlayerActivity from the intent Home started. Playback is observed through the server's request
 * log after mark, a live thread named player-stream, ShadowMediaPlayer state, and colours in image
 * views on the screen and in the notification's inflated views. The @After step stops both players
 * because they are statics shared by every test.
 */
package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toolbar;

import disco.fmradio.tuner.Activities.EqualizerActivity;
import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.Activities.SleeperActivity;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.state.PlaybackState;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 4 to 10 and 19: playing a station from Home and what the player screen offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerJobsTest extends AppTestSupport {

    /**
     * An HLS playlist; setUp registers it with ShadowMediaPlayer so the shadow has media info when
     * the service sets it as a data source.
     */
    private static final String CITY_TALK = "http://stream.radio.example/hls/5.m3u8";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RadiophonyService> radio;
    private PlayerActivity player;
    private View screen;
    /**
     * Request log size before an action; streaming() looks only at lines after it, so earlier
     * requests do not count.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CITY_TALK), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopPlayer() {
        // exoPlayer may never have been created, while mediaPlayer is reset every time.
        if (RadiophonyService.exoPlayer != null) {
            RadiophonyService.exoPlayer.stop();
        }
        RadiophonyService.mediaPlayer.reset();
    }

    /** Taps the station's row on Home, runs the services that the tap starts, opens the player. */
    private void play(int row, String name) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView list = home.get().findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // Scrolls the row into view, then waits until it lies between the first and last visible
        // positions, so its child index is row minus the first visible position.
        list.setSelection(row);
        waitUntil(() -> list.getFirstVisiblePosition() <= row && list.getLastVisiblePosition() >= row);
        View tapped = list.getChildAt(row - list.getFirstVisiblePosition());
        assertEquals(name, text(tapped, R.id.tv_station_name));
        // Cleared so that the next two started services come only from the tap: the notification
        // service first, then RadiophonyService.
        shadowOf(app).clearStartedServices();
        mark = requests().size();
        tapped.performClick();
        home.pause();
        Intent notification = shadowOf(app).getNextStartedService();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RadiophonyService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the captured
        // intent and given onCreate and one start (flags 0, startId 1).
        radio = Robolectric.buildService(RadiophonyService.class, service).create().startCommand(0, 1);
        runNotification(notification);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // The "from" extra marks Home as the opener.
        assertEquals("home", open.getStringExtra("from"));
        player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        screen = player.getWindow().getDecorView();
    }

    /** Runs a Notification_Service start (the next one without an intent), as the system does. */
    private void runNotification(Intent start) throws Exception {
        // Null takes the app's next started service.
        start = start != null ? start : shadowOf(app).getNextStartedService();
        assertEquals(Notification_Service.class.getName(), start.getComponent().getClassName());
        // The old notification is kept so the wait can tell when a new one with id 2 has been
        // posted.
        Notification old = notification();
        // Its work may finish after this returns, hence the wait on the notification.
        Robolectric.buildIntentService(Notification_Service.class, start).create().startCommand(0, 1);
        waitUntil(() -> notification() != old);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private View notificationView() {
        // Inflates the RemoteViews into a real view tree so its texts and images can be read like
        // a screen.
        return notification().contentView.apply(app, null);
    }

    /** The RGB colour in the middle of what an image view shows; -1 for none. */
    private static int color(View root, int id) {
        Object image = ((ImageView) root.findViewById(id)).getDrawable();
        // -1 cannot clash with a colour, since middle() masks into 0 to 0xffffff.
        return image instanceof BitmapDrawable ? middle(((BitmapDrawable) image).getBitmap()) : -1;
    }

    private static int middle(Bitmap bitmap) {
        // Masking drops alpha: 0xffe53935 becomes 0xe53935.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
    }

    /** Whether an image view shows the drawable (the placeholders are solid colours). */
    private boolean shows(View root, int id, int drawable) {
        // The placeholders are solid colours, so their middle pixels tell them apart.
        return color(root, id) == middle(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    /** Whether the player has asked for the stream since the mark, and its thread reads it. */
    private boolean streaming(String path) {
        try {
            List<String> lines = requests();
            // Both must hold: a matching GET since the mark with the given path and user agent
            // prefix and an identity field, and the stream thread alive.
            return playerThread() && lines.subList(mark, lines.size()).stream().anyMatch(l ->
                    l.startsWith("GET\tstream.radio.example\t" + path + "\tExoPlayerDemo") && l.contains("\tidentity\t"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean playerThread() {
        // The player-stream thread ending is how a stop is detected.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("player-stream") && t.isAlive());
    }

    @Test
    public void tapPlaysStationAndOpensPlayer() throws Exception {
        play(0, "Harbour FM");
        waitUntil(() -> streaming("/stream/1"));
        assertEquals("Harbour FM", text(screen, R.id.tv_station_name));
        assertEquals("Harbour FM", text(notificationView(), R.id.tv_radiostationname));
        assertEquals("TopRadios", text(notificationView(), R.id.tv_radiostationalbum));
        assertEquals("Pop", text(notificationView(), R.id.tv_title));
        assertTrue(shows(notificationView(), R.id.iv_playpause, R.drawable.ic_pause_out));
        waitUntil(() -> color(notificationView(), R.id.iv_station_img) == 0xe53935);
    }

    @Test
    public void hlsStationGoesToMediaPlayer() throws Exception {
        // EMULATE makes calls in a wrong state act as on a real MediaPlayer.
        shadowOf(RadiophonyService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Row 4 has the .m3u8 stream, so it goes to mediaPlayer rather than exoPlayer.
        play(4, "City Talk");
        waitUntil(() -> shadowOf(RadiophonyService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(CITY_TALK), shadowOf(RadiophonyService.mediaPlayer).getDataSource());
        screen.findViewById(R.id.iv_playupause).performClick();
        // Pausing takes effect at once; resuming is waited for.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(RadiophonyService.mediaPlayer).getState());
        screen.findViewById(R.id.iv_playupause).performClick();
        waitUntil(() -> shadowOf(RadiophonyService.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void playPauseFromPlayerAndNotification() throws Exception {
        play(0, "Harbour FM");
        waitUntil(() -> streaming("/stream/1"));
        Field lock = RadiophonyService.class.getDeclaredField("wifiLock");
        lock.setAccessible(true);
        // Holds the first service instance's private wifi lock for comparison after resume.
        WifiManager.WifiLock first = (WifiManager.WifiLock) lock.get(radio.get());
        screen.findViewById(R.id.iv_playupause).performClick();
        waitUntil(() -> !playerThread());
        assertTrue(shows(screen, R.id.iv_playupause, R.drawable.play_btn));
        // Pausing starts the notification service again; running it refreshes the button.
        runNotification(null);
        assertTrue(shows(notificationView(), R.id.iv_playpause, R.drawable.ic_play_out));

        mark = requests().size();
        // Clicking the inflated notification view sends its pending intent.
        notificationView().findViewById(R.id.iv_playpause).performClick();
        waitUntil(() -> streaming("/stream/1"));
        assertTrue(PlaybackState.playing);
        // After resume the current instance's lock is held and the first one is released.
        assertTrue(((WifiManager.WifiLock) lock.get(RadiophonyService.getInstance())).isHeld() && !first.isHeld());
        assertTrue(shows(screen, R.id.iv_playupause, R.drawable.pause_btn));
        runNotification(null);
        assertTrue(shows(notificationView(), R.id.iv_playpause, R.drawable.ic_pause_out));
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        play(0, "Harbour FM");
        // Waits for the first station's art so the later colour wait sees the new station's art.
        waitUntil(() -> color(screen, R.id.iv_station) == 0xf0bb7d);
        mark = requests().size();
        // Back from row 0 wraps to the last row; forward from there wraps back to row 0.
        screen.findViewById(R.id.iv_backward).performClick();
        // The texts change at once; the stream and art follow in the background.
        assertEquals("Coast Beats", text(screen, R.id.tv_station_name));
        assertEquals("Lisbon", text(screen, R.id.tv_artist));
        assertEquals("Dance", text(screen, R.id.tv_album));
        waitUntil(() -> streaming("/stream/6") && color(screen, R.id.iv_station) == 0x00897b);
        runNotification(null);
        assertEquals("Coast Beats", text(notificationView(), R.id.tv_radiostationname));

        mark = requests().size();
        screen.findViewById(R.id.iv_forward).performClick();
        assertEquals("Harbour FM", text(screen, R.id.tv_station_name));
        assertEquals("TopRadios", text(screen, R.id.tv_artist));
        waitUntil(() -> streaming("/stream/1"));
    }

    @Test
    public void favouriteStarAddsAndRemoves() throws Exception {
        play(1, "Night Jazz");
        // A visible rect means the star is actually on screen.
        assertTrue(screen.findViewById(R.id.iv_fav).getGlobalVisibleRect(new Rect()));
        assertTrue(shows(screen, R.id.iv_fav, R.drawable.grey_star));
        screen.findViewById(R.id.iv_fav).performClick();
        assertTrue(shows(screen, R.id.iv_fav, R.drawable.stars));
        assertEquals("Night Jazz", FavoritesStore.getInstance(app).loadFavorites(app).get(0).getCallSign());

        // A second player from the same intent must read the saved favourite and show the filled
        // star; tapping it empties the store.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, player.getIntent()).setup().get();
        View view = again.getWindow().getDecorView();
        assertTrue(shows(view, R.id.iv_fav, R.drawable.stars));
        view.findViewById(R.id.iv_fav).performClick();
        assertTrue(shows(view, R.id.iv_fav, R.drawable.grey_star));
        assertTrue(FavoritesStore.getInstance(app).loadFavorites(app).isEmpty());
    }

    @Test
    public void streamTitleFillsLinesAndArt() throws Exception {
        play(0, "Harbour FM");
        // The stream's title sets the album line; the artist line is compared after trim.
        waitUntil(() -> text(screen, R.id.tv_album).equals("Discovery"));
        assertEquals("Daft Punk", text(screen, R.id.tv_artist).trim());
        waitUntil(() -> PlaybackState.albumArtUrl.equals("http://art.radio.example/art/f0bb7d.png"));
        // The art lookup asks album.getinfo with the artist and album URL-encoded, a space as %20.
        assertTrue(requests().stream().anyMatch(l -> l.contains("ws.audioscrobbler.com\t/2.0/?method=album.getinfo")
                && l.contains("artist=Daft%20Punk&album=Discovery")));
        // Both the station image and the background show the looked-up art.
        waitUntil(() -> color(screen, R.id.iv_station) == 0xf0bb7d && color(screen, R.id.iv_background) == 0xf0bb7d);
        runNotification(null);
        waitUntil(() -> color(notificationView(), R.id.iv_station_img) == 0xf0bb7d);
    }

    @Test
    public void titleWithoutSeparatorShowsStationLines() throws Exception {
        play(5, "Coast Beats");
        // Once the app has started another service, the lines must still show the region and
        // genre.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("Lisbon", text(screen, R.id.tv_artist));
        assertEquals("Dance", text(screen, R.id.tv_album));
    }

    @Test
    public void titleWithoutSpacesAroundTheDashKeepsTheAlbumWhole() throws Exception {
        play(1, "Night Jazz");
        waitUntil(() -> text(screen, R.id.tv_album).equals("Kind of Blue"));
        assertEquals("Miles Davis", text(screen, R.id.tv_artist));
    }

    @Test
    public void menuSharesScreenTextsAndOpensEqualizer() throws Exception {
        play(0, "Harbour FM");
        waitUntil(() -> text(screen, R.id.tv_album).equals("Discovery"));
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // The menu items are fired by id without opening the overflow.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining both actions checks chooser and ACTION_SEND in one assertion.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the message so a failure prints it.
        assertTrue(shared, shared.contains(text(screen, R.id.tv_artist) + " - Discovery") && shared.contains("Harbour FM"));
        toolbar.getMenu().performIdentifierAction(R.id.action_equal, 0);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmButtonOpensSleepTimer() throws Exception {
        play(0, "Harbour FM");
        assertTrue(screen.findViewById(R.id.iv_alarm).getGlobalVisibleRect(new Rect()));
        screen.findViewById(R.id.iv_alarm).performClick();
        assertEquals(SleeperActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The timer's end closes the player too.
        SleepTimer.finished = true;
        // With finished set, this broadcast tells the player the timer has ended; idling the
        // looper delivers it, and the player calls System.exit(0) and finishes.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PlayerActivity.PLAYER_NAME));
        assertEquals(Integer.valueOf(0), exitStatus(() -> shadowOf(Looper.getMainLooper()).idle()));
        assertTrue(player.isFinishing());
    }

    @Test
    public void audioFocusPausesResumesAndTaskRemovalCleansUp() throws Exception {
        play(0, "Harbour FM");
        waitUntil(() -> streaming("/stream/1"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener the service passed with its audio focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss must end the stream thread; a gain after the mark must request the
        // stream again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitUntil(() -> !playerThread());
        mark = requests().size();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitUntil(() -> streaming("/stream/1"));

        // Removing the task must cancel notification 2 and abandon focus with the service as the
        // listener.
        radio.get().onTaskRemoved(new Intent());
        assertTrue(notification() == null);
        assertEquals(radio.get(), shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
