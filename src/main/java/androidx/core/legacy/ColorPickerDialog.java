/*
 * Shows an AlertDialog for picking a colour with a hue bar, a saturation-brightness square, an
 * optional alpha bar and a hex text field, and reports the result to a listener. The shared state
 * is the hsv array plus alpha. Touch handlers write that state through the setters, and each
 * setter rewrites the hex text; the text watcher reparses it and calls refresh, which repaints the
 * preview, the gradient and the cursors. Cursor positions depend on measured view sizes, so they
 * are placed once more after the first layout pass. The dialog is built in the constructor and
 * displayed by show.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.control.ColorPickerSquare;
import com.google.android.material.textfield.TextInputLayout;

public class ColorPickerDialog {
    public interface ColorPickerListener {
        void onColorSelected(ColorPickerDialog dialog, int color);
        void onColorReset(ColorPickerDialog dialog, int defaultColor);
        void onCancelled(ColorPickerDialog dialog);
    }

    private final View hueView;
    private final ColorPickerSquare satBriView;
    private final ImageView hueCursor;
    private final ImageView satBriCursor;
    private final View newColorView;
    private final AlertDialog dialog;
    private final View alphaOverlay;
    private final ImageView alphaCursor;
    private final ImageView alphaView;
    private final ColorPickerListener listener;
    /**
     * Fixed at construction; it decides the hex length limit, whether the alpha views are visible
     * and whether onAlphaTouch is attached.
     */
    private final boolean showAlpha;
    private final ViewGroup container;

    private TextInputLayout hexLayout;
    /**
     * Kept apart from hsv in the range 0–255 because Color.HSVToColor(hsv) yields an opaque
     * colour; hsv holds hue in degrees below 360, then saturation and brightness from 0 to 1.
     */
    private int alpha;
    private final float[] hsv = new float[3];

    public ColorPickerDialog(Context context, int color, boolean showAlpha, boolean showReset, ColorPickerListener listener) {
        this.showAlpha = showAlpha;
        this.listener = listener;

        final View root;

        if(!showAlpha) {
            // Without the alpha bar the colour is forced opaque, so alpha becomes 255 and
            // six-digit hex text then matches currentColor.
            color = (color & 0x00FFFFFF)
                    | (0xff << 24);
        }

        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);

        root = LayoutInflater.from(context).inflate(R.layout.dialog_advanced_color_picker, null);

        hueView = root.findViewById(R.id.advanced_color_picker_viewHue);
        satBriView = root.findViewById(R.id.advanced_color_picker_viewSatBri);
        hueCursor = root.findViewById(R.id.advanced_color_picker_cursor);

        View oldColorView = root.findViewById(R.id.advanced_color_picker_oldColor);
        newColorView = root.findViewById(R.id.advanced_color_picker_newColor);
        satBriCursor = root.findViewById(R.id.advanced_color_picker_target);
        container = root.findViewById(R.id.advanced_color_picker_viewContainer);
        alphaOverlay = root.findViewById(R.id.advanced_color_picker_overlay);
        alphaCursor = root.findViewById(R.id.advanced_color_picker_alphaCursor);
        alphaView = root.findViewById(R.id.advanced_color_picker_alphaCheckered);
        hexLayout = root.findViewById(R.id.textInputHex);

        alphaOverlay.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaCursor.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaView.setVisibility(showAlpha ? View.VISIBLE : View.GONE);

        oldColorView.setBackgroundColor(color);
        // Views are not measured yet here, so the cursors are placed from zero sizes; the layout
        // listener below places them again.
        refresh();
        hueView.setOnTouchListener(this::onHueTouch);
        EditText hexEditText = hexLayout.getEditText();
        if(hexEditText != null) {
            // Allows six hex digits for RGB, or eight when alpha is shown.
            hexEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(showAlpha ? 8 : 6)
            });
            hexEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on user edits and on every updateHexText call, including the one just
                    // below, so the preview is also synced from the text during construction.
                    applyHex(hexEditText.getText().toString());
                }
            });
            hexEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(context, v, actionId, event));
        }

        updateHexText();
        if (showAlpha) {
            alphaView.setOnTouchListener(this::onAlphaTouch);
        }
        satBriView.setOnTouchListener(this::onSatBriTouch);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, this::onConfirmClicked)
                .setNegativeButton(android.R.string.cancel, this::onCancelClicked);

        if(showReset) {
            builder = builder.setNeutralButton(R.string.value_reset_to_default, this::onResetClicked);
        }

        dialog = builder
                .setOnCancelListener(this::onDismiss)
                .create();
        // Sets the layout as the dialog content with no spacing around it.
        dialog.setView(root, 0, 0, 0, 0);

        // Fires after the first layout, when measured sizes exist. It places the cursors and then
        // unregisters itself, so later layouts do not run it again.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHueCursor();
                if (showAlpha) {
                    updateAlphaCursor();
                }
                updateSatBriCursor();
                if (showAlpha) {
                    refresh();
                }
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Merges the opaque RGB from hsv with the stored alpha; & binds before |. Example: hsv {0, 1,
     * 1} gives 0xFFFF0000, and alpha 0x80 turns it into 0x80FF0000.
     */
    private int currentColor() {
        return Color.HSVToColor(hsv)
                & 0x00FFFFFF
                | (alpha << 24);
    }

    private int getAlpha() {
        return alpha;
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getBrightness() {
        return hsv[2];
    }

    /**
     * Each HSV or alpha setter rewrites the hex field. That fires the text watcher, which finds the
     * same colour in the text and keeps hsv and alpha as they are.
     */
    private void setSaturation(float saturation) {
        hsv[1] = saturation;
        updateHexText();
    }

    private void onCancelClicked(@Nullable DialogInterface dialog, int which) {
        if(this.listener != null) {
            this.listener.onCancelled(this);
        }
    }

    /**
     * Maps the touch height on the alpha bar to 255 at the top, falling to 0 at the bottom, after
     * clamping y into the bar. Example with a 255-pixel bar: y 0 gives 255, y 127.5 rounds to 128,
     * and a touch past the bottom becomes 254.999, which rounds to 0.
     */
    private boolean onAlphaTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {

            float y = motionEvent.getY();
            if (y < 0.f) {
                y = 0.f;
            }
            if (y > alphaView.getMeasuredHeight()) {
                y = alphaView.getMeasuredHeight() - 0.001f;
            }
            setAlpha(Math.round(0xFF - (0xFF / (float) alphaView.getMeasuredHeight()) * y));
            updateAlphaCursor();
            refresh();

            return true;
        }
        return false;
    }

    private void setBrightness(float brightness) {
        hsv[2] = brightness;
        updateHexText();
    }

    /**
     * The listener gets the colour with alpha applied; when the bar is hidden, that alpha is 255.
     */
    private void onConfirmClicked(@Nullable DialogInterface dialog, int which) {
        if(this.listener != null) {
            this.listener.onColorSelected(this, currentColor());
        }
    }

    /**
     * Hue falls linearly from 360 at the top, which is stored as 0, to just above 0 at the bottom.
     * Example with a 360-pixel bar: y 90 gives hue 270.
     */
    private boolean onHueTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {

            float y = motionEvent.getY();

            if (y < 0.f) {
                y = 0.f;
            }

            if (y > hueView.getMeasuredHeight()) {
                y = hueView.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
            }

            float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;

            if (hue == 360.f) {
                hue = 0.f;
            }
            setHue(hue);

            // Makes the square redraw for the new hue.
            satBriView.setHue(getHue());

            refresh();

            return true;
        }
        return false;
    }

    /**
     * Paints the alpha overlay from the opaque current colour at the top to fully transparent at
     * the bottom. This matches the alpha mapping of onAlphaTouch.
     */
    private void updateGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM
                , new int[]{Color.HSVToColor(hsv), 0x00000000});
        alphaOverlay.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Pushes hsv and alpha into every view: the square's hue, the new-colour preview, the alpha
     * gradient and all three cursors. It also runs when the alpha views are hidden.
     */
    private void refresh() {
        int i = currentColor();

        satBriView.setHue(getHue());

        newColorView.setBackgroundColor(i);
        i = (i & 0xFFFFFF)
                | (getAlpha() << 24);
        newColorView.setBackgroundColor(i);

        updateGradient();

        updateHueCursor();
        updateSatBriCursor();
        updateAlphaCursor();
    }

    private float getHue() {
        return hsv[0];
    }

    private void setHue(float hue) {
        hsv[0] = hue;
        updateHexText();
    }

    private void setAlpha(int alpha) {
        this.alpha = alpha;
        updateHexText();
    }

    /**
     * A dismissal without a button (back or a touch outside) reports onCancelled; OK, Reset and
     * Cancel report through their own handlers only.
     */
    private void onDismiss(@Nullable DialogInterface dialog) {
        if(this.listener != null) {
            this.listener.onCancelled(this);
        }
    }

    /**
     * The reset callback receives the colour currently picked, not a stored default.
     */
    private void onResetClicked(@Nullable DialogInterface dialog, int which) {
        if(this.listener != null) {
            this.listener.onColorReset(this, currentColor());
        }
    }

    private void applyHex(String value) {
        try {
            // Clears any earlier error before parsing; the catch sets it again if the text is
            // still invalid.
            hexLayout.setError("");

            // Color.parseColor throws IllegalArgumentException for text it cannot read, so
            // incomplete text typed partway shows the error until it parses.
            int color = Color.parseColor("#" + value);
            // A parsed value other than the current colour replaces all three HSV components and
            // the alpha, so text written from hsv keeps a hue the RGB cannot hold. Six-digit input
            // parses as opaque.
            if (color != currentColor()) {
                Color.colorToHSV(color, hsv);
                alpha = Color.alpha(color);
            }
            refresh();

        } catch (IllegalArgumentException ex) {
            // The message is looked up through container's resources because this method has no
            // Context parameter.
            hexLayout.setError(container.getResources().getString(R.string.error_hex_code_invalid));
        }
    }

    /**
     * Treats the IME Search or Done action, or a hardware Enter key-down, as a commit: the text is
     * applied again and the soft keyboard is hidden. It returns true only in that case, so other
     * actions keep their default handling.
     */
    private boolean onEditorAction(Context context, TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        boolean eventHandled = event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || eventHandled) {

            applyHex(view.getText().toString());

            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(hexLayout.getWindowToken(), 0);
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Clamps the touch into the square, then maps x to saturation and y to brightness, with
     * brightness 1 at the top. Example in a 200 by 200 square: x 50 and y 50 give saturation 0.25
     * and brightness 0.75. Because each setter rewrites the hex text, refresh runs after each
     * setter as well as at the end.
     */
    private boolean onSatBriTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (x < 0.f) {
                x = 0.f;
            }
            if (x > satBriView.getMeasuredWidth()) {
                x = satBriView.getMeasuredWidth();
            }
            if (y < 0.f) {
                y = 0.f;
            }
            if (y > satBriView.getMeasuredHeight()) {
                y = satBriView.getMeasuredHeight();
            }

            setSaturation((1.f / satBriView.getMeasuredWidth()) * x);
            setBrightness(1.f - ((1.f / satBriView.getMeasuredHeight()) * y));

            updateSatBriCursor();
            refresh();
            return true;
        }
        return false;
    }

    /**
     * Only displays the dialog that the constructor already built.
     */
    public void show() {
        this.dialog.show();
    }

    /**
     * Inverse of onHueTouch: y = h − hue·h/360, with hue 0 placed at the top rather than the
     * bottom. Example with a 360-pixel bar: hue 270 gives y 90.
     */
    protected void updateHueCursor() {
        float y = hueView.getMeasuredHeight() - (getHue() * hueView.getMeasuredHeight() / 360.f);
        if (y == hueView.getMeasuredHeight()) {
            y = 0.f;
        }
        // The cast requires the cursor's parent to be a RelativeLayout. Half the cursor size is
        // subtracted to centre the cursor on the point, and the container padding is subtracted
        // from the bar's position.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hueCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2) - (double) container.getPaddingLeft());
        layoutParams.topMargin = (int) (hueView.getTop() + y - Math.floor(hueCursor.getMeasuredHeight() / 2) - (double) container.getPaddingTop());
        hueCursor.setLayoutParams(layoutParams);
    }

    protected void updateSatBriCursor() {
        // Inverse of onSatBriTouch: saturation scales the width and 1 − brightness scales the
        // height, so brightness 1 sits at the top.
        float x = getSaturation() * satBriView.getMeasuredWidth();
        float y = (1.f - getBrightness()) * satBriView.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) satBriCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (satBriView.getLeft() + x - Math.floor(satBriCursor.getMeasuredWidth() / 2) - (double) container.getPaddingLeft());
        layoutParams.topMargin = (int) (satBriView.getTop() + y - Math.floor(satBriCursor.getMeasuredHeight() / 2) - (double) container.getPaddingTop());

        satBriCursor.setLayoutParams(layoutParams);
    }

    protected void updateAlphaCursor() {
        int measuredHeight = alphaView.getMeasuredHeight();
        // Inverse of onAlphaTouch: alpha 255 puts the cursor at the top and 0 at the bottom. With
        // a 255-pixel bar, alpha 128 gives y 127.
        float y = measuredHeight - (getAlpha() * measuredHeight / 255.f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alphaCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (alphaView.getLeft() - Math.floor(alphaCursor.getMeasuredWidth() / 2) - (double) container.getPaddingLeft());
        layoutParams.topMargin = (int) (alphaView.getTop() + y - Math.floor(alphaCursor.getMeasuredHeight() / 2) - (double) container.getPaddingTop());
        alphaCursor.setLayoutParams(layoutParams);
    }

    /**
     * Writes the text from hsv through ColorText, including alpha only when the bar is shown. When
     * the field exists, setText fires the watcher, so each call ends in applyHex and refresh.
     */
    void updateHexText() {
        int rgb = Color.HSVToColor(hsv);
        if(this.hexLayout.getEditText() != null) {
            this.hexLayout.getEditText().setText(this.showAlpha
                    ? ColorText.toHexArgb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb))
                    : ColorText.toHexRgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
        }
    }
}
