package com.a.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import a.a.a.a.e_2;
import cz.msebera.android.httpclient.Header;

/** Stand-in for a byte response handler: hands on to AsyncHttpResponseHandler. */
public abstract class c_2 {

    final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            c_2.this.a(statusCode, e_2.a(headers), body);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            c_2.this.a(statusCode, e_2.a(headers), body, error);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            c_2.this.a(bytesWritten, totalSize);
        }
    };

    public abstract void a(int statusCode, e_2[] headers, byte[] body);

    public abstract void a(int statusCode, e_2[] headers, byte[] body, Throwable error);

    /** Progress of the transfer; does nothing unless overridden. */
    public void a(long bytesWritten, long totalSize) {
    }
}
