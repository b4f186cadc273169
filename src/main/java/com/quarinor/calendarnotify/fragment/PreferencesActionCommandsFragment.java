/*
 * Sets up the action-commands settings screen, whose layout comes from the XML resource returned
 * by getPreferencesResource. In onCreate it finds the two colour pickers in the action-commands
 * category and registers this fragment as their colour transformer. It then enables or disables
 * both pickers depending on the system-decorations setting read from SettingsManager.
 * transformColor maps each picker's key to a fixed colour resource.
 */
package com.quarinor.calendarnotify.fragment;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.legacy.SettingsManager;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

public class PreferencesActionCommandsFragment extends PreferencesSettingsFragment 
        implements AdvancedColorPickerPreference.ColorTransformer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceCategory category = findPreference("category_action_commands");
        // Keys are the names of SettingsManager.Tag constants, so the preference keys in the XML
        // must match those names exactly.
        AdvancedColorPickerPreference actionCommandsBackgroundColor = category.findPreference(SettingsManager.Tag.
                actionCommandsBackgroundColor.name());
        actionCommandsBackgroundColor.setListener(this);
        AdvancedColorPickerPreference actionCommandsTextColor = category.findPreference(SettingsManager.Tag.actionCommandsTextColor.name());
        actionCommandsTextColor.setListener(this);
        // Colour settings are locked while system decorations are applied
        boolean systemDecorationsActive = SettingsManager.getInstance(getContext()).isNotificationDecorateFromSystem();
        // This looks the same key up again from the whole screen rather than the category, and a
        // missing preference is skipped by the null check.
        Preference backgroundPref = findPreference(SettingsManager.Tag.actionCommandsBackgroundColor.name());
        if (backgroundPref != null) {
            // With decorations active the picker is disabled and its summary replaced by a note;
            // otherwise the summary is left unchanged.
            backgroundPref.setEnabled(!systemDecorationsActive);
            if (systemDecorationsActive) {
                backgroundPref.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
        Preference textPref = findPreference(SettingsManager.Tag.actionCommandsTextColor.name());
        if (textPref != null) {
            textPref.setEnabled(!systemDecorationsActive);
            if (systemDecorationsActive) {
                textPref.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
    }

    @Override
    public int transformColor(String key, int inputColor) {
        FragmentActivity activity = getActivity();
        // A colour resource needs a context, so 0 is returned while the fragment has no activity.
        if(activity == null){
            return 0;
        }
        // For example, key "actionCommandsBackgroundColor" yields the notification_action_list
        // colour whatever inputColor was.
        if (key.equals(SettingsManager.Tag.actionCommandsBackgroundColor.name())) {
            return ContextCompat.getColor(activity, R.color.notification_action_list);
        }
        if (key.equals(SettingsManager.Tag.actionCommandsTextColor.name())) {
            return ContextCompat.getColor(activity, R.color.accent_color);
        }
        // Keys other than the two action command colours get 0, and inputColor is never used.
        return 0;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_action_commands;
    }
}
