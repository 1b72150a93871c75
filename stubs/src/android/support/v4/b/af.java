// Stand-in for the support library's notification helper: the builder hands on to
// android.app.Notification.Builder, the style to Notification.BigTextStyle.
package android.support.v4.b;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class af {

    public static class b_2 {
        final Notification.Style style = new Notification.BigTextStyle();
    }

    public static class d {

        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d c(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public d b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(RemoteViews contentView) {
            builder.setContent(contentView);
            return this;
        }

        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public d a(b_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
