package a.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/** Stand-in for an HTTP header: hands on to the HTTP client's Header (name and value). */
public class e_2 extends BasicHeader {

    private e_2(Header header) {
        super(header.getName(), header.getValue());
    }

    /** Copies the client's headers; null stays null. */
    public static e_2[] a(Header[] headers) {
        if (headers == null) {
            return null;
        }
        e_2[] copies = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) {
            copies[i] = new e_2(headers[i]);
        }
        return copies;
    }
}
