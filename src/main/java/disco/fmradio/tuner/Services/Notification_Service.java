/*
 * Builds and posts the player notification from the values held in PlaybackState. onCreate reads
 * the static station from RadiophonyService and loads the playlist. Each handled intent posts
 * showNotification to the main looper. showNotification fills a custom layout with album, station
 * name, artist and a play or pause icon, wires one click to a PLAY_PAUSE_ACTION broadcast and one
 * to opening PlayerActivity, posts notification id 2, and then has Picasso load the album art into
 * it. RadiophonyService cancels that same id 2 when the task is removed.
 */
package disco.fmradio.tuner.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import disco.fmradio.tuner.Activities.PlayerActivity;
import disco.fmradio.tuner.R;
import disco.fmradio.tuner.Utility.PlaylistStore;
import disco.fmradio.tuner.model.Station;
import disco.fmradio.tuner.state.PlaybackState;

import java.util.List;

public class Notification_Service extends IntentService {
    RemoteViews remoteViews;
    Notification notification;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    /**
     * Static, and replaced in onCreate with RadiophonyService's station, which is null until
     * configure has supplied one.
     */
    public static Station currentStation = new Station();
    List<Station> stations;

    String title = "", stationName = "", album = "";
    int imageViewID = 0;

    public Notification_Service() {
        super("NotificationService");

    }

    /**
     * Runs on the main looper, posted from onHandleIntent. It also sets
     * PlaybackState.notificationShown, so other code can tell the notification is up.
     */
    public void showNotification() {

        remoteViews = new RemoteViews(getPackageName(), R.layout.player_noti_layout);
        Intent bReceive = new Intent(PlayerActivity.PLAY_PAUSE_ACTION);
        bReceive.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // only refreshes its extras, rather than piling up new ones.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, bReceive, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this,PlayerActivity.class);
        playIntent.putExtra("from","play");
        PendingIntent pending = PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The icon shows the action a tap performs: pause while playing, play otherwise.
        if (PlaybackState.playing ){
            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_pause_out);
        }else {
            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_play_out);
        }
        PlaybackState.notificationShown = true;
        remoteViews.setTextViewText(R.id.tv_title, PlaybackState.currentAlbum);
        remoteViews.setTextViewText(R.id.tv_radiostationname, PlaybackState.stationName);
        remoteViews.setTextViewText(R.id.tv_radiostationalbum, PlaybackState.currentArtist);
        builder = new NotificationCompat.Builder(this);
        notification = builder.setSmallIcon(R.mipmap.ic_launcher).setTicker(this.getResources().getString(R.string.app_name)).setOngoing(true).setAutoCancel(true).setContent(remoteViews).setPriority(NotificationCompat.PRIORITY_HIGH).setStyle(new NotificationCompat.BigTextStyle()).build();
        // Click targets are set after build() but before notify, and they still apply because the
        // built notification refers to this same RemoteViews object.
        remoteViews.setOnClickPendingIntent(R.id.iv_station_img, pending);
        remoteViews.setOnClickPendingIntent(R.id.iv_playpause, pIntent);
        // The same views serve as the expanded layout, so both sizes share texts and click
        // targets.
        notification.bigContentView = remoteViews;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 2 means each call replaces the previous player notification instead of
        // adding another.
        notificationManager.notify(2, notification);
        imageViewID = R.id.iv_station_img;
        // "nothing" marks a station without art, and the bundled station drawable is shown
        // instead. albumArtUrl must be non-null here.
        if (PlaybackState.albumArtUrl.equalsIgnoreCase("nothing")) {
            remoteViews.setImageViewResource(imageViewID, R.drawable.station);
        } else {

           // Picasso loads asynchronously and re-posts id 2 with this notification once the bitmap
           // lands in the image view.
           Picasso.with(this).load(PlaybackState.albumArtUrl).into(remoteViews, imageViewID, 2, notification);


        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        currentStation = RadiophonyService.getInstance().getStation();
        stations = PlaylistStore.getInstance(this).loadPlaylist(this);

        // With no configured station, stationName and album stay empty strings.
        if (currentStation != null) {
            stationName = currentStation.getCallSign();
            album = currentStation.getWebsite();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // onHandleIntent runs on a worker thread, so the work is handed to the main looper and the
        // worker returns right after posting.
        Handler handler= new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    System.out.println("----noti send-----");
                    showNotification();
                } catch (OutOfMemoryError e) {
                    System.out.println("---bitmap exception----" + e);
                } catch (Exception e) {
                    System.out.println("---Service exception----" + e);
                }
            }
        });
    }
}
