package com.quarinor.calendarnotify.fragment;

import android.os.Bundle;

import androidx.core.legacy.bf;
import androidx.core.legacy.mr;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

/**
 * Supplies the default colours for the action command colour pickers and locks them while system
 * decorations are active.
 */
public class PreferencesActionCommandsFragment extends PreferencesSettingsFragment 
        implements AdvancedColorPickerPreference.ColorProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceCategory category = findPreference("category_action_commands");
        // Both colour pickers must exist in the category; a missing key leaves a null picker and
        // the next call fails.
        AdvancedColorPickerPreference actionCommandsBackgroundColor = category.findPreference(mr.Tag.
                actionCommandsBackgroundColor.name());
        actionCommandsBackgroundColor.setColorProvider(this);
        AdvancedColorPickerPreference actionCommandsTextColor = category.findPreference(mr.Tag.actionCommandsTextColor.name());
        actionCommandsTextColor.setColorProvider(this);
        // Colour settings are locked while system decorations are applied
        boolean systemDecorationsActive = mr.if__5(getContext()).Api();
        // The same keys are looked up again here from the whole screen and checked for null,
        // unlike the lookups inside the category above, so a missing preference is skipped rather
        // than failing.
        Preference backgroundPref = findPreference(mr.Tag.actionCommandsBackgroundColor.name());
 if (backgroundPref != null) {
            backgroundPref.setEnabled(!systemDecorationsActive);
            if (systemDecorationsActive) {
                backgroundPref.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
        Preference textPref = findPreference(mr.Tag.actionCommandsTextColor.name());
        if (textPref != null) {
            textPref.setEnabled(!systemDecorationsActive);
            if (systemDecorationsActive) {
                textPref.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
    }

    @Override
    public int getPreferenceColor(String key, int returnColor) {
        // Without an attached activity no resource colour can be read, so 0 is returned in place
        // of a default.
        FragmentActivity activity = getActivity();
        if(activity == null){
            return 0;
        }
        if (key.equals(mr.Tag.actionCommandsBackgroundColor.name())) {
            return bf.If(activity, R.color.notification_action_list);
        }
        if (key.equals(mr.Tag.actionCommandsTextColor.name())) {
            return bf.If(activity, R.color.accent_color);
        }
        // Keys other than the two action command colours get 0, and returnColor is never used.
        return 0;
    }

    @Override
    protected int getPreferenceXmlResource() {
        return R.xml.preferences_action_commands;
    }
}
