/*
 * Robolectric checks of HomeActivity against the local stub server that AppTestSupport starts: the
 * drawer, the station list fetch, failure and refresh, search, the now-playing bar, drawer
 * navigation, the exit dialog and the rules for parsing and filtering. Each test builds its own
 * activity, and the base class resets the statics before each one. The helpers at the end open the
 * drawer through the toolbar's button, read row names after idling the main looper, poll an
 * image's top-left pixel until the art arrives and wrap XML strings into streams.
 */
package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import disco.fmradio.tuner.Activities.EqualizerActivity;
import disco.fmradio.tuner.Activities.FavouriteActivity;
import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.Activities.SleeperActivity;
import disco.fmradio.tuner.Activities.TopRadioActivity;
import disco.fmradio.tuner.Notifications.RegistrationIntentService;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.state.PlaybackState;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics give decoded bitmaps real pixels, which getPixel in waitForArt and LaunchHome
 * can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends AppTestSupport {

    @Test
    public void startShowsTitleDrawerAndStartsPushRegistration() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.title_home), home.getActionBar().getTitle().toString());
        ListView drawer = openDrawer(home);
        // Six drawer entries: the first and last are checked by text, all of them for an icon.
        assertEquals(6, drawer.getChildCount());
        assertEquals(home.getString(R.string.menu_home_top25), itemText(drawer, 0));
        assertEquals(home.getString(R.string.menu_home_moreapps), itemText(drawer, 5));
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) drawer.getChildAt(i).findViewById(R.id.iv_item)).getDrawable());
        }
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        // Launch must start the push registration service and no other activity.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void stationListIsFetchedAndShown() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView list = home.findViewById(R.id.recyclerview);
        // The list fills in the background; first wait for all six items, then for laid-out rows,
        // because getChildAt needs layout.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        waitUntil(() -> list.getChildCount() > 0);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_station_name);
        assertEquals("Harbour FM", name.getText().toString());
        assertTrue(home.getActionBar().getTitle().length() > 0);
        View row = list.getChildAt(0);
        assertEquals("Pop", text(row, R.id.tv_station_desc));
        assertEquals("TopRadios", text(row, R.id.tv_station_region));
        ImageView art = row.findViewById(R.id.iv_station);
        // The row art loads on another thread, so its pixel is polled rather than read at once.
        waitForArt(art, 0xffe53935);
        // A fetch also saves the parsed stations; the description field holds the stream URL.
        List<Station> saved = PlaylistStore.getInstance(home).loadPlaylist(home);
        assertEquals(6, saved.size());
        assertEquals("http://stream.radio.example/stream/1", saved.get(0).getDescription());
    }

    @Test
    public void failedFetchShowsNoDataAndRefreshFetchesAgain() throws Exception {
        // Hiding the server's list file makes the fetch fail; the finally block puts it back even
        // if an assertion fails, so later tests still find it.
        File list = new File(WORK, "data/src/radiolist.xml");
        File aside = new File(WORK, "data/src/radiolist.xml.aside");
        HomeActivity home;
        try {
            assertTrue(list.renameTo(aside));
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View noData = home.findViewById(R.id.listado_nodata);
            waitUntil(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.findViewById(R.id.listado).getVisibility());
        } finally {
            aside.renameTo(list);
        }
        // With the file back, refresh must fetch again and swap the no-data view for the list.
        home.findViewById(R.id.refrescar_nodata).performClick();
        ListView rows = home.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, home.findViewById(R.id.listado).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.listado_nodata).getVisibility());
    }

    @Test
    public void searchFiltersRowsAndEmptyQueryShowsAll() throws Exception {
        HomeActivity home = loadedHome();
        ListView list = home.findViewById(R.id.recyclerview);
        TextView query = searchText(home);
        // Matched against the region without case: three of the six stations are found.
        query.setText("topradios");
        assertEquals(List.of("Harbour FM", "Valley Rock", "City Talk"), names(list));
        query.setText("");
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void nowPlayingBarShowsStationAndOpensPlayer() throws Exception {
        // Statics set before Home opens, as if a station were already playing; the bar is filled
        // from them.
        PlaybackState.playing = true;
        PlaybackState.stationName = "Night Jazz";
        PlaybackState.currentArtist = "Paris";
        PlaybackState.currentAlbum = "Jazz";
        PlaybackState.albumArtUrl = "http://art.radio.example/art/1e88e5.png";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View bar = home.findViewById(R.id.relative);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Night Jazz", text(bar, R.id.tv_station_name));
        // Artist and album are joined with " - ".
        assertEquals("Paris - Jazz", text(bar, R.id.tv_artist));
        ImageView art = bar.findViewById(R.id.iv_now_playing);
        waitForArt(art, 0xff1e88e5);
        bar.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("play", player.getStringExtra("from"));
    }

    @Test
    public void drawerItemsOpenScreensAndStorePages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first four drawer rows open these screens in order; rows 4 and 5 open store pages
        // with ACTION_VIEW.
        Class<?>[] screens = {TopRadioActivity.class, FavouriteActivity.class, SleeperActivity.class, EqualizerActivity.class};
        for (int i = 0; i < 6; i++) {
            // Reopened on every pass, because an item click hides the drawer.
            ListView drawer = openDrawer(home);
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            assertEquals(View.GONE, drawer.getVisibility());
            Intent started = shadowOf(home).getNextStartedActivity();
            if (i < 4) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                // Row 4 leads to this app's page, row 5 to the developer page built from
                // R.string.developer.
                assertEquals(i == 4 ? "https://play.google.com/store/apps/details?id=disco.fmradio.tuner"
                        : "https://play.google.com/store/apps/developer?id=" + home.getString(R.string.developer),
                        started.getDataString());
            }
        }
    }

    @Test
    public void backAsksToExitNoStaysYesEndsApp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 2 is posted first so the test can see that exiting cancels it.
        manager.notify(2, new Notification.Builder(home).setSmallIcon(R.mipmap.ic_launcher).build());
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "No" closes the dialog and the activity keeps running.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // "Yes" calls System.exit(0); exitStatus traps it and returns 0, and notification 2 must
        // be gone.
        assertEquals(Integer.valueOf(0), exitStatus(() -> again.findViewById(R.id.tv_yes).performClick()));
        assertNull(shadowOf(manager).getNotification(2));
    }

    // --- rules the jobs rest on ---

    @Test
    public void parseStationsMapsAttributesAndKeepsWhatPrecedesABrokenDocument() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tag names match without case, other elements and the text inside a station are skipped,
        // and a missing attribute comes out null, so B has no genre.
        home.parseStations(xml("<stations><STATION name=\"A\" genre=\"G\" region=\"R\" img=\"http://i/a.png\""
                + " url=\"http://s/a\">text<x/></STATION><other/><station name=\"B\"/></stations>"));
        List<Station> saved = PlaylistStore.getInstance(home).loadPlaylist(home);
        assertEquals(2, saved.size());
        Station a = saved.get(0);
        assertEquals(List.of("A", "G", "R", "http://i/a.png", "http://s/a"),
                List.of(a.getCallSign(), a.getGenre(), a.getLogoUrl(), a.getWebsite(), a.getDescription()));
        assertNull(saved.get(1).getGenre());

        // A cut-off document keeps the stations parsed before the error: C is saved and shown, D
        // is dropped.
        home.parseStations(xml("<stations><station name=\"C\"/><station name=\"D\" genre="));
        saved = PlaylistStore.getInstance(home).loadPlaylist(home);
        assertEquals(1, saved.size());
        assertEquals("C", saved.get(0).getCallSign());
        assertEquals(1, ((ListView) home.findViewById(R.id.recyclerview)).getAdapter().getCount());

        // A document with no stations leaves the saved list as it was.
        home.parseStations(xml("<stations/>"));
        assertEquals(1, PlaylistStore.getInstance(home).loadPlaylist(home).size());
    }

    @Test
    public void filterMatchesNameGenreOrRegionOnceIgnoringCase() throws Exception {
        HomeActivity home = loadedHome();
        ListView list = home.findViewById(R.id.recyclerview);
        // The private adapter is read by reflection so filter can be called without the search
        // view.
        Field field = HomeActivity.class.getDeclaredField("stationAdapter");
        field.setAccessible(true);
        HomeActivity.StationAdapter adapter = (HomeActivity.StationAdapter) field.get(home);
        adapter.filter("NIGHT");
        assertEquals(List.of("Night Jazz"), names(list));
        // "jazz" is in both the name and the genre of Night Jazz, yet that row appears only once.
        adapter.filter("jazz");
        assertEquals(List.of("Night Jazz"), names(list));
        // "classical" is not part of the name Classic Hall, so that row is matched by another
        // field.
        adapter.filter("classical");
        assertEquals(List.of("Classic Hall"), names(list));
        adapter.filter("lisbon");
        assertEquals(List.of("Coast Beats"), names(list));
        adapter.filter("nowhere");
        assertEquals(0, list.getAdapter().getCount());
        adapter.filter("");
        assertEquals(6, list.getAdapter().getCount());
    }

    private static HomeActivity loadedHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return home;
    }

    /**
     * Clicking each ImageButton in the toolbar opens the drawer; the wait lets its six rows lay
     * out.
     */
    private static ListView openDrawer(HomeActivity home) throws Exception {
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ListView drawer = home.findViewById(R.id.lv_drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        waitUntil(() -> drawer.getChildCount() == 6);
        return drawer;
    }

    private static String itemText(ListView drawer, int i) {
        return ((TextView) drawer.getChildAt(i).findViewById(R.id.tv_item)).getText().toString();
    }

    private static TextView searchText(HomeActivity home) {
        // Idling builds the options menu before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = ((android.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        View search = menu.findItem(R.id.action_search).getActionView();
        // Setting text on this field drives the search the way typing would.
        return search.findViewById(R.id.search_src_text);
    }

    private static List<String> names(ListView list) throws Exception {
        // Idling lays out the filtered rows; the count check makes sure every item has a visible
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_station_name)).getText().toString());
        }
        assertEquals(list.getAdapter().getCount(), names.size());
        return names;
    }

    private static void waitForArt(ImageView view, int color) throws Exception {
        waitUntil(() -> {
            Drawable drawable = view.getDrawable();
            // Compares pixel (0, 0) in full ARGB, alpha included.
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == color;
        });
    }

    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
