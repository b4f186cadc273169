/*
 * List preference whose dependents stay enabled only while the tap action is zoom into event, and
 * which re-checks them whenever the chosen value changes.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.legacy.SettingsManager;
import androidx.preference.ListPreference;

public class TapActionPreference extends ListPreference {
    public TapActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldDisableDependents() {
        boolean shouldDisableDependents = super.shouldDisableDependents();
        String value = getValue();
        // Values are enum ordinals written as decimal strings, so only the ordinal of
        // EventTapAction_ZoomIntoEvent keeps dependents enabled.
        return (shouldDisableDependents || value == null || !value.equals(Integer.toString(SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent.ordinal())));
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
