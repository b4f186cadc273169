package com.quarinor.calendarnotify.activities;

import com.quarinor.calendarnotify.R;

/**
 * Settings screen backed by the display layout and preferences.
 */
public class SettingsDisplayActivity extends SettingsBaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_display;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_display;
    }
}
