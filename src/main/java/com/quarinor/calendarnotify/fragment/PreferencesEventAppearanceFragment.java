/*
 * Event appearance settings. Each of the four optional event color pickers is visible only while
 * SettingsManager reports its matching color as enabled, and visibility is rechecked after every
 * preference change. The fragment also serves as ColorTransformer for those pickers, answering
 * with the setting's default value, and notifies DesignScope after changes outside an import.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.SettingsManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

public class PreferencesEventAppearanceFragment extends PreferencesWithPreviewBaseFragment implements AdvancedColorPickerPreference.ColorTransformer {

    /**
     * Returns early before a screen exists; otherwise each picker's visibility follows its enabled
     * flag.
     */
    private void updateColorPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            return;
        }
        Preference todayPref = screen.findPreference("eventTodayColor");
        todayPref.setVisible(SettingsManager.getInstance(getContext()).isEventTodayColorEnabled());
        Preference tomorrowPref = screen.findPreference("eventTomorrowColor");
        tomorrowPref.setVisible(SettingsManager.getInstance(getContext()).isEventTomorrowColorEnabled());
        Preference currentPref = screen.findPreference("eventActiveColor");
        currentPref.setVisible(SettingsManager.getInstance(getContext()).isEventActiveColorEnabled());
        Preference allDayPref = screen.findPreference("eventAllDayColor");
        allDayPref.setVisible(SettingsManager.getInstance(getContext()).isEventAllDayColorEnabled());
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_event_appearance;
    }

    /**
     * Ignores value and returns the default SettingsManager holds for key. The default must be an
     * Integer for the cast to int to succeed.
     */
    @Override
    public int transformColor(@NonNull String key, int value) {
        // return default given key
        SettingsManager settings = SettingsManager.getInstance(getContext());
        Object defaultValue = settings.getDefaultByName(key);
        return (int)defaultValue;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The screen exists here because super.onCreate has already added the preferences from the
        // resource.
        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null) {
            AdvancedColorPickerPreference todayPref = screen.findPreference("eventTodayColor");
            todayPref.setListener(this);
            AdvancedColorPickerPreference tomorrowPref = screen.findPreference("eventTomorrowColor");
            tomorrowPref.setListener(this);
            AdvancedColorPickerPreference currentPref = screen.findPreference("eventActiveColor");
            currentPref.setListener(this);
            AdvancedColorPickerPreference allDayPref = screen.findPreference("eventAllDayColor");
            allDayPref.setListener(this);
        }

        // Sets the initial visibility from the stored flags.
        updateColorPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        // Runs before the importing check, so visibility is updated during an import as well.
        updateColorPreferences();
        SettingsManager manager = SettingsManager.getInstance(getActivity());
        if (manager.isImporting()) {
            return;
        }
        DesignScope.notifyDesignUpdated(manager);
    }
}
