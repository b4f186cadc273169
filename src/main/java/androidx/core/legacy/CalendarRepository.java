/*
 * Reads the device's calendars from the CalendarContract provider, keeps them in memory for up to
 * an hour, and copies each calendar's color, display name and account onto event records.
 * loadCalendars fills and serves the cache. applyCalendarSettings calls it and matches events to
 * calendars by id. The cached array and its timestamp are shared state guarded by one lock object,
 * and clearCache resets both so the next load queries the provider again. Event instance queries
 * are handed on to CalendarInstanceLoader.
 */
package androidx.core.legacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Calendar loading and instance queries.
 */
public class CalendarRepository {
    /**
     * The column order here fixes the cursor indexes read in loadCalendars: 0 id, 1 account name,
     * 2 display name, 3 owner account, 4 visibility, 5 color. Reordering it shifts every one of
     * those reads.
     */
    public static final String[] calendarProjection = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_COLOR
    };

    private static CalendarRepository instance;
    private final Object lock = new Object();
    /**
     * The cached array and cacheTime are always written together under the lock, and the cache is
     * served only when both are non-null.
     */
    private CalendarItem[] cachedCalendars;
    private Date cacheTime;

    private CalendarRepository() {
    }

    public static CalendarRepository getInstance() {
        if (CalendarRepository.instance == null) {
            CalendarRepository.instance = new CalendarRepository();
        }
        return CalendarRepository.instance;
    }

    public void clearCache() {
        synchronized (this.lock) {
            this.cachedCalendars = null;
            this.cacheTime = null;
        }
    }

    /**
     * Makes one provider update per id, setting SYNC_EVENTS to "1" on that calendar's row; an
     * empty set makes no provider call.
     */
    public void enableSync(Context context, Set<Long> ids) {
        if (ids.size() > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            for (Long id : ids) {
                Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
                contentResolver.update(uri, values, null, null);
            }
        }
    }

    /**
     * Remembers the last matched calendar so that a run of events with the same calendarId skips
     * the scan. For example, ids 5, 5, 7 scan for 5, reuse it for the second 5, then scan for 7.
     * Because lastId starts at 0, an event with calendarId 0 gets color 0 and empty name and
     * account without a scan. An event whose calendar is not found keeps its previous values.
     */
    public void applyCalendarSettings(Context context, EventDetails[] events, SettingsManager settingsManager) {
        CalendarItem[] calendars = this.loadCalendars(context, settingsManager);
        long lastId = 0L;
        String lastName = "";
        String lastAccount = "";
        int lastColor = 0;

        for (EventDetails event : events) {
            if (event.calendarId == lastId) {
                event.calendarColor = lastColor;
                event.calendarName = lastName;
                event.calendarAccount = lastAccount;
                continue;
            }
            if (calendars == null) {
                continue;
            }
            for (CalendarItem calendar : calendars) {
                if (calendar.itemId == event.calendarId) {
                    event.calendarColor = calendar.color;
                    event.calendarName = calendar.title;
                    event.calendarAccount = calendar.subtitle;
                    lastId = calendar.itemId;
                    lastColor = calendar.color;
                    lastName = calendar.title;
                    lastAccount = calendar.subtitle;
                    break;
                }
            }
        }
    }

    /**
     * Serves the cache while it is younger than one hour. Otherwise it checks permissions, queries
     * every calendar sorted by account name, builds one item per row and stores the new array with
     * the current time. A null context, missing permission, a null cursor, or a SecurityException
     * or SQLiteException all return a new empty array and leave the cache untouched. The lock is
     * not held during the query, so two callers can both query, and the later one replaces the
     * cache.
     */
    public CalendarItem[] loadCalendars(Context context, SettingsManager settingsManager) {
        if (context == null) {
            return new CalendarItem[0];
        }

        synchronized (this.lock) {
            if (this.cachedCalendars != null && this.cacheTime != null) {
                long age = new Date().getTime() - this.cacheTime.getTime();
                // A cache stored at 10:00:00 is served until 10:59:59.999.
                if (age < DateUtils.HOUR_IN_MILLIS) {
                    return this.cachedCalendars;
                }
            }
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // An empty selection with no arguments selects every calendar row.
        String selection = "";
        String[] selectionArgs = new String[0];

        if (!CalendarPermissionHelper.getInstance().hasCalendarPermissions(context)) {
            return new CalendarItem[0];
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, calendarProjection, selection, selectionArgs, "account_name ASC");
            if (cursor == null) {
                return new CalendarItem[0];
            }
        } catch (SecurityException e) {
            return new CalendarItem[0];
        } catch (SQLiteException e) {
            return new CalendarItem[0];
        }

        List<CalendarItem> calendars = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            CalendarItem calendar = new CalendarItem();
            calendar.itemId = cursor.getLong(0);
            calendar.title = AppUtils.nullToEmpty(cursor.getString(2));
            // An empty display name or account name falls back to the event_no_title string, so
            // title and subtitle are never empty.
            if (calendar.title.length() == 0) {
                calendar.title = context.getString(R.string.event_no_title);
            }
            calendar.subtitle = AppUtils.nullToEmpty(cursor.getString(1));
            if (calendar.subtitle.length() == 0) {
                calendar.subtitle = context.getString(R.string.event_no_title);
            }
            calendar.ownerAccount = cursor.getString(3);
            // A visibility value of "0" marks the calendar as not enabled; any other value marks
            // it as enabled.
            calendar.syncEnabled = !cursor.getString(4).equals("0");
            calendar.color = cursor.getInt(5);
            // The dark-mode transform is applied before caching, so cached colors reflect the
            // setting at load time. A change to the setting shows within the hour only after
            // clearCache.
            if (settingsManager.isTransformCalendarColors()) {
                calendar.color = DarkModeColors.toDarkModeColor(calendar.color);
            }
            calendars.add(calendar);
        }
        cursor.close();

        synchronized (this.lock) {
            this.cachedCalendars = calendars.toArray(new CalendarItem[0]);
            this.cacheTime = new Date();
            return this.cachedCalendars;
        }
    }

    public EventDetails[] getEventsById(Context context, long id, SettingsManager settingsManager) {
        return CalendarInstanceLoader.getInstance().getInstancesById(context, id, settingsManager);
    }

    public EventDetails[] getEvents(Context context, Set<String> calendars, SettingsManager settingsManager, int maxItems) {
        return CalendarInstanceLoader.getInstance().getInstancesForCalendars(context, calendars, settingsManager, maxItems);
    }
}
