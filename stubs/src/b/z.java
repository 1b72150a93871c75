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

    public MediaType a() {
        return body.contentType();
    }

    public long b() {
        return body.contentLength();
    }

    public void close() {
        body.close();
    }
}
