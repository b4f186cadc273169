package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;

import androidx.core.legacy.ma;
import androidx.core.legacy.ms;

/**
 * Base for settings screens: after any change it passes the settings manager on, unless the guard
 * check says to skip.
 */
public class PreferencesSettingsFragment extends PreferencesBaseFragment
{
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        ms settingsManager = ms.if__6(getActivity());
        if (settingsManager.if__34())
            return;

        ma.if__11(settingsManager);
    }
}
