// Stand-in for the support library's action bar: hands on to android.app.ActionBar, or to the
// activity itself when it has no action bar.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;

public class ActionBar {

    private final Activity activity;
    private final android.app.ActionBar actionBar;

    /**
     * The support library's ActionBar is abstract; this one is concrete, and the platform bar it
     * wraps may be null.
     */
    ActionBar(Activity activity, android.app.ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void setTitle(int title) {
        setTitle(activity.getText(title));
    }

    public void setTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

    public Context getThemedContext() {
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }
}
