package com.google.android.a.e;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Stand-in for the media library's HTTP data source interface. */
public interface j {

    /** Opens the source; gives the length to read, or -1 when unknown. */
    long a(f dataSpec) throws a_2;

    /** Reads up to readLength bytes; -1 at the end. */
    int a(byte[] buffer, int offset, int readLength) throws a_2;

    /** Closes the source. */
    void a();

    /** An error while opening or reading. */
    class a_2 extends IOException {
        public a_2(String message, IOException cause, f dataSpec) {
            super(message, cause);
        }

        public a_2(IOException cause, f dataSpec) {
            super(cause);
        }
    }

    /** The response's content type was rejected. */
    class b_2 extends a_2 {
        public b_2(String contentType, f dataSpec) {
            super("Invalid content type: " + contentType, null, dataSpec);
        }
    }

    /** The response code was not a success. */
    class c_2 extends a_2 {
        public c_2(int responseCode, Map<String, List<String>> headerFields, f dataSpec) {
            super("Response code: " + responseCode, null, dataSpec);
        }
    }
}
