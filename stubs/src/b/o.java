package b;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/** Stand-in for a request's headers: hands on to OkHttp's Headers. */
public class o {

    private final Headers headers;

    o(Headers headers) {
        this.headers = headers;
    }

    public Map<String, List<String>> c() {
        return headers.toMultimap();
    }
}
