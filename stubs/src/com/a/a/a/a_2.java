package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

/** Stand-in for the asynchronous HTTP client the app calls: hands on to AsyncHttpClient. */
public class a_2 {

    private final AsyncHttpClient client = new AsyncHttpClient();

    /** GET; the handler hears back on the looper of the thread that made it. */
    public void a(String url, c_2 handler) {
        client.get(url, handler.handler);
    }

    /** GET with a text answer. */
    public void b(String url, t handler) {
        client.get(url, handler.handler);
    }
}
