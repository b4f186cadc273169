/*
 * Loads calendar event instances from the Android calendar provider for a range that begins at the
 * start of today, then filters, sorts and caches them. Public callers go through
 * getInstancesForCalendars, which builds a selection with buildWhereClause, or through
 * getInstancesById. Both reach queryInstances, which queries the provider and turns each row into
 * an EventDetails in cursorToEvent. It drops unwanted rows in filterEvent, orders the list in
 * sortEvents and stores the array keyed by the selection's hash. The cache lives in the single
 * shared instance, and clearCache empties it so the next call queries again.
 */
package androidx.core.legacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.SparseArray;

import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * One shared instance, reached through getInstance, owns the cache, so results persist across
 * every caller in the process.
 */
public class CalendarInstanceLoader {
    private static CalendarInstanceLoader instance;
    private CalendarInstanceLoader() {
    }
    /**
     * Result arrays from queryInstances, keyed by the hash code of the selection string; read
     * together with cacheTimes, which holds the moment each entry was stored under the same key.
     */
    private SparseArray<EventDetails[]> cachedEvents = new SparseArray<EventDetails[]>();

    private SparseArray<Date> cacheTimes = new SparseArray<Date>();

    /**
     * Projection for the instance query; cursorToEvent reads columns by position, so this order
     * fixes the indexes 0 to 11 it uses, and inserting or moving a column shifts every read after
     * it.
     */
    public static final String[] EVENT_COLUMNS = new String[]{
            CalendarContract.Instances._ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,			// 2
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,			// 4
            CalendarContract.Instances.DISPLAY_COLOR + " as " +
                    CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.EVENT_ID,		// 6
            CalendarContract.Instances.EVENT_TIMEZONE,
            CalendarContract.Instances.EVENT_END_TIMEZONE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.CALENDAR_ID
    };
    public static final String[] REMINDER_COLUMNS = new String[]{
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD
    };

    /**
     * Comparison used when all-day events go last: when either event is all-day and both start the
     * same day, all-day events sort after timed ones, and two all-day events of that day order by
     * title when allDayByTitle is set, else compare equal. Otherwise events order by start time.
     */
    private static int compareEvents(EventDetails e1, EventDetails e2, boolean allDayByTitle) {
        // Example: for a timed event at 09:00 and an all-day event on the same day, the result is
        // 1 when the all-day one is e1, so it sorts after; an all-day Monday event against a timed
        // Tuesday event takes the start-time branch instead.
        if ((e1.allDay == true || e2.allDay == true)
                && EventTimeFormatter.isSameDay(e1.startTime, e2.startTime)) {
            if (e1.allDay == true && e2.allDay == false)
                return 1;
            else if (e1.allDay == false && e2.allDay == true)
                return -1;
            else if (allDayByTitle == true)
                return e1.title.compareToIgnoreCase(e2.title);
        } else {
            // Equal start times fall through to the final 0, and Collections.sort is stable, so
            // tied events keep the begin-time order the query returned.
            if (e1.startTime.getTimeInMillis() < e2.startTime.getTimeInMillis()) {
                return -1;
            } else if (e1.startTime.getTimeInMillis() > e2.startTime.getTimeInMillis())
                return 1;
        }

        return 0;
    }
    private static final String[] DEFAULT_ARGS = new String[]{
            "1"
    };
    private void addSorted(List<EventDetails> result, EventDetails instance,
            boolean groupByCalendar) {
        int i = result.size() - 1;
        if (result.size() == 0) {
            result.add(instance);
        } else {
            if (groupByCalendar)
                insertGrouped(result, instance, i);
            else
                insertByComponent(result, instance, result.size() - 1);
        }
    }

    private void insertGrouped(List<EventDetails> result, EventDetails instance, int index) {
        EventDetails ci = result.get(index);
        if (ci.calendarId != instance.calendarId) {
            if (ci.allDay == false) {
                result.add(index + 1, instance);
                return;
            } else if (ci.timeZone.equals(instance.timeZone) == false) {
                result.add(index + 1, instance);
                return;
            } else if (instance.allDay == false) {
                index--;
                if (index < 0)
                    result.add(0, instance);
                else
                    insertGrouped(result, instance, index);
                return;
            }
        }
        insertByTitle(result, instance, index);
    }
    private void insertByComponent(List<EventDetails> result, EventDetails instance, int index) {
        EventDetails ci = result.get(index);
        if (ci.calendarId != instance.calendarId)
            result.add(index + 1, instance);
        else
            insertByTitleTail(result, ci, instance, index);
    }

