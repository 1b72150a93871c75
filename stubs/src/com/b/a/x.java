package com.b.a;

import android.app.Notification;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/** Stand-in for an image request: hands on to Picasso's RequestCreator. */
public class x {

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    public x a(final ad transformation) {
        creator.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.a(source);
            }

            @Override
            public String key() {
                return transformation.a();
            }
        });
        return this;
    }

    public void a(ImageView target) {
        creator.into(target);
    }

    public void a(RemoteViews remoteViews, int viewId, int notificationId, Notification notification) {
        creator.into(remoteViews, viewId, notificationId, notification);
    }
}
