package com.quarinor.calendarnotify;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test helper: the app keeps singletons in static fields, which outlive Robolectric's per-test application. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Clears every static field of each class that holds an instance of that class (its singleton). */
    public static void resetSingletons(Class<?>... classes) {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                // Only non-final static fields typed exactly as the class itself are cleared.
                // Fields typed as a supertype or interface stay as they are.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        // Static field, so the target is null.
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Puts a calendar with one event an hour from now into the calendar provider stand-in; returns its id. */
    public static long addCalendarWithEvent(Context context, String name, String title) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        // parseId takes the row id from the end of the returned URI. A null insert result fails
        // here.
        long calendarId = ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        // 3,600,000 ms is one hour and 7,200,000 ms is two, so the event runs from +1 h to +2 h
        // and is upcoming whenever the test runs.
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        return calendarId;
    }
}
