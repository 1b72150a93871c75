// Stand-in for the support library's MenuItem helper: hands on to android.view.MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    public static void setShowAsAction(MenuItem item, int showAsAction) {
        item.setShowAsAction(showAsAction);
    }

    public static MenuItem setActionView(MenuItem item, View actionView) {
        return item.setActionView(actionView);
    }
}
