/*
 * Tests the sleep timer screen, the wheel and vertical seek bar widgets, and the equalizer screen
 * running on a shadow of the device equalizer. Each screen opens by clicking a drawer row on the
 * HomeActivity built in setUp and building the activity Home started. Time moves forward only when
 * the main looper is idled for a number of milliseconds, which runs the timer's ticks and any
 * posted work. The sleep timer keeps its state in static fields of SleepTimer and SleeperActivity,
 * so a second Sleeper screen sees a timer set by the first. DeviceEqualizer supplies five bands, a
 * level range of -1500 to 1500 and two presets, and turns choosing a preset into five band-level
 * writes.
 */
package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import disco.fmradio.tuner.Activities.EqualizerActivity;
import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.SleeperActivity;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.Utility.VerticalSeekBar;
import disco.fmradio.tuner.Wheel.ArrayWheelAdapter;
import disco.fmradio.tuner.Wheel.WheelView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the sleep timer and the equalizer, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerEqualizerJobsTest extends AppTestSupport {

    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private <T extends android.app.Activity> ActivityController<T> openFromDrawer(int item, Class<T> screen) {
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, item, item);
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** A finger put down at ys[0], moved through the others and lifted at the last. */
    private static void drag(View view, int... ys) {
        // Every event shares down time t, event times step by one millisecond, and x stays at 5,
        // so only the y values matter.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 5, ys[i], 0));
        }
        // The finger lifts at the last y, so the up event adds no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length, MotionEvent.ACTION_UP, 5, ys[ys.length - 1], 0));
    }

    /** Drags the wheel up by items and a half item. */
    private static void dragItems(SleeperActivity screen, int id, int items) {
        WheelView wheel = screen.findViewById(id);
        // The finger starts one pixel above the wheel's bottom and moves up (2 * items + 1) tenths
        // of its height; with an item a fifth of the height, that is items and a half. On a
        // 100-pixel wheel with items = 2 it moves from 99 to 49, fifty pixels.
        drag(wheel, wheel.getHeight() - 1, wheel.getHeight() - 1 - (2 * items + 1) * wheel.getHeight() / 10);
    }

    private static void idleFor(long millis) {
        // Advancing the looper's clock runs everything due by then, so ticks fall at the timer's
        // own interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sleepTimerPicksCountsDownCancelsAndEndsTheApp() {
        ActivityController<SleeperActivity> first = openFromDrawer(2, SleeperActivity.class);
        SleeperActivity sleeper = first.get();
        // With every wheel at zero, the button only shows the select-duration toast and starts
        // nothing.
        sleeper.findViewById(R.id.btnSetCancel).performClick();
        assertEquals(app.getString(R.string.sleeptimer_selecduration), ShadowToast.getTextOfLatestToast());
        assertFalse(SleepTimer.running);
        assertNull(SleeperActivity.sleepTimer);

        // The three wheels are set to 1, 2 and 3, read back below as 01:02:03. Setting the timer
        // toasts and closes the screen, and the first screen is then torn down while the timer
        // runs on.
        dragItems(sleeper, R.id.p1, 1);
        dragItems(sleeper, R.id.p2, 2);
        dragItems(sleeper, R.id.p3, 3);
        sleeper.findViewById(R.id.btnSetCancel).performClick();
        assertEquals(app.getString(R.string.sleeptimer_timerset), ShadowToast.getTextOfLatestToast());
        assertTrue(sleeper.isFinishing());
        first.pause().stop().destroy();

        ActivityController<SleeperActivity> second = openFromDrawer(2, SleeperActivity.class);
        sleeper = second.get();
        Button button = sleeper.findViewById(R.id.btnSetCancel);
        TextView time = sleeper.findViewById(R.id.tvSleeperTime);
        // The new screen finds the running timer through static state, so its button already reads
        // Cancel.
        assertEquals(app.getString(R.string.sleeptimer_cancel), button.getText().toString());
        idleFor(600);
        String shown = time.getText().toString();
        // Of the 3723 seconds set (3600 + 120 + 3), one to two have passed after 600 ms, so the
        // text is 01:02:01 to 01:02:03.
        assertTrue(shown, shown.matches("01:02:0[1-3]"));
        idleFor(1000);
        // One second later the last digit is one lower; if 01:02:02 was shown, 01:02:01 follows.
        assertEquals(shown.substring(0, 7) + (shown.charAt(7) - '1'), time.getText().toString());
        button.performClick();
        assertEquals("00:00:00", time.getText().toString());
        assertFalse(SleepTimer.running);
        // Two more idle seconds leave the zeros in place, so no tick survives the cancel.
        idleFor(2000);
        assertEquals("00:00:00", time.getText().toString());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 2 is posted so the timer's end can be seen to cancel it.
        notifications.notify(2, new Notification.Builder(app).setSmallIcon(R.mipmap.ic_launcher).build());
        // The seconds wheel is moved by one item, setting a short timer before the screen goes
        // away.
        dragItems(sleeper, R.id.p3, 1);
        button.performClick();
        second.pause().stop().destroy();
        // exitStatus, from the base class, runs three seconds of idling and reports the status the
        // app exits with; the end is expected to exit with 0, mark the timer finished, cancel
        // notification 2 and finish Home.
        assertEquals(Integer.valueOf(0), exitStatus(() -> idleFor(3000)));
        assertTrue(SleepTimer.finished);
        assertNull(shadowOf(notifications).getNotification(2));
        assertTrue(home.isFinishing());
    }

    /** The remaining time as HH:MM:SS, each part two digits, hours wrapping at 24. */
    @Test
    public void sleepTimerTimeText() {
        // SleepTimer reads a static context, so it is set before a timer is built directly.
        SleepTimer.context = app;
        // The total is far longer than the test, so only the onTick calls made by hand change the
        // text.
        SleepTimer timer = new SleepTimer(100000000L, 500L);
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05.
        timer.onTick(3725000);
        assertEquals("01:02:05", SleepTimer.timeText);
        // 25 h 10 min 59.999 s shows as 01:10:59: the hours wrap past 24 and the leftover
        // milliseconds are dropped.
        timer.onTick(25 * 3600000L + 10 * 60000 + 59999);
        assertEquals("01:10:59", SleepTimer.timeText);
        // 999 ms is under a second and shows as all zeros.
        timer.onTick(999);
        assertEquals("00:00:00", SleepTimer.timeText);
        timer.cancel();
    }

    /** One item per item height dragged, summed over the moves, kept inside the items. */
    @Test
    public void wheelMovesByDraggedItemsWithinItsItems() {
        WheelView wheel = new WheelView(app);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(app, new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        // Laying the wheel out 100 pixels high sets the item height the drags are measured
        // against.
        wheel.layout(0, 0, 50, 100);
        // Each row is a y path followed by the expected item, and the rows build on one another.
        // 90 to 75 is 15 pixels, under an item, so it stays 0; 90, 75, 45 moves 45 pixels up in
        // two steps and lands on 2; 10 to 35 drags 25 pixels down, back to 1; 0 to 1000 stops at
        // 0, and 1000 to -1000 stops at 9.
        int[][] drags = {{90, 75, 0}, {90, 75, 45, 2}, {10, 35, 1}, {0, 1000, 0}, {1000, -1000, 9}};
        for (int[] d : drags) {
            // copyOf drops the last element, the expected item, leaving only the path.
            drag(wheel, Arrays.copyOf(d, d.length - 1));
            assertEquals(d[d.length - 1], wheel.getCurrentItem());
        }
    }

    /** The top of the bar is max and the bottom 0; cancel keeps the value; a disabled bar ignores touches. */
    @Test
    public void verticalSeekBarMapsTouchHeightWithTopAsMax() {
        VerticalSeekBar bar = new VerticalSeekBar(app);
        bar.setMax(100);
        // On a 400-pixel bar with max 100, progress is 100 * (400 - y) / 400: y = 100 gives 75, y
        // = 0 gives 100 and y = 400 gives 0.
        bar.layout(0, 0, 20, 400);
        // Each row is an action, a y and the expected progress; the cancel at y = 200 leaves 0
        // where a move would give 50.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 100, 75}, {MotionEvent.ACTION_MOVE, 0, 100},
                {MotionEvent.ACTION_UP, 400, 0}, {MotionEvent.ACTION_CANCEL, 200, 0}};
        for (int[] t : touches) {
            assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, t[0], 5, t[1], 0)));
            assertEquals(t[2], bar.getProgress());
        }
        bar.setEnabled(false);
        // A disabled bar's onTouchEvent returns false, and the progress stays at 0.
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0)));
        assertEquals(0, bar.getProgress());
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void equalizerLabelsBandsBarsAndPresets() throws Exception {
        EqualizerActivity screen = openFromDrawer(3, EqualizerActivity.class).get();
        // The screen's posted work runs first; then the private equalizer is read by reflection,
        // so band levels are checked on the object the screen uses.
        idleFor(100);
        Field field = EqualizerActivity.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(screen);
        int[] labels = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        int[] bars = {R.id.bar_1, R.id.bar_2, R.id.bar_3, R.id.bar_4, R.id.bar_5};
        for (int band = 0; band < 5; band++) {
            // Each label is the band's centre frequency divided by 1000: 60000 shows as "60" and
            // 14000000 as "14000".
            assertEquals(String.valueOf(DeviceEqualizer.FREQUENCIES[band] / 1000),
                    ((TextView) screen.findViewById(labels[band])).getText().toString());
            VerticalSeekBar bar = screen.findViewById(bars[band]);
            // A drag with one y is a press and lift at (band + 1) tenths of the height. For band 0
            // the asserts expect progress 1800 and band level 1800 - 1500 = 300.
            drag(bar, bar.getHeight() * (band + 1) / 10);
            assertEquals(2000 - 200 * (band + 1), bar.getProgress());
            assertEquals(-1500 + bar.getProgress(), equalizer.getBandLevel((short) band));
        }

        Spinner presets = screen.findViewById(R.id.spinner);
        // The spinner has one entry for each preset the shadow reports, two here.
        assertEquals(DeviceEqualizer.PRESETS.length, presets.getCount());
        // Choosing preset 1 writes its five levels through native_setParameter; each bar then
        // shows level + 1500, so 500 gives 2000 and -100 gives 1400.
        presets.setSelection(1);
        idleFor(100);
        for (int band = 0; band < 5; band++) {
            assertEquals(DeviceEqualizer.PRESETS[1][band], equalizer.getBandLevel((short) band));
            assertEquals(DeviceEqualizer.PRESETS[1][band] + 1500, ((VerticalSeekBar) screen.findViewById(bars[band])).getProgress());
        }
    }

    /** The device's equalizer for the test: five bands, a level range and two presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Centre frequency of each band, by band index; the equalizer API gives these in
         * milliHertz.
         */
        static final int[] FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
        /**
         * Band levels of each preset, one row per preset and one column per band.
         */
        static final short[][] PRESETS = {{300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}};

        private static ByteBuffer buffer(int size) {
            // Equalizer parameters are packed in native byte order, so every buffer here uses it.
            return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // The key holds the parameter id at offset 0 and, when it is 8 bytes or longer, the
            // band index at offset 4; shorter keys get band 0. The order is set on a duplicate, so
            // the caller's buffer keeps its own.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            int index = k.limit() >= 8 ? k.getInt(4) : 0;
            switch (k.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // The level range is two shorts, minimum then maximum, -1500 and 1500; flip
                    // moves the limit to the bytes written and the position to 0, so the reader
                    // sees exactly them.
                    return Optional.of((ByteBuffer) buffer(4).putShort((short) -1500).putShort((short) 1500).flip());
                case Equalizer.PARAM_BAND_LEVEL:
                    // Every band starts at level 0.
                    return Optional.of((ByteBuffer) buffer(2).putShort((short) 0).flip());
                case Equalizer.PARAM_CENTER_FREQ:
                    return Optional.of((ByteBuffer) buffer(4).putInt(FREQUENCIES[index]).flip());
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of((ByteBuffer) buffer(2).putShort((short) PRESETS.length).flip());
                default:
                    // Parameters not handled here fall back to ShadowEqualizer's defaults.
                    return super.getDefaultParameter(key);
            }
        }

        /** Using a preset sets its band levels. */
        @Implementation
        @Override
        protected int native_setParameter(int paramSize, byte[] param, int valueSize, byte[] value) {
            // Only a write of the current preset is intercepted. The preset number is read from
            // the value, and each of its five levels is stored as a band-level write with an
            // 8-byte key (id, band) and a 2-byte value. The preset write then goes through as
            // usual, so later band-level reads return the preset's values.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < 5; band++) {
                    super.native_setParameter(8, buffer(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(),
                            2, buffer(2).putShort(PRESETS[preset][band]).array());
                }
            }
            return super.native_setParameter(paramSize, param, valueSize, value);
        }
    }
}
