package disco.fmradio.tuner.Activities;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.a.e;
import com.google.android.gms.a.i;

import disco.fmradio.tuner.R;

public class AnalyticsApplication extends Application {
    private i tracker;
    /**
     * Synchronized so concurrent callers share one tracker, built once from R.xml.global_tracker
     * and then reused for the life of the process.
     */
    public synchronized i getTracker() {
        if (tracker == null) {
            e analytics = e.a((Context) this);
            tracker = analytics.a(R.xml.global_tracker);
            tracker.b(true);
            tracker.c(true);
        }
        return tracker;
    }
}
