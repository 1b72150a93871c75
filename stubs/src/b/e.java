package b;

import java.io.IOException;

import okhttp3.Call;

/** Stand-in for a prepared HTTP call: hands on to OkHttp's Call. */
public class e {

    private final Call call;

    e(Call call) {
        this.call = call;
    }

    /** Executes the call on this thread. */
    public y a() throws IOException {
        return new y(call.execute());
    }
}
