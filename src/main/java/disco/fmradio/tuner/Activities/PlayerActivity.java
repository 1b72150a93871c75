/*
 * Shows the now-playing screen for a radio stream and drives playback through the
 * RadiophonyService singleton. The station list comes from either the playlist store or the
 * favorites store, depending on the "from" extra. The current index, stream URL and display texts
 * live in static PlaybackState fields that are shared with the services, so each action writes
 * them before refreshing the views. Stream titles arrive through the audio-stream metadata manager
 * and are split into artist and album, which starts an album-info lookup whose image Picasso
 * loads. Most state changes then start Notification_Service so the notification matches. onCreate
 * must run findViews before anything touches a view, and loadStations before updatePlayState,
 * which indexes the list.
 */
package disco.fmradio.tuner.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;
import cz.msebera.android.httpclient.Header;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.Utility.BlurTransformation;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.state.PlaybackState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Action name for the local broadcast that FinishReceiver listens for; onResume registers it
     * only under a favorites-count condition.
     */
    public static String PLAYER_NAME = "player";
    /**
     * Action for the app-wide PlayPauseReceiver registered in onCreate; any broadcast with this
     * action toggles playback.
     */
    public static String PLAY_PAUSE_ACTION = "hello1";
    Toolbar toolbar;
    ImageView stationImage, backgroundImage;
    TextView stationNameText;
    TextView artistText, albumText;
    /**
     * Refreshed from the service in updatePlayState; while it is null, fetchAlbumArt discards any
     * image it finds.
     */
    Station currentStation;
    ImageView playPauseButton, forwardButton, backwardButton, favButton, alarmButton;
    /**
     * Filled by loadStations and indexed everywhere by PlaybackState.currentIndex, so that index
     * must lie within this list's bounds.
     */
    List<Station> stations;
    FinishReceiver finishReceiver;
    PlayPauseReceiver playPauseReceiver;
    /**
     * Read in updateNowPlaying: stream metadata is only fetched on versions above KitKat, and
     * older versions show the list entry's fields instead.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    private Tracker tracker;

    /**
     * Handles the PLAYER_NAME local broadcast. When SleepTimer.finished is set, it removes the
     * notification, finishes every activity in the task and then ends the process; otherwise it
     * only logs.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SleepTimer.finished) {
                // This must run before killProcess, because no code runs after the process is
                // killed.
                cancelNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                Log.d("finish!", "finish!");
            }
        }
    }

    /**
     * Trims and URL-encodes artist and album, builds an album-info JSON query and sends it
     * asynchronously, so the method returns before any art is applied. The exception can only come
     * from the encoding step. Example: " Daft Punk " is trimmed to "Daft Punk" and encoded as
     * "Daft+Punk".
     */
    private void fetchAlbumArt(String artist, String album) throws UnsupportedEncodingException {
        final String apiUrl;

        artist = artist.trim();
        album = album.trim();

        final String finalArtist = URLEncoder.encode(artist, "UTF-8");

        final String finalAlbum = URLEncoder.encode(album, "UTF-8");
        apiUrl = "http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=" + PlaybackState.apiKey
                + "&artist=" + finalArtist + "&album=" + finalAlbum + "&format=json";

        System.out.println("---apiUrl----" + apiUrl);
        Log.d("apiUrl", apiUrl);
        new AsyncHttpClient().get(apiUrl, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("----response album art 111----" + response);
                try {
                    JSONObject obj = new JSONObject(response);

                    // The check only looks for the text "album" anywhere in the response. A
                    // missing key, or an image array with fewer than three entries, raises
                    // JSONException and goes to the catch below.
                    if (response.contains("album")) {

                        String album = obj.getString("album");

                        JSONObject imageObject = new JSONObject(album);

                        JSONArray imagearray = imageObject.getJSONArray("image");

                        // Index 2 selects the third image entry, and its "#text" field holds the
                        // image URL.
                        JSONObject image = imagearray.getJSONObject(2);

                        String url = image.getString("#text");

                        // New art is applied only when a station is loaded and the URL is
                        // non-empty; an empty "#text" leaves the previous art in place.
                        if (currentStation != null) {
                            if (!url.isEmpty()) {
                                PlaybackState.albumArtUrl = url;
                                Picasso.with(PlayerActivity.this).load(PlaybackState.albumArtUrl).into(stationImage);
                                Picasso.with(PlayerActivity.this).load(PlaybackState.albumArtUrl).transform(new BlurTransformation(PlayerActivity.this, 25)).into(backgroundImage);
                                PlaybackState.albumArtUrl = url;
                                // Restarting the notification service lets the notification pick
                                // up the new PlaybackState.albumArtUrl.
                                Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
                                startService(intent);
                            }

                        }
                        System.out.println("----response album art----" + url);
                    }

                } catch (JSONException e) {
                    // On malformed JSON, the art already stored in PlaybackState.albumArtUrl is
                    // reloaded, so the views and the notification still show the previous art.
                    Picasso.with(PlayerActivity.this).load(PlaybackState.albumArtUrl).into(stationImage);
                    Picasso.with(PlayerActivity.this).load(PlaybackState.albumArtUrl).transform(new BlurTransformation(PlayerActivity.this, 25)).into(backgroundImage);
                    Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
                    startService(intent);
                    e.printStackTrace();
                }

            }

            // A failed request changes nothing, and the views keep whatever art they already show.
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable t) {
            }
        });
    }

    /**
     * On newer SDKs, attaches a metadata listener to the given stream so titles update the labels
     * as they arrive. On older SDKs, it fills the labels once from the list entry at currentIndex.
     */
    public void updateNowPlaying(String sourceUrl) {
        if (sdkVersion > Build.VERSION_CODES.KITKAT) {
            OnNewMetadataListener metaListener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String stringUri, String value) {
                    Log.d("title2", value);
                    // Strip URLs and the "StreamUrl=" prefix from the stream title
                    if (value.contains("http")) {
                        value = value.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title", value);
                        if (value.contains("StreamUrl=")) {
                            value = value.replace("StreamUrl=", "");
                            Log.d("title1", value);
                        }
                    } else {
                        if (value.contains("StreamUrl=")) {
                            value = value.replace("StreamUrl=", "");
                        }
                    }
                    // Titles that arrive while paused are ignored. The station labels are reset
                    // from PlaybackState first, and then the artist and album are overwritten from
                    // the title below.
                    if (PlaybackState.playing) {
                        stationNameText.setText(PlaybackState.stationName);
                        artistText.setText(PlaybackState.artistName);
                        albumText.setText(PlaybackState.albumName);

                        Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
                        startService(intent);
                        // Title is expected as "artist - album"
                        if (value.contains("-")) {
                            // The title is split at the first hyphen, and only the album part is
                            // trimmed here. Example: "Queen - Bohemian Rhapsody" gives artist
                            // "Queen " and album "Bohemian Rhapsody"; fetchAlbumArt trims the
                            // artist later.
                            String artist = value.substring(0, value.indexOf('-'));
                            String album = value.substring(value.indexOf('-') + 1).trim();
                            PlaybackState.currentArtist = artist;
                            PlaybackState.currentAlbum = album;
                            artistText.setText(artist);
                            albumText.setText(album);
                            try {
                                fetchAlbumArt(artist, album);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the title has no hyphen, the artist and album fall back to the
                            // list entry at currentIndex.
                            artistText.setText(stations.get(PlaybackState.currentIndex).getArtist());
                            albumText.setText(stations.get(PlaybackState.currentIndex).getAlbum());
                            PlaybackState.currentArtist = stations.get(PlaybackState.currentIndex).getArtist();
                            PlaybackState.currentAlbum = stations.get(PlaybackState.currentIndex).getAlbum();
                        }

                    }
                }

                @Override
                public void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> info) {

                }
            };
            Uri uri = Uri.parse(sourceUrl);
            // The manager is a shared singleton, and each call passes it a fresh listener and URI
            // before starting it again.
            AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(metaListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER).start();
        } else {
            // On older SDKs, the labels come straight from the list entry, because no stream
            // metadata is read.
            stationNameText.setText(stations.get(PlaybackState.currentIndex).getCallSign());
            artistText.setText(stations.get(PlaybackState.currentIndex).getArtist());
            albumText.setText(stations.get(PlaybackState.currentIndex).getAlbum());
        }
    }

    public void findViews() {
        // Requires setContentView to have run first, otherwise every lookup returns null. The
        // method also marks the activity as visible in PlaybackState.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        stationImage = (ImageView) findViewById(R.id.iv_station);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        stationNameText = (TextView) findViewById(R.id.tv_station_name);
        artistText = (TextView) findViewById(R.id.tv_artist);
        playPauseButton = (ImageView) findViewById(R.id.iv_playupause);
        forwardButton = (ImageView) findViewById(R.id.iv_forward);
        backwardButton = (ImageView) findViewById(R.id.iv_backward);
        favButton = (ImageView) findViewById(R.id.iv_fav);
        alarmButton = (ImageView) findViewById(R.id.iv_alarm);
        albumText = (TextView) findViewById(R.id.tv_album);
        PlaybackState.activityHidden = false;
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(Color.WHITE);
        // Back navigation goes through onBackPressed, so the hidden flag and the notification
        // refresh happen on that path too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Radio Player");
    }

    public void setupClickListeners() {
        playPauseButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        PlaybackState.activityHidden = false;
    }

    public void loadStations() {
        // Precondition: the launching intent must carry a "from" extra, because it is dereferenced
        // directly. "play" and "top" also restore the labels from PlaybackState and mark the
        // session started.
        String from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("play")) {
            stations = PlaylistStore.getInstance(this).loadPlaylist(this);
            artistText.setText(PlaybackState.currentArtist);
            albumText.setText(PlaybackState.currentAlbum);
            stationNameText.setText(PlaybackState.stationName);
            PlaybackState.sessionStarted = true;
            Log.d("hello", "null");
        } else if (from.equalsIgnoreCase("top")) {
            stations = PlaylistStore.getInstance(this).loadPlaylist(this);
            artistText.setText(PlaybackState.currentArtist);
            albumText.setText(PlaybackState.currentAlbum);
            stationNameText.setText(PlaybackState.stationName);
            PlaybackState.sessionStarted = true;
            Log.d("hello", "null");
            // Entry "top" hides the navigation, favorite and alarm buttons, leaving only play and
            // pause.
            forwardButton.setVisibility(View.INVISIBLE);
            backwardButton.setVisibility(View.INVISIBLE);
            favButton.setVisibility(View.INVISIBLE);
            alarmButton.setVisibility(View.INVISIBLE);
        } else if (from.equalsIgnoreCase("fav")) {
            // Entry "fav" indexes the favorites list, so currentIndex then refers to positions in
            // that list.
            stations = FavoritesStore.getInstance(this).loadFavorites(this);
        } else {
            stations = PlaylistStore.getInstance(this).loadPlaylist(this);
        }
    }

    public void updatePlayState() {
        // Does nothing when the service has no station. Otherwise, both branches reload the art,
        // set the favorite star for the current entry and re-attach metadata; the paused branch
        // also tells the service to pause.
        currentStation = RadiophonyService.getInstance().getStation();
        if (currentStation != null) {
            if (PlaybackState.playing) {
                playPauseButton.setImageResource(R.drawable.pause_btn);
                Picasso.with(this).load(PlaybackState.albumArtUrl).into(stationImage);
                Picasso.with(this).load(PlaybackState.albumArtUrl).transform(new BlurTransformation(this, 25)).into(backgroundImage);
                if (FavoritesStore.getInstance(this).isFavorite(stations.get(PlaybackState.currentIndex))) {
                    favButton.setImageResource(R.drawable.stars);
                } else {
                    favButton.setImageResource(R.drawable.grey_star);
                }
                updateNowPlaying(PlaybackState.streamUrl);
            } else {

                playPauseButton.setImageResource(R.drawable.play_btn);
                RadiophonyService.getInstance().pause();
                Picasso.with(this).load(PlaybackState.albumArtUrl).into(stationImage);
                Picasso.with(this).load(PlaybackState.albumArtUrl).transform(new BlurTransformation(this, 25)).into(backgroundImage);
                if (FavoritesStore.getInstance(this).isFavorite(stations.get(PlaybackState.currentIndex))) {
                    favButton.setImageResource(R.drawable.stars);
                } else {
                    favButton.setImageResource(R.drawable.grey_star);
                }
                updateNowPlaying(PlaybackState.streamUrl);
            }
        }
    }

    /**
     * Builds the share text from the labels currently shown. Example: artist "Queen" and album
     * "Innuendo" give the suffix "Queen - Innuendo". part1 and part2 are joined with no separator
     * between them.
     */
    public void shareStation() {
        String stationName = stationNameText.getText().toString();
        String artistName = artistText.getText().toString();
        String albumName = albumText.getText().toString();
        String suffix = artistName + " - " + albumName;
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        String part1 = getResources().getString(R.string.share_appp_text1) + " " + suffix + " " + getResources().getString(R.string.share_appp_text2) + " " + stationName;
        String part2 = getResources().getString(R.string.share_appp_text3) + " " + playStoreUrl;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, part1 + part2);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the hidden flag is set and the notification service is
        // started, so the notification takes over as the visible control.
        super.onBackPressed();
        PlaybackState.activityHidden = true;
        startService(new Intent(this, Notification_Service.class));
    }

    @Override
    public void onClick(View view) {
        // Only the five buttons wired up in setupClickListeners reach this switch; any other view
        // id falls through without effect.
        switch (view.getId()) {

            case R.id.iv_playupause:
                togglePlayback();
                break;
            case R.id.iv_backward:
                previousStation();
                break;
            case R.id.iv_alarm:
                openSleepTimer();
                break;
            case R.id.iv_fav:
                toggleFavorite();
                break;
            case R.id.iv_forward:
                nextStation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_player);
        findViews();

        setupAds();
        setupToolbar();

        registerPlayPauseReceiver();
        // Runs after findViews because it writes labels and hides buttons, and before
        // updatePlayState because that method indexes stations.
        loadStations();
        stationNameText.setText(PlaybackState.stationName);
        artistText.setText(PlaybackState.currentArtist);
        albumText.setText(PlaybackState.currentAlbum);
        albumText.setText(PlaybackState.currentAlbum);
        setupClickListeners();
        updatePlayState();

        getSupportActionBar().setTitle(PlaybackState.stationName);
        // Precondition: the manifest's application class must be AnalyticsApplication, or this
        // cast fails. The event records the station name as a non-interaction hit.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.app_name)).setAction(PlaybackState.stationName).setNonInteraction(true).build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.sharemenu, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem equalizerItem = menu.findItem(R.id.action_equal);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_share) {
                    shareStation();
                }
                // Returning false lets the default menu-item handling continue after this
                // listener.
                return false;
            }
        });
        equalizerItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_equal) {
                    Intent i = new Intent(PlayerActivity.this, EqualizerActivity.class);
                    startActivity(i);
                }
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaybackState.activityHidden = true;
        // Both receivers are unregistered here: the app-wide play/pause receiver registered in
        // onCreate, and the local finish receiver.
        unregisterReceiver(playPauseReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous finish receiver is removed before a new one is created, so repeated resumes
        // do not stack registrations.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
        finishReceiver = new FinishReceiver();
        PlaybackState.resumed = false;
        // The finish receiver is registered only when the favorites store holds exactly one entry;
        // with any other count, PLAYER_NAME broadcasts are not received here.
        if (FavoritesStore.getInstance(this).getCount() == 1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, new IntentFilter(PLAYER_NAME));
        }
    }

    /**
     * Toggles playback whenever the PLAY_PAUSE_ACTION broadcast arrives, whatever state it was
     * sent in.
     */
    public class PlayPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value-----" + PlaybackState.playing);
            togglePlayback();

        }
    }

    public void registerPlayPauseReceiver() {
        playPauseReceiver = new PlayPauseReceiver();
        registerReceiver(playPauseReceiver, new IntentFilter(PLAY_PAUSE_ACTION));
    }

    public void setupAds() {
        // The banner ad unit id comes from a string resource; the banner is requested once, when
        // the activity is created.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Flips PlaybackState.playing after calling the service. When resuming, metadata is
     * re-attached before playing is set to true, and titles that arrive later are applied only if
     * playing is true at that moment.
     */
    public void togglePlayback() {
        if (PlaybackState.playing) {
            RadiophonyService.getInstance().pause();
            playPauseButton.setImageResource(R.drawable.play_btn);
            PlaybackState.playing = false;
            Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
            startService(intent);
        } else {
            RadiophonyService.getInstance().startPlayback();
            playPauseButton.setImageResource(R.drawable.pause_btn);
            updateNowPlaying(PlaybackState.streamUrl);
            PlaybackState.playing = true;
            Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
            startService(intent);
        }
    }

    public void openSleepTimer() {
        startActivity(new Intent(this, SleeperActivity.class));
    }

    public void nextStation() {
        // Wraps past the end of the list to the start. Example: with 5 stations and index 4,
        // newIndex becomes 5, which is at least 5, so it resets to 0.
        int newIndex = PlaybackState.currentIndex +1;
        if (newIndex >= stations.size()) {
            newIndex = 0;
            PlaybackState.currentIndex = newIndex;
        }

        PlaybackState.streamUrl = stations.get(newIndex).getDescription();
        // For streams whose address ends in ".m3u8", the artist and album labels are hidden; for
        // any other stream they are shown again.
        if (stations.get(newIndex).getDescription().endsWith(".m3u8")) {
            artistText.setVisibility(View.GONE);
            albumText.setVisibility(View.GONE);
        } else {
            artistText.setVisibility(View.VISIBLE);
            albumText.setVisibility(View.VISIBLE);
        }
        RadiophonyService.getInstance().startPlayback();

        PlaybackState.currentIndex = newIndex;
        PlaybackState.stationName = "";
        PlaybackState.artistName = "";
        PlaybackState.albumName = "";
        // The stream URL, art, artist and album are taken from the entry's description, website,
        // logoUrl and genre fields, in the way the list entries store them.
        PlaybackState.albumArtUrl = stations.get(newIndex).getWebsite();
        PlaybackState.stationName = stations.get(newIndex).callSign;
        PlaybackState.artistName = stations.get(newIndex).logoUrl;
        PlaybackState.albumName = stations.get(newIndex).genre;
        PlaybackState.currentArtist = stations.get(newIndex).logoUrl;
        PlaybackState.currentAlbum = stations.get(newIndex).genre;

        stationNameText.setText(PlaybackState.stationName);
        artistText.setText(PlaybackState.artistName);
        albumText.setText(PlaybackState.albumName);
        // Refreshes the art, the favorite star and the metadata listener for the new index.
        updatePlayState();
        Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
        startService(intent);
        // The title is read after currentIndex has been updated, so it names the new station.
        getSupportActionBar().setTitle(stations.get(PlaybackState.currentIndex).getCallSign());
    }

    public void previousStation() {
        // Wraps before the start of the list to the last entry. Example: with 5 stations and index
        // 0, newIndex is -1, which becomes 4.
        int newIndex = PlaybackState.currentIndex - 1;
        if (newIndex < 0) {
            newIndex = stations.size() - 1;
            PlaybackState.currentIndex = newIndex;
        }
        PlaybackState.streamUrl = stations.get(newIndex).getDescription();
        if (stations.get(newIndex).getDescription().endsWith(".m3u8")) {
            artistText.setVisibility(View.GONE);
            albumText.setVisibility(View.GONE);
        } else {
            artistText.setVisibility(View.VISIBLE);
            albumText.setVisibility(View.VISIBLE);
        }
        RadiophonyService.getInstance().startPlayback();

        PlaybackState.currentIndex = newIndex;
        PlaybackState.albumArtUrl = stations.get(newIndex).getWebsite();
        PlaybackState.stationName = stations.get(newIndex).callSign;
        PlaybackState.artistName = stations.get(newIndex).logoUrl;
        PlaybackState.albumName = stations.get(newIndex).genre;
        PlaybackState.currentArtist = stations.get(newIndex).logoUrl;
        PlaybackState.currentArtist = stations.get(newIndex).logoUrl;
        PlaybackState.currentAlbum = stations.get(newIndex).genre;

        stationNameText.setText(PlaybackState.stationName);
        artistText.setText(PlaybackState.artistName);
        albumText.setText(PlaybackState.albumName);
        updatePlayState();
        Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
        startService(intent);
        getSupportActionBar().setTitle(stations.get(PlaybackState.currentIndex).getCallSign());
    }

    public void toggleFavorite() {
        // The star icon is switched before the store is changed; the add and remove calls receive
        // the entry at currentIndex.
        if (FavoritesStore.getInstance(this).isFavorite(stations.get(PlaybackState.currentIndex))) {
            favButton.setImageResource(R.drawable.grey_star);
            FavoritesStore.getInstance(this).removeFavorite(this, stations.get(PlaybackState.currentIndex));
        } else {
            favButton.setImageResource(R.drawable.stars);
            FavoritesStore.getInstance(this).addFavorite(this, stations.get(PlaybackState.currentIndex));
        }
    }

    public void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's notification with id 2; FinishReceiver calls this before the process
        // is ended.
        mNotificationManager.cancel(2);
    }
}
