package com.quarinor.calendarnotify.fragment;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.prefs.DesignPreferenceStore;

/**
 * Preferences fragment for the display settings.
 */
public class PreferencesDisplayFragment extends BasePreferencesFragment {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_display;
    }

    @Override
    protected void setupPreferences() {
        super.setupPreferences();
        // The store is created but not used in this method.
        DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(activity);
    }
}
