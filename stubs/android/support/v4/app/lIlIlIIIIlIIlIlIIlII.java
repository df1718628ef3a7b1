package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the shrunk support library's notification builder (NotificationCompat.Builder),
 * which no registry serves under these names. Each call hands on to android.app.Notification.Builder.
 */
public class lIlIlIIIIlIIlIlIIlII extends Notification.Builder {
    public lIlIlIIIIlIIlIlIIlII(Context context) {
        super(context);
    }

    /** setPriority */
    public lIlIlIIIIlIIlIlIIlII llllIIIllIlIIIIllllI(int priority) {
        setPriority(priority);
        return this;
    }

    /** setContentTitle */
    public lIlIlIIIIlIIlIlIIlII llIIIIlllllIIllIIllI(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText */
    public lIlIlIIIIlIIlIlIIlII llllIIIllIlIIIIllllI(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setStyle */
    public lIlIlIIIIlIIlIlIIlII llIIIIlllllIIllIIllI(Notification.Style style) {
        setStyle(style);
        return this;
    }

    /** setSmallIcon */
    public lIlIlIIIIlIIlIlIIlII llIIIIlllllIIllIIllI(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setWhen */
    public lIlIlIIIIlIIlIlIIlII llIIIIlllllIIllIIllI(long when) {
        setWhen(when);
        return this;
    }

    /** setSubText */
    public lIlIlIIIIlIIlIlIIlII llIlIIIIlIIIIIlIlIII(CharSequence subText) {
        setSubText(subText);
        return this;
    }

    /** setProgress */
    public lIlIlIIIIlIIlIlIIlII llIIIIlllllIIllIIllI(int max, int progress, boolean indeterminate) {
        setProgress(max, progress, indeterminate);
        return this;
    }

    /** setContentInfo */
    public lIlIlIIIIlIIlIlIIlII lllIlIlIIIllIIlIllIl(CharSequence info) {
        setContentInfo(info);
        return this;
    }

    /** build */
    public Notification llIIIIlllllIIllIIllI() {
        return build();
    }
}
