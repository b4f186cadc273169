package com.quarinor.calendarnotify.activities;

import com.quarinor.calendarnotify.R;

/**
 * Settings screen backed by the layout-design layout and preferences.
 */
public class SettingsLayoutActivity extends SettingsBaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_layout;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_layout;
    }
}
