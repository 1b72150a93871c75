/*
 * Lists saved favorite stations in a RecyclerView and starts playback when one is tapped. onCreate
 * binds views, loads ads, caches the RadiophonyService instance, sets up the toolbar and layout
 * manager, then loads favorites from FavoritesStore into a FavouriteAdapter or shows an empty
 * message. Tapping a row writes the station into the static PlaybackState, starts the notification
 * and radio services, configures RadiophonyService with that station, and opens PlayerActivity.
 * While resumed, a local broadcast receiver may listen for HomeActivity's home action and end the
 * process once SleepTimer.finished is set.
 */
package disco.fmradio.tuner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Services.Notification_Service;
import disco.fmradio.tuner.Services.RadiophonyService;
import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.SleepTimer;
import disco.fmradio.tuner.state.PlaybackState;
import disco.fmradio.tuner.model.Station;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    FavouriteAdapter adapter;
    List<Station> stations;
    TextView emptyView;
    /**
     * Public string constants for action names and extra keys; onResume listens on
     * HomeActivity.homeAction, not on this class's homeAction field.
     */
    public static String
            homeAction = "home";
    public static String
            positionKey = "position",
            imageUrlKey = "image_url",
            streamUrlKey = "stream_url";
    public  static String
    playPauseAction = "com.radio.deluxe.noti.playpause";
    /**
     * Initializes the Mobile Ads SDK with the string resource and loads one banner into adView,
     * which exists only after setContentView.
     */
    public  void setupAds() {
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    public void setupNothing(){ }
    /**
     * Must run right after setContentView, since every later setup step uses these views. stations
     * starts as an empty list and is replaced in loadFavourites.
     */
    public void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView=(TextView)findViewById(R.id.tv_nofav);
        stations = new ArrayList<>();


    }
    public void setupLayoutManager(){
        // A single vertical span makes the staggered grid act as a one-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }
    public void initService(){
        radiophonyService = RadiophonyService.getInstance();
    }
    public void setupToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_favorite);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the inflated layout; bindViews
        // must precede the toolbar, layout manager and favorites steps that use its views.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        bindViews();
        setupAds();
        initService();
        setupNothing();
        setupToolbar();
        setupLayoutManager();
        loadFavourites();
    }

    RadiophonyService radiophonyService;
    StopReceiver stopReceiver;
    @Override
    protected void onResume() {
        super.onResume();
        // Drops any receiver from an earlier resume before creating a new one, so at most one is
        // ever registered. The new one is registered only when the store holds exactly one
        // favorite; otherwise it stays unregistered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopReceiver);
        stopReceiver = new StopReceiver();
        if(FavoritesStore.getInstance(this).getCount()==1){
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stopReceiver, new IntentFilter(HomeActivity.homeAction));
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver created by the last onResume, whether or not it was registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopReceiver);
    }
    /**
     * On the home broadcast, if SleepTimer.finished is set, it closes every activity in this task
     * and ends the process; otherwise it only logs.
     */
    private class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(SleepTimer.finished){
                // finishAffinity closes this activity and the ones below it in the task, then the
                // process is killed and the VM told to exit.
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            else {
                Log.d("finish!", "finish!");
            }
        }
    }
        /**
         * A null or empty result shows the empty view and leaves the RecyclerView without an
         * adapter. Otherwise the adapter wraps the same list object the activity holds, so bindRow
         * and the row click handler index one list.
         */
        public void loadFavourites(){
        stations = FavoritesStore.getInstance(this).loadFavorites(this);
        if(stations == null){
            emptyView.setVisibility(View.VISIBLE);

        }
        else if(stations.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            adapter = new FavouriteAdapter(stations);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.RowHolder> {
        public class RowHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView descView;
            TextView regionView;
            ImageView logoView;
            ImageView playView;
            public RowHolder(View itemView) {
                super(itemView);
                nameView = (TextView)itemView.findViewById(R.id.tv_station_name);
                descView = (TextView)itemView.findViewById(R.id.tv_station_desc);
                regionView = (TextView)itemView.findViewById(R.id.tv_station_region);
                logoView = (ImageView)itemView.findViewById(R.id.iv_station);
                playView = (ImageView)itemView.findViewById(R.id.iv_play);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's current adapter index is also its index into the activity's
                        // stations list, because the adapter was built on that list.
                        final  int position = RowHolder.this.getAdapterPosition();
                        // PlaybackState is static shared state filled before either service
                        // starts. The stream URL comes from getDescription() and the album art
                        // from getWebsite(), the same value bindRow loads as the logo.
                        PlaybackState.stationName = FavouriteActivity.this.stations.get(position).callSign;
                        PlaybackState.streamUrl = FavouriteActivity.this.stations.get(position).getDescription();
                        PlaybackState.currentIndex = position;
                        PlaybackState.albumArtUrl  = FavouriteActivity.this.stations.get(position).getWebsite();
                        PlaybackState.playing =true;
                        // Both services are started first, then RadiophonyService.configure
                        // receives the tapped station and the value 1, and PlayerActivity opens
                        // with the extra from set to fav.
                        Intent serviceIntent = new Intent(FavouriteActivity.this,Notification_Service.class);
                        startService(serviceIntent);

                        startService(new Intent(FavouriteActivity.this, RadiophonyService.class));
                        RadiophonyService.configure(FavouriteActivity.this,FavouriteActivity.this.stations.get(position),1);

                        Intent i = new Intent(FavouriteActivity.this, PlayerActivity.class);
                        i.putExtra("from","fav");

                        startActivity(i);
                    }
                });

            }
        }
        /**
         * Rows read this list by position, and getItemCount reports its size.
         */
        List<Station> stations;
        FavouriteAdapter(List<Station> stations){
            this.stations = stations;
        }
        @Override
        public int getItemCount() {
            return stations.size();
        }
        String[]colors = {
                "#74AFAD",
                "#D9853B",
                "#ECECEA",
                "#000000",
                "#E9E581",
                "#A2AB58",
                "#404040",
                "#F2AE72",
                "#8C4646",
                "#D96459",
                "#BFAF80",
                "#59323C",
                "#EEAA7B",
                "#E7DFDD",
                "#6D7993"
        };
        @Override
        public FavouriteAdapter.RowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRow(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(FavouriteAdapter.RowHolder rowHolder, int i) {
            bindRow(rowHolder, i);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
        /**
         * The name comes from getCallSign, the second line from getGenre and the region line from
         * getLogoUrl; Picasso loads the image from getWebsite into the logo view asynchronously.
         */
        public void bindRow(RowHolder rowHolder,int position){
            rowHolder.nameView.setText(stations.get(position).getCallSign());
            rowHolder.descView.setText(stations.get(position).getGenre());
            rowHolder.regionView.setText(stations.get(position).getLogoUrl());
            Picasso.with(FavouriteActivity.this).load(stations.get(position).getWebsite()).into(rowHolder.logoView);
        }
        public RowHolder createRow( ViewGroup viewGroup,int i){
            // attachToRoot is false because RecyclerView adds the row view itself; the parent is
            // still passed so the layout params from the row XML apply.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_list_row, viewGroup,false);
            return new RowHolder(view);
        }

    }
}
