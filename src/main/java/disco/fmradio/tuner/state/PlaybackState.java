package disco.fmradio.tuner.state;

import android.content.BroadcastReceiver;

/**
 * Playback state shared by the screens, the services and the notification.
 */
public class PlaybackState {
    public static boolean playing = false;
    public static String stationName = "";
    /** Index of the station in the list the player walks. */
    public static int currentIndex = 0;
    public static String streamUrl = "";
    /** Art shown for the station or the current title. */
    public static String albumArtUrl = "";
    /** First and second line under the station name. */
    public static String currentArtist = "";
    public static String currentAlbum = "";
    public static String artistName = "";
    public static String albumName = "";
    /** Album-art lookup key: a placeholder, no real key is committed. */
    public static String apiKey = "placeholder-api-key";

    public static boolean homeKeyPressed = false;
    public static boolean serviceRunning = false;
    public static boolean receiverRegistered = false;
    public static boolean receiverPending = false;
    public static boolean inBackground = false;
    public static boolean resumed = false;
    public static boolean activityHidden = false;
    public static boolean sessionStarted = false;
    public static boolean notificationShown = false;
    public static boolean stopOnPause = false;
    public static BroadcastReceiver playerReceiver;
}
