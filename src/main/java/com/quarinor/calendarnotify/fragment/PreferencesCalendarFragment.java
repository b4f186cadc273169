/*
 * Calendar settings screen. It loads preferences_calendar and shows whether custom calendars or
 * the system default are in use. It attaches the days summary provider to the update-period
 * preference, and after each change outside an import it notifies DesignScope.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.legacy.DesignScope;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.DaysSummaryProvider;
import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;

public class PreferencesCalendarFragment extends PreferencesWithPreviewBaseFragment {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_calendar;
    }

    @Override
    protected void refreshSummaries() {
        super.refreshSummaries();

        if (getActivity() == null || isAdded() == false) {
            return;
        }

        final SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        Preference calendarsPref = findPreference(SettingsManager.Tag.customCalendars.name());
        if (calendarsPref != null) {
            int summaryId = settingsManager.isCustomCalendarsEnabled() ? R.string.settings_calendar_custom_summary : R.string.system_default;
            calendarsPref.setSummary(getString(summaryId));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate has loaded the XML, so findPreference can resolve the key.
        Preference updatePeriodsPref = findPreference("updatePeriodDays");
        if (updatePeriodsPref != null) {
            updatePeriodsPref.setSummaryProvider(DaysSummaryProvider.getInstance());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        SettingsManager manager = SettingsManager.getInstance(getActivity());
        if (manager.isImporting()) {
            return;
        }
        DesignScope.notifyDesignUpdated(manager);
    }
}
