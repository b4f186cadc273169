/*
 * Keeps one packed ARGB color as a persisted int, shows it as swatches in the preference row, and
 * lets the user change it through ColorPickerDialog. The color field is the shared state:
 * onSetInitialValue loads it, and setColor and the dialog callbacks write it, persist it and call
 * notifyChanged. notifyChanged rebinds the row, and onBindViewHolder then redraws the swatches. A
 * reset from the dialog can pass through an optional ColorTransformer before the change listener
 * sees it. When the preference is not persistent, the color survives configuration changes through
 * SavedState.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.legacy.ColorPickerDialog;
import androidx.core.legacy.PressedTintLayerDrawable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.quarinor.calendarnotify.R;

public class AdvancedColorPickerPreference extends Preference {
    /**
     * Both flags are read once from XML and passed unchanged to ColorPickerDialog on each click.
     */
    private final boolean alphaEnabled;
    private final boolean hexEnabled;

    /**
     * When this is null, the dialog's reset colors are used as given.
     */
    private ColorTransformer listener;
    /**
     * Holds the current color as packed ARGB. It stays 0 until onSetInitialValue or a setter
     * assigns it.
     */
    int color;

    public AdvancedColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both flags are false when missing;
        // the array is recycled right after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvancedColorPickerPreference);
        alphaEnabled = ta.getBoolean(R.styleable.AdvancedColorPickerPreference_pickerAlpha, false);
        hexEnabled = ta.getBoolean(R.styleable.AdvancedColorPickerPreference_pickerHex, false);
        ta.recycle();

        setLayoutResource(R.layout.preference_advanced_color_picker);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // If the default attribute has no value, the result is 0, which is fully transparent
        // black.
        return a.getInteger(index, 0);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the current field is the fallback when nothing is stored. Otherwise the XML
        // default is taken and written, so storage matches the field.
        if (restoreValue) {
            this.color = this.getPersistedInt(this.color);
        } else {
            this.color = (Integer) defaultValue;
            this.persistInt(this.color);
        }
    }

    /**
     * Writes the color directly, without calling callChangeListener, then persists it and
     * refreshes the row.
     */
    public void setColor(int color) {
        this.color = color;
        this.persistInt(this.color);
        this.notifyChanged();
    }


    /**
     * Carries only the color alongside the superclass state. writeToParcel and the Parcel
     * constructor must read and write in the same order.
     */
    static class SavedState extends BaseSavedState {
        int color;

        public SavedState(Parcel source) {
            super(source);
            color = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(color);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Lets the platform rebuild SavedState from a parcel. Parcelable requires a static CREATOR
         * field.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When persistent, the color comes back from storage through onSetInitialValue, so only
        // the superclass state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.color = this.color;
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Compares exact classes. Any other state, including the plain superState returned when
        // persistent, goes straight to the superclass.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        // The superclass gets its own nested state back before the color is applied.
        super.onRestoreInstanceState(myState.getSuperState());
        this.color = myState.color;
        // Rebinds the row, so the swatches show the restored color.
        notifyChanged();
    }

    /**
     * Splits the color into an opaque RGB tint and an alpha. For example, 0x80FF0000 gives the
     * tint 0xFFFF0000 for PressedTintLayerDrawable and an image alpha of 0x80 (128) on the
     * ImageView.
     */
    protected void drawColorPreview(ImageView widget, int colorToDraw) {
        Drawable[] layers = {getContext().getResources().getDrawable(R.drawable.preference_color_preview)};

        int alpha = Color.alpha(colorToDraw);
        int opaque = Color.rgb(Color.red(colorToDraw), Color.green(colorToDraw), Color.blue(colorToDraw));

        Drawable drawable = new PressedTintLayerDrawable(layers, opaque);
        widget.setImageDrawable(drawable);
        widget.setImageAlpha(alpha);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout may lack either swatch view, so each one is drawn only if it is found.
        ImageView widget = holder.itemView.findViewById(R.id.advanced_color_picker_pref_widget_box);
        if (widget != null) {
            drawColorPreview(widget, color);
        }

        ImageView widgetBack = holder.itemView.findViewById(R.id.advanced_color_picker_pref_widget_box_back);
        if (widgetBack != null) {
            drawColorPreview(widgetBack, darkenColor(color));
        }
    }

    /**
     * Scales the HSV value by 0.8. Pure red 0xFFFF0000 has value 1.0, which becomes 0.8 and gives
     * 0xFFCC0000. HSVToColor without an alpha argument returns an opaque color, so the back swatch
     * always gets alpha 255.
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public void onClick() {
        ColorPickerDialog dialog = new ColorPickerDialog(
                getContext(),
                color,
                alphaEnabled,
                hexEnabled,
                new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int colorValue) {
                        // A false result vetoes the change, leaving the field and storage
                        // untouched. Subclasses override callChangeListener to apply their own
                        // checks.
                        if (!callChangeListener(colorValue)) {
                            return;
                        }

                        color = colorValue;
                        persistInt(color);
                        notifyChanged();
                    }

                    @Override
                    public void onColorReset(ColorPickerDialog dialog, int colorValue) {
                        // Only the reset path uses the transformer. The transformed value is what
                        // the change listener checks and what gets stored.
                        if (listener != null)
                            colorValue = listener.transformColor(
                                    AdvancedColorPickerPreference.this.getKey(),
                                    colorValue
                            );
                        if (!callChangeListener(colorValue)) {
                            return;
                        }

                        color = colorValue;
                        persistInt(color);
                        notifyChanged();
                    }

                    @Override
                    public void onCancelled(ColorPickerDialog dialog) {
                    }
                });
        dialog.show();
    }

    /**
     * Replaces any earlier transformer. Passing null turns transformation off.
     */
    public void setListener(ColorTransformer listener) {
        this.listener = listener;
    }

    /**
     * Function used to transform a color chosen in the picker dialog before saving it.
     */
    public interface ColorTransformer {
        /**
         * Transform the given color value into another color value.
         *
         * @param key        Preference key
         * @param colorValue Color value to transform
         * @return Transformed color value
         */
        int transformColor(String key, int colorValue);
    }
}
