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

    /** Undoes register; the screen that registered calls it when it is destroyed. */
    public void unregister() {

        if(receiver!=null) {
            context.unregisterReceiver(receiver);
        }
    }

    public void setListener(HomeKeyListener listener) {

        this.listener = listener;
        // The first call makes the receiver; a later one only changes the listener it calls, so
        // unregister still finds the registered receiver. Only a register call hands it to the
        // system.
        if (receiver == null) {
            this.receiver = new DialogReceiver();
        }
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
