/*
 * Time-format settings screen with a text preview: it builds four sample events at fixed offsets
 * from now and formats each with the current time, date, active and duration settings through
 * EventTimeFormatter. The four lines become the title of the "previewDynamicTime" preference. The
 * preview is rebuilt in onCreate and on every preference change. After each change the settings
 * also go to DesignScope.notifyDesignUpdated unless an import is running.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.EventTimeFormatter;
import androidx.core.legacy.SettingsManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.R;

import java.util.Calendar;

public class PreferencesTimeFragment extends PreferencesWithPreviewBaseFragment
{
    /**
     * Returns silently if the preference screen has not been created yet.
     */
    private void updatePreviewTime()
    {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null)
            return;

        SettingsManager settingsManager = SettingsManager.getInstance(getContext());

        // Not null-checked: the XML must contain "previewDynamicTime" or the setTitle call at the
        // end throws.
        Preference previewDynamicTime = preferenceScreen.findPreference("previewDynamicTime");

        // Sample 1 starts in 1 h 15 min and ends in 1 h 45 min, a 30-minute event; e.g. at 10:00
        // it runs 11:15 to 11:45.
        Calendar calendar1Start = Calendar.getInstance();
        calendar1Start.add(Calendar.HOUR, 1);
        calendar1Start.add(Calendar.MINUTE, 15);

        Calendar calendar1End = Calendar.getInstance();
        calendar1End.add(Calendar.HOUR, 1);
        calendar1End.add(Calendar.MINUTE, 45);

        EventDetails testEvent1Details = new EventDetails(1, 1, 1, calendar1Start.getTimeInMillis(), calendar1End.getTimeInMillis(), null, null, false);
        // All four samples use the same six display settings, so the preview lines differ only in
        // how far each event lies from now.
        String text1 = EventTimeFormatter.buildEventDescription(getContext(), testEvent1Details, settingsManager.isShowEventEndTime(), settingsManager.isShowEventDuration(), settingsManager.getEventTimeType(), settingsManager.getEventDateType(), settingsManager.getEventActiveType(), settingsManager.getEventDurationType());

        // Sample 2 is tomorrow, 20 to 65 minutes past the current time: 45 minutes long.
        Calendar calendar2Start = Calendar.getInstance();
        calendar2Start.add(Calendar.DAY_OF_YEAR, 1);
        calendar2Start.add(Calendar.MINUTE, 20);

        Calendar calendar2End = Calendar.getInstance();
        calendar2End.add(Calendar.DAY_OF_YEAR, 1);
        calendar2End.add(Calendar.MINUTE, 65);

        EventDetails testEvent2Details = new EventDetails(1, 1, 1, calendar2Start.getTimeInMillis(), calendar2End.getTimeInMillis(), null, null, false);
        // Samples 2 and 4 also get the Calendar objects assigned to startTime and endTime after
        // construction; samples 1 and 3 keep what the constructor set.
        testEvent2Details.startTime = calendar2Start;
        testEvent2Details.endTime = calendar2End;
        String text2 = EventTimeFormatter.buildEventDescription(getContext(), testEvent2Details, settingsManager.isShowEventEndTime(), settingsManager.isShowEventDuration(), settingsManager.getEventTimeType(), settingsManager.getEventDateType(), settingsManager.getEventActiveType(), settingsManager.getEventDurationType());

        // Sample 3 is two days ahead, 30 to 75 minutes past now: 45 minutes long.
        Calendar calendar3Start = Calendar.getInstance();
        calendar3Start.add(Calendar.DAY_OF_YEAR, 2);
        calendar3Start.add(Calendar.MINUTE, 30);

        Calendar calendar3End = Calendar.getInstance();
        calendar3End.add(Calendar.DAY_OF_YEAR, 2);
        calendar3End.add(Calendar.MINUTE, 75);

        EventDetails testEvent3Details = new EventDetails(1, 1, 1, calendar3Start.getTimeInMillis(), calendar3End.getTimeInMillis(), null, null, false);
        String text3 = EventTimeFormatter.buildEventDescription(getContext(), testEvent3Details, settingsManager.isShowEventEndTime(), settingsManager.isShowEventDuration(), settingsManager.getEventTimeType(), settingsManager.getEventDateType(), settingsManager.getEventActiveType(), settingsManager.getEventDurationType());

        // Sample 4 is one week ahead, 45 to 135 minutes past now: 90 minutes long.
        Calendar calendar4Start = Calendar.getInstance();
        calendar4Start.add(Calendar.DAY_OF_YEAR, 7);
        calendar4Start.add(Calendar.MINUTE, 45);

        Calendar calendar4End = Calendar.getInstance();
        calendar4End.add(Calendar.DAY_OF_YEAR, 7);
        calendar4End.add(Calendar.MINUTE, 135);

        EventDetails testEvent4Details = new EventDetails(1, 1, 1, calendar4Start.getTimeInMillis(), calendar4End.getTimeInMillis(), null, null, false);
        testEvent4Details.startTime = calendar4Start;
        testEvent4Details.endTime = calendar4End;
        String text4 = EventTimeFormatter.buildEventDescription(getContext(), testEvent4Details, settingsManager.isShowEventEndTime(), settingsManager.isShowEventDuration(), settingsManager.getEventTimeType(), settingsManager.getEventDateType(), settingsManager.getEventActiveType(), settingsManager.getEventDurationType());

        // Newline separators make the title show one line per sample, nearest event first.
        previewDynamicTime.setTitle(
                text1 + "\n" +
                text2 + "\n" +
                text3 + "\n" +
                text4);
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the preference screen exists when the preview text is set.
        updatePreviewTime();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // The super call re-renders the notification preview, then the text preview is rebuilt
        // here before the design-update notice.
        updatePreviewTime();

        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        if (settingsManager.isImporting())
            return;

        DesignScope.notifyDesignUpdated(settingsManager);
    }
}
