package com.quarinor.calendarnotify.activities;

import com.quarinor.calendarnotify.R;

/**
 * Settings screen for calendars, using its own preference XML and layout.
 */
public class SettingsCalendarActivity extends SettingsBaseActivity {
    @Override
    protected int getPreferencesXml() {
        return R.xml.preferences_calendar;
    }

    @Override
    protected int onReady() {
        return R.layout.activity_settings_calendar;
    }
}
