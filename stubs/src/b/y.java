package b;

import okhttp3.Response;

/** Stand-in for an HTTP response: hands on to OkHttp's Response. */
public class y {

    private final Response response;
    private final z body;

    y(Response response) {
        this.response = response;
        this.body = new z(response.body());
    }

    public int b() {
        return response.code();
    }

    public boolean c() {
        return response.isSuccessful();
    }

    public z f() {
        return body;
    }
}
