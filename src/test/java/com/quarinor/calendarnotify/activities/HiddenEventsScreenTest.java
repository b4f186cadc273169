package com.quarinor.calendarnotify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.HiddenEvent;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.ZoomStateStore;

import com.android.providers.calendar.CalendarProvider;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.fragment.PreferencesHiddenEventsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hidden-events screen lists what the notification hides and un-hides a chosen event. */
@RunWith(RobolectricTestRunner.class)
public class HiddenEventsScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Hidden ids from an earlier test would otherwise appear in this list.
        TestSupport.resetSingletons(ZoomStateStore.class, SettingsManager.class);
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @Test
    public void listsHiddenEventsAndRestoresTheChosenOne() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        // The event runs from one to two hours ahead, so it has an instance soon.
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        long eventId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        // Events are hidden by event id.
        ZoomStateStore.getInstance(app).addHiddenId(eventId);

        SettingsHiddenEventsActivity activity = Robolectric.buildActivity(SettingsHiddenEventsActivity.class).setup().get();
        // This screen's list fragment sits in the framework fragment manager, not the support one.
        PreferencesHiddenEventsFragment fragment = (PreferencesHiddenEventsFragment) activity.getFragmentManager().findFragmentById(R.id.ListSettings);
        // The empty-list text is hidden while the list has entries.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewEmpty).getVisibility());
        assertEquals(1, fragment.getListAdapter().getCount());
        assertEquals("Dentist", ((HiddenEvent) fragment.getListAdapter().getItem(0)).title);

        // Tapping an entry asks for confirmation; the positive button un-hides the event.
        fragment.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ZoomStateStore.getInstance(app).isHidden(eventId));
        // The list updates itself after the un-hide, with no new screen.
        assertEquals(0, fragment.getListAdapter().getCount());
    }

    @Test
    public void keepsHiddenEventsWithoutAnInstanceSoon() {
        // No event has this id, yet the entry is kept and its title falls back to the id as text.
        ZoomStateStore.getInstance(app).addHiddenId(4242L);

        SettingsHiddenEventsActivity activity = Robolectric.buildActivity(SettingsHiddenEventsActivity.class).setup().get();
        PreferencesHiddenEventsFragment fragment = (PreferencesHiddenEventsFragment) activity.getFragmentManager().findFragmentById(R.id.ListSettings);
        assertEquals(1, fragment.getListAdapter().getCount());
        assertEquals("4242", ((HiddenEvent) fragment.getListAdapter().getItem(0)).title);
    }
}
