package android.support.v4.widget;

import android.view.View;

/**
 * Plain stand-in for the support library's ViewDragHelper (not served): it keeps the captured
 * view and settles it at once, without animation.
 */
public class llllIllIIIIIlIIllIII {
    private View captured;

    /** The captured view. */
    View lllIlIlIIIllIIlIllIl() {
        return captured;
    }

    /** captureChildView */
    void llIIIIlllllIIllIIllI(View child, int activePointerId) {
        captured = child;
    }

    /** settleCapturedViewAt */
    boolean llIIIIlllllIIllIIllI(int finalLeft, int finalTop) {
        if (captured == null) {
            return false;
        }
        captured.offsetLeftAndRight(finalLeft - captured.getLeft());
        captured.offsetTopAndBottom(finalTop - captured.getTop());
        return true;
    }
}