    /**
     * An equal title goes right after the match. A larger title steps back and resumes the grouped
     * walk.
     */
    private void insertByTitle(List<EventDetails> result, EventDetails instance, int index) {
        EventDetails ci = result.get(index);
        int result2 = ci.title.compareToIgnoreCase(instance.title);
        if (result2 == 0)
            result.add(index + 1, instance);
        else if (result2 < 0)
            result.add(index + 1, instance);
        else {
            index--;
            if (index < 0)
                result.add(0, instance);
            else
                insertGrouped(result, instance, index);
        }
    }

    /**
     * An equal or larger title goes right after the neighbour; a smaller title steps back past it.
     */
    private void insertByTitleTail(List<EventDetails> result,
            EventDetails ci, EventDetails instance, int index) {
        int result2 = ci.title.compareToIgnoreCase(instance.title);
        if (result2 == 0)
            result.add(index + 1, instance);
        else if (result2 < 0)
            result.add(index + 1, instance);
        else {
            index--;
            if (index < 0)
                result.add(0, instance);
            else
                insertByComponent(result, instance, index);
        }
    }


    /**
     * Lazily creates the shared instance on first call; every later call returns the same object
     * and therefore the same cache.
     */
    public static CalendarInstanceLoader getInstance() {
        if (instance == null)
            instance = new CalendarInstanceLoader();
        return instance;
    }
    /**
     * Converts the current cursor row and returns it, or null when filterEvent rejects it; events
     * is the list of rows accepted so far, used for the duplicate check.
     */
    private EventDetails readEvent(Context context, Cursor cur,
            List<EventDetails> events, Calendar ct, Calendar et, Calendar tomorrow,
            SettingsManager sm) {
        EventDetails ev = cursorToEvent(context, cur, sm);

        EventDetails result = filterEvent(ev, events, ct, et, tomorrow, sm);

        return result;
    }

    /**
     * Decides whether one instance is kept. As called from queryInstances, ct is the start of
     * today, et is the current time and tomorrow is the end of the queried range. Start and end
     * are cloned, so the clipping below changes only local copies and never the event's own times.
     */
    private EventDetails filterEvent(EventDetails ev, List<EventDetails> events, Calendar ct,
            Calendar et, Calendar tomorrow, SettingsManager sm) {
        Calendar eventstart = (Calendar)ev.startTime.clone();
        Calendar eventend = (Calendar)ev.endTime.clone();
        Calendar endOfToday = null;
        endOfToday = EventTimeFormatter.getEndOfToday();
        // All-day events are clipped to the start of the range and to the end of today
        if (ev.allDay == true) {
            if (ev.startTime.getTimeInMillis() < ct.getTimeInMillis())
                eventstart = ct;
            // Only an event starting within today is cut back to the end of today; one that began
            // before today keeps its real end here.
            if (ev.startTime.getTimeInMillis() >= ct.getTimeInMillis()
                    && ev.startTime.getTimeInMillis() <= endOfToday.getTimeInMillis()
                    && ev.endTime.getTimeInMillis() > endOfToday.getTimeInMillis()) {
                eventend = endOfToday;
            }
        }
        // With expired events hidden, any event whose possibly clipped end is at or before now is
        // dropped, e.g. a 09:00 to 10:00 meeting checked at 10:30; a clipped all-day event of
        // today stays until the end of today.
        if (sm.isShowExpiredEvents() == false && eventend.getTimeInMillis() <= et.getTimeInMillis())
            return null;
        // With expired events shown, timed events that already ended stay, but an all-day event
        // ending at or before the start of today is still dropped.
        if (sm.isShowExpiredEvents()
                && eventend.getTimeInMillis() <= ct.getTimeInMillis()
                && ev.allDay == true) {
            return null;
        }
        // Drops anything starting at or after the end of the queried range.
        if (eventstart.getTimeInMillis() >= tomorrow.getTimeInMillis())
            return null;
        // Compares only against events accepted earlier in this query, so of two matching rows the
        // one read first is kept.
        if (sm.isHideEventsThatAppearToBeDuplicates() == true) {

            for (EventDetails existing : events) {
                if (existing.isSameAs(ev))
                    return null;
            }
        }
        // With the active-now option off, a timed event already under way is dropped: one running
        // 09:00 to 11:00 is removed at 10:00 because start <= now < end; all-day events never fail
        // this test.
        if (sm.isActiveNowEnabled() == false && ev.allDay == false
                && ev.startTime.getTimeInMillis() <= et.getTimeInMillis()
                && (et.getTimeInMillis() < eventend.getTimeInMillis()))
            return null;
        return ev;
    }

