package android.support.v4.widget;

import android.view.View;

// Drag callback that moves a drawer view of a DrawerLayout
class llllllIllIlIlllIIlIl
  extends lllllllIlllIIlllIlIl {
  private Runnable llIlIIIIlIIIIIlIlIII;
  DrawerLayout llIIIIlllllIIllIIllI;
  private ViewDragHelper lllIlIlIIIllIIlIllIl;
  private int llllIIIllIlIIIIllllI;
  
  // The layout, the drawer edge's gravity (3 left, 5 right) and the drag helper that moves it
  llllllIllIlIlllIIlIl(DrawerLayout layout, int gravity, ViewDragHelper dragHelper) {
    this.llIIIIlllllIIllIIllI = layout;
    this.llllIIIllIlIIIIllllI = gravity;
    this.lllIlIlIIIllIIlIllIl = dragHelper;
  }
  
  // Cancels a pending peek
  public void llIIIIlllllIIllIIllI() {
    this.llIIIIlllllIIllIIllI.removeCallbacks(this.llIlIIIIlIIIIIlIlIII);
  }

  
  public boolean llIIIIlllllIIllIIllI(View childView, int pointerId) {
    return (this.llIIIIlllllIIllIIllI.isDrawerView(childView) && 
      this.llIIIIlllllIIllIIllI.checkDrawerViewAbsoluteGravity(childView, this.llllIIIllIlIIIIllllI) && 
      this.llIIIIlllllIIllIIllI.getDrawerLockMode(childView) == 0);
  }

  
  public void llIIIIlllllIIllIIllI(int state) {
    this.llIIIIlllllIIllIIllI.updateDrawerState(this.llllIIIllIlIIIIllllI, state, this.lllIlIlIIIllIIlIllIl.getCapturedView());
  }

  
  public void llIIIIlllllIIllIIllI(View changedView, int left, int top, int dx, int dy) {
    float offset;
    int childWidth = changedView.getWidth();

    // 3 = left edge gravity
    if (this.llIIIIlllllIIllIIllI.checkDrawerViewAbsoluteGravity(changedView, 3)) {
      // Left drawer: left runs from -childWidth (closed) to 0 (open). With childWidth 300 and left
      // -150, the offset is 150/300 = 0.5.
      offset = (float) (childWidth + left) / childWidth;
    } else {
      int width = this.llIIIIlllllIIllIIllI.getWidth();
      // Right drawer: left runs from width (closed) to width - childWidth (open). With width 1000,
      // childWidth 300 and left 850, the offset is 150/300 = 0.5.
      offset = (float) (width - left) / childWidth;
    } 
    
    this.llIIIIlllllIIllIIllI.setDrawerViewOffset(changedView, offset);
    // 4 is INVISIBLE and 0 is VISIBLE, so a fully closed drawer is hidden and any other offset
    // shows it.
    changedView.setVisibility((offset == 0.0F) ? 4 : 0);
    this.llIIIIlllllIIllIIllI.invalidate();
  }

  
  public void llllIIIllIlIIIIllllI(View capturedChild, int activePointerId) {
    ((DrawerLayout.LayoutParams)capturedChild.getLayoutParams()).isPeeking = false;
    llllIIIllIlIIIIllllI();
  }
  
  // Closes the drawer on the opposite edge
  private void llllIIIllIlIIIIllllI() {
    // 3 and 5 are the left and right gravities, so this picks the edge opposite this callback's
    // own edge.
    int otherGrav = (this.llllIIIllIlIIIIllllI == 3) ? 5 : 3;
    View toClose = this.llIIIIlllllIIllIIllI.findDrawerWithGravity(otherGrav);
    if (toClose != null) {
      this.llIIIIlllllIIllIIllI.closeDrawer(toClose);
    }
  }

  
  public void llIIIIlllllIIllIIllI(View releasedChild, float xvel, float yvel) {
    float offset = this.llIIIIlllllIIllIIllI.getDrawerViewOffset(releasedChild);
    int childWidth = releasedChild.getWidth();
    
    int left = 0;
    if (this.llIIIIlllllIIllIIllI.checkDrawerViewAbsoluteGravity(releasedChild, 3)) {
      // A fling toward the open side opens the drawer. With no velocity, it opens only when more
      // than half open; otherwise it settles closed.
      left = (xvel > 0.0F || (xvel == 0.0F && offset > 0.5F)) ? 0 : (0 - childWidth);
    } else {
      left = this.llIIIIlllllIIllIIllI.getWidth();
      // This mirrors the left case: a negative fling, or a still release past half, settles open.
      if (xvel < 0.0F || (xvel == 0.0F && offset > 0.5F)) {
        left -= childWidth;
      }
    } 
    this.lllIlIlIIIllIIlIllIl.settleCapturedViewAt(left, releasedChild.getTop());
    this.llIIIIlllllIIllIIllI.invalidate();
  }

  
  public void llIIIIlllllIIllIIllI(int edgeFlags, int pointerId) {
    // The peek runs 160 ms after an edge touch; the method above cancels it.
    this.llIIIIlllllIIllIIllI.postDelayed(this.llIlIIIIlIIIIIlIlIII, 160L);
  }

  
  public boolean llllIIIllIlIIIIllllI(int edgeFlags) {
    return false;
  }

  
  public void llllIIIllIlIIIIllllI(int edgeFlags, int pointerId) {
    View toCapture;
    // Edge bit 0x1 selects the left drawer; any other edge selects the right one.
    if ((edgeFlags & 0x1) == 1) {
      toCapture = this.llIIIIlllllIIllIIllI.findDrawerWithGravity(3);
    } else {
      toCapture = this.llIIIIlllllIIllIIllI.findDrawerWithGravity(5);
    } 
    // Capture starts only when a drawer exists on that edge and the layout returns 0 for it.
    if (toCapture != null && this.llIIIIlllllIIllIIllI.getDrawerLockMode(toCapture) == 0) {
      this.lllIlIlIIIllIIlIllIl.captureChildView(toCapture, pointerId);
    }
  }

  
  public int llIIIIlllllIIllIIllI(View child) {
    // Only drawers get a horizontal drag range, equal to their width; other views get 0.
    return this.llIIIIlllllIIllIIllI.isDrawerView(child) ? child.getWidth() : 0;
  }

  
  public int llIIIIlllllIIllIIllI(View child, int left, int dx) {
    if (this.llIIIIlllllIIllIIllI.checkDrawerViewAbsoluteGravity(child, 3)) {
      // This keeps a left drawer between fully hidden (-width) and fully shown (0).
      return Math.max(-child.getWidth(), Math.min(left, 0));
    }
    int width = this.llIIIIlllllIIllIIllI.getWidth();
    return Math.max(width - child.getWidth(), Math.min(left, width));
  }

  
  public int llllIIIllIlIIIIllllI(View child, int top, int dy) {
    // Vertical movement is locked to the current top.
    return child.getTop();
  }
}
