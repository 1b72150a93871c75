/*
 * Drives HomeActivity and PlayerActivity under Robolectric to check three behaviours. The first
 * Home start launches RegistrationIntentService, which stores a token, sets a sent flag and sends
 * a local broadcast, and a later Home start launches no service. The reason extra of
 * ACTION_CLOSE_SYSTEM_DIALOGS sets PlaybackState.homeKeyPressed, which decides whether Home keeps
 * its PlayPauseReceiver when paused. Both screens share the application's tracker, and opening the
 * player logs one analytics hit. Broadcasts run only when the main looper is idled, and
 * preferences and static flags carry over between the steps of one test.
 */
package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import disco.fmradio.tuner.Activities.AnalyticsApplication;
import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.Notifications.RegistrationIntentService;
import disco.fmradio.tuner.Notifications.RegistrationKeys;
import disco.fmradio.tuner.state.PlaybackState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Issue 7: push registration, the home and recent-apps keys, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushHomeKeyAnalyticsJobsTest extends AppTestSupport {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application is later cast to AnalyticsApplication, so the test app must be that
        // class.
        app = RuntimeEnvironment.getApplication();
    }

    private void closeSystemDialogs(String reason) {
        // sendBroadcast only queues delivery, so the looper is idled before the caller checks any
        // state the receivers change.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long homePlayPauseReceivers() {
        // Only Home's own receiver type is counted among those registered for the play/pause
        // action, so receivers of other screens don't change the count.
        return shadowOf(app).getReceiversForIntent(new Intent(PlayerActivity.PLAY_PAUSE_ACTION)).stream()
                .filter(r -> r instanceof HomeActivity.PlayPauseReceiver).count();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so the named field must be declared
        // there, not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void pushRegistrationStoresTheTokenAnnouncesItAndIsNotRepeated() throws Exception {
        // The first setup of Home starts the registration service, and its intent is taken from
        // the started-service queue.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        List<String> heard = new ArrayList<>();
        // The listener is registered before the service runs so the "registrationComplete"
        // broadcast can't be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("registrationComplete"));

        // The service is run by hand with the captured intent, and waitUntil polls until the
        // broadcast has been heard.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        waitUntil(() -> !heard.isEmpty());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertFalse(prefs.getString(RegistrationKeys.registrationIdKey, "").isEmpty());

        // The queue is cleared so the null check below sees only what the second Home starts; the
        // sent flag stored above is what stops a second registration.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void homeKeyKeepsHomesPlayPauseReceiverWhenPaused() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // "homekey" sets the static flag before pausing, and with it set the pause leaves the
        // play/pause receiver registered.
        closeSystemDialogs("homekey");
        assertTrue(PlaybackState.homeKeyPressed);
        home.pause();
        assertEquals(1, homePlayPauseReceivers());
        // Back on Home the kept receiver is replaced, and the next pause drops it again.
        home.resume();
        assertEquals(1, homePlayPauseReceivers());
        // A full teardown unregisters both the play/pause receiver and the system-dialogs
        // receiver.
        home.pause().stop().destroy();
        assertEquals(0, homePlayPauseReceivers());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
    }

    /** Recent apps counts as leaving too; other reasons change nothing and pausing drops the receiver. */
    @Test
    public void onlyHomeKeyAndRecentAppsCountAsLeaving() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // "globalactions" and a missing reason leave the flag false, so the pause below
        // unregisters the receiver.
        closeSystemDialogs("globalactions");
        closeSystemDialogs(null);
        assertFalse(PlaybackState.homeKeyPressed);
        home.pause();
        assertEquals(0, homePlayPauseReceivers());
        // The dialogs receiver is still registered after pause, so "recentapps" still sets the
        // flag.
        closeSystemDialogs("recentapps");
        assertTrue(PlaybackState.homeKeyPressed);
    }

    @Test
    public void oneTrackerForEveryScreenAndThePlayerSendsItsEvent() throws Exception {
        AnalyticsApplication application = (AnalyticsApplication) app;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.recyclerview);
        // The station list fills asynchronously, so the test waits for a row before clicking; the
        // player is then built from the intent that click started.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // assertSame shows both screens hold the application's one tracker, not a copy of their
        // own.
        assertSame(application.getTracker(), field(home, "tracker"));
        assertSame(application.getTracker(), field(player, "tracker"));
        // The GAv4 log has one line per hit; exactly one means opening the player sent a single
        // event, with the app name as event category (ec) and the station name as event action
        // (ea).
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        assertEquals(1, hits.size());
        String hit = hits.get(0).msg;
        assertTrue(hit, hit.startsWith("Hit for UA-00000000-0: {"));
        assertTrue(hit, hit.contains("&ec=" + app.getString(R.string.app_name)));
        assertTrue(hit, hit.contains("&ea=Harbour FM"));
    }
}
