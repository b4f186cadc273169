/*
 * Holds one calendar event instance, with its start and end as Calendars built by
 * EventTimeFormatter in the given time zones and a yyyy-MM-dd dateKey. For all-day events the key
 * comes from the start clamped to today. isSameAs compares only times, the all-day flag and the
 * title.
 */
package androidx.core.legacy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventDetails {
    public long endMillis, startMillis;
    public Calendar startTime, endTime;
    public boolean allDay;
    public String title = "";
    public long instanceId;
    public long eventId;
    public long calendarId;
    public String location = "";
    public int color;
    public String description = "";
    public String calendarName = "";
    public String calendarAccount = "";
    public String dateKey = "";
    public int calendarColor;
    public String timeZone;

    public EventDetails(long instanceId, long eventId, long calendarId, long startMs, long endMs, String CalendarTimeZone,
                           String endTimeZone, boolean AllDay)
    {
        // A missing end zone falls back to the calendar zone, so the end Calendar is built with
        // the same zone as the start.
        if (endTimeZone == null)
            endTimeZone = CalendarTimeZone;

        this.instanceId = instanceId;
        this.eventId = eventId;
        this.calendarId = calendarId;
        this.timeZone = CalendarTimeZone;
        this.startMillis = startMs;
        this.endMillis = endMs;
        startTime =
                EventTimeFormatter.getCalendarInZone(this.startMillis, CalendarTimeZone, AllDay);
        // All-day ends lose one minute, so an end at 00:00 of the following day becomes 23:59 of
        // the event's last day and stays within it.
        endTime =
                EventTimeFormatter.getCalendarInZone(this.endMillis -
                        (!AllDay ? 0 : 1000 * 60), endTimeZone, AllDay);
        // Locale.US keeps the key's digits in a fixed form whatever the device locale.
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (AllDay)
        {
            // Clones leave startTime and endTime untouched while the range is clamped to
            // today; the key comes from the clamped start.
            Calendar startCalendarClone = (Calendar) startTime.clone();
            Calendar endCalendarClone = (Calendar) endTime.clone();
            EventTimeFormatter.clampToRange(startCalendarClone, endCalendarClone,  EventTimeFormatter.getStartOfToday().getTimeInMillis(), EventTimeFormatter.getEndOfToday().getTimeInMillis() );
            this.dateKey =formatter.format(startCalendarClone.getTime());
        }
        else
        {
            // Timed events are keyed by their unclamped start, formatted in the formatter's
            // default time zone, so one that began before today keeps an earlier key.
            this.dateKey =formatter.format(startTime.getTime());
        }
        this.allDay = AllDay;
    }

    /**
     * Equal when times, the all-day flag and the title ignoring case match; two null titles
     * count as equal. Other fields are not compared.
     */
    public boolean isSameAs(EventDetails newVersion)
    {
        // Times are compared as epoch milliseconds, so equal instants match even if the two
        // Calendars carry different zones.
        if (newVersion.startTime.getTimeInMillis() != startTime.getTimeInMillis())
            return false;
        if (newVersion.endTime.getTimeInMillis() != endTime.getTimeInMillis())
            return false;

        if (newVersion.allDay != this.allDay)
            return false;
        if (newVersion.title != null && this.title != null) {
            if (newVersion.title.compareToIgnoreCase(this.title) != 0)
                return false;
        }
        //noinspection RedundantIfStatement
        if (newVersion.title == null && this.title != null)
            return false;
        if (newVersion.title != null && this.title == null)
            return false;
        return true;
    }


}
