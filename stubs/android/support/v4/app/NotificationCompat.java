package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat, which is served only as an AAR that
 * Maven puts on no class path: its builder and big-text style are
 * android.app.Notification.Builder and android.app.Notification.BigTextStyle; setPriority returns
 * the builder's own type, as the callers chain it.
 */
public class NotificationCompat {
    /**
     * Unlike the support library's builder, which stands alone, this one is a
     * Notification.Builder, so its other setters return that type.
     */
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setPriority(int priority) {
            super.setPriority(priority);
            return this;
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }
}
