/*
 * Application subclass that lazily builds one Google Analytics tracker from the global_tracker XML
 * config, with exception reporting and automatic activity tracking turned on.
 */
package disco.fmradio.tuner.Activities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import disco.fmradio.tuner.R;

public class AnalyticsApplication extends Application {
    private Tracker tracker;
    /**
     * Synchronized, so two threads making the first call at once cannot each create a tracker;
     * every later call returns the cached instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }
}
