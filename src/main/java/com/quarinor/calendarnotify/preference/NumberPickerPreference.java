/*
 * Integer preference with a min and max range read from RangePreference attributes, edited through
 * NumberPickerPreferenceDialog with the dialog_number_picker layout. currentValue is the shared
 * state. onSetInitialValue loads it, setCurrentValue persists it and refreshes the row, and
 * getSummary inserts it into the summary text. The dialog reads the bounds through getMinValue and
 * getMaxValue.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.core.legacy.NumberPickerPreferenceDialog;

import com.quarinor.calendarnotify.R;

public class NumberPickerPreference extends BaseDialogPreference {
    /**
     * All three fields start at 0 and are set only by the constructor and setCurrentValue.
     */
    private int minValue,
            maxValue,
            currentValue;

    public NumberPickerPreference(Context context) {
        this(context, null);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        // No message
        setDialogMessage(null);

        // Values
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RangePreference);
        // A missing minimum or maximum attribute falls
        // back to the field's current value of 0.
        this.minValue = typedArray.getInteger(R.styleable.RangePreference_rangeMin, this.minValue);
        this.maxValue = typedArray.getInteger(R.styleable.RangePreference_rangeMax, this.maxValue);
        typedArray.recycle();
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        if (summary != null) {
            // The summary is used as a format string, with the value passed as text. For example,
            // "Every %s min" with 15 becomes "Every 15 min". A summary with no placeholder comes
            // back unchanged.
            return String.format(summary.toString(), Integer.toString(currentValue));
        }

        // With no summary, this returns an empty string rather than null.
        return "";
    }

    public int getCurrentValue() {
        return currentValue;
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.dialog_number_picker;
    }

    @Override
    public BasePreferenceDialogFragment createFragment() {
        return new NumberPickerPreferenceDialog();
    }

    public void setCurrentValue(int value) {
        currentValue = value;
        persistInt(currentValue);
        // Rebinding the row makes getSummary run again with the new number.
        notifyChanged();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * The fallback of 1 applies only when the attribute has no value at that index.
     */
    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The declared default is read as an integer.
        return a.getInt(index, 1);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // Without a default, the stored value is used, or else the current value of 0. With a
        // default, that default is the fallback. For example, a default of 5 with nothing stored
        // gives 5, and setCurrentValue writes it back either way.
        if (defaultValue == null) {
            setCurrentValue(getPersistedInt(currentValue));
        } else {
            setCurrentValue(getPersistedInt((Integer) defaultValue));
        }
    }
}
