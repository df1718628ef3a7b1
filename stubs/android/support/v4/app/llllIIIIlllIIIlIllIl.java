package android.support.v4.app;

import android.app.Notification;

/**
 * Stand-in for the shrunk support library's big-text style (NotificationCompat.BigTextStyle),
 * which no registry serves under these names: android.app.Notification.BigTextStyle does the work.
 */
public class llllIIIIlllIIIlIllIl extends Notification.BigTextStyle {
    /** bigText */
    public llllIIIIlllIIIlIllIl llIIIIlllllIIllIIllI(CharSequence text) {
        bigText(text);
        return this;
    }
}
