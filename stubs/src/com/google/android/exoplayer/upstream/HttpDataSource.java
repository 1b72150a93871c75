package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Stand-in for the media library's HTTP data source interface. */
public interface HttpDataSource {

    /** Opens the source; gives the length to read, or -1 when unknown. */
    long open(DataSpec dataSpec) throws HttpDataSourceException;

    /** Reads up to readLength bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException;

    /** Closes the source. */
    void close();

    /** An error while opening or reading. */
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec) {
            super(message, cause);
        }

        public HttpDataSourceException(IOException cause, DataSpec dataSpec) {
            super(cause);
        }
    }

    /** The response's content type was rejected. */
    class InvalidContentTypeException extends HttpDataSourceException {
        public InvalidContentTypeException(String contentType, DataSpec dataSpec) {
            super("Invalid content type: " + contentType, null, dataSpec);
        }
    }

    /** The response code was not a success. */
    class InvalidResponseCodeException extends HttpDataSourceException {
        public InvalidResponseCodeException(int responseCode, Map<String, List<String>> headerFields,
                                            DataSpec dataSpec) {
            super("Response code: " + responseCode, null, dataSpec);
        }
    }
}
