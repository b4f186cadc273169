package androidx.core.legacy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventDetails {
    public long endMillis, startMillis;
    public Calendar startCalendar, endCalendar;
    public boolean allDay;
    /**
     * Text fields start empty, not null.
     */
    public String summary = "";
    public long eventId;
    public long leadMillis;
    public long lagMillis;
    public String location = "";
    public int color;
    public String description = "";
    public String calendarName = "";
    public String accountName = "";
    public String dateKey = "";
    public int calendarColor;

    public EventDetails(long id, long lead, long lag, long startMs, long endMs, String CalendarTimeZone,
                           String endTimeZone, boolean AllDay)
    {
        // A missing end time zone falls back to the calendar time zone.
        if (endTimeZone == null)
            endTimeZone = CalendarTimeZone;

        this.eventId = id;
        this.leadMillis = lead;
        this.lagMillis = lag;
        this.startMillis = startMs;
        this.endMillis = endMs;
        startCalendar =
                EventTimeFormatter.getCalendarInZone(this.startMillis, CalendarTimeZone, AllDay);
        // All-day end times move back one minute so an event ending at midnight lands on its last
        // day. An end at 00:00 on the 3rd gives 23:59 on the 2nd.
        endCalendar =
                EventTimeFormatter.getCalendarInZone(this.endMillis -
                        (!AllDay ? 0 : 1000 * 60), endTimeZone, AllDay);
        // Locale.US keeps the key in ASCII digits whatever the device locale.
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (AllDay)
        {
            // Clones leave startCalendar and endCalendar untouched while the range is clamped to
            // today; the key comes from the clamped start.
            Calendar startCalendarClone = (Calendar) startCalendar.clone();
            Calendar endCalendarClone = (Calendar) endCalendar.clone();
            EventTimeFormatter.clampToRange(startCalendarClone, endCalendarClone,  EventTimeFormatter.getStartOfToday().getTimeInMillis(), EventTimeFormatter.getEndOfToday().getTimeInMillis() );
            this.dateKey =formatter.format(startCalendarClone.getTime());
        }
        else
        {
            this.dateKey =formatter.format(startCalendar.getTime());
        }
        this.allDay = AllDay;
    }

    /**
     * Equal when times, the all-day flag and the summary ignoring case match; two null summaries
     * count as equal. Other fields are not compared.
     */
    public boolean isSameAs(EventDetails newVersion)
    {
        if (newVersion.startCalendar.getTimeInMillis() != startCalendar.getTimeInMillis())
            return false;
        if (newVersion.endCalendar.getTimeInMillis() != endCalendar.getTimeInMillis())
            return false;

        if (newVersion.allDay != this.allDay)
            return false;
        if (newVersion.summary != null && this.summary != null) {
            if (newVersion.summary.compareToIgnoreCase(this.summary) != 0)
                return false;
        }
        //noinspection RedundantIfStatement
        if (newVersion.summary == null && this.summary != null)
            return false;
        if (newVersion.summary != null && this.summary == null)
            return false;
        return true;
    }


}
