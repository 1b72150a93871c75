/*
 * Checks two things playback relies on: how OkHttpDataSource requests and trims byte ranges and
 * which exceptions it raises on bad responses, and how FavoritesStore matches, removes and returns
 * stations. Each data source uses a real OkHttp client, and the Range header it sent is read back
 * from the request log that requests(), from the base class, returns. A source is opened, read and
 * closed before the same object is opened again.
 */
package disco.fmradio.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Predicate;

import disco.fmradio.tuner.Utility.FavoritesStore;
import disco.fmradio.tuner.Utility.OkHttpDataSource;
import disco.fmradio.tuner.model.Station;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that playing rests on: the stream's data source and the favourites store. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends AppTestSupport {

    private static final String STREAM = "http://stream.radio.example/stream/2";
    private static final String ART = "http://art.radio.example/art/1e88e5.png";

    /** A data spec for a part of the URL; the spec's only constructor asks for the whole. */
    private static DataSpec spec(String url, long position, long length) throws Exception {
        // The spec is built for the whole URL, then its position and length fields are overwritten
        // in place, so spec(STREAM, 100, 50) describes bytes 100 to 149.
        DataSpec spec = new DataSpec(Uri.parse(url));
        Field d = DataSpec.class.getField("position"), e = DataSpec.class.getField("length");
        d.setAccessible(true);
        e.setAccessible(true);
        d.setLong(spec, position);
        e.setLong(spec, length);
        return spec;
    }

    private static OkHttpDataSource source(Predicate<String> contentTypes) {
        // The user agent "rules-test" is what lastRange filters the log on; with a null predicate
        // the PNG artwork still opens, so no content type is refused.
        return new OkHttpDataSource(new okhttp3.OkHttpClient(), "rules-test", contentTypes, null, null);
    }

    /** The Range header of this test's last request, as the stand-in server logged it. */
    private static String lastRange() throws Exception {
        List<String> lines = requests();
        // The log holds other tests' requests too, so only lines carrying this user agent between
        // tabs are kept, and the newest one's sixth tab-separated field is the Range.
        lines.removeIf(l -> !l.contains("\trules-test\t"));
        return lines.get(lines.size() - 1).split("\t")[5];
    }

    @Test
    public void rangeAsksForThePartAndSkipsWhenTheServerSendsAll() throws Exception {
        byte[] buffer = new byte[64];
        OkHttpDataSource source = source(null);
        // The stream server honours only open ranges: here it answers 200 from the start.
        assertEquals(50, source.open(spec(STREAM, 100, 50)));
        // A closed range runs from position to position + length - 1, here 100 + 50 - 1 = 149.
        assertEquals("bytes=100-149", lastRange());
        int total = 0;
        // Reading stops at -1. Stream byte n holds n * 7 cut to a byte, so buffer[0] matching byte
        // 100 shows the source skipped the first 100 bytes itself, and buffer[49] matching byte
        // 149 shows it stopped after 50.
        for (int read; (read = source.read(buffer, total, buffer.length - total)) != -1; ) {
            total += read;
        }
        assertEquals(50, total);
        assertEquals((byte) (100 * 7), buffer[0]);
        assertEquals((byte) (149 * 7), buffer[49]);
        source.close();

        // With length -1 the request is the open range "bytes=100-", and open returns -1 instead
        // of a size.
        assertEquals(-1, source.open(spec(STREAM, 100, -1)));
        assertEquals("bytes=100-", lastRange());
        source.read(buffer, 0, 1);
        assertEquals((byte) (100 * 7), buffer[0]);
        source.close();
    }

    @Test
    public void failuresGiveTheirExceptions() throws Exception {
        try {
            // A missing image fails at open, with the 404 code in the message.
            source(null).open(spec("http://art.radio.example/art/none.png", 0, -1));
            fail();
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            assertEquals("Response code: 404", e.getMessage());
        }
        try {
            // This predicate accepts only audio types, so the PNG is refused at open and its type
            // is named in the message.
            source(type -> type.startsWith("audio/")).open(spec(ART, 0, -1));
            fail();
        } catch (HttpDataSource.InvalidContentTypeException e) {
            assertEquals("Invalid content type: image/png", e.getMessage());
        }
        OkHttpDataSource shortStream = source(null);
        // Asking for 100000 bytes of a shorter image still opens; the shortfall shows only on
        // read, as an exception whose cause is an EOFException.
        shortStream.open(spec(ART, 0, 100000));
        try {
            while (shortStream.read(new byte[4096], 0, 4096) != -1) {
                // reads the whole image, which is shorter than asked for
            }
            fail();
        } catch (HttpDataSource.HttpDataSourceException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
        shortStream.close();
    }

    private static Station station(String name, String stream) {
        // Only the call sign and the description differ between stations built here; every other
        // field is the same.
        Station station = new Station();
        station.setCallSign(name);
        station.setGenre("Jazz");
        station.setLogoUrl("Paris");
        station.setWebsite(ART);
        station.setDescription(stream);
        return station;
    }

    @Test
    public void favouritesMatchStationsReadBackFromJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each add goes through its own getInstance call, and every check uses newly built Station
        // objects, so matching has to be by field values, not by reference.
        FavoritesStore.getInstance(app).addFavorite(app, station("Night Jazz", STREAM));
        FavoritesStore.getInstance(app).addFavorite(app, station("Harbour FM", "http://stream.radio.example/stream/1"));

        FavoritesStore store = FavoritesStore.getInstance(app);
        assertTrue(store.isFavorite(station("Night Jazz", STREAM)));
        // The same name with another description is not a favourite, so the description takes part
        // in the match.
        assertFalse(store.isFavorite(station("Night Jazz", "http://stream.radio.example/stream/9")));
        store.removeFavorite(app, station("Night Jazz", STREAM));
        // After Night Jazz is removed, only Harbour FM is left, and the list compares equal to one
        // holding a newly built copy of it.
        assertEquals(Arrays.asList(station("Harbour FM", "http://stream.radio.example/stream/1")), store.loadFavorites(app));
    }
}
