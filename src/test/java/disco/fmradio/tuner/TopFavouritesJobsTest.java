package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import disco.fmradio.tuner.Activities.FavouriteActivity;
import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.Activities.TopRadioActivity;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.state.PlaybackState;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 5: the Favourites and Top 25 screens opened from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class TopFavouritesJobsTest extends AppTestSupport {

    private Application app;
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
    }

    private <T extends Activity> ActivityController<T> openFromDrawer(int item, Class<T> screen) {
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, item, item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** How many receivers of the screen's class the local broadcasts hold. */
    private long localReceivers(Class<?> screen) throws Exception {
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app))).keySet().stream()
                .filter(r -> r.getClass().getEnclosingClass() == screen).count();
    }

    /** The tap started both services and opened the player with the given "from". */
    private Intent assertPlayStarted(Activity screen, String from) {
        assertEquals(Notification_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(RadiophonyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(from, player.getStringExtra("from"));
        return player;
    }

    @Test
    public void favouritesShowTheEmptyTextThenTheSavedOnesAndATapPlaysFromThem() throws Exception {
        ActivityController<FavouriteActivity> empty = openFromDrawer(1, FavouriteActivity.class);
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.tv_nofav).getVisibility());
        empty.pause().resume();
        assertEquals(1, localReceivers(FavouriteActivity.class));
        empty.pause().stop().destroy();
        assertEquals(0, localReceivers(FavouriteActivity.class));
        waitUntil(() -> PlaylistStore.getInstance(app).loadPlaylist(app) != null);
        List<Station> playlist = PlaylistStore.getInstance(app).loadPlaylist(app);
        FavoritesStore.getInstance(app).addFavorite(app, playlist.get(1));
        FavoritesStore.getInstance(app).addFavorite(app, playlist.get(5));

        FavouriteActivity fav = openFromDrawer(1, FavouriteActivity.class).get();
        ListView list = fav.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Coast Beats", text(row, R.id.tv_station_name));
        assertEquals("Dance", text(row, R.id.tv_station_desc));
        assertEquals("Lisbon", text(row, R.id.tv_station_region));
        assertEquals(View.GONE, fav.findViewById(R.id.tv_nofav).getVisibility());

        shadowOf(app).clearStartedServices();
        row.performClick();
        assertEquals("Coast Beats", PlaybackState.stationName);
        assertEquals("http://stream.radio.example/stream/6", PlaybackState.streamUrl);
        assertEquals("http://art.radio.example/art/00897b.png", PlaybackState.albumArtUrl);
        assertEquals(1, PlaybackState.currentIndex);
        assertEquals(true, PlaybackState.playing);
        assertPlayStarted(fav, "fav");
    }

    @Test
    public void topListsTheTopRadiosOverHttpsAndATapPlaysWithoutNavigation() throws Exception {
        TopRadioActivity top = openFromDrawer(0, TopRadioActivity.class).get();
        ListView list = top.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Harbour FM", text(list.getChildAt(0), R.id.tv_station_name));
        assertEquals("Valley Rock", text(list.getChildAt(1), R.id.tv_station_name));
        assertEquals("City Talk", text(list.getChildAt(2), R.id.tv_station_name));

        shadowOf(app).clearStartedServices();
        list.getChildAt(1).performClick();
        assertEquals("Valley Rock", PlaybackState.stationName);
        assertEquals("http://stream.radio.example/stream/3", PlaybackState.streamUrl);
        Intent intent = assertPlayStarted(top, "top");

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        for (int id : new int[] {R.id.iv_forward, R.id.iv_backward, R.id.iv_fav, R.id.iv_alarm}) {
            assertEquals(View.INVISIBLE, player.findViewById(id).getVisibility());
        }
        assertEquals("Valley Rock", ((TextView) player.findViewById(R.id.tv_station_name)).getText().toString());
    }

    @Test
    public void nowPlayingBarOnTopShowsTheStationStartedOnHomeAndOpensThePlayer() throws Exception {
        ListView homeList = home.findViewById(R.id.recyclerview);
        waitUntil(() -> homeList.getChildCount() > 0);
        homeList.getChildAt(0).performClick();
        shadowOf(home).getNextStartedActivity();
        homeScreen.pause();

        TopRadioActivity top = openFromDrawer(0, TopRadioActivity.class).get();
        View bar = top.findViewById(R.id.relative);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Harbour FM", text(bar, R.id.tv_station_name));
        bar.performClick();
        Intent player = shadowOf(top).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("top", player.getStringExtra("from"));
        // The notification's play/pause reaches the playback while Top 25 is shown.
        top.sendBroadcast(new Intent(PlayerActivity.PLAY_PAUSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, PlaybackState.playing);
    }

    /** Only stations with "TopRadios" in name, genre or region, in any case, stay; so does a search. */
    @Test
    public void topRadiosFilterMatchesNameGenreOrRegionIgnoringCase() throws Exception {
        TopRadioActivity top = openFromDrawer(0, TopRadioActivity.class).get();
        ListView list = top.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 3);
        String xml = "<stations>"
                + "<station name='TOPRADIOS Hits' genre='Pop' region='Oslo' img='i' url='u'/>"
                + "<station name='Plain' genre='Pop' region='Rome' img='i' url='u'/>"
                + "<station name='Deep' genre='house topradios' region='Rome' img='i' url='u'/>"
                + "<station name='North' genre='Folk' region='TopRadiosNorth' img='i' url='u'/>"
                + "<station name='Bare' region='Rome' url='u'/>"
                + "</stations>";
        top.parseStations(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        waitUntil(() -> list.getChildCount() == 3 && "TOPRADIOS Hits".equals(text(list.getChildAt(0), R.id.tv_station_name)));
        assertEquals("Deep", text(list.getChildAt(1), R.id.tv_station_name));
        assertEquals("North", text(list.getChildAt(2), R.id.tv_station_name));

        Menu menu = ((android.widget.Toolbar) top.findViewById(R.id.toolbar)).getMenu();
        ((TextView) menu.findItem(R.id.action_search).getActionView().findViewById(R.id.search_src_text)).setText("rome");
        waitUntil(() -> list.getChildCount() == 3 && "Plain".equals(text(list.getChildAt(0), R.id.tv_station_name)));
        assertEquals("Deep", text(list.getChildAt(1), R.id.tv_station_name));
        assertEquals("Bare", text(list.getChildAt(2), R.id.tv_station_name));
    }
}
