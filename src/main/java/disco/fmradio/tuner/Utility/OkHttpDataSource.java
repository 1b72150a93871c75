/*
 * Streams an HTTP resource for ExoPlayer through OkHttp. open builds the request with range,
 * headers, encoding and an optional POST body, runs it synchronously, and rejects failed status
 * codes and any content type the predicate refuses. It then works out how many leading bytes to
 * discard and how many to deliver. Each read first discards that leading part, then reads at most
 * the remaining bytes, reporting every transferred byte to the listener. Calls must go open, then
 * read, then close; close ends the transfer once and releases the response body.
 */
package disco.fmradio.tuner.Utility;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpDataSource implements HttpDataSource {

    private final OkHttpClient client;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;
    private final HashMap<String, String> requestProperties;
    private final CacheControl cacheControl;
    /**
     * Shared by every instance: a thread takes the skip buffer by swapping in null, so two threads
     * never use one array at once, and one that finds it taken allocates its own.
     */
    private static final AtomicReference<byte[]> bufferPool = new AtomicReference<>();
    private DataSpec dataSpec;
    private Response response;

    private InputStream inputStream;
    private boolean opened;

    private long bytesSkipped;
    private long bytesRead;
    /**
     * Total bytes this open will deliver after skipping, or -1 when unknown; it is never
     * decremented, and readInternal subtracts bytesRead instead.
     */
    private long bytesRemaining;
    /**
     * Bytes to discard from the start of the body before data is returned; nonzero only when a
     * range was asked for but the server sent the whole body.
     */
    private long contentOffset;

    /**
     * @param client           The client to which requests are made.
     * @param userAgent        The User-Agent string that should be used.
     * @param listener         An optional listener.
     * @param cacheControl     An optional {@link CacheControl} for setting the Cache-Control header.
     * @param contentTypePredicate An optional {@link Predicate}. If a content type is rejected by the
     *                         predicate then a
     *                         {@link HttpDataSource.InvalidContentTypeException} is thrown from
     *                         {@link #open(DataSpec)}.
     */
    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate,
                            TransferListener listener, CacheControl cacheControl) {
        this.client = Assertions.checkNotNull(client);
        this.userAgent = Assertions.checkNotNull(userAgent);
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.requestProperties = new HashMap<>();
    }


    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        this.bytesSkipped = 0;

        Request request = makeRequest(dataSpec);

        try {
            // execute blocks the calling thread until the response headers arrive.
            response = client.newCall(request).execute();
            inputStream = response.body().byteStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                    dataSpec);
        }

        int responseCode = response.code();
        if (!response.isSuccessful()) {
            Map<String, List<String>> headers = request.headers().toMultimap();
            // The body is closed before throwing so the connection is not left open.
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
        }


        String contentType = response.body().contentType().toString();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeConnection();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }



        // If we requested a range starting from a non-zero position and received a 200 rather than a
        // 206, then the server does not support partial requests. We'll need to manually skip to the
        // requested position.
        contentOffset = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;

        // Determine the length of the data to be read, after skipping.


        long contentLength = response.body().contentLength();

        // Example: with no requested length, a 200 reply with Content-Length 5000 to a request at
        // position 1000 gives contentOffset 1000 and bytesRemaining 4000; an explicit requested
        // length is used as is.
        bytesRemaining = dataSpec.length != -1 ? dataSpec.length
                : (contentLength != -1 ? (contentLength - contentOffset) : -1);

        // Set only after every check passes, so close after a failed open does nothing.
        opened = true;
        if (listener != null) {
            listener.onTransferStart();
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec);
        }
    }

    @Override
    public void close() {
        // Guarded so a second close neither repeats onTransferEnd nor touches the already cleared
        // response.
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onTransferEnd();
            }
            closeConnection();
        }
    }
    private Request makeRequest(DataSpec dataSpec) {


        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = (dataSpec.flags & 1) != 0;
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        Request.Builder builder = new Request.Builder().url(url);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        // The extra headers are copied while holding the map's lock.
        synchronized (requestProperties) {
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A Range header is sent unless the whole resource is wanted: position 1000 with length
        // 500 gives "bytes=1000-1499", and with length -1 gives "bytes=1000-".
        if (!(position == 0 && length == -1)) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != -1) {
                rangeRequest += (position + length - 1);
            }
            builder.addHeader("Range", rangeRequest);
        }
        builder.addHeader("User-Agent", userAgent);

        // Without the gzip flag (bit 1 of dataSpec.flags), an identity encoding is asked for so byte
        // positions match the raw body.
        if (!allowGzip) {
            builder.addHeader("Accept-Encoding", "identity");
        }
        if (dataSpec.postBody != null) {
            // A post body turns the request into a POST with no media type.
            builder.post(RequestBody.create(null, dataSpec.postBody));
        }
        return builder.build();
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining != -1) {
            // This local shadows the field and holds the bytes still owed; with a total of 4000
            // and 3900 already read, a 4096-byte request is capped at 100.
            long bytesRemaining = this.bytesRemaining - bytesRead;
            if (bytesRemaining == 0) {
                return -1;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }
        if (readLength == 0) {
            // Nothing was asked for, so nothing is read.
            return 0;
        }
        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            // The stream ended early, with fewer bytes than the known total, which is reported as
            // EOF instead of a normal end.
            if (bytesRemaining != -1 && bytesRemaining != bytesRead) {
                throw new EOFException();
            }
            return -1;
        }
        bytesRead += read;
        if (listener != null) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    private void skipInternal() throws IOException {
        // Once the skip is complete this returns at once, so only reads made before it finishes do
        // any skipping.
        if (bytesSkipped == contentOffset) {
            return;
        }
        // Acquire the shared skip buffer.
        byte[] skipBuffer = bufferPool.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[4096];
        }
        while (bytesSkipped != contentOffset) {
            // Each pass reads at most one buffer's length; skipping 10000 bytes with a 4096-byte
            // buffer takes at least three reads.
            int readLength = (int) Math.min(contentOffset - bytesSkipped, skipBuffer.length);
            int read = inputStream.read(skipBuffer, 0, readLength);
            // Thread.interrupted also clears the interrupt flag, so the interruption surfaces
            // once, as an InterruptedIOException.
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            // Skipped bytes are reported to the listener like delivered ones.
            if (listener != null) {
                listener.onBytesTransferred(read);
            }
        }
        // Release the shared skip buffer.
        bufferPool.set(skipBuffer);
    }

    /** Closes the current response body and clears the connection state. */
    private void closeConnection() {
        // Expects a live response; it is called only after response has been assigned.
        response.body().close();
        response = null;
        inputStream = null;
    }
}
