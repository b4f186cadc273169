/*
 * Keeps padding for four sides as one string, built and parsed by AppUtils, and edits it through
 * PaddingPreferenceDialog with the dialog_padding layout. The range comes from RangePreference
 * attributes, defaults to 0 through 10, and is exposed through getMinValue and getMaxValue.
 * setPadding is the one write path: it keeps the string, persists it, and rebuilds the summary
 * from the four parsed sides.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.PaddingPreferenceDialog;

import com.quarinor.calendarnotify.R;

import java.util.Locale;

public class PaddingPreference extends BaseDialogPreference {

    private int minValue = 0;
    private int maxValue = 10;

    /**
     * The formatted string for all four sides at 0. padding starts equal to it.
     */
    private String defaultPadding = AppUtils.formatPadding(0, 0, 0, 0);
    private String padding = defaultPadding;

    public PaddingPreference(Context context) {
        this(context, null);
    }

    public PaddingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public PaddingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PaddingPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Values
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangePreference);
        // A missing minimum or maximum falls back to 0 and 10.
        this.minValue = typedArray.getInteger(R.styleable.RangePreference_rangeMin, this.minValue);
        this.maxValue = typedArray.getInteger(R.styleable.RangePreference_rangeMax, this.maxValue);
        typedArray.recycle();
    }

    public String getPadding() {
        return padding;
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.dialog_padding;
    }

    @Override
    public BasePreferenceDialogFragment createFragment() {
        return new PaddingPreferenceDialog();
    }

    public void setPadding(String value) {
        padding = value;
        persistString(padding);

        // The sides are passed as left, top, right, bottom and must match that order in
        // padding_format_summary. Locale.US keeps the number formatting the same on every device
        // locale.
        setSummary(String.format(Locale.US,
                getContext().getString(R.string.padding_format_summary),
                AppUtils.parseLeft(padding),
                AppUtils.parseTop(padding),
                AppUtils.parseRight(padding),
                AppUtils.parseBottom(padding)));
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The default is kept as a string, and is null if the attribute has no value.
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // With a null default, the current padding (all zeros unless set) is the fallback.
        // Otherwise the XML string is. setPadding then persists the result and sets the summary.
        if (defaultValue == null) {
            setPadding(getPersistedString(padding));
        } else {
            setPadding(getPersistedString((String) defaultValue));
        }
    }
}
