package com.b.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the image loader the app calls: hands on to Picasso. One Picasso is built per
 * application context, so a new Application never reuses a loader bound to an old one.
 */
public class t {

    private static Context appContext;
    private static t instance;

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static synchronized t a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || application != appContext) {
            appContext = application;
            instance = new t(new Picasso.Builder(application).build());
        }
        return instance;
    }

    public x a(String path) {
        return new x(picasso.load(path));
    }
}
