/*
 * Lets a DrawerLayout drawer be dragged by finger through a ViewDragHelper, for one screen edge.
 * It decides which drawer a touch may grab and holds the drag to the strip between fully hidden
 * and fully shown. Each new position becomes an open fraction that the layout stores, and on
 * release the drawer settles fully open or fully closed. The layout, edge gravity and helper are
 * fixed at construction. The callback shares drawer state with the layout through its update
 * calls, and grabbing a drawer closes the drawer on the opposite edge.
 */
package android.support.v4.widget;

import android.view.Gravity;
import android.view.View;

// Drag callback that moves a drawer view of a DrawerLayout
class DrawerDragCallback
  extends ViewDragHelperCallback {
  private Runnable peekRunnable;
  DrawerLayout layout;
  private ViewDragHelper dragHelper;
  /**
   * The edge this callback serves; it goes to updateDrawerState and decides which edge
   * closeOtherDrawer closes.
   */
  private int absGravity;
  
  // The layout, the drawer edge's gravity (3 left, 5 right) and the drag helper that moves it
  DrawerDragCallback(DrawerLayout layout, int gravity, ViewDragHelper dragHelper) {
    this.layout = layout;
    this.absGravity = gravity;
    this.dragHelper = dragHelper;
  }
  
  // Cancels a pending peek
  public void removeCallbacks() {
    this.layout.removeCallbacks(this.peekRunnable);
  }

  
  /**
   * A child is grabbed only when it is a drawer, sits on this callback's edge and its lock mode is
   * 0; otherwise no drag starts for it.
   */
  public boolean tryCaptureView(View childView, int pointerId) {
    return (this.layout.isDrawerView(childView) && 
      this.layout.checkDrawerViewAbsoluteGravity(childView, this.absGravity) && 
      this.layout.getDrawerLockMode(childView) == 0);
  }

  
  /**
   * Every drag state change goes to the layout, together with the view the helper holds now, so
   * the layout can track this edge's drawer state.
   */
  public void onViewDragStateChanged(int state) {
    this.layout.updateDrawerState(this.absGravity, state, this.dragHelper.getCapturedView());
  }

  
  /**
   * Turns the new left coordinate into an open fraction; because clampViewPositionHorizontal keeps
   * left inside the drawer's range, the fraction stays between 0 and 1.
   */
  public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
    float offset;
    int childWidth = changedView.getWidth();

    if (this.layout.checkDrawerViewAbsoluteGravity(changedView, Gravity.LEFT)) {
      // Left drawer: left runs from -childWidth (closed) to 0 (open). With childWidth 300 and left
      // -150, the offset is 150/300 = 0.5.
      offset = (float) (childWidth + left) / childWidth;
    } else {
      int width = this.layout.getWidth();
      // Right drawer: left runs from width (closed) to width - childWidth (open). With width 1000,
      // childWidth 300 and left 850, the offset is 150/300 = 0.5.
      offset = (float) (width - left) / childWidth;
    } 
    
    this.layout.setDrawerViewOffset(changedView, offset);
    // 4 is INVISIBLE and 0 is VISIBLE, so a fully closed drawer is hidden and any other offset
    // shows it.
    changedView.setVisibility((offset == 0.0F) ? View.INVISIBLE : View.VISIBLE);
    // Asks for a redraw so the moved drawer and its new offset show on screen.
    this.layout.invalidate();
  }

  
  /**
   * Clears the peeking flag because a real drag now holds the drawer, then closes the drawer on
   * the other edge so two drawers are not open together.
   */
  public void onViewCaptured(View capturedChild, int activePointerId) {
    ((DrawerLayout.LayoutParams)capturedChild.getLayoutParams()).isPeeking = false;
    closeOtherDrawer();
  }
  
  // Closes the drawer on the opposite edge
  private void closeOtherDrawer() {
    // 3 and 5 are the left and right gravities, so this picks the edge opposite this callback's
    // own edge.
    int otherGrav = (this.absGravity == Gravity.LEFT) ? Gravity.RIGHT : Gravity.LEFT;
    // findDrawerWithGravity can return null when that edge has no drawer, which is why the result
    // is checked.
    View toClose = this.layout.findDrawerWithGravity(otherGrav);
    if (toClose != null) {
      this.layout.closeDrawer(toClose);
    }
  }

  
  public void onViewReleased(View releasedChild, float xvel, float yvel) {
    float offset = this.layout.getDrawerViewOffset(releasedChild);
    int childWidth = releasedChild.getWidth();
    
    // Picks where the drawer settles: 0 or -childWidth for a left drawer, and width - childWidth
    // or width for a right one. For example, a right drawer with width 1000, childWidth 300, xvel
    // 0 and offset 0.7 settles at left 700, which is fully open.
    int left = 0;
    if (this.layout.checkDrawerViewAbsoluteGravity(releasedChild, Gravity.LEFT)) {
      // A fling toward the open side opens the drawer. With no velocity, it opens only when more
      // than half open; otherwise it settles closed.
      left = (xvel > 0.0F || (xvel == 0.0F && offset > 0.5F)) ? 0 : (0 - childWidth);
    } else {
      left = this.layout.getWidth();
      // This mirrors the left case: a negative fling, or a still release past half, settles open.
      if (xvel < 0.0F || (xvel == 0.0F && offset > 0.5F)) {
        left -= childWidth;
      }
    } 
    // The top stays where it is; only the horizontal position animates, which matches the vertical
    // clamp below.
    this.dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
    this.layout.invalidate();
  }

  
  public void onEdgeTouched(int edgeFlags, int pointerId) {
    // The peek runs 160 ms after an edge touch; the method above cancels it.
    this.layout.postDelayed(this.peekRunnable, 160L);
  }

  
  /**
   * Returning false means no edge is ever locked here.
   */
  public boolean onEdgeLock(int edgeFlags) {
    return false;
  }

  
  /**
   * An edge drag grabs the drawer straight away through captureChildView, even when the touch did
   * not land on the drawer itself.
   */
  public void onEdgeDragStarted(int edgeFlags, int pointerId) {
    View toCapture;
    // Edge bit 0x1 selects the left drawer; any other edge selects the right one.
    if ((edgeFlags & 0x1) == 1) {
      toCapture = this.layout.findDrawerWithGravity(Gravity.LEFT);
    } else {
      toCapture = this.layout.findDrawerWithGravity(Gravity.RIGHT);
    } 
    // Capture starts only when a drawer exists on that edge and the layout returns 0 for it.
    if (toCapture != null && this.layout.getDrawerLockMode(toCapture) == 0) {
      this.dragHelper.captureChildView(toCapture, pointerId);
    }
  }

  
  public int getViewHorizontalDragRange(View child) {
    // Only drawers get a horizontal drag range, equal to their width; other views get 0.
    return this.layout.isDrawerView(child) ? child.getWidth() : 0;
  }

  
  public int clampViewPositionHorizontal(View child, int left, int dx) {
    if (this.layout.checkDrawerViewAbsoluteGravity(child, Gravity.LEFT)) {
      // This keeps a left drawer between fully hidden (-width) and fully shown (0).
      return Math.max(-child.getWidth(), Math.min(left, 0));
    }
    // Right drawer: left stays between width - childWidth (shown) and width (hidden). With width
    // 1000 and childWidth 300, a left of 650 clamps to 700.
    int width = this.layout.getWidth();
    return Math.max(width - child.getWidth(), Math.min(left, width));
  }

  
  public int clampViewPositionVertical(View child, int top, int dy) {
    // Vertical movement is locked to the current top.
    return child.getTop();
  }
}
