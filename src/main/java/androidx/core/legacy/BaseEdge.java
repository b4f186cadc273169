/*
 * Base edge holding a size and a no-op draw that subclasses override; copy and clone both return a
 * shallow field-for-field clone.
 */
package androidx.core.legacy;

public class BaseEdge implements Cloneable {

  protected float size = 0.0f;

  public BaseEdge() {}

  protected BaseEdge(float size) {
    this.size = size;
  }

  public BaseEdge copy() {
    try {
      // This cannot fail because the class implements Cloneable; the AssertionError only marks
      // that.
      return (BaseEdge) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  public float getSize() {
    return size;
  }

  public void setSize(float size) {
    this.size = size;
  }

  public void draw(
      float angle,
      float width,
      EdgePath path
  ) {
  }

}// end class
