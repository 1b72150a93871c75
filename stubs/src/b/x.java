package b;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Stand-in for a request body: hands on to OkHttp's RequestBody. */
public class x {

    final RequestBody body;

    private x(RequestBody body) {
        this.body = body;
    }

    public static x a(MediaType contentType, byte[] content) {
        return new x(RequestBody.create(contentType, content));
    }
}
