/*
 * Layer drawable that applies one SRC_ATOP color filter across all its layers on every state
 * change. It uses the base color normally and a darker version while pressed or focused.
 * isStateful returns true so views deliver state changes, and no filter is set until the first one
 * arrives.
 */
package androidx.core.legacy;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A layer drawable tinted with a base color, which is darkened while pressed or focused.
 */
public class PressedTintLayerDrawable extends LayerDrawable {

    private int baseColor;

    public PressedTintLayerDrawable(Drawable[] layers, int color) {
        super(layers);

        baseColor = color;
    }

    /**
     * Keeps hue and saturation and scales HSV value by 0.7. For example, a color with value 1.0
     * becomes 0.7, and one with 0.5 becomes 0.35.
     */
    private int darkenColor(final int color) {
        float hsvValues [] = new float[3];
        Color.colorToHSV(color, hsvValues);
        hsvValues[2] *= 0.7f;
        return Color.HSVToColor(hsvValues);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Check if the state contains the pressed or focused state.
        boolean pressed = false;
        // The loop stops at the first pressed or focused entry, since either one selects the
        // darker color.
        for (int attr : state) {
            if (attr == android.R.attr.state_pressed || attr == android.R.attr.state_focused) {
                pressed = true;
                break;
            }
        }

        if (!pressed) {
            super.setColorFilter(baseColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(darkenColor(baseColor), PorterDuff.Mode.SRC_ATOP);
        }

        return super.onStateChange(state);
    }
}
