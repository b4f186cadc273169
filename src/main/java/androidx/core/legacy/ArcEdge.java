/*
 * Edge drawn as a start point at height size × width plus one segment of that length.
 */
package androidx.core.legacy;

public class ArcEdge extends BaseEdge implements Cloneable {

  public ArcEdge(float size) {
    super(size);
  }

  @Override
  public void draw(
      float angle,
      float width,
      EdgePath path
  ) {
    path.startAt(0.0f,
        size * width,
        180.0f,
        180.0f - angle);
    double sin1 = Math.sin(Math.toRadians(angle));
    // sin(90 − angle) is cos(angle), so angle 90 ends the segment at (size·width, 0).
    double sin2 = Math.sin(Math.toRadians(90.0f - angle));
    path.lineTo((float) (sin1 * size * width), (float) (sin2 * size * width));
  }

}// end class