    /**
     * Orders by start time, then by case-insensitive title for equal starts, so two events at
     * 09:00 titled "b" and "A" come out as "A", "b".
     */
    private static int compareByTimeThenTitle(EventDetails e1, EventDetails e2) {
        if (e1.startTime.getTimeInMillis() < e2.startTime.getTimeInMillis()) {
            return -1;
        } else if (e1.startTime.getTimeInMillis() > e2.startTime.getTimeInMillis())
            return 1;
        return e1.title.compareToIgnoreCase(e2.title);
    }

    /**
     * Picks the comparator from the settings; with all-day events pushed to the end, same-day
     * all-day events follow timed ones, otherwise the order is start time then title.
     */
    private void sortEvents(List<EventDetails> events, SettingsManager sm) {
        if (sm.isPushAllDayToEnd() == true)
            Collections.sort(events, (e1, e2) -> compareEvents(e1, e2,
                    sm.isSortAllDayEventsAlphabetically()));
        else
            Collections.sort(events, (e1, e2) -> compareByTimeThenTitle(e1, e2));
    }

    /**
     * Returns the events for one selection, serving a cached array while it is fresh. A null
     * context, resolver or cursor, or a SecurityException, SQLiteException or NullPointerException
     * from the query, yields an empty array and leaves the cache untouched, so the next call tries
     * again.
     */
    private EventDetails[] queryInstances(Context context, String where, SettingsManager sm,
            int maxEvents) {
        if (context == null)
            return new EventDetails[0];
        List<EventDetails> result = null;
        EventDetails[] cached = cachedEvents.get(where.hashCode());
        Date lastdate = cacheTimes.get(where.hashCode());
        // Cached results for the same selection are reused for one hour
        if (cached != null && lastdate != null
                && new Date().getTime() - lastdate.getTime() < 1000 * 60 * 60) {
            // The window is 1000 * 60 * 60 = 3,600,000 ms, so an entry stored at 08:00 is reused
            // until just before 09:00, and every caller in that hour gets the same array object.
            return cached;
        }
        Calendar ct = Calendar.getInstance();
        ct.getTimeInMillis();
        Calendar tomorrow = EventTimeFormatter.getStartOfDayOffset(sm.getUpdatePeriodDays());
        Calendar startOfToday = EventTimeFormatter.getStartOfToday();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the range start and end in milliseconds as two path segments;
        // the provider expands recurring events within that window, and rows come back in begin
        // order.
        ContentUris.appendId(builder, startOfToday.getTimeInMillis());
        ContentUris.appendId(builder, tomorrow.getTimeInMillis());
        ContentResolver cr = context.getContentResolver();
        if (cr == null)
            return new EventDetails[0];
        Cursor cur = null;
        try {
            cur = cr.query(builder.build(), EVENT_COLUMNS,
                    where,
                    null,
                    CalendarContract.Instances.BEGIN + " ASC");
            if (cur == null)
                return new EventDetails[0];
        } catch (SecurityException ex) {
            return new EventDetails[0];
        } catch (SQLiteException ex) {
            return new EventDetails[0];

        } catch (NullPointerException ex) {
            return new EventDetails[0];
        }
        // Each accepted row is added before the next is read, so the duplicate check sees every
        // earlier kept row; startOfToday is passed as ct and the current time ct as et.
        result = new ArrayList<EventDetails>(cur.getCount());
        while (cur.moveToNext()) {
            EventDetails ev = readEvent(context, cur, result, startOfToday, ct, tomorrow, sm);
            if (ev == null)
                continue;
            result.add(ev);
        }
        cur.close();
        sortEvents(result, sm);

        // Stored with the current time, which starts the one-hour window checked above.
        EventDetails[] eventavail = result.toArray(new EventDetails[0]);
        cachedEvents.put(where.hashCode(), eventavail);
        cacheTimes.put(where.hashCode(), new Date());
        return eventavail;
    }

