/*
 * Draws a saturation/value square for one hue: a vertical white-to-black gradient is multiplied by
 * a horizontal white-to-hue gradient, and setHue changes that hue and redraws.
 */
package com.quarinor.calendarnotify.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerSquare extends View {

    /**
     * Hue, saturation and value for Color.HSVToColor; only the hue changes later, so saturation
     * and value stay 1 and the right edge is always the fully saturated hue.
     */
    final float[] hsvColor;

    Paint paint;
    Shader shader;
    public ColorPickerSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        hsvColor = new float[3];
        hsvColor[0] = 1;
        hsvColor[1] = 1;
        hsvColor[2] = 1;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (paint == null)
        {
            paint = new Paint();
            // Built only on the first draw, so it keeps the height measured at that time.
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }

        int rgb = Color.HSVToColor(hsvColor);

        Shader hueShader = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, rgb, Shader.TileMode.CLAMP);

        // MULTIPLY gives white at top-left, the pure hue at top-right and black along the bottom,
        // because the vertical factor reaches black there.
        ComposeShader composedShader = new ComposeShader(shader, hueShader, PorterDuff.Mode.MULTIPLY);

        paint.setShader(composedShader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    public void setHue(float hue)
    {
        hsvColor[0] = hue;
        invalidate();
    }
}
