package b;

import okhttp3.Request;

/** Stand-in for an HTTP request and its builder: hands on to OkHttp's Request. */
public class w {

    final Request request;

    w(Request request) {
        this.request = request;
    }

    public o c() {
        return new o(request.headers());
    }

    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 a(q url) {
            builder.url(url.url);
            return this;
        }

        public a_2 a(d cacheControl) {
            builder.cacheControl(cacheControl.cacheControl);
            return this;
        }

        public a_2 b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public a_2 a(x body) {
            builder.post(body.body);
            return this;
        }

        public w a() {
            return new w(builder.build());
        }
    }
}
