/*
 * Calendar settings screen: it supplies the calendar preferences XML and its own layout to
 * SettingsBaseActivity, which loads both in onCreate.
 */
package com.quarinor.calendarnotify.activities;

import com.quarinor.calendarnotify.R;

public class SettingsCalendarActivity extends SettingsBaseActivity {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_calendar;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_calendar;
    }
}
