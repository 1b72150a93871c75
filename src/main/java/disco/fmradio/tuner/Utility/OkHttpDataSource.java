package disco.fmradio.tuner.Utility;

import b.q;
import b.t;
import b.w;
import b.x;
import b.y;

import com.google.android.a.e.j;
import com.google.android.a.e.l;
import com.google.android.a.f.k;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class OkHttpDataSource implements j {

    private final t client;
    private final String userAgent;
    private final k<String> contentTypePredicate;
    private final l listener;
    private final HashMap<String, String> requestProperties;
    private final b.d cacheControl;
    private static final AtomicReference<byte[]> bufferPool = new AtomicReference<>();
    private com.google.android.a.e.f dataSpec;
    private y response;

    private InputStream inputStream;
    private boolean opened;

    private long bytesSkipped;
    private long bytesRead;
    private long bytesRemaining;
    private long contentOffset;

    /**
     * @param client           The client to which requests are made.
     * @param userAgent        The User-Agent string that should be used.
     * @param listener         An optional listener.
     * @param cacheControl     An optional {@link b.d} for setting the Cache-Control header.
     * @param contentTypePredicate An optional {@link k}. If a content type is rejected by the
     *                         predicate then a
     *                         {@link com.google.android.a.e.j.b_2} is thrown from
     *                         {@link #a(com.google.android.a.e.f)}.
     */
    public OkHttpDataSource(t client, String userAgent, k<String> contentTypePredicate,
                            l listener, b.d cacheControl) {
        this.client = com.google.android.a.f.b_2.a(client);
        this.userAgent = com.google.android.a.f.b_2.a(userAgent);
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.requestProperties = new HashMap<>();
    }


    @Override
    public long a(com.google.android.a.e.f dataSpec) throws a_2 {
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        this.bytesSkipped = 0;

        w request = makeRequest(dataSpec);

        try {
            response = client.a(request).a();
            inputStream = response.f().c();
        } catch (IOException e) {
            throw new a_2("Unable to connect to " + dataSpec.a.toString(), e,
                    dataSpec);
        }

        int responseCode = response.b();
        // The connection is closed before throwing, so no response body stays open.
        if (!response.c()) {
            Map<String, List<String>> headers = request.c().c();
            closeConnection();
            c_2 exception = new c_2(responseCode, headers, dataSpec);
            throw exception;
        }


        String contentType = response.f().a().toString();
        if (contentTypePredicate != null && !contentTypePredicate.a(contentType)) {
            closeConnection();
            throw new b_2(contentType, dataSpec);
        }



        // If we requested a range starting from a non-zero position and received a 200 rather than a
        // 206, then the server does not support partial requests. We'll need to manually skip to the
        // requested position.
        contentOffset = responseCode == 200 && dataSpec.d != 0 ? dataSpec.d : 0;

        // Determine the length of the data to be read, after skipping.


        long contentLength = response.f().b();

        // The requested length wins, then the body length minus the bytes to skip. -1 means the
        // length is unknown, and that value is returned to the caller.
        bytesRemaining = dataSpec.e != -1 ? dataSpec.e
                : (contentLength != -1 ? (contentLength - contentOffset) : -1);

        // The listener is told about an open only after every check passes. The close method
        // notifies it only when opened is set.
        opened = true;
        if (listener != null) {
            listener.a();
        }
        return bytesRemaining;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws a_2 {
        try {
            // Pending bytes are skipped before any read, so bytes before the requested position
            // never reach the caller.
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new a_2(e, dataSpec);
        }
    }

    @Override
    public void a() {
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.b();
            }
            closeConnection();
        }
    }
    private w makeRequest(com.google.android.a.e.f dataSpec) {


        long position = dataSpec.d;
        long length = dataSpec.e;
        boolean allowGzip = (dataSpec.g & 1) != 0;
        q url = q.e(dataSpec.a.toString());
        w.a_2 builder = new w.a_2().a(url);
        if (cacheControl != null) {
            builder.a(cacheControl);
        }
        // Request properties are copied under their own lock.
        synchronized (requestProperties) {
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                builder.b(entry.getKey(), entry.getValue());
            }
        }
        // The Range header is left out only when the whole resource is wanted. Position 100 with
        // length 50 gives "bytes=100-149", and length -1 gives "bytes=100-".
        if (!(position == 0 && length == -1)) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != -1) {
                rangeRequest += (position + length - 1);
            }
            builder.b("Range", rangeRequest);
        }
        builder.b("User-Agent", userAgent);

        // Without the gzip flag (bit 1 of dataSpec.g), an identity encoding is asked for so byte
        // positions match the raw body.
        if (!allowGzip) {
            builder.b("Accept-Encoding", "identity");
        }
        if (dataSpec.b != null) {
            builder.a(x.a(null, dataSpec.b));
        }
        return builder.a();
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining != -1) {
            long bytesRemaining = this.bytesRemaining - bytesRead;
            if (bytesRemaining == 0) {
                return -1;
            }
            // The read is limited to the bytes still expected. When none are left, -1 signals the
            // end.
            readLength = (int) Math.min(readLength, bytesRemaining);
        }
        if (readLength == 0) {
            // Nothing was asked for, so nothing is read.
            return 0;
        }
        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            // A stream that ends before a known length is reached is reported as EOFException.
            if (bytesRemaining != -1 && bytesRemaining != bytesRead) {
                throw new EOFException();
            }
            return -1;
        }
        bytesRead += read;
        if (listener != null) {
            listener.a(read);
        }
        return read;
    }

    private void skipInternal() throws IOException {
        if (bytesSkipped == contentOffset) {
            return;
        }
        // Acquire the shared skip buffer.
        byte[] skipBuffer = bufferPool.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[4096];
        }
        while (bytesSkipped != contentOffset) {
            int readLength = (int) Math.min(contentOffset - bytesSkipped, skipBuffer.length);
            int read = inputStream.read(skipBuffer, 0, readLength);
            // Interruption is checked after every chunk so a long skip can be abandoned.
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            // Skipped bytes are reported to the listener as transferred too.
            if (listener != null) {
                listener.a(read);
            }
        }
        // Release the shared skip buffer.
        bufferPool.set(skipBuffer);
    }

    /** Closes the current response body and clears the connection state. */
    private void closeConnection() {
        // Needs a current response. Afterwards the state reads as not connected.
        response.f().close();
        response = null;
        inputStream = null;
    }
}
