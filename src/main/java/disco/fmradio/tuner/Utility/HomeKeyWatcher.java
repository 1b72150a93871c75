package disco.fmradio.tuner.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS and turns its "reason" extra into listener calls.
 */
public class HomeKeyWatcher {

    private Context context;
    private DialogReceiver receiver;
    private IntentFilter filter;

    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {

        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Does nothing until setListener has created the receiver, so setListener must be called
     * first.
     */
    public void register() {

        if(receiver!=null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(HomeKeyListener listener) {

        this.listener = listener;
        // Each call makes a new receiver. Only a later register call hands that receiver to the
        // system.
        this.receiver = new DialogReceiver();
    }

    class DialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if( listener != null) {
                        // Any other reason, including globalactions, and a missing reason are
                        // ignored.
                        if (reason.equals(homeKeyValue)) {
                            listener.onHomeKeyPressed();
                        } else if (reason.equals(recentAppsValue)) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

}
