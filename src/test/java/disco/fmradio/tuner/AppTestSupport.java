package disco.fmradio.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests: starts the stand-in server of stubs/ once (and stops the one it started when
 * the JVM ends), resets the app's static state before each test (one JVM runs them all) and waits
 * for work that the app hands to other threads.
 */
public abstract class AppTestSupport {

    public static final File WORK = new File("target/stub-server");

    @BeforeClass
    public static void serverUp() throws Exception {
        startServer();
    }

    @Before
    public void freshState() throws Exception {
        resetStatics();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static synchronized void startServer() throws Exception {
        if (!open(80) || !open(443)) {
            Process p = new ProcessBuilder("bash", "stubs/server/start.sh").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("stand-in server did not start");
            }
            long pid = Long.parseLong(Files.readString(new File(WORK, "server.pid").toPath()).trim());
            ProcessHandle.of(pid).ifPresent(server -> Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                server.destroy();
                server.onExit().join();
            })));
        }
    }

    private static boolean open(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. The looper clock
     * moves on too, as the image loader hands its results over after a delay.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the action with System.exit trapped: gives the status it asked for, or null. */
    public static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** The stand-in server's request lines, each "METHOD host path ...headers". */
    public static List<String> requests() throws Exception {
        return Files.readAllLines(new File(WORK, "requests.log").toPath());
    }

    /** Clears the statics that the app keeps across screens, as a fresh process has them. */
    public static void resetStatics() throws Exception {
        for (Field f : disco.fmradio.tuner.state.PlaybackState.class.getFields()) {
            Object fresh = f.getType() == boolean.class ? Boolean.FALSE
                    : f.getType() == int.class ? Integer.valueOf(0)
                    : f.getType() == String.class ? "" : null;
            if (!f.getName().equals("apiKey")) {
                f.set(null, fresh);
            }
        }
        clear(disco.fmradio.tuner.Utility.FavoritesStore.class, "instance");
        clear(disco.fmradio.tuner.Utility.PlaylistStore.class, "instance");
        clear(disco.fmradio.tuner.Utility.LastFrequencyStore.class, "instance");
        clear(disco.fmradio.tuner.Services.RadiophonyService.class, "instance");
        clear(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        disco.fmradio.tuner.Utility.SleepTimer.running = false;
        disco.fmradio.tuner.Utility.SleepTimer.finished = false;
        disco.fmradio.tuner.Activities.SleeperActivity.sleepTimer = null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
