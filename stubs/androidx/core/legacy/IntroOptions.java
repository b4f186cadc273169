package androidx.core.legacy;

import android.graphics.Color;

/**
 * Stand-in for the intro overlay library (not served by the registries): the look of an
 * IntroSequence overlay, that is its colour and its fade-in.
 */
public class IntroOptions {
    private long duration = 300L;
    private boolean animated = true;
    private int overlayColor = Color.argb(0xAA, 0, 0, 0);

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int getOverlayColor() {
        return this.overlayColor;
    }
}
