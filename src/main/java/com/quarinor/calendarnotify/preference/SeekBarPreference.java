/*
 * Integer preference edited in a seek bar dialog, whose minimum, maximum and display format come
 * from RangePreference XML attributes. The constructor reads those attributes, and the overrides
 * supply the dialog layout and fragment. setCurrentValue keeps the in-memory value, the persisted
 * int and the summary text in step.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.core.legacy.SeekBarPreferenceDialogFragment;

import com.quarinor.calendarnotify.R;

public class SeekBarPreference extends BaseDialogPreference {
    /**
     * The range 0 to 10 applies when the XML omits rangeMin or rangeMax.
     */
    private int maxValue = 10;
    private int minValue = 0;
    private Integer currentValue = 0;
    private String valueFormat = "%d%%";

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, defStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogMessage(null);
        // The styled attributes are recycled once read, so none are accessed after this block.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangePreference);
        minValue = a.getInteger(R.styleable.RangePreference_rangeMin, minValue);
        maxValue = a.getInteger(R.styleable.RangePreference_rangeMax, maxValue);
        String format = a.getString(R.styleable.RangePreference_rangeFormat);
        // Without rangeFormat the value is shown as a percentage; for example, 7 becomes 7%.
        if(format == null) { valueFormat = "%d%%";} else {valueFormat = format;}
        a.recycle();
    }

    @Override
    public int getDialogLayoutResource() { return R.layout.dialog_seekbar; }

    @Override
    public BasePreferenceDialogFragment createFragment() { return new SeekBarPreferenceDialogFragment(); }

    public int getMinValue() { return minValue;}

    public int getMaxValue() { return maxValue;}

    public String getValueFormat() { return valueFormat;}

    @Override
    public CharSequence getSummary() {
        // Formats the in-memory value, so the summary follows setCurrentValue rather than reading
        // storage.
        return String.format(getValueFormat(), currentValue);
    }


    /**
     * Stores the value and then refreshes the summary text.
     */
    public void setCurrentValue(int value){
        currentValue = value;
        persistInt(value);
        setSummary(getSummary());
    }

    public int getCurrentValue(){ return currentValue;}

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Returns 1 when the default attribute can't be read as an integer.
        return a.getInt(index, 1);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A null default keeps the current value as the fallback passed to getPersistedInt.
        if (defaultValue == null) {
            setCurrentValue(getPersistedInt(currentValue));
        } else {
            // A stored value wins; the XML default is used only when nothing has been persisted
            // yet.
            setCurrentValue(getPersistedInt((Integer) defaultValue));
        }
    }
}
