// Stand-in for the support library's MenuItem helper: hands on to android.view.MenuItem.
package android.support.v4.h;

import android.view.MenuItem;
import android.view.View;

public final class q {

    public static void a(MenuItem item, int showAsAction) {
        item.setShowAsAction(showAsAction);
    }

    public static MenuItem a(MenuItem item, View actionView) {
        return item.setActionView(actionView);
    }
}
