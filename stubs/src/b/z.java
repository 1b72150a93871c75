package b;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Stand-in for a response body: hands on to OkHttp's ResponseBody. */
public class z {

    private final ResponseBody body;

    z(ResponseBody body) {
        this.body = body;
    }

    public InputStream c() {
        return body.byteStream();
    }

    /** The body's media type; a body sent without one is taken as application/octet-stream. */
    public MediaType a() {
        MediaType type = body.contentType();
        return type != null ? type : MediaType.get("application/octet-stream");
    }

    public long b() {
        return body.contentLength();
    }

    public void close() {
        body.close();
    }
}
