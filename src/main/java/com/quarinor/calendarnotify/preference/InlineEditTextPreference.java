/*
 * Edit-text preference whose summary shows the entered text. When the text is null or empty, it
 * falls back to the summary captured at construction.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import com.quarinor.calendarnotify.R;

public class InlineEditTextPreference extends EditTextPreference {
    private CharSequence defaultSummary;

    public InlineEditTextPreference(Context context) {
        this(context, null);
    }

    public InlineEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextPreferenceStyle);
    }

    public InlineEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public InlineEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Captured before any text is set, so it keeps the summary from XML as the fallback.
        defaultSummary = super.getSummary();
    }

    @Override
    public CharSequence getSummary() {
        String s = getText();
        // For example, "" gives defaultSummary, while "Work" gives "Work".
        return (s == null || s.length() <= 0) ? defaultSummary : s;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Stores the computed summary, so the row shows the new text or the fallback.
        setSummary(getSummary());
    }
}
