/*
 * Launches HomeActivity once as a runnable demonstration rather than a check. It waits until the
 * station list has rows, then lets three rounds of real time and looper time pass so the
 * background image loads can land. It prints the title and each station's three text columns, then
 * renders the window's decor view into a PNG.
 */
package disco.fmradio.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import disco.fmradio.tuner.Activities.HomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches HomeActivity against the stand-in server, prints the
 * toolbar title and the stations shown, and saves the screen as target/home-screen.png.
 * Run with: mvn -q test -Dtest=LaunchHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.recyclerview);
        // Needs only rows on screen; the item count is not fixed here.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Each round sleeps a real second for background threads and advances the looper a second
        // for their posted results.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Toolbar: " + home.getActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row fresh, so stations scrolled off screen are
            // printed too.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Station: " + text(row, R.id.tv_station_name) + " | "
                    + text(row, R.id.tv_station_desc) + " | " + text(row, R.id.tv_station_region));
        }
        View screen = home.getWindow().getDecorView();
        // Sized to the laid-out decor view; drawing into it uses the native graphics mode for real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/home-screen.png");
    }
}