    /**
     * Empties both maps so the next query for any selection goes to the provider.
     */
    public void clearCache() {
        cachedEvents.clear();
        cacheTimes.clear();
    }

    /**
     * Builds one event from the current row using the positions in EVENT_COLUMNS: 0 instance id, 6
     * event id, 11 calendar id, 2 begin, 3 end, 7 and 8 the start and end time zones, and 4 the
     * all-day flag, true for any value other than the string "0". A null or empty title becomes a
     * localized placeholder, and null location or description become empty strings.
     */
    public EventDetails cursorToEvent(Context context, Cursor cur, SettingsManager sm) {
        EventDetails ce = new EventDetails(cur.getLong(0), cur.getLong(6),
                cur.getLong(11), cur.getLong(2), cur.getLong(3), cur.getString(7),
                cur.getString(8), cur.getString(4).equals("0") == false);
        ce.title = AppUtils.nullToEmpty(cur.getString(1));
        if (ce.title.length() == 0)
            ce.title = context.getString(R.string.event_no_title);
        ce.location = AppUtils.nullToEmpty(cur.getString(9));
        ce.description = AppUtils.nullToEmpty(cur.getString(10));
        try {
            // If reading the color as an int throws, the same column is parsed from its string
            // form; a non-numeric string there throws NumberFormatException out of this method.
            ce.color = cur.getInt(5);
        } catch (Exception ex) {
            ce.color = Integer.parseInt(cur.getString(5));
        }
        if (sm.isTransformCalendarColors())
            ce.color = DarkModeColors.toDarkModeColor(ce.color);
        return ce;
    }

    /**
     * Builds the SQL selection. Example: calendars {3, 7} with all-day disabled give "(calendar_id
     * = 3 OR calendar_id = 7)  AND (allDay = 0)  AND (selfAttendeeStatus != 2)"; an empty set
     * limits the query to visible calendars instead. Set iteration order decides the order of the
     * ids, which are written into the text as given.
     */
    public String buildWhereClause(Set<String> calendars, boolean allDayEnabled) {
        StringBuilder status = new StringBuilder();
        if (calendars.size() > 0) {
            status.append("(");
            // Becomes true after the first id, so " OR " goes only before each later id.
            boolean bFirst = false;
            for (String cc : calendars) {
                if (bFirst == true)
                    status.append(" OR ");
                status.append("calendar_id = ");
                status.append(cc);
                bFirst = true;
            }
            status.append(") ");
        } else {
            status.append("(" + CalendarContract.Instances.VISIBLE + " != 0) ");
        }
        if (allDayEnabled == false) {
            if (status.length() > 0)
                status.append(" AND ");
            status.append("(" + CalendarContract.Instances.ALL_DAY + " = 0) ");
        }
        if (status.length() > 0)
            status.append(" AND ");
        // Declined events (status 2) are always left out, so every clause carries at least this
        // condition.
        status.append("(selfAttendeeStatus != 2)");
        return status.toString();
    }

    /**
     * Selects a single instance row by its id; the result is cached like any other selection.
     */
    public EventDetails[] getInstancesById(Context context, long id, SettingsManager sm) {
        return queryInstances(context,
                "(Instances._id = " + id + ") ",
                sm, 0);
    }

    /**
     * The selection depends on both the calendar ids and the all-day setting, so changing either
     * gives a different cache key.
     */
    public EventDetails[] getInstancesForCalendars(Context context, Set<String> calendars,
            SettingsManager sm, int maxEvents) {
        String where = buildWhereClause(calendars, sm.isAllDayEnabled());
        return queryInstances(context, where, sm, maxEvents);
    }
}
