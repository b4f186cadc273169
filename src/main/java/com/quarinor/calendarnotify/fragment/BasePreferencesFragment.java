package com.quarinor.calendarnotify.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.SettingsManager;

import java.util.HashSet;

/**
 * Base of the older settings screens (framework preferences): loads the subclass's preferences,
 * keeps the hosting activity, lets subclasses set up their preferences and tells them on each
 * resume whether upcoming events exist.
 */
public abstract class BasePreferencesFragment extends PreferenceFragment {
    protected Activity activity;

    protected abstract int getPreferencesResource();

    protected void setupPreferences() {
    }

    protected void onEventsStateChanged(boolean hasEvents) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate on so that setupPreferences and onResume can use it.
        this.activity = getActivity();
        addPreferencesFromResource(getPreferencesResource());
        // Runs after the preferences are loaded, so subclasses can find them.
        setupPreferences();
    }

    @Override
    public void onResume() {
        // Checked on every resume, so calendar changes made while away reach the subclass.
        super.onResume();
        SettingsManager settings = SettingsManager.getInstance(this.activity);
        EventDetails[] events = CalendarRepository.getInstance().getEvents(this.activity,
                settings.isCustomCalendarsEnabled() ? settings.getCustomCalendars() : new HashSet<String>(), settings, 1);
        // A null result counts as no events.
        onEventsStateChanged(events != null && events.length > 0);
    }
}
