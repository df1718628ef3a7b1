package android.support.v4.widget;

import android.widget.FrameLayout;

/**
 * Plain stand-in for the support library's DrawerLayout.LayoutParams (not served): gravity from
 * FrameLayout, the drawer's open offset and its peeking flag.
 */
public class llIIllllIIlllIIIIlll extends FrameLayout.LayoutParams {
    float offset;
    boolean lllIlIlIIIllIIlIllIl;

    public llIIllllIIlllIIIIlll(int width, int height, int gravity) {
        super(width, height, gravity);
    }
}
