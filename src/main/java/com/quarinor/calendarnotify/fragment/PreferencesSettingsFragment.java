package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;

import androidx.core.legacy.DesignScope;
import androidx.core.legacy.SettingsManager;

/**
 * Base for settings screens: after any change it passes the settings manager on to
 * DesignScope.notifyDesignUpdated, unless the change comes from an import.
 */
public class PreferencesSettingsFragment extends PreferencesBaseFragment
{
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        if (settingsManager.isImporting())
            return;

        DesignScope.notifyDesignUpdated(settingsManager);
    }
}
