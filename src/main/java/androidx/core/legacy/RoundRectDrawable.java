/*
 * Draws a filled, anti-aliased rounded rectangle whose fill color comes from a ColorStateList and
 * whose tint is applied as a PorterDuff color filter. The bounds are kept both as a RectF for
 * drawing and as a Rect for the outline; when addPaddingForCorners is set, both are inset by
 * shadow insets from RoundRectMath. The setters for radius, shadow, color and tint update the
 * affected state and invalidate, and onStateChange resolves the fill and tint again for the new
 * drawable state.
 */
package androidx.core.legacy;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class RoundRectDrawable extends Drawable {

    private ColorStateList backgroundColor;
    private final Paint paint;
    private final RectF boundsF;
    private final Rect boundsRect;

    private float shadowSize;

    private boolean addPaddingForCorners = false;
    private boolean useCompatPadding = true;

    private float cornerRadius;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    private PorterDuffColorFilter tintFilter;

    RoundRectDrawable(ColorStateList backgroundColor, float radius) {
        this.cornerRadius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        updatePaintColor(backgroundColor);
        boundsF = new RectF();
        boundsRect = new Rect();
    }

    private void updatePaintColor(final ColorStateList backgroundColor) {
        // A null list becomes a transparent one, so backgroundColor is non-null after construction
        // and onStateChange can dereference it.
        this.backgroundColor = backgroundColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : backgroundColor;
        paint.setColor(this.backgroundColor.getColorForState(getState(), this.backgroundColor.getDefaultColor()));
    }

    private PorterDuffColorFilter createTintFilter(final ColorStateList tint, final PorterDuff.Mode mode) {
        if (tint == null || mode == null) {
            return null;
        }
        // States that the tint does not match fall back to transparent.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, mode);
    }

    private void updateBounds(Rect bounds) {
        // A null argument means the current bounds; the radius and shadow setters pass null to
        // recompute the insets.
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsRect.set(bounds);
        if (addPaddingForCorners) {
            final float vInset = RoundRectMath.calculateVerticalInset(shadowSize, cornerRadius, useCompatPadding);
            final float hInset = RoundRectMath.calculateHorizontalInset(shadowSize, cornerRadius, useCompatPadding);
            // The insets are rounded up to whole pixels; for example, an hInset of 3.2 insets 4 px
            // on each side, so a width of 100 becomes 92. boundsF then copies the integer rect so
            // that the drawn shape and the outline match.
            boundsRect.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            boundsF.set(boundsRect);
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public ColorStateList getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void draw(Canvas canvas) {
        final Paint paint = this.paint;
        final boolean clearColorFilter;
        // The tint is used only when no explicit filter has been set through setColorFilter, so an
        // explicit filter takes precedence. The tint is removed after drawing so that it is not
        // later mistaken for an explicit filter.
        if ((tintFilter != null) && (paint.getColorFilter() == null)) {
            paint.setColorFilter(tintFilter);
            clearColorFilter = true;
        } else {
            clearColorFilter = false;
        }
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, paint);
        if (clearColorFilter) {
            paint.setColorFilter(null);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(boundsRect, cornerRadius);
    }

    float getShadowSize() {
        return shadowSize;
    }

    void setCornerRadius(float radius) {
        // An unchanged radius returns early, skipping the bounds recomputation and the redraw.
        if (radius == cornerRadius) {
            return;
        }
        cornerRadius = radius;
        updateBounds(null);
        invalidateSelf();
    }

    void setShadow(float shadowSize, boolean addPaddingForCorners, boolean useCompatPadding) {
        // The shadow is only recomputed when at least one of the three inputs differs.
        if ((shadowSize == this.shadowSize) && (this.addPaddingForCorners == addPaddingForCorners) && (this.useCompatPadding == useCompatPadding)) {
            return;
        }
        this.shadowSize = shadowSize;
        this.addPaddingForCorners = addPaddingForCorners;
        this.useCompatPadding = useCompatPadding;
        updateBounds(null);
        invalidateSelf();
    }

    public void setColor(ColorStateList color) {
        updatePaintColor(color);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Reports stateful when either the tint or the fill list varies by state, so the framework
        // delivers state changes to onStateChange.
        return (tintList != null && tintList.isStateful())
                || (backgroundColor != null && backgroundColor.isStateful())
                || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        final int newColor = backgroundColor.getColorForState(state, backgroundColor.getDefaultColor());
        final boolean colorChanged = newColor != paint.getColor();
        if (colorChanged) {
            paint.setColor(newColor);
        }
        // With a tint present, this always reports a change so the drawable is redrawn with the
        // new filter, even when the fill color stayed the same.
        if (tintList != null && tintMode != null) {
            tintFilter = createTintFilter(tintList, tintMode);
            return true;
        }
        return colorChanged;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to the shared paint, so it affects every later draw call.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }
}
