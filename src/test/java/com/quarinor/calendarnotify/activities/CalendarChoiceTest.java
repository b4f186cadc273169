package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarPickerPreferenceDialog;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.SettingsManager;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.android.providers.calendar.CalendarProvider;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;

/** Choosing calendars in the calendar picker limits the notification's events to them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarChoiceTest {
    private Application app;

    @Before
    public void setUp() {
        // Cached calendars and events from an earlier test would otherwise survive into this one.
        TestSupport.resetSingletons(SettingsManager.class, CalendarRepository.class, CalendarInstanceLoader.class, ContentCache.class);
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the provider is registered, so the very first query is
        // allowed.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /** The events the notification asks for, with the calendar choice as GenerateUIIntentService applies it. */
    private EventDetails[] notificationEvents() {
        SettingsManager settings = SettingsManager.getInstance(app);
        // Both caches are cleared so getEvents queries the provider again after the choice
        // changes.
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        // With custom calendars off, an empty set is passed, and every calendar counts. The first
        // assertion shows that both events come back this way.
        return CalendarRepository.getInstance().getEvents(app,
                settings.isCustomCalendarsEnabled() ? settings.getCustomCalendars() : new HashSet<String>(), settings, 10);
    }

    @Test
    public void choosingCalendarsLimitsTheNotificationToThem() {
        long workId = TestSupport.addCalendarWithEvent(app, "Work", "Standup");
        long homeId = TestSupport.addCalendarWithEvent(app, "Home", "Dinner");
        assertEquals(2, notificationEvents().length);

        SettingsCalendarActivity activity = Robolectric.buildActivity(SettingsCalendarActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPreferencesCalendar);
        fragment.findPreference(SettingsManager.Tag.customCalendars.name()).performClick();
        ShadowLooper.idleMainLooper();
        // PreferenceFragmentCompat shows preference dialogs under this fixed tag.
        Fragment shown = fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        AlertDialog dialog = (AlertDialog) ((CalendarPickerPreferenceDialog) shown).getDialog();

        dialog.findViewById(R.id.buttonOutlookInformation).performClick();
        assertEquals(OutlookInformationActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.radioButtonCustom).performClick();
        ViewGroup custom = dialog.findViewById(R.id.listContainerCustom);
        for (int i = 0; i < custom.getChildCount(); i++) {
            // Checkbox tags hold calendar ids as Long. equals(homeId) boxes the long to Long, so a
            // tag of any other type never matches.
            if (custom.getChildAt(i) instanceof CheckBox && custom.getChildAt(i).getTag().equals(homeId)) {
                ((CheckBox) custom.getChildAt(i)).setChecked(false);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SettingsManager settings = SettingsManager.getInstance(app);
        assertTrue(settings.isCustomCalendarsEnabled());
        // Chosen calendars are stored as string ids, and only Work's id is left.
        assertEquals(Collections.singleton(String.valueOf(workId)), settings.getCustomCalendars());
        EventDetails[] events = notificationEvents();
        assertEquals(1, events.length);
        assertEquals(workId, events[0].calendarId);
    }

    @Test
    public void keepingSystemCalendarsTurnsNoSyncOn() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays");
        // A calendar with VISIBLE 0. Pressing OK in the picker without changing anything must set
        // its SYNC_EVENTS to 0.
        calendar.put(CalendarContract.Calendars.VISIBLE, 0);
        long holidaysId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));

        SettingsCalendarActivity activity = Robolectric.buildActivity(SettingsCalendarActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPreferencesCalendar);
        fragment.findPreference(SettingsManager.Tag.customCalendars.name()).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((AlertDialog) ((CalendarPickerPreferenceDialog) shown).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The provider is queried directly, so the result does not depend on any app cache.
        Cursor cursor = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[] {CalendarContract.Calendars.SYNC_EVENTS}, "_id = ?", new String[] {String.valueOf(holidaysId)}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }
}
