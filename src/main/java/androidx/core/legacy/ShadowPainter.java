/*
 * Paints soft shadows on a canvas: linear bands for straight sides and radial gradients for
 * corners. Three alpha variants of one colour, set by setColors, feed every gradient. The static
 * colour and stop arrays are shared by all instances and refilled before each shader is built.
 * Both draw methods apply the matrix only inside save/restore, and both change the rectangle the
 * caller passes in.
 */
package androidx.core.legacy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowPainter {

  private static final int[] gradientColors = new int[3];
  private static final int[] radialColors = new int[4];
  private static final float[] linearStops = new float[]{0.0F, 0.5F, 1.0F};
  private static final float[] radialStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
  private final Path arcPath = new Path();
  private final Paint radialPaint;
  private final Paint solidPaint = new Paint();
  private final Paint linearPaint;
  private int clearColor;
  private int softColor;
  private int shadowColor;

  public ShadowPainter() {
    this(Color.BLACK);
  }

  public ShadowPainter(int colour) {
    setColors(colour);

    radialPaint = new Paint(Paint.DITHER_FLAG);
    radialPaint.setStyle(Paint.Style.FILL);

    solidPaint.setColor(shadowColor);

    linearPaint = new Paint(radialPaint);
  }

  public Paint getSolidPaint() {
    return solidPaint;
  }

  public void setColors(int colour) {
    // Alpha 68 is the dense shadow edge, 20 the midpoint and 0 the fully faded end; solidPaint
    // follows the dense colour.
    shadowColor = ColorAlpha.withAlpha(colour, 68);
    softColor = ColorAlpha.withAlpha(colour, 20);
    clearColor = ColorAlpha.withAlpha(colour, 0);
    solidPaint.setColor(shadowColor);
  }

  public void drawLinearShadow(
      Canvas canvas,
      Matrix matrix,
      RectF rectF,
      int inset
  ) {
    // Together these move the top up by inset and keep the bottom: top 10, bottom 20 and inset 4
    // give top 6, bottom 20.
    rectF.bottom += inset;
    rectF.offset(0.0F, -inset);

    gradientColors[0] = clearColor;
    gradientColors[1] = softColor;
    gradientColors[2] = shadowColor;
    linearPaint.setShader(
        new LinearGradient(
            rectF.left,
            rectF.top,
            rectF.left,
            rectF.bottom,
            gradientColors,
            linearStops,
            Shader.TileMode.CLAMP
        )
    );
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(rectF, linearPaint);
    canvas.restore();
  }

  public void drawRadialShadow(
      Canvas canvas,
      Matrix matrix,
      RectF ovalRect,
      int inset,
      float start,
      float sweep
  ) {
    // A negative sweep keeps the oval as given and runs the gradient darkest at its rim, fading
    // toward the centre; otherwise the oval is enlarged, the shadow fades outward and the original
    // wedge is clipped away.
    boolean complement = sweep < 0F;
    Path path = arcPath;

    if (complement) {
      radialColors[0] = 0;
      radialColors[1] = clearColor;
      radialColors[2] = softColor;
      radialColors[3] = shadowColor;
    } else {
      // region that is clipped out of the shadow

      path.rewind();
      path.moveTo(ovalRect.centerX(), ovalRect.centerY());
      path.arcTo(ovalRect, start, sweep);
      path.close();

      ovalRect.inset(-inset, -inset);

      radialColors[0] = 0;
      radialColors[1] = shadowColor;
      radialColors[2] = softColor;
      radialColors[3] = clearColor;
    }
    // Stop where the dense band begins: an enlarged width of 30 with inset 5 gives 1 − 5/15 ≈
    // 0.667, the original radius, and the middle stop becomes about 0.833.
    float ratio = 1.0F - inset / (ovalRect.width() / 2.0F);

    radialStops[1] = ratio;
    radialStops[2] = ((1.0F - ratio) / 2.0F) + ratio;

    radialPaint.setShader(
        new RadialGradient(
            ovalRect.centerX(),
            ovalRect.centerY(),
            ovalRect.width() / 2.0F,
            radialColors,
            radialStops,
            Shader.TileMode.CLAMP
        )
    );
    canvas.save();
    canvas.concat(matrix);
    if (!complement) {
      canvas.clipPath(path, Region.Op.DIFFERENCE);
    }
    canvas.drawArc(ovalRect, start, sweep, true, radialPaint);
    canvas.restore();
  }
}// end class
