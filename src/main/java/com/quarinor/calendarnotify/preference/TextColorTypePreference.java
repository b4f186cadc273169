/*
 * List preference that disables its dependents when the custom color choice is selected. It
 * locates that choice by finding its label in the display array and compares the stored value with
 * that position.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.quarinor.calendarnotify.R;

public class TextColorTypePreference extends ListPreference {
    public TextColorTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldDisableDependents() {
        boolean shouldDisableDependents = super.shouldDisableDependents();
        String value = getValue();
        int index = 0;
        String[] choices = getContext().getResources().getStringArray(R.array.settings_text_color_type_display_value);
        String choiceValueForCustomColor = getContext().getResources().getString(R.string.row_data_text_color_custom_color);
        for(int i = 0 ; i < choices.length; i++) {
            if(choices[i].equals(choiceValueForCustomColor)) {
                // Values are positions written as decimal strings: if the custom color label is
                // third in the array, index is 2 and the value "2" disables dependents. If the
                // label is absent, index stays 0.
                index = i;
                break;
            }
        }

        return (shouldDisableDependents || value == null || value.equals(Integer.toString(index)));
    }

    @Override
    public void setValue(String value) {
        String oldValue = getValue();
        super.setValue(value);
        if (!value.equals(oldValue)) {
            notifyDependencyChange(shouldDisableDependents());
        }
    }
}
