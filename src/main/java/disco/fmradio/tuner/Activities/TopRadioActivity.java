/*
 * Shows a searchable list of radio stations downloaded as XML, starts playback of a tapped
 * station, and mirrors the current playback in a now-playing bar. onCreate binds views, sets up
 * ads and the list layout, then starts an asynchronous download whose success callback parses the
 * XML into Station objects and installs a StationAdapter. Playback details are shared through
 * static PlaybackState fields, which a row tap fills before starting the notification and radio
 * services and opening PlayerActivity. Row taps are gated by an interstitial ad, shown once at
 * first and later only after a 180 s gap. Receivers are registered in onResume and dropped in
 * onPause and onDestroy.
 */
package disco.fmradio.tuner.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import cz.msebera.android.httpclient.Header;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.LastFrequencyStore;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.state.PlaybackState;
import disco.fmradio.tuner.model.Station;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopRadioActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by parseStations and handed to StationAdapter, which keeps this same list as its
     * visible rows, so filtering the adapter also changes this list.
     */
    List<Station> stations;
    StationAdapter stationAdapter;
    Toolbar toolbar;
    RecyclerView stationList;
    RadiophonyService radioService;
    private Tracker analyticsTracker;
    /**
     * Public static views, which onResume fills from PlaybackState.
     */
    public static ImageView nowPlayingImage;
    public static TextView stationNameView;
    public static TextView stationDescView;
    public static TextView artistView;
    ImageView goButton;
    FrameLayout nowPlayingBar;
    public static String fromTop =  "top";
    public static String positionKey = "position";
    public static String imageUrlKey = "image_url";
    public static String streamUrlKey = "stream_url";
    public static String helloKey = "hello";
    private long lastClickTime;
    private DrawerLayout drawerLayout;
    ExitReceiver exitReceiver;
    HomeActivity.PlayPauseReceiver playerReceiver;
    ListView drawerList;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    private long startTime = System.currentTimeMillis();
    private long referenceTime = System.currentTimeMillis();
    /**
     * Stays true until the first interstitial opens, letting that first ad skip the 180 s gap. It
     * is kept per instance, while the time of the last closed ad is kept in LastFrequencyStore.
     */
    private boolean firstAd = true;
    private long lastAdTime = 0;

    private boolean adLoaded = false;

    private void styleSearchText(ViewGroup searchView)
    {
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));

        searchAutoComplete.setTextSize(18f);
        searchAutoComplete.setTextColor(Color.WHITE);
    }

    /**
     * Walks the XML with a pull parser. A station start tag copies its attributes into the local
     * variables, and the matching end tag builds a Station from them. Absent attributes come back
     * as null. A parse or IO error stops the walk but keeps the stations read so far, and those
     * are still shown below.
     */
    public void parseStations(InputStream inputStream)    {

        String tagStation , name = "", genre = "", region = "", logo = "", url = "";
        stations.clear();

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            int event;

            parser.setInput(inputStream, null);
            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is only used in the START_TAG and END_TAG cases, where it returns the
                // tag name rather than null.
                tagStation = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (tagStation.equalsIgnoreCase("station")) {
                            // Station attributes are read from the start tag

                            name  = parser.getAttributeValue(null, "name");
                            genre = parser.getAttributeValue(null, "genre");
                            region= parser.getAttributeValue(null, "region");
                            logo  = parser.getAttributeValue(null, "img");
                            url   = parser.getAttributeValue(null, "url");

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagStation.equalsIgnoreCase("station")) {
                            // If end tag is station, we add the object to the list.
                            Station station = new Station();
                            // Fields are stored as follows: region goes into the logo-url field,
                            // the img attribute into website, and the stream url into description.
                            // bindStation, filter and the row click read them back under these
                            // same names.
                            station.setCallSign(name);
                            station.setGenre(genre);
                            station.setLogoUrl(region);
                            station.setWebsite(logo);
                            station.setDescription(url);
                            Log.d("url", String.valueOf(logo));
                            stations.add(station);
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Nothing is shown or saved when the download held no stations. The playlist is saved with
        // the full list, before the filter below shrinks it.
        if (stations != null && !stations.isEmpty())    {
            stationAdapter = new StationAdapter(stations);
            stationList.setAdapter(stationAdapter);
            PlaylistStore.getInstance(this).savePlaylist(this, stations);
            // Keeps only stations whose call sign, genre or region contains "topradios" in any
            // case. Because the adapter's items is this same list, stations shrinks too.
            stationAdapter.filter("TopRadios");
            stationAdapter.notifyDataSetChanged();

        }

        // The stream is closed here, after parsing and display, whether or not parsing failed.
        try {
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void cancelNotification()
    {
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(2);

    }

    /**
     * Creates the interstitial and starts the first load. The listener tracks readiness in
     * adLoaded and stores the close time for the 180 s gap. It requests the next ad as soon as one
     * opens, so a fresh ad is loading while the current one is on screen.
     */
    public void initInterstitialAd()
    {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoaded = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The time is stored when the ad closes, so the gap is measured from closing, not
                // from opening.
                lastAdTime= System.currentTimeMillis();
                LastFrequencyStore.getInstance(TopRadioActivity.this).setPrevious(lastAdTime);


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                loadInterstitialAd();
                firstAd = false;
            }
        });

        loadInterstitialAd();
    }

    public void loadInterstitialAd()
    {
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Must run first in onCreate, since the toolbar setup, the layout manager and parsing use
     * these fields. It also creates the empty stations list.
     */
    public void bindViews()
    {
        toolbar         = (Toolbar) findViewById(R.id.toolbar);
        stationList = (RecyclerView) findViewById(R.id.recyclerview);
        stations        = new ArrayList<>();
        drawerLayout    = (DrawerLayout)findViewById(R.id.drawerlayout);
        drawerList      = (ListView)findViewById(R.id.lv_drawer);
        nowPlayingImage = (ImageView)findViewById(R.id.iv_now_playing);
        nowPlayingBar = (FrameLayout)findViewById(R.id.relative);
        nowPlayingBar.setOnClickListener(this);
        stationNameView = (TextView)findViewById(R.id.tv_station_name);
        stationDescView = (TextView)findViewById(R.id.tv_station_desc);
        artistView      = (TextView)findViewById(R.id.tv_artist);
        goButton = (ImageView)findViewById(R.id.iv_go);
    }

    public void initBannerAd()
    {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerRequest);
    }

    public void setupLayoutManager()
    {
        // A single vertical column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);

        stationList.setLayoutManager(staggeredGridLayoutManager);
    }


    @Override
    public void onClick(View v) {
        // Only the now-playing bar is registered with this listener.
        if(v.getId() == R.id.relative)
        {
            Intent intent = new Intent(this,PlayerActivity.class);
            intent.putExtra("from", "top");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)    {

        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        // Views are bound before the toolbar and list setup. The download starts last, so the list
        // already has its layout manager when the adapter arrives.
        bindViews();
        setupToolbar();
        initBannerAd();
        initInterstitialAd();
        bindRadioService();
        setupLayoutManager();
        fetchStationList();

        analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.mymenu, menu);
        // The menu's own search item shows a SearchView built in code.
        MenuItem item = menu.findItem(R.id.action_search);

        // A SearchView built on the action bar's themed context replaces the item's action view.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        MenuItemCompat.setActionView(item, searchView);
        searchView.setQueryHint("Search in Top");
        styleSearchText(searchView);
        // This HTML hint replaces the plain hint set above, so only this one is shown.
        searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>"+getResources().getString(R.string.Search_Stations)+"</font>"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                 System.out.println("tap");
                // The adapter exists only after a successful download, so typing before then does
                // nothing.
                if (stationAdapter != null) {
                    stationAdapter.filter(s);
                }
                // Returning false keeps SearchView's default handling of the query.
                return false;
            }

        });

        return true;
    }

    @Override
    protected void onDestroy()    {
        super.onDestroy();
        // Records in the shared state that the play/pause receiver is no longer registered.
        PlaybackState.receiverRegistered = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);


    }

    @Override
    protected void onPause()    {
        super.onPause();
        // Pairs with the registration in onResume.
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }

        if(PlaybackState.stopOnPause)
        {

        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }

    @Override
    protected void onResume()   {

        super.onResume();
        PlaybackState.inBackground = false;
        registerPlayerReceiver();
        // The old exit receiver is removed before a new one is created, so a registration from an
        // earlier onResume is not left behind.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new ExitReceiver();


        // The bar shows the shared PlaybackState values, with the artist line built as "artist -
        // album".
        if (PlaybackState.playing)
        {
            nowPlayingBar.setVisibility(View.VISIBLE);
            Picasso.with(this).load(PlaybackState.albumArtUrl).into(nowPlayingImage);
            stationNameView.setText(PlaybackState.stationName);
            artistView.setText(PlaybackState.currentArtist + " - " + PlaybackState.currentAlbum);
            artistView.setSelected(true);
        }
        else
        {
            nowPlayingBar.setVisibility(View.GONE);
        }

        // The exit receiver listens for the "top" action only when FavoritesStore reports exactly
        // one entry.
        if(FavoritesStore.getInstance(this).getCount() == 1)
        {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(fromTop));
        }

        analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void bindRadioService()
    {
        radioService = RadiophonyService.getInstance();
    }

    public void setupToolbar()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_home_top25);  //title
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void fetchStationList()
    {
        // On success the body is parsed and displayed. On failure the error is only logged, and
        // the list stays empty.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://stations.example/src/" + getResources().getString(R.string.sr) + ".xml" ,
        new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                Log.d("response",response.toString());
                // Wraps the raw body for the pull parser. parseStations closes the stream.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                parseStations(inputStream);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                Log.d("response","failure");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);
            }
        });
    }

    /**
     * Reuses the receiver object held in PlaybackState, which must be a
     * HomeActivity.PlayPauseReceiver or the cast throws. It registers that receiver with this
     * activity for PlayerActivity.PLAY_PAUSE_ACTION and records the registration in PlaybackState.
     */
    public void registerPlayerReceiver()
    {
        // Home's play/pause receiver, which Home dropped when it was paused.
        playerReceiver = (HomeActivity.PlayPauseReceiver) PlaybackState.playerReceiver;
        registerReceiver(playerReceiver, new IntentFilter(PlayerActivity.PLAY_PAUSE_ACTION));
        PlaybackState.playerReceiver = playerReceiver;
        PlaybackState.receiverRegistered = true;
    }


    /**
     * Keeps two lists: items, the rows on screen (the same list object as stations), and
     * allStations, a separate copy of the starting contents that filter searches.
     */
    public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationHolder> {

        List <Station> items;
        List <Station> allStations;
        String[] colorPalette = {"#74AFAD","#D9853B","#ECECEA","#000000","#E9E581","#A2AB58","#404040","#F2AE72","#8C4646","#D96459","#BFAF80","#59323C","#EEAA7B","#E7DFDD", "#6D7993"};

        StationAdapter(List<Station> items)
        {
          this.items = items;
          allStations = new ArrayList<>();
            allStations.addAll(items);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(StationHolder holder, int position) {
            bindStation(holder,position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Each row shows the call sign, the genre and the region, which is held in the logo-url
         * field. The logo image is loaded from the website field.
         */
        public void bindStation(StationHolder holder, int position)   {
        holder.nameView.setText(items.get(position).getCallSign());
        holder.descView.setText(items.get(position).getGenre());
        holder.regionView.setText(items.get(position).getLogoUrl());
        Picasso.with(TopRadioActivity.this).load(items.get(position).getWebsite()).into(holder.logoView);
    }

        /**
         * Rebuilds items from allStations. An empty key restores every station. Otherwise a
         * station is kept when its call sign, genre or region contains the key, ignoring case in
         * the default locale. The else-if chain adds each station at most once, even when several
         * fields match. For example, "Jazz" becomes "jazz" and keeps a station with genre "Smooth
         * Jazz".
         */
        public void filter(String searchKey){

            String searchKeyLower = searchKey.toLowerCase(Locale.getDefault());

            items.clear();
            if (searchKeyLower.length() == 0) {
                items.addAll(allStations);
            } else {
                for (Station station : allStations) {
                    if (station.getCallSign() != null && station.getCallSign().toLowerCase(Locale.getDefault()).contains(searchKeyLower)) {
                        items.add(station);
                    } else if (station.getGenre() != null && station.getGenre().toLowerCase(Locale.getDefault()).contains(searchKeyLower)) {
                        items.add(station);
                    } else if (station.getLogoUrl() != null && station.getLogoUrl().toLowerCase(Locale.getDefault()).contains(searchKeyLower)) {
                        items.add(station);
                    }
                }

            }
            notifyDataSetChanged();

        }
        public StationHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row, parent, false);
            return new StationHolder(view);
        }

        public class StationHolder extends RecyclerView.ViewHolder {

            TextView nameView, descView, regionView;
            ImageView logoView, playView;

            public StationHolder(View stationView) {
                super(stationView);

                nameView = (TextView)stationView.findViewById(R.id.tv_station_name);
                descView = (TextView)stationView.findViewById(R.id.tv_station_desc);
                regionView = (TextView)stationView.findViewById(R.id.tv_station_region);
                logoView = (ImageView)stationView.findViewById(R.id.iv_station);
                playView = (ImageView)stationView.findViewById(R.id.iv_play);



                // A tap either shows the interstitial or starts playback, never both. After an ad,
                // the next tap plays the station.
                stationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        lastClickTime = System.currentTimeMillis();
                        // An interstitial is shown at most once every three minutes after the first one
                        boolean show = (lastClickTime - LastFrequencyStore.getInstance(TopRadioActivity.this).getPrevious() >= 180000);
                        // For example, with the last close stored at 1000000 and a tap at 1150000,
                        // the gap is 150000, which is below 180000. Once the first ad has been
                        // shown, that tap plays the station instead of showing an ad.
                        if(interstitialAd.isLoaded() && (firstAd || show) ) {
                            interstitialAd.show();
                            Log.d("MyAd", "show");
                        }
                        else {


                                // The position indexes stations, which is also the list on screen,
                                // so it still matches the tapped row after filtering.
                                int position = getAdapterPosition();
                                // PlaybackState is filled before the services start and the player
                                // opens. onResume later reads these same fields for the
                                // now-playing bar.
                                PlaybackState.stationName = stations.get(position).callSign;
                                PlaybackState.streamUrl = stations.get(position).getDescription();
                                PlaybackState.currentIndex = position;
                                PlaybackState.albumArtUrl = stations.get(position).getWebsite();
                                PlaybackState.playing = true;
                                PlaybackState.receiverRegistered = false;



                                startService(new Intent(TopRadioActivity.this, Notification_Service.class));
                                startService(new Intent(TopRadioActivity.this, RadiophonyService.class));
                                RadiophonyService.configure(TopRadioActivity.this, stations.get(position), 1);


                                Intent intent = new Intent(TopRadioActivity.this, PlayerActivity.class);
                                intent.putExtra("from", "top");
                                startActivity(intent);

                        }

                    }
                });
            }
        }
    }



    /**
     * Registered in onResume for the "top" action. When SleepTimer reports finished, it cancels
     * the notification with id 2, closes this task's activities with finishAffinity and kills the
     * process. Otherwise it only logs.
     */
    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SleepTimer.finished) {
                // Sleep timer ran out: close everything and terminate the app
                cancelNotification();
                finishAffinity();
                Process.killProcess(Process.myPid());
                System.exit(0);

            } else {
                Log.d("finish!", "finish!");
            }
        }
    }


}
