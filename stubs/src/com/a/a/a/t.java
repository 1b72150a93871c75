package com.a.a.a;

import com.loopj.android.http.TextHttpResponseHandler;

import a.a.a.a.e_2;
import cz.msebera.android.httpclient.Header;

/** Stand-in for a text response handler: hands on to TextHttpResponseHandler. */
public abstract class t {

    final TextHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            t.this.a(statusCode, e_2.a(headers), body);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            t.this.a(statusCode, e_2.a(headers), body, error);
        }
    };

    public abstract void a(int statusCode, e_2[] headers, String body);

    public abstract void a(int statusCode, e_2[] headers, String body, Throwable error);
}
