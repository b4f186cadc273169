package com.quarinor.calendarnotify.activities;

import com.quarinor.calendarnotify.R;

/**
 * Settings screen backed by the notification layout and preferences.
 */
public class SettingsNotificationActivity extends SettingsBaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_notification;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_notification;
    }
}
