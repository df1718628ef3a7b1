package android.support.v4.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the support library's DrawerLayout, which is served only as an AAR that
 * Maven puts on no class path: a FrameLayout whose children laid out with left or right gravity
 * are drawers. It holds just the members the drawer drag callback calls.
 */
public class DrawerLayout extends FrameLayout {
    /** Gravity from FrameLayout, the drawer's open offset and its peeking flag. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        float offset;
        boolean isPeeking;

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    private int drawerGravity(View child) {
        return Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity,
                getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        int gravity = drawerGravity(child);
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    boolean checkDrawerViewAbsoluteGravity(View drawer, int gravity) {
        return drawerGravity(drawer) == gravity;
    }

    /** Lock mode of a drawer: always 0, unlocked. */
    int getDrawerLockMode(View drawer) {
        return 0;
    }

    /**
     * Empty here; the support library records the drag state and tells drawer listeners.
     */
    void updateDrawerState(int gravity, int state, View activeDrawer) {
    }

    void setDrawerViewOffset(View drawer, float offset) {
        ((LayoutParams) drawer.getLayoutParams()).offset = offset;
    }

    float getDrawerViewOffset(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).offset;
    }

    View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (checkDrawerViewAbsoluteGravity(getChildAt(i), gravity)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Closes at once, without the slide animation the support library uses.
     */
    void closeDrawer(View drawer) {
        setDrawerViewOffset(drawer, 0f);
        drawer.setVisibility(View.INVISIBLE);
        invalidate();
    }
}
