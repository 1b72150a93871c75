/*
 * Stores one long value under the key "prev" in the default shared preferences through a single
 * shared instance; setPrevious writes it with a synchronous commit and getPrevious returns 0 until
 * it has been set.
 */
package disco.fmradio.tuner.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LastFrequencyStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    Context context;
    private static LastFrequencyStore instance = null;

    private LastFrequencyStore(Context ctx) {

        if (ctx != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            context = ctx;
        }
    }

    public static LastFrequencyStore getInstance(Context context) {

        // Rebuilt only when the cached instance was made with a null context.
        if (instance == null || instance.context == null) {
            instance = new LastFrequencyStore(context);
        }

        return instance;
    }



    public long getPrevious() {
        return prefs.getLong("prev", 0);
    }

    public void setPrevious(long time) {
        editor = prefs.edit();
        editor.putLong("prev",time);
        editor.commit();
    }

}
