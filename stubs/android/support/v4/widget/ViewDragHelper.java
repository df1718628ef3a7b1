package android.support.v4.widget;

import android.view.View;

/**
 * Plain stand-in for the support library's ViewDragHelper, which is served only as an AAR that
 * Maven puts on no class path: it keeps the captured view and settles it at once, without
 * animation.
 */
public class ViewDragHelper {
    private View captured;

    View getCapturedView() {
        return captured;
    }

    void captureChildView(View child, int activePointerId) {
        captured = child;
    }

    /**
     * Never throws here; the support library throws IllegalStateException outside onViewReleased.
     */
    boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (captured == null) {
            return false;
        }
        captured.offsetLeftAndRight(finalLeft - captured.getLeft());
        captured.offsetTopAndBottom(finalTop - captured.getTop());
        return true;
    }
}
