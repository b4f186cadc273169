/*
 * Settings screen that only supplies preferences_event_zooming and inherits everything else from
 * PreferencesSettingsFragment.
 */
package com.quarinor.calendarnotify.fragment;

import com.quarinor.calendarnotify.R;

public class PreferencesEventZoomingFragment extends PreferencesSettingsFragment {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_event_zooming;
    }
}
