/*
 * Keeps a list of favorite stations as one JSON array in the default shared preferences under the
 * key "favorite", through a single shared instance. Adding and removing each load the whole list,
 * change it in memory and write all of it back with a synchronous commit. Membership and removal
 * rely on Station's equals, and a missing key reads back as null rather than an empty list.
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

public class FavoritesStore {

    private int count = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private static FavoritesStore instance = null;

    private FavoritesStore(Context ctx) {

        if (ctx != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            context = ctx;
        }
    }

    public static FavoritesStore getInstance(Context context) {

        // A cached instance built with a null context has no preferences, so it is replaced on the
        // next call; any later non-null context is otherwise ignored.
        if (instance == null || instance.context == null) {
            instance = new FavoritesStore(context);
        }

        return instance;
    }

    public int getCount() {
        // Falls back to 1 when no "count" entry has been stored.
        return this.prefs.getInt("count", 1);
    }

    public void addFavorite(Context context, Station station) {

        List<Station> favorites = loadFavorites(context);
        if (favorites == null) {
            // No favorites stored yet, so create a new list.
            favorites = new ArrayList<Station>();
        }

        // There is no duplicate check: adding the same station twice stores it twice.
        favorites.add(station);
        saveFavorites(context, favorites);
    }

    public void saveFavorites(Context context, List<Station> favorites) {
        Gson gson = new Gson();
        Log.d("LOGG", "SAVED REmoved");
        String jsonFavorites = gson.toJson(favorites);
        editor = prefs.edit();
        editor.putString("favorite", jsonFavorites);

        editor.commit();
    }

    public boolean isFavorite(Station station) {

        ArrayList<Station> stations = loadFavorites(context);
        if (stations == null)
            return false;
        return stations.contains(station);
    }

    public ArrayList<Station> loadFavorites(Context context) {

        Gson gson = new Gson();
        List<Station> favorites;

        if (prefs.contains("favorite")) {
            String jsonFavorites = prefs.getString("favorite", null);

            Station[] favoriteItems = gson.fromJson(jsonFavorites,
                    Station[].class);

            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList is fixed-size, so the array is copied into an ArrayList that callers
            // can add to and remove from.
            favorites = new ArrayList<Station>(favorites);
        } else

            return null;
        return (ArrayList<Station>) favorites;
    }

    public void removeFavorite(Context context, Station station) {

        ArrayList<Station> favorites = loadFavorites(context);

        if (favorites == null) {
            // nothing stored, nothing to remove
        } else {
            // Removes only the first element equal to the station; if none matches, the unchanged
            // list is still saved.
            favorites.remove(station);
            Log.d("favorite lis", favorites.toString());
            saveFavorites(context, favorites);
        }

    }
}
