package disco.fmradio.tuner;

import static disco.fmradio.tuner.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import disco.fmradio.tuner.Activities.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void reset() throws Exception {
        AppTestSupport.resetStatics();
    }

    @Test
    public void stationListIsFetchedAndShown() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView list = home.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        waitUntil(() -> list.getChildCount() > 0);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_station_name);
        assertEquals("Harbour FM", name.getText().toString());
        assertTrue(home.getActionBar().getTitle().length() > 0);
    }
}
