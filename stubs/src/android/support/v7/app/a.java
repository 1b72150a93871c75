// Stand-in for the support library's action bar: hands on to android.app.ActionBar, or to the
// activity itself when it has no action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;

public class a {

    private final Activity activity;
    private final ActionBar actionBar;

    a(Activity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void a(int title) {
        a(activity.getText(title));
    }

    public void a(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public void a(boolean homeAsUp) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }
    }

    public void b(boolean showHome) {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

    public Context c() {
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }
}
