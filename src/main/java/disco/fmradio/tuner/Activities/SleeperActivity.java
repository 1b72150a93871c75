/*
 * Lets the user pick a sleep duration on three wheels (hours 0–23, minutes and seconds 0–59) and
 * starts or cancels a shared SleepTimer. Each wheel's scroll-finish callback re-reads all three
 * selections into int fields, and the button handler converts them to milliseconds. The button's
 * label decides whether a click sets or cancels the timer. A local-broadcast receiver, registered
 * in onCreate and removed in onDestroy, shows the timer's remaining-time text and ends the process
 * once SleepTimer reports it has finished.
 */
package disco.fmradio.tuner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.Wheel.WheelView;
import disco.fmradio.tuner.Wheel.ArrayWheelAdapter;
import disco.fmradio.tuner.Wheel.WheelScrollListener;

public class SleeperActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so a later instance of this activity can still reach and cancel a timer started by
     * an earlier one.
     */
    public static SleepTimer sleepTimer;
    private int hours;
    private int minutes;
    private int seconds;
    private Button cancelButton;
    private TextView timeView;
    /**
     * Wheel labels "0".."23" and "0".."59". readSelectedTime parses the selected label back to a
     * number, so each label must stay a plain decimal number equal to its index.
     */
    private String[] hourItems = new String[24];
    private final String[] minuteItems = new String[60];
    private final String[] secondItems = new String[60];
    private SleeperReceiver receiver;

    /**
     * Shared by all three wheels. Only the end of a scroll is handled, so the time fields update
     * once per gesture rather than on every step.
     */
    WheelScrollListener wheelListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel){

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            readSelectedTime();
        }
    };

    private void setupHourWheel(int id) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(this, hourItems));
        wheel.setCurrentItem(0);
        wheel.addScrollingListener(wheelListener);
    }

    private void setupMinuteWheel(int id) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(this, minuteItems));
        wheel.setCurrentItem(0);
        wheel.addScrollingListener(wheelListener);
    }

    private void setupSecondWheel(int id) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(this, secondItems));
        wheel.setCurrentItem(0);
        wheel.addScrollingListener(wheelListener);
    }

    private WheelView findWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Reads all three wheels, not just the one that moved, so the fields always describe the whole
     * displayed time. For example, wheels at 1, 30 and 0 give hours=1, minutes=30, seconds=0.
     */
    private void readSelectedTime() {

        hours=Integer.parseInt(hourItems[findWheel(R.id.p1).getCurrentItem()]);
        minutes=Integer.parseInt(minuteItems[findWheel(R.id.p2).getCurrentItem()]);
        seconds=Integer.parseInt(secondItems[findWheel(R.id.p3).getCurrentItem()]);
    }

    public void initBannerAd()
    {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelButton)) {
            // The label acts as the mode flag. Any other text, such as the cancel string, means a
            // timer exists and the click cancels it.
            if (cancelButton.getText().toString().equalsIgnoreCase("SET SLEEP TIMER")) {
                // A zero duration is refused with a toast, and the button stays in set mode.
                if (hours == 0 && minutes == 0  && seconds==0)
                    Toast.makeText(getApplicationContext(), R.string.sleeptimer_selecduration, Toast.LENGTH_SHORT).show();
                else {
                    cancelButton.setText(R.string.sleeptimer_cancel);
                    // Uses the application context, so the static field does not hold on to this
                    // activity after it closes.
                    SleepTimer.context = getApplicationContext();
                    // Duration in milliseconds with a 500 ms tick. For example, 1 h 2 min 3 s
                    // gives 3600000 + 120000 + 3000 = 3723000. The largest choice, 23:59:59, is
                    // 86399000, well inside int range.
                    sleepTimer = new SleepTimer(hours*3600000 + minutes * 60000 + seconds * 1000, 500L);

                    Toast.makeText(getApplicationContext(), R.string.sleeptimer_timerset, Toast.LENGTH_SHORT).show();
                    // Closes the screen right after starting. The timer stays reachable through
                    // the static field.
                    onBackPressed();

                }

            } else {
                // The running flag and the static reference are cleared along with cancelling, so
                // reopening the screen shows set mode rather than cancel mode.
                sleepTimer.cancel();
                SleepTimer.running = false;
                sleepTimer = null;
                timeView.setText("00:00:00");
                cancelButton.setText("SET SLEEP TIMER");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it affects the views inflated below.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeper);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_home_sleeptimer);  //title
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Animation aniFade = new AlphaAnimation(0.0f, 1.0f);
        aniFade.setDuration(1000);
        aniFade.setStartOffset(5);
        aniFade.setRepeatMode(Animation.REVERSE);
        aniFade.setRepeatCount(5);

        initBannerAd();

        cancelButton = (Button) findViewById(R.id.btnSetCancel);
        timeView     = (TextView) findViewById(R.id.tvSleeperTime);


        int i;

        // The label arrays must be filled before the wheel adapters are built from them in the
        // setup calls below.
        for (i = 0; i <= 23; i++) {
            hourItems[i] = i + "";
        }

        for (i = 0; i < 60; i++) {
            minuteItems[i] = i + "";
        }

        for (i = 0; i < 60; i++) {
            secondItems[i] = i + "";
        }

        setupHourWheel(R.id.p1);
        setupMinuteWheel(R.id.p2);
        setupSecondWheel(R.id.p3);


        findWheel(R.id.p1).setCurrentItem(0);
        findWheel(R.id.p2).setCurrentItem(0);
        findWheel(R.id.p3).setCurrentItem(0);

        cancelButton.setOnClickListener(this);

        // Restores cancel mode when a timer started earlier is still running.
        if (SleepTimer.running) {

            cancelButton.setText(R.string.sleeptimer_cancel);

        }

        //Registering receiver for sleep timer broadcasts
        receiver = new SleeperReceiver();
        // Registered through the application-context manager. onDestroy unregisters through the
        // same manager, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter("sleeper_time_broadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Unregistering Receivers
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);

    }


    private class SleeperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On an ordinary tick it copies the timer's text into timeView. On finish it kills its
            // own process, and the System.exit call follows.
            if (SleepTimer.finished) {
                // Timer ran out: terminate the whole app
                Log.d("finish", "finish");
                cancelButton.setText("Set");
                sleepTimer = null;
                Process.killProcess(Process.myPid());
                System.exit(0);
            } else {
                timeView.setText(SleepTimer.timeText);
                Log.d("finish!", "finish!");
            }
        }
    }
}
