package androidx.core.legacy;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intro overlay library (not served by the registries): a small overlay
 * over the activity's window that shows its targets one after another. Each step dims the
 * screen, leaves the target view clear (focusable) or outlined, and shows the target's text next
 * to it; a tap goes to the next step, and the back key ends the sequence at a cancelable step.
 */
public class IntroSequence {
    private final Activity activity;
    private final List<IntroTarget> targets = new ArrayList<>();
    private IntroOptions options = new IntroOptions();
    private OverlayView overlay;
    private int index = -1;

    public IntroSequence(Activity activity) {
        this.activity = activity;
    }

    public void setOptions(IntroOptions options) {
        this.options = options;
    }

    public void addTarget(IntroTarget target) {
        this.targets.add(target);
    }

    /**
     * Shows the first target; does nothing without targets or while already showing.
     */
    public void start() {
        if (this.targets.isEmpty() || this.overlay != null) {
            return;
        }
        ViewGroup root = (ViewGroup) this.activity.getWindow().getDecorView();
        this.overlay = new OverlayView(this.activity);
        root.addView(this.overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.options.isAnimated()) {
            this.overlay.setAlpha(0f);
            this.overlay.animate().alpha(1f).setDuration(this.options.getDuration()).start();
        }
        this.overlay.requestFocus();
        showStep(0);
    }

    /**
     * The target now shown, or null when the sequence is not showing.
     */
    public IntroTarget getCurrentTarget() {
        return isShowing() ? this.targets.get(this.index) : null;
    }

    public boolean isShowing() {
        return this.overlay != null;
    }

    /**
     * Goes to the next target, or ends the sequence after the last one.
     */
    public void next() {
        if (this.index + 1 < this.targets.size()) {
            showStep(this.index + 1);
        } else {
            finish();
        }
    }

    public void finish() {
        if (this.overlay != null) {
            ((ViewGroup) this.overlay.getParent()).removeView(this.overlay);
            this.overlay = null;
        }
        this.index = -1;
    }

    private void showStep(int step) {
        this.index = step;
        IntroTarget target = this.targets.get(step);
        this.overlay.label.setText(target.getDescription());
        this.overlay.label.setTextColor(target.getTextColor());
        this.overlay.requestLayout();
        this.overlay.invalidate();
    }

    /**
     * Dims the window, cuts out or outlines the current target and places its text below it (or
     * above it when it sits in the lower half).
     */
    private class OverlayView extends FrameLayout {
        final TextView label;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private final float density;

        OverlayView(Activity activity) {
            super(activity);
            this.density = activity.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.outlinePaint.setStyle(Paint.Style.STROKE);
            this.outlinePaint.setStrokeWidth(3 * this.density);

            this.label = new TextView(activity);
            int padding = (int) (12 * this.density);
            this.label.setPadding(padding, padding, padding, padding);
            this.label.setTextSize(16);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * this.density);
            this.label.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL);
            int margin = (int) (16 * this.density);
            params.setMargins(margin, margin, margin, margin);
            addView(this.label, params);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }

        /**
         * The current target's bounds in this view's coordinates; false without a laid-out view.
         */
        private boolean targetBounds(RectF out) {
            IntroTarget target = getCurrentTarget();
            View view = target == null ? null : target.getView();
            if (view == null || view.getWidth() == 0 || !view.isAttachedToWindow()) {
                return false;
            }
            int[] viewLocation = new int[2];
            int[] ownLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            getLocationInWindow(ownLocation);
            float left = viewLocation[0] - ownLocation[0];
            float top = viewLocation[1] - ownLocation[1];
            out.set(left, top, left + view.getWidth(), top + view.getHeight());
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int height = this.label.getMeasuredHeight();
            int labelTop;
            if (targetBounds(this.bounds)) {
                int gap = (int) (16 * this.density);
                labelTop = this.bounds.centerY() < getHeight() / 2f
                        ? (int) this.bounds.bottom + gap : (int) this.bounds.top - gap - height;
            } else {
                labelTop = (getHeight() - height) / 2;
            }
            labelTop = Math.max(0, Math.min(labelTop, getHeight() - height));
            this.label.layout(this.label.getLeft(), labelTop, this.label.getRight(), labelTop + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(options.getOverlayColor());
            IntroTarget target = getCurrentTarget();
            if (target == null || !targetBounds(this.bounds)) {
                return;
            }
            float radius = target.getRadius() * this.density;
            if (target.isFocusable()) {
                canvas.drawRoundRect(this.bounds, radius, radius, this.clearPaint);
            }
            if (target.isOutlined()) {
                this.outlinePaint.setColor(target.getTextColor());
                canvas.drawRoundRect(this.bounds, radius, radius, this.outlinePaint);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            IntroTarget target = getCurrentTarget();
            if (keyCode == KeyEvent.KEYCODE_BACK && target != null && target.isCancelable()) {
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
