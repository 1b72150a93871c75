package b;

import okhttp3.HttpUrl;

/** Stand-in for an HTTP URL: hands on to OkHttp's HttpUrl. */
public class q {

    final HttpUrl url;

    private q(HttpUrl url) {
        this.url = url;
    }

    /** Parses an http or https URL, or gives null when it is not one. */
    public static q e(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? new q(parsed) : null;
    }
}
