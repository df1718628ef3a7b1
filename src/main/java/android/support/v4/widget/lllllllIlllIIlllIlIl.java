package android.support.v4.widget;

import android.view.View;

// Base callback for view dragging; all hooks default to no-ops
public abstract class lllllllIlllIIlllIlIl
{
  /**
   * Subclasses must decide which children may be captured; every other hook is optional.
   */
  public abstract boolean llIIIIlllllIIllIIllI(View child, int pointerId);
  
  public void llIIIIlllllIIllIIllI(int state) {}
  
  public void llIIIIlllllIIllIIllI(View changedView, int left, int top, int dx, int dy) {}
  
  public void llllIIIllIlIIIIllllI(View capturedChild, int activePointerId) {}
  
  public void llIIIIlllllIIllIIllI(View releasedChild, float xvel, float yvel) {}
  
  public void llIIIIlllllIIllIIllI(int edgeFlags, int pointerId) {}
  
  public boolean llllIIIllIlIIIIllllI(int edgeFlags) {
    return false;
  }
  
  public void llllIIIllIlIIIIllllI(int edgeFlags, int pointerId) {}
  
  /**
   * By default the index maps to itself.
   */
  public int lllIlIlIIIllIIlIllIl(int index) {
    return index;
  }
  
  public int llIIIIlllllIIllIIllI(View child) {
    return 0;
  }
  
  public int llllIIIllIlIIIIllllI(View child) {
    return 0;
  }
  
  /**
   * The default clamps return 0, which pins the view at that coordinate unless overridden.
   */
  public int llIIIIlllllIIllIIllI(View child, int left, int dx) {
    return 0;
  }
  
  public int llllIIIllIlIIIIllllI(View child, int top, int dy) {
    return 0;
  }
}
