package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat, which is served only as an AAR that
 * Maven puts on no class path: its builder and big-text style hand each call on to
 * android.app.Notification.Builder and android.app.Notification.BigTextStyle.
 */
public class NotificationCompat {
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setPriority(int priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setStyle(Notification.Style style) {
            super.setStyle(style);
            return this;
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setWhen(long when) {
            super.setWhen(when);
            return this;
        }

        @Override
        public Builder setSubText(CharSequence subText) {
            super.setSubText(subText);
            return this;
        }

        @Override
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            super.setProgress(max, progress, indeterminate);
            return this;
        }

        @Override
        public Builder setContentInfo(CharSequence info) {
            super.setContentInfo(info);
            return this;
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
        @Override
        public BigTextStyle bigText(CharSequence text) {
            super.bigText(text);
            return this;
        }
    }
}
