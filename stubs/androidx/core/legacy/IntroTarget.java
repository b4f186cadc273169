package androidx.core.legacy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the intro overlay library (not served by the registries): one step of an
 * IntroSequence, a view to point at and the text shown for it. Built with IntroTarget.Builder.
 */
public class IntroTarget {
    private final View view;
    private final String description;
    private final boolean cancelable;
    private final boolean focusable;
    private final boolean outlined;
    private final int radius;
    private final int textColor;

    private IntroTarget(Builder builder) {
        this.view = builder.view;
        this.description = builder.description;
        this.cancelable = builder.cancelable;
        this.focusable = builder.focusable;
        this.outlined = builder.outlined;
        this.radius = builder.radius;
        this.textColor = builder.textColor;
    }

    /**
     * The view pointed at; null when the caller had none, then only the text is shown.
     */
    public View getView() {
        return this.view;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Whether the back key may end the whole sequence at this step.
     */
    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * Whether the overlay leaves a clear hole over the view.
     */
    public boolean isFocusable() {
        return this.focusable;
    }

    /**
     * Whether an outline in the text colour is drawn around the view.
     */
    public boolean isOutlined() {
        return this.outlined;
    }

    /**
     * Corner radius of the hole and outline, in dp.
     */
    public int getRadius() {
        return this.radius;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public static class Builder {
        private View view;
        private String description = "";
        private boolean cancelable;
        private boolean focusable;
        private boolean outlined;
        private int radius;
        private int textColor = Color.WHITE;

        public Builder(Context context) {
        }

        public Builder forView(View view) {
            this.view = view;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setFocusable() {
            this.focusable = true;
            return this;
        }

        public Builder setOutlined() {
            this.outlined = true;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public IntroTarget build() {
            return new IntroTarget(this);
        }
    }
}
