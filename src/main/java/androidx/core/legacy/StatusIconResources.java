/*
 * Maps a status-bar icon choice to a drawable resource id. getStatusIconId dispatches on the icon
 * type, either to a day-number icon (today's date, the next event's day, or today's event count)
 * or to a countdown icon for the time until the next event. Names are built from a prefix per
 * design plus a two-digit number and resolved with getIdentifier at run time, so every name a
 * design can produce needs a matching drawable. Out-of-range values fall back to that design's 00
 * icon.
 */
package androidx.core.legacy;

import android.content.Context;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StatusIconResources {

    private static List<Object> cache = new ArrayList<Object>();

    /**
     * Outside 1..31, the design's fixed 00 drawable is returned. Otherwise, day 7 with the classic
     * design resolves ic_stat_classic_07, and the default design uses the bare ic_stat_ prefix.
     */
    public static int getDayIconId(Context context, int day, Enums.StatusIconDesign iconDesign) {
        if (day < 1 || day > 31) {
            if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Default) {
                return R.drawable.ic_stat_00;
            } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Classic) {
                return R.drawable.ic_stat_classic_00;
            } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Squircle) {
                return R.drawable.ic_stat_squircle_00;
            } else {
                return R.drawable.ic_stat_nobackground_00;
            }
        }

        String iconName = "ic_stat_";

        if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_NoBackground) {
            iconName = "ic_stat_nobackground_";
        } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Classic) {
            iconName = "ic_stat_classic_";
        } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Squircle) {
            iconName = "ic_stat_squircle_";
        }

        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(String.format(Locale.US, iconName + "%02d", day), "drawable", context.getApplicationContext().getPackageName());
    }

    public static int getTimeIconId(Context context, ElapsedTime elapsedTime, Enums.StatusIconDesign iconDesign) {
        String iconName = "ic_stat_";

        if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_NoBackground) {
            iconName = "ic_stat_nobackground_";
        } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Classic) {
            iconName = "ic_stat_classic_";
        } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Squircle) {
            iconName = "ic_stat_squircle_";
        }

        // Branches are tried in order: 24 or more total hours uses day icons when days is at most
        // 31; 1 to 24 hours uses hour icons; 1 to 59 total minutes uses minute icons. A span of 3
        // total hours gives ic_stat_hour_03. A span under a minute, or over 31 days, reaches the
        // 00 fallback.
        if (elapsedTime.getTotalHours() >= 24 && elapsedTime.getDays() <= 31) {
            return context.getResources().getIdentifier(String.format(Locale.US, iconName + "day_%02d", elapsedTime.getDays()), "drawable", context.getApplicationContext().getPackageName());
        } else if (elapsedTime.getTotalHours() >= 1 && elapsedTime.getTotalHours() <= 24) {
            return context.getResources().getIdentifier(String.format(Locale.US, iconName + "hour_%02d", elapsedTime.getTotalHours()), "drawable", context.getApplicationContext().getPackageName());
        } else if (elapsedTime.getTotalMinutes() >= 1 && elapsedTime.getTotalMinutes() <= 59) {
            return context.getResources().getIdentifier(String.format(Locale.US, iconName + "min_%02d", elapsedTime.getTotalMinutes()), "drawable", context.getApplicationContext().getPackageName());
        } else {
            if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Default) {
                return R.drawable.ic_stat_00;
            } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Classic) {
                return R.drawable.ic_stat_classic_00;
            } else if (iconDesign == Enums.StatusIconDesign.StatusIconDesign_Squircle) {
                return R.drawable.ic_stat_squircle_00;
            } else {
                return R.drawable.ic_stat_nobackground_00;
            }
        }
    }

    public static int getStatusIconId(Context context, SettingsManager settings, EventDetails[] events, Enums.StatusIconType type, Enums.StatusIconDesign iconDesign) {
        int ret = 0;
        switch (type) {
            case StatusIconType_DayOfTheMonth:
                ret = getDateIconId(context, iconDesign);
                break;
            case StatusIconType_TimeTillNextEndAppointment:
                ret = getTimeIconId(context, EventTimeFormatter.findNextEventSpan(context, events, settings.isAllowEventHiding(), true), iconDesign);
                break;
            case StatusIconType_TimeTillNextAppointment:
                ret = getTimeIconId(context, EventTimeFormatter.findNextEventSpan(context, events, settings.isAllowEventHiding(), false), iconDesign);
                break;
            case StatusIconType_NextAppointmentDayOfTheMonth:
                ret = getDayIconId(context, EventTimeFormatter.getFirstMatchingDay(context, events,settings.isAllowEventHiding(), settings.isAllDayEnabled()), iconDesign);
                break;
            // The event count reuses the day-number icons, so 0 events or more than 31 give the 00
            // icon.
            case StatusIconType_NumberOfAppointmentsForToday:
                ret = getDayIconId(context, EventTimeFormatter.countMatchingEvents(context, events, settings.isAllowEventHiding(), settings.isAllDayEnabled()), iconDesign);
                break;
            // Any other type shows today's date.
            default:
                ret = getDateIconId(context, iconDesign);
        }

        return ret;
    }

    /**
     * The day of the month comes from a default-zone Calendar, so the icon follows the device's
     * time zone.
     */
    public static int getDateIconId(Context context, Enums.StatusIconDesign iconDesign) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd", Locale.US);
        f.setTimeZone(c.getTimeZone());
        int day = c.get(Calendar.DAY_OF_MONTH);
        return getDayIconId(context, day, iconDesign);
    }
}
