package b;

import okhttp3.OkHttpClient;

/** Stand-in for the HTTP client the app calls: hands on to OkHttp's OkHttpClient, one shared. */
public class t {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public e a(w request) {
        return new e(CLIENT.newCall(request.request));
    }
}
