/*
 * Counts down a sleep period, writing the remaining time as HH:MM:SS to the static timeText on
 * each tick and announcing it with a local broadcast. When time runs out it sends local broadcasts
 * for the sleeper, home and player screens and clears SleeperActivity's reference to it. The
 * static running and finished flags and context are shared class-wide; context must be set before
 * construction, since the constructor starts the countdown at once.
 */
package disco.fmradio.tuner.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import disco.fmradio.tuner.Activities.HomeActivity;
import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.Activities.SleeperActivity;

public class SleepTimer extends CountDownTimer {

    public static String timeText;
    public static Context context = null;
    public static boolean running = false;
    public static boolean finished = false;
    /**
     * When true, each tick restarts the countdown from its full length.
     */
    public boolean keepRunning = false;
    private Intent homeIntent;
    private Intent playerIntent;
    private Intent sleepIntent;

    public SleepTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        running = true;
        finished = false;

        sleepIntent = new Intent("sleeper_time_broadcast");
        homeIntent = new Intent(HomeActivity.homeAction);
        playerIntent = new Intent(PlayerActivity.PLAYER_NAME);

        start();
    }

    @Override
    public void onFinish() {
        try {
            running = false;
            finished = true;

            // The same three intents are always sent in this order, then
            // SleeperActivity's reference to the timer is cleared.
            LocalBroadcastManager.getInstance(context).sendBroadcast(sleepIntent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(homeIntent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(playerIntent);

            SleeperActivity.sleepTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void  onTick(long millisUntilFinished) {

        try {
            if (running) {
                // Example: 3725000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, shown as "01:02:05"; hours wrap after 24.
                long h = (millisUntilFinished / 3600000) % 24;
                String hour = Long.toString(h);
                // Single digits get a leading zero so each field is two characters.
                String hourText = (hour.length() == 1) ? "0" + hour : hour;

                long m = (millisUntilFinished / 60000) % 60;
                String min = Long.toString(m);
                String minText = (min.length() == 1) ? "0" + min : min;

                long s = (millisUntilFinished / 1000) % 60;
                String sec = Long.toString(s);
                String secText = (sec.length() == 1) ? "0" + sec : sec;

                timeText = hourText + ":" + minText + ":" + secText;

                // Receivers read the new text from the static timeText, since the intent carries
                // no extras.
                LocalBroadcastManager.getInstance(context).sendBroadcast(sleepIntent);

                // The timer is still counting down.
                running = true;

                if (keepRunning) {
                    start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
