/*
 * Saves and loads one list of stations as a JSON array in the default shared preferences under the
 * key "mylist", through a single shared instance. Each save replaces the whole stored list with a
 * synchronous commit; loading returns null when nothing was ever saved and a new mutable list
 * otherwise.
 */
package disco.fmradio.tuner.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import disco.fmradio.tuner.model.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaylistStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private static PlaylistStore instance = null;

    private PlaylistStore(Context ctx) {

        if (ctx != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            context = ctx;
        }
    }

    public static PlaylistStore getInstance(Context context) {

        // Replaced only if the cached instance was built with a null context, which leaves it
        // without preferences.
        if (instance == null || instance.context == null) {
            instance = new PlaylistStore(context);
        }

        return instance;
    }

    public void savePlaylist(Context context, List<Station> stations) {
        Gson gson = new Gson();
        Log.d("LOGG", "SAVED REmoved");
        String jsonPlaylist = gson.toJson(stations);
        editor = prefs.edit();
        editor.putString("mylist", jsonPlaylist);

        editor.commit();
    }



    public ArrayList<Station> loadPlaylist(Context context) {

        Gson gson = new Gson();
        List<Station> playlist;

        if (prefs.contains("mylist")) {
            String jsonPlaylist = prefs.getString("mylist", null);

            Station[] playlistItems = gson.fromJson(jsonPlaylist,
                    Station[].class);

            playlist = Arrays.asList(playlistItems);
            // Copied out of the fixed-size Arrays.asList view so callers can add and remove
            // stations.
            playlist = new ArrayList<Station>(playlist);
        } else

            return null;
        return (ArrayList<Station>) playlist;
    }

}
