/*
 * Hooks that a drag helper calls while a child view is grabbed, moved, released or touched at an
 * edge. Only tryCaptureView must be written; every other hook does nothing or returns a neutral
 * value, so a subclass overrides just the parts it needs.
 */
package android.support.v4.widget;

import android.view.View;

// Base callback for view dragging; all hooks default to no-ops
public abstract class ViewDragHelperCallback
{
  /**
   * Subclasses must decide which children may be captured; every other hook is optional.
   */
  public abstract boolean tryCaptureView(View child, int pointerId);
  
  public void onViewDragStateChanged(int state) {}
  
  public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {}
  
  public void onViewCaptured(View capturedChild, int activePointerId) {}
  
  public void onViewReleased(View releasedChild, float xvel, float yvel) {}
  
  public void onEdgeTouched(int edgeFlags, int pointerId) {}
  
  public boolean onEdgeLock(int edgeFlags) {
    return false;
  }
  
  public void onEdgeDragStarted(int edgeFlags, int pointerId) {}
  
  /**
   * By default the index maps to itself.
   */
  public int getOrderedChildIndex(int index) {
    return index;
  }
  
  public int getViewHorizontalDragRange(View child) {
    return 0;
  }
  
  /**
   * The vertical range stays 0 unless overridden; DrawerDragCallback overrides only the horizontal
   * range.
   */
  public int getViewVerticalDragRange(View child) {
    return 0;
  }
  
  /**
   * The default clamps return 0, which pins the view at that coordinate unless overridden.
   */
  public int clampViewPositionHorizontal(View child, int left, int dx) {
    return 0;
  }
  
  public int clampViewPositionVertical(View child, int top, int dy) {
    return 0;
  }
}
