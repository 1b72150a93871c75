/*
 * Shows the home screen of a radio app. It downloads an XML station list, parses it into Station
 * objects and lists them in a RecyclerView with a search filter, a navigation drawer and a
 * now-playing bar. Tapping a row either shows an interstitial ad, or copies the station into the
 * static PlaybackState, starts the notification and playback services and opens PlayerActivity.
 * onResume and onPause manage a play/pause broadcast receiver that toggles RadiophonyService, and
 * an exit receiver that ends the process once SleepTimer.finished is set. onCreate must run
 * bindViews before the setup methods, because they all read the bound fields.
 */
package disco.fmradio.tuner.Activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import cz.msebera.android.httpclient.Header;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Notifications.RegistrationIntentService;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.state.PlaybackState;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.HomeKeyListener;
import disco.fmradio.tuner.Utility.HomeKeyWatcher;
import disco.fmradio.tuner.Utility.LastFrequencyStore;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.Utility.SleepTimer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is its own click listener for the now-playing bar and its own item-click listener
 * for the drawer list.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Filled by parseStations. The same list object is handed to StationAdapter, so the adapter's
     * filter changes it too, and row positions index into it.
     */
    List<Station> stations;
    StationAdapter stationAdapter;
    private DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * These views are public static, so each new instance's bindViews overwrites them with that
     * instance's views.
     */
    public static ImageView nowPlayingImage;
    FrameLayout nowPlayingLayout,listContainer,noDataContainer;
    /**
     * homeAction is the local broadcast action that ExitReceiver is registered for in onResume.
     */
    public static String homeAction = "home", positionKey = "position", imageUrlKey = "image_url",
            streamUrlKey = "stream_url", helloMessage = "hello";
    ListView drawerList;
    /**
     * Reassigned on every bindViews; onResume fills stationNameView and artistView from
     * PlaybackState.
     */
    public static TextView stationNameView, stationRegionView, stationDescView, artistView;
    RadiophonyService radiophonyService;
    ExitReceiver exitReceiver;
    PlayPauseReceiver playPauseReceiver;
    HomeKeyWatcher mHomeWatcher;
    ImageView goButton;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * lastAdClosedTime is set when an interstitial closes, but the row click handler reads the
     * close time back from LastFrequencyStore instead.
     */
    private long lastAdClosedTime,createdTime,resumedTime;
    private boolean adLoaded;
    /**
     * Stays true until the first interstitial opens, so the first loaded ad is shown on a station
     * tap without waiting for the time gap.
     */
    private boolean interstitialNeeded;
    private Tracker tracker;
    /**
     * Time of the latest station tap, compared against the stored ad close time.
     */
    private long lastClickTime=0;



    /**
     * Starts with interstitialNeeded set and no ad loaded; the timestamps are taken at
     * construction, before onCreate runs.
     */
    public HomeActivity(){
        createdTime= System.currentTimeMillis();
        resumedTime = System.currentTimeMillis();
        interstitialNeeded = true;
        lastAdClosedTime = 0;
        adLoaded = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            // Only the now-playing bar is registered with this listener, in setupDrawer. It
            // reopens PlayerActivity with the "play" origin instead of starting a new station.
            case R.id.relative:
                Intent startPlayback = new Intent(HomeActivity.this, PlayerActivity.class);
                startPlayback.putExtra("from","play");
                startActivity(startPlayback);
                break;


        }
    }



    /**
     * Listens for the local "home" action. It acts only once SleepTimer.finished is true: it then
     * cancels the playback notification, finishes every activity in this task's affinity and kills
     * the process.
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        if(SleepTimer.finished){

            // The notification is cancelled before the process dies so that it does not outlive
            // the process.
            cancelNotification();
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        }else{
            Log.d("finish!","finish!");
        }

        }
    }



    /**
     * Restyles the SearchView's internal text field, found by the support library's
     * search_src_text id, to white text and hint at 19sp with no padding. It must run after the
     * SearchView is built in onCreateOptionsMenu.
     */
    private void styleSearchText(ViewGroup searchView) {
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);

        autoComplete.setHintTextColor(getResources().getColor(
                android.R.color.white));
        autoComplete.setTextSize(19f);
        autoComplete.setTextColor(getResources().getColor(
                android.R.color.white));
        autoComplete.setPadding(0, 0, 0, 0);
    }


    /**
     * A home or recent-apps press sets PlaybackState.homeKeyPressed. onPause reads that flag to
     * keep the play/pause receiver registered while the app is in the background; onResume clears
     * it and onDestroy unregisters the watcher.
     */
    public void initUtilityCallbacks(){

        mHomeWatcher = new HomeKeyWatcher(this);
        mHomeWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                PlaybackState.homeKeyPressed = true;
            }

            @Override
            public void onRecentAppsPressed() {
                PlaybackState.homeKeyPressed = true;
            }
        });
        mHomeWatcher.register();

    }

    /**
     * Builds the interstitial and loads the first ad. The listener keeps adLoaded in step and
     * records when an ad closes. This must run before any station row is tapped, because the row
     * click handler calls interstitialAd.isLoaded().
     */
    public void setupInterstitialAd(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoaded = false;
            }

            public void onAdClosed() {
                super.onAdClosed();
                // The close time is saved in LastFrequencyStore; the row click handler compares
                // taps against this stored value, not the field.
                lastAdClosedTime = System.currentTimeMillis();
                LastFrequencyStore.getInstance(HomeActivity.this).setPrevious(lastAdClosedTime);
            }

            public void onAdOpened() {
                super.onAdOpened();
                // A new ad is requested as soon as one opens so the next can be ready.
                // interstitialNeeded is cleared so that later ads wait for the three-minute gap.
                loadInterstitialAd();
                interstitialNeeded = false;
            }


        });

                loadInterstitialAd();


    }

    /**
     * Each call builds a fresh request. It is called once at setup and again whenever an ad opens.
     */
    public void loadInterstitialAd(){

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Starts RegistrationIntentService only when Play services are available and the
     * sentTokenToServer preference, false by default, is still false. Registration is therefore
     * skipped once that flag has been set.
     */
    public void registerForPush(){

        if(checkPlayServices()) {
            boolean sentToken = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sentTokenToServer", false);
            if((!sentToken)&&(checkPlayServices())) {

                // Start IntentService to register this application for push notifications.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);


            }
        }


    }

    //to determine if the devices support google services or not
    private boolean checkPlayServices() {
        // Any code other than 0, which GoogleApiAvailability uses for success, shows Google's
        // resolution dialog when the user can fix the problem, or finishes this activity when the
        // device cannot; either way push registration is skipped.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The toggle links the drawer to the toolbar's navigation button; onPostCreate syncs its
     * indicator with the drawer's state.
     */
    private ActionBarDrawerToggle createDrawerToggle() {

        return new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.drawer_open, R.string.drawer_close);
    }

    @Override
    public void onBackPressed() {

        // Back never leaves the screen directly: it opens the exit dialog, whose yes button ends
        // the process.
        showExitDialog();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has restored state, so the drawer icon matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {



       String[] menuItems ={ getResources().getString(R.string.menu_home_top25),
                            getResources().getString(R.string.menu_home_favorite),
                            getResources().getString(R.string.menu_home_sleeptimer),
                            getResources().getString(R.string.menu_home_equalizer),
                            getResources().getString(R.string.menu_home_rateapp),
                            getResources().getString(R.string.menu_home_moreapps)};


        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Order matters. bindViews fills the fields that the toolbar, drawer and recycler setup
        // read, and the interstitial is set up before the list loads so row taps can find it.
        bindViews();

        setupToolbar();

        setupDrawer();

        setupBannerAd();

        initUtilityCallbacks();

        setupInterstitialAd();

        startRadioService();

        setupRecyclerLayout();

        loadStationList();


        registerForPush();


        // The retry button in the no-data view re-runs the download after onFailure has shown that
        // view.
        Button refresh = (Button)findViewById(R.id.refrescar_nodata);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadStationList();
            }
        });

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();


    }


    /**
     * Looks up every view the activity touches and creates the empty station list; it must run
     * right after setContentView.
     */
    public void bindViews(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        stations=new ArrayList<Station>();
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        drawerList = (ListView)findViewById(R.id.lv_drawer);
        nowPlayingImage = (ImageView)findViewById(R.id.iv_now_playing);
        nowPlayingLayout = (FrameLayout)findViewById(R.id.relative);
        listContainer = (FrameLayout)findViewById(R.id.listado);
        noDataContainer = (FrameLayout)findViewById(R.id.listado_nodata);
        stationNameView = (TextView)findViewById(R.id.tv_station_name);
        stationRegionView = (TextView)findViewById(R.id.tv_station_region);
        stationDescView = (TextView)findViewById(R.id.tv_station_desc);
        artistView = (TextView)findViewById(R.id.tv_artist);
        goButton = (ImageView)findViewById(R.id.iv_go);


    }


    /**
     * Wires the drawer toggle, the drawer's item clicks and the now-playing bar's click to this
     * activity, then fills the drawer list with DrawerAdapter and removes its divider.
     */
    public void setupDrawer(){


        drawerToggle = createDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(this);
        nowPlayingLayout.setOnClickListener(this);

        // Setting the adapter to the listView


      DrawerAdapter drawerAdapter = new DrawerAdapter(this);
        drawerList.setDivider(null);
        drawerList.setAdapter(drawerAdapter);

        nowPlayingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Initialises the Mobile Ads SDK with the banner ad unit string and loads a banner into the
     * layout's AdView.
     */
    public void setupBannerAd(){

        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.banner_ad_unit_id));


        // Look up the AdView as a resource and load a request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void setupRecyclerLayout(){

        // A staggered grid with one column lays the station rows out as a plain vertical list.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(slm);


    }


    public void startRadioService(){

        // Only keeps a reference to the RadiophonyService singleton; the service is started by
        // startService in the row click handler.
        radiophonyService = RadiophonyService.getInstance();
    }


    /**
     * Shows the station list, filtered or not. stations is the live list shared with the activity,
     * while allStations is a copy taken at construction that filter rebuilds from.
     */
    public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationHolder> {
    List<Station> stations;
    List<Station> allStations;
        String[] colorPalette = {"#74AFAD","#D9853B","#ECECEA","#000000","#E9E581","#A2AB58","#404040","#F2AE72","#8C4646","#D96459","#BFAF80","#59323C","#EEAA7B","#E7DFDD","#6D7993"};

        /**
         * allStations is copied from stations here. A new adapter must therefore be built whenever
         * parseStations refills the list, or filtering would bring back the old stations.
         */
        StationAdapter(List<Station> stations){
            this.stations=stations;
            allStations = new ArrayList<Station>();
            this.allStations.addAll(stations);

        }



        @Override
        public int getItemCount() {
            return stations.size();
        }

        @Override
        public StationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return createHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(StationHolder stationHolder, int i) {

            this.bindStation(stationHolder,i);


        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView view) {
            super.onAttachedToRecyclerView(view);
        }


        /**
         * Holds one row's views. Its click listener is where a tap becomes either an ad or a new
         * playback.
         */
        public class StationHolder extends RecyclerView.ViewHolder {

            TextView nameView, descView, regionView;
            ImageView stationImage, playIcon;

            public StationHolder(View itemView) {
                super(itemView);



                nameView = (TextView)itemView.findViewById(R.id.tv_station_name);
                descView = (TextView)itemView.findViewById(R.id.tv_station_desc);
                regionView = (TextView)itemView.findViewById(R.id.tv_station_region);
                stationImage = (ImageView)itemView.findViewById(R.id.iv_station);
                playIcon = (ImageView)itemView.findViewById(R.id.iv_play);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        lastClickTime = System.currentTimeMillis();

                        // A tap counts as past the ad gap when at least 180000 ms, three minutes,
                        // have passed since the stored close time. For example, a close stored at
                        // 1,000,000 and a tap at 1,170,000 give 170,000, so no ad is shown unless
                        // interstitialNeeded is still true.
                        boolean adTimeReached = ((lastClickTime - LastFrequencyStore.getInstance(HomeActivity.this).getPrevious())>= 180000);

                        // When the ad is shown the station is not started; the user has to tap the
                        // row again after closing the ad.
                        if (interstitialAd.isLoaded()&&((interstitialNeeded)||adTimeReached)){
                            interstitialAd.show();
                            Log.d("MyAd", "show");

                        }
                        else{

                            // The position indexes the activity's stations list, which is the
                            // adapter's filtered list, so it matches the tapped row even while a
                            // search is active.
                            int stationPosition= getAdapterPosition();

                            // Station fields are copied into PlaybackState as parseStations filled
                            // them: callSign holds the name, logoUrl the region, genre the genre,
                            // description the stream URL and website the image URL.
                            PlaybackState.stationName = HomeActivity.this.stations.get(stationPosition).callSign;
                            PlaybackState.currentArtist = HomeActivity.this.stations.get(stationPosition).logoUrl;
                            PlaybackState.currentAlbum = HomeActivity.this.stations.get(stationPosition).genre;
                            PlaybackState.streamUrl = HomeActivity.this.stations.get(stationPosition).getDescription();
                            PlaybackState.currentIndex = stationPosition;
                            PlaybackState.albumArtUrl = HomeActivity.this.stations.get(stationPosition).getWebsite();

                            // playing is set before the services start, and onResume uses it to
                            // show the now-playing bar. serviceRunning is cleared here and set
                            // again by registerPlayPauseReceiver.
                            PlaybackState.playing=true;
                            PlaybackState.serviceRunning = false;

                            startService(new Intent(HomeActivity.this, Notification_Service.class));
                            startService(new Intent(HomeActivity.this, RadiophonyService.class));
                            RadiophonyService.configure(HomeActivity.this, HomeActivity.this.stations.get(stationPosition), 1);


                            // PlayerActivity is opened with the "home" origin, unlike the "play"
                            // origin used by the now-playing bar.
                            Intent toPlayer = new Intent(HomeActivity.this,PlayerActivity.class);
                            toPlayer.putExtra("from","home");
                            startActivity(toPlayer);
                        }
                    }
                });




            }

        }


        /**
         * Inflates recycler_list_row without attaching it to the parent, as RecyclerView requires,
         * and wraps it in a StationHolder.
         */
        public StationHolder createHolder(ViewGroup viewGroup, int i) {

            LayoutInflater layoutInflater= LayoutInflater.from(viewGroup.getContext());

            View rowView=layoutInflater.inflate(R.layout.recycler_list_row,viewGroup,false);

            return new StationHolder(rowView);

        }

        /**
         * Fills a row from the current, possibly filtered, list: name, genre, and the region held
         * in logoUrl. Picasso loads the image URL held in website into the row asynchronously.
         */
        public void bindStation(StationHolder stationHolder, int i) {

            stationHolder.nameView.setText(stations.get(i).getCallSign());
            stationHolder.descView.setText(stations.get(i).getGenre());
            stationHolder.regionView.setText(stations.get(i).getLogoUrl());

            Picasso.with(HomeActivity.this).load(stations.get(i).getWebsite()).into(stationHolder.stationImage);

        }


        /**
         * Rebuilds the shared stations list from allStations. An empty query restores everything;
         * otherwise a station is kept when its name, genre or region contains the query, compared
         * in lower case with the default locale. The else-if chain adds each station at most once:
         * "Jazz" becomes "jazz", and a station named "Jazz FM" with genre "Smooth Jazz" is added
         * once, by the name test. Null fields are skipped rather than matched.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            stations.clear();
            if (charText.length() == 0) {
                stations.addAll(allStations);
            }
            else
            {
                for (Station station: allStations)
                {
                    if (station.getCallSign() != null && station.getCallSign().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        stations.add(station);
                    }

                    else if (station.getGenre() != null && station.getGenre().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        stations.add(station);
                    }
                    else if (station.getLogoUrl() != null && station.getLogoUrl().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        stations.add(station);
                    }

                }
            }
            // notifyDataSetChanged is needed because the list was changed in place.
            notifyDataSetChanged();
        }


    }
    /**
     * Replaces the menu's search item view with a new SearchView built on the action bar's themed
     * context, collapsible into the toolbar. Changes to its text filter the station list as the
     * user types.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);


        // Retrieve the search item using its ID
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView;

        // The hint is first set as plain text, then replaced after styling by this white
        // HTML-coloured version.
        String coloredHint = "<font color = #FFFFFF>" + getResources().getString(R.string.Search_Stations)+ "</font>";

        searchView = new SearchView(getSupportActionBar().getThemedContext());

        searchView.setQueryHint(getResources().getString(R.string.Search_Stations));



        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);



        styleSearchText(searchView);


        searchView.setQueryHint(Html.fromHtml(coloredHint));


        searchView.setPadding(0, 0, 0, 0);




        // Returning false from both callbacks leaves the default SearchView handling in place;
        // submit does nothing beyond logging.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String s) {

                System.out.println("search query submit");

                return false;
            }

            public boolean onQueryTextChange(String s) {
                System.out.println("tap");

                // stationAdapter is null until the first successful parse, so typing before the
                // list arrives is ignored.
                if(stationAdapter!=null)
                    stationAdapter.filter(s);

                return false;
            }
        };



        searchView.setOnQueryTextListener(queryTextListener);


        return true;
    }





    /**
     * Makes the toolbar the support action bar, which onCreateOptionsMenu and createDrawerToggle
     * rely on, and gives it a white title.
     */
    public void setupToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_home);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Fetches the station XML whose file name comes from the sr string resource. On success the
     * bytes are parsed and the list is shown. On any failure the list is hidden and the no-data
     * view, with its retry button, is shown instead.
     */
    public void loadStationList(){

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://www.station-lists.example/src/"+getResources().getString(R.string.sr)+".xml", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("response", bytes.toString());

                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                // parseStations replaces the station list and adapter before the list container is
                // made visible.
                parseStations(bis);
                listContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);

            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d("response","failure");
                listContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                super.onProgress(bytesWritten, totalSize);
            }
        });


    }

    /**
     * Drawer position i picks the action, so the order here must match the item order in
     * DrawerAdapter.loadItems and its icons array. Each branch closes the drawer before leaving
     * the screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent;
        switch(i){
            case 0:
                drawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent(HomeActivity.this,TopRadioActivity.class);
                startActivity(intent);
                break;
            case 1:
                drawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent(HomeActivity.this,FavouriteActivity.class);
                startActivity(intent);
                break;
            case 2:
                drawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent(HomeActivity.this,SleeperActivity.class);
                startActivity(intent);
                break;
            case 3:
                drawerLayout.closeDrawer(Gravity.LEFT);
                intent = new Intent(HomeActivity.this,EqualizerActivity.class);
                startActivity(intent);
                break;

            case 4: //RATE APP
                drawerLayout.closeDrawer(Gravity.LEFT);

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page in its own task without keeping it in history.
                // If no app can handle the intent with them, the plain intent for the same address
                // is tried once more.
                intentRate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intentRate);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                break;

            case 5: //MORE APPS
                drawerLayout.closeDrawer(Gravity.LEFT);

                // Same pattern as the rate entry, but for the developer page named by the
                // developer string resource.
                Uri developerUri = Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer));
                Intent intentDeveloper = new Intent(Intent.ACTION_VIEW, developerUri);
                intentDeveloper.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intentDeveloper);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer))));
                }
                break;

            default:

                break;

        };


    }


    /**
     * Shows a title-less custom dialog. Yes cancels notification 2 and kills the process without
     * finishing the activities first; no, or a tap outside, just dismisses it.
     */
    public void showExitDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog);


        final RelativeLayout rel = (RelativeLayout) dialog
                .findViewById(R.id.relative);

        TextView yes = (TextView) dialog.findViewById(R.id.tv_yes);
        TextView no = (TextView) dialog.findViewById(R.id.tv_no);

        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelNotification();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Cancels the notification with id 2. Both the exit dialog and ExitReceiver call this before
     * the process is killed.
     */
    public void cancelNotification(){
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(2);


    }

    /**
     * Pull-parses the station XML into the shared stations list. Attributes are read when a
     * station tag opens and a Station is built when it closes, so a self-closing station tag
     * yields one entry. A missing attribute gives null for that field.
     */
    public void parseStations(InputStream stream){

        String callSign = "", genre="", region="", imageUrl="", streamUrl="";

        // The list is cleared first so a retry replaces the stations rather than appending to
        // them.
        stations.clear();

        try{

               XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
               factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream,null);
        int event = parser.getEventType();

        while(event!=XmlPullParser.END_DOCUMENT){

            // getName returns null for non-tag events, but the name is only used in the START_TAG
            // and END_TAG branches.
            String name = parser.getName();

            switch(event){

                case XmlPullParser.START_TAG:

                    if(name.equalsIgnoreCase("station")){

                       // These locals carry the latest opening station tag's attributes to its
                       // END_TAG. region goes to logoUrl, img to website and url to description.
                       callSign = parser.getAttributeValue(null,"name");
                       genre = parser.getAttributeValue(null,"genre");
                        region = parser.getAttributeValue(null,"region");
                       imageUrl = parser.getAttributeValue(null,"img");
                       streamUrl = parser.getAttributeValue(null,"url");

                    }

                break;

                case XmlPullParser.END_TAG:

            if(name.equalsIgnoreCase("station")){

                Station station =new Station();
                station.setCallSign(callSign);
                station.setGenre(genre);
                station.setLogoUrl(region);
                station.setWebsite(imageUrl);
                station.setDescription(streamUrl);
                stations.add(station);

            }

            break;

            }

            event= parser.next();

        }




        } catch (XmlPullParserException e) {
            // On a parse or read error the loop stops, and the stations added so far are still
            // used below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

// Only a non-empty result creates a fresh adapter, which snapshots the list for filtering, and
// saves the list as the playlist through PlaylistStore; on an empty result neither happens.
if((stations!=null)&&(!stations.isEmpty())){


    stationAdapter =new StationAdapter(stations);
    recyclerView.setAdapter(stationAdapter);

    PlaylistStore.getInstance(HomeActivity.this).savePlaylist(HomeActivity.this, stations);
    stationAdapter.notifyDataSetChanged();


}
            // The stream is closed here whether or not parsing succeeded.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }




    }

    /**
     * Called on every return to this screen. It resets the receiver flags, swaps in a fresh
     * play/pause receiver and exit receiver, and refreshes the now-playing bar from PlaybackState.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlaybackState.receiverPending = false;

        // A receiver kept registered by onPause after the home key is dropped before the new one.
        unregisterPlayPauseReceiver();
        // homeKeyPressed is cleared after the old receiver is dropped, so a later ordinary onPause
        // unregisters the new one.
        PlaybackState.homeKeyPressed = false;
        registerPlayPauseReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new HomeActivity.ExitReceiver();

        // The now-playing bar shows only while PlaybackState.playing is true. The artist line
        // joins the stored region and genre and is selected, which a marquee-ellipsized TextView
        // needs in order to scroll.
        if (PlaybackState.playing) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            Picasso.with(this).load(PlaybackState.albumArtUrl).into(nowPlayingImage);
            stationNameView.setText(PlaybackState.stationName);
            artistView.setText(PlaybackState.currentArtist + " - " + PlaybackState.currentAlbum);
            artistView.setSelected(true);
        }else{
            nowPlayingLayout.setVisibility(View.GONE);
        }
        // The exit receiver is registered for the local "home" action only when FavoritesStore
        // reports a count of exactly 1; otherwise the new receiver stays unregistered.
        if(FavoritesStore.getInstance(this).getCount()==1){

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(HomeActivity.homeAction));
        }
    }

    /**
     * Drawer list adapter. Labels come from loadItems and icons come from the array at the same
     * index, so both must stay in the order onItemClick expects.
     */
    public class DrawerAdapter extends BaseAdapter {

        int[] icons = {R.drawable.top25,R.drawable.follow,R.drawable.alarm_clock,R.drawable.equalizer,R.drawable.stars,R.drawable.playstore};
        List<String> items;
        LayoutInflater inflater;
        Context context;


        public DrawerAdapter(Context context) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;

            loadItems();

        }

        public class DrawerItemHolder{
            ImageView icon;
            TextView label;
        }

        public void loadItems(){

            items = new ArrayList<String>();
            items.clear();

            items.add(getResources().getString(R.string.menu_home_top25));
            items.add(getResources().getString(R.string.menu_home_favorite));
            items.add(getResources().getString(R.string.menu_home_sleeptimer));
            items.add(getResources().getString(R.string.menu_home_equalizer));
            items.add(getResources().getString(R.string.menu_home_rateapp));
            items.add(getResources().getString(R.string.menu_home_moreapps));

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {

            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Every position is its own view type, so ListView only hands back a recycled row that was
         * built for the same position.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return this.getCount();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


        View row=view;

            DrawerItemHolder drawerItemHolder;

            // A new row is inflated and tagged with its views once; a recycled row reuses the
            // tagged holder.
            if(row==null){

                drawerItemHolder = new DrawerItemHolder();
                row = inflater.inflate(R.layout.drawer_list_item,viewGroup,false);
                drawerItemHolder.label = (TextView)row.findViewById(R.id.tv_item);
                drawerItemHolder.icon = (ImageView)row.findViewById(R.id.iv_item);
                row.setTag(drawerItemHolder);

            }
            else{

                drawerItemHolder = (DrawerItemHolder) row.getTag();

            }
            drawerItemHolder.label.setText(items.get(i));
            // icons[i] relies on items and icons having the same length; both have six entries.
            drawerItemHolder.icon.setImageDrawable(getResources().getDrawable(icons[i]));


            return row;
        }
    }

  /**
   * Toggles playback on each PLAY_PAUSE_ACTION broadcast: it pauses or starts RadiophonyService,
   * flips PlaybackState.playing and calls startService on Notification_Service. If receiverPending
   * is set, it unregisters itself instead of toggling.
   */
  public class PlayPauseReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {

          System.out.println("----playpause Event-----");
          System.out.println("----playpause value1-----" + PlaybackState.playing);



              if (PlaybackState.receiverPending) {

                  unregisterPlayPauseReceiver();

              } else if (PlaybackState.playing) {
                  RadiophonyService.getInstance().pause();
                  PlaybackState.playing = false;
                  startService(new Intent(HomeActivity.this, Notification_Service.class));
              } else {
                  RadiophonyService.getInstance().startPlayback();
                  PlaybackState.playing = true;
                  startService(new Intent(HomeActivity.this, Notification_Service.class));
              }

      }
  }


    /**
     * Registers a new receiver for PlayerActivity.PLAY_PAUSE_ACTION, publishes it in
     * PlaybackState.playerReceiver and marks serviceRunning. Callers must drop the previous
     * receiver first, as onResume does, because the field is overwritten.
     */
    public void registerPlayPauseReceiver() {

        playPauseReceiver = new HomeActivity.PlayPauseReceiver();
        registerReceiver(playPauseReceiver, new IntentFilter(PlayerActivity.PLAY_PAUSE_ACTION));
        PlaybackState.playerReceiver = playPauseReceiver;
        PlaybackState.serviceRunning = true;
    }




    /**
     * The null check covers the first onResume and the case where onPause already unregistered and
     * cleared the field; this method leaves the field set.
     */
    public void unregisterPlayPauseReceiver() {

        if (playPauseReceiver != null) {
            unregisterReceiver(playPauseReceiver);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // After a home or recents press the receiver stays registered, so play/pause broadcasts
        // are still handled in the background; any other pause unregisters it.
        if(!PlaybackState.homeKeyPressed){
            unregisterReceiver(playPauseReceiver);
            playPauseReceiver = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Marks the service as not running, then releases the exit receiver and the home-key
        // watcher registered in onResume and initUtilityCallbacks.
        PlaybackState.serviceRunning = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        mHomeWatcher.unregister();

    }
}
