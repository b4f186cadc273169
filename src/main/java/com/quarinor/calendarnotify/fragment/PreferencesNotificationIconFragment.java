/*
 * Status-bar icon settings screen that only supplies its XML resource and adds nothing to
 * onCreate.
 */
package com.quarinor.calendarnotify.fragment;

import android.os.Bundle;

import com.quarinor.calendarnotify.R;

public class PreferencesNotificationIconFragment extends PreferencesSettingsFragment
{
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_status_bar_icon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
