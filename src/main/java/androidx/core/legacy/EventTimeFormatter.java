/*
 * Date and time helpers for calendar events: they build day boundaries from the current clock,
 * test and clamp Calendar values, pick the next upcoming event span, and turn events into
 * localized date, relative-time and duration text. The top-level builders
 * buildEventDescriptionFull and getEventStatusText choose a date or status prefix from where the
 * event sits relative to now and tomorrow. They then call down into formatDateByType,
 * formatTimeWithSystem and formatTimeByType, which end in DateUtils relative spans, system time
 * formats or ElapsedTime. Several results are memoized in the shared ContentCache singleton under
 * string keys, and hidden events are filtered through ZoomStateStore.
 */
package androidx.core.legacy;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.quarinor.calendarnotify.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for calculating and formatting dates and times
 */

public class EventTimeFormatter {
    /**
     * Finds the language's word around the number in a future relative span, so it can be stripped
     * from a second span later. It formats +2 minutes and +3 hours against now and keeps their
     * common leading characters up to the first space or mismatch. When there is no common prefix,
     * it takes the common trailing characters instead; for 'in 2 min' and 'in 3 hours' the prefix
     * is 'in'. The result, which may be empty, is cached under one key.
     */
    private static String getCommonRelativeText() {
        // find out what the relative time offsets are going to look like in this language
        String mIn = ContentCache.getInstance().getString("InLocalizedText");
        if (mIn != null) return mIn;

        Calendar mNow = Calendar.getInstance();
        Calendar mIt0 = Calendar.getInstance();
        mIt0.add(Calendar.MINUTE, 2);
        String mBase0 =
            DateUtils.getRelativeTimeSpanString(mIt0.getTimeInMillis(), mNow.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        Calendar mIt1 = Calendar.getInstance();
        mIt1.add(Calendar.HOUR, 3);
        String mBase1 = DateUtils.getRelativeTimeSpanString(mIt1.getTimeInMillis(), mNow.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        // Only positions present in both strings can match, so the scan is bounded by the shorter
        // one.
        int mLen = Math.min(mBase0.length(), mBase1.length());

        StringBuilder mPart = new StringBuilder(mLen);
        // A space ends the match, so only the word itself is kept and not the gap between it and
        // the number.
        for (int mIndex = 0; mIndex < mLen; mIndex++)
            if (mBase0.charAt(mIndex) == mBase1.charAt(mIndex) && mBase0.charAt(mIndex) != ' ')
                mPart.append(mBase0.charAt(mIndex));
            else
                break;
        // The suffix pass appends characters from the end, so mPart is reversed afterwards.
        if (mPart.length() == 0) {
            // no common prefix, so collect the common suffix (in reverse order)
            for (int mRevd = 0, mIndex0 = mBase0.length() - 1, mIndex1 = mBase1.length() - 1; mRevd < mLen && mIndex0 >= 0
                && mIndex1 >= 0; mRevd++, mIndex0--, mIndex1--)
                if (mBase0.charAt(mIndex0) == mBase1.charAt(mIndex1) && mBase0.charAt(mIndex0) != ' ') mPart.append(mBase0.charAt(mIndex0));
                else
                    break;
            // For '2 min later' and '3 hr later' the backward scan collects 'retal' and stops at
            // the space, and the reverse turns it into 'later'.
            mPart.reverse();
        }
        mIn = mPart.toString();
        ContentCache.getInstance().putObject("InLocalizedText", mIn);
        return mIn;
    }

    /**
     * Returns midnight (each time field at its minimum, 00:00:00.000) of the next calendar day in
     * the default zone; Calendar.add rolls month and year over, so 31 January gives 1 February.
     */
    public static Calendar getStartOfTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1); // next date
        tomorrow.set(Calendar.HOUR_OF_DAY, tomorrow.getMinimum(Calendar.HOUR_OF_DAY)); // midnight
        tomorrow.set(Calendar.MINUTE, tomorrow.getMinimum(Calendar.MINUTE));
        tomorrow.set(Calendar.SECOND, tomorrow.getMinimum(Calendar.SECOND));
        tomorrow.set(Calendar.MILLISECOND, tomorrow.getMinimum(Calendar.MILLISECOND));
        return tomorrow;
    }

    /**
     * Same as getStartOfTomorrow but for any day offset from today: 0 is today's midnight, -1
     * yesterday's, 7 a week ahead.
     */
    public static Calendar getStartOfDayOffset(int offset) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, offset);
        tomorrow.set(Calendar.HOUR_OF_DAY, tomorrow.getMinimum(Calendar.HOUR_OF_DAY)); // midnight
        tomorrow.set(Calendar.MINUTE, tomorrow.getMinimum(Calendar.MINUTE));
        tomorrow.set(Calendar.SECOND, tomorrow.getMinimum(Calendar.SECOND));
        tomorrow.set(Calendar.MILLISECOND, tomorrow.getMinimum(Calendar.MILLISECOND));
        return tomorrow;
    }

    /**
     * Midnight at the start of the current day, used as the inclusive lower bound of isToday.
     */
    public static Calendar getStartOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, day.getMinimum(Calendar.HOUR_OF_DAY)); // midnight
        day.set(Calendar.MINUTE, day.getMinimum(Calendar.MINUTE));
        day.set(Calendar.SECOND, day.getMinimum(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, day.getMinimum(Calendar.MILLISECOND));
        return day;
    }

    /**
     * Last millisecond of the current day, 23:59:59.999, built from each field's maximum.
     */
    public static Calendar getEndOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, day.getMaximum(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, day.getMaximum(Calendar.MINUTE));
        day.set(Calendar.SECOND, day.getMaximum(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, day.getMaximum(Calendar.MILLISECOND));
        return day;
    }

    /**
     * Midnight two days ahead; the exclusive upper bound for isTomorrow and for the 'tomorrow'
     * date branches.
     */
    public static Calendar getStartOfDayAfterTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 2); // date after next
        tomorrow.set(Calendar.HOUR_OF_DAY, tomorrow.getMinimum(Calendar.HOUR_OF_DAY)); // midnight
        tomorrow.set(Calendar.MINUTE, tomorrow.getMinimum(Calendar.MINUTE));
        tomorrow.set(Calendar.SECOND, tomorrow.getMinimum(Calendar.SECOND));
        tomorrow.set(Calendar.MILLISECOND, tomorrow.getMinimum(Calendar.MILLISECOND));
        return tomorrow;
    }

    /**
     * Midnight seven days ahead; natural-language date formatters show dates before it as a
     * weekday name.
     */
    public static Calendar getStartOfNextWeek() {
        Calendar nextweek = Calendar.getInstance();
        nextweek.add(Calendar.DAY_OF_MONTH, 7); // next week
        nextweek.set(Calendar.HOUR_OF_DAY, nextweek.getMinimum(Calendar.HOUR_OF_DAY)); // midnight
        nextweek.set(Calendar.MINUTE, nextweek.getMinimum(Calendar.MINUTE));
        nextweek.set(Calendar.SECOND, nextweek.getMinimum(Calendar.SECOND));
        nextweek.set(Calendar.MILLISECOND, nextweek.getMinimum(Calendar.MILLISECOND));
        return nextweek;
    }

    /**
     * Returns the day of month of the first event in array order that passes the all-day and
     * hidden filters, or 0 when the list is null or nothing matches. 0 is never a valid day, so it
     * marks no match. The hidden lookup runs only after the all-day check passes.
     */
    public static int getFirstMatchingDay(Context context, EventDetails[] eventList, boolean excludeHidden, boolean includeAllDay) {
        if (eventList == null) return 0;
        for (EventDetails eventDetails : eventList)
            if (includeAllDay || !eventDetails.allDay)
                if (!excludeHidden || !ZoomStateStore.getInstance(context).isHidden(eventDetails.eventId))
                    return eventDetails.startTime.get(Calendar.DAY_OF_MONTH);
        return 0;
    }

    /**
     * Counts only events starting today. All-day events are skipped unless includeAllDay is set,
     * and hidden events are skipped when excludeHidden is set. A null list counts as 0.
     */
    public static int countMatchingEvents(Context context, EventDetails[] eventList, boolean excludeHidden, boolean includeAllDay) {
        if (eventList == null) return 0;
        int mCount = 0;
        // isToday is checked before the hidden-state lookup, so ZoomStateStore is queried only for
        // events starting today.
        for (EventDetails eventDetails : eventList)
            if (includeAllDay || !eventDetails.allDay)
                if (isToday(eventDetails.startTime))
                    if (!excludeHidden || !ZoomStateStore.getInstance(context).isHidden(eventDetails.eventId)) mCount++;
        return mCount;
    }

    /******************************************
     * Mainline Calendar Access Functions
     ******************************************/
    public static Calendar getCalendarInZone(long timeinmillis, String tco, boolean isImported) {
        // Builds the calendar at the given instant in the named zone, or in the default zone when
        // tco is null. For imported events the zone switches to the default, and the default
        // zone's offset at that instant is subtracted, which moves the instant. With a default
        // zone of UTC+2 the offset is 7,200,000 ms, so the time moves two hours earlier. Unknown
        // zone IDs become GMT through TimeZone.getTimeZone.
        Calendar mOut = Calendar.getInstance(tco != null ? TimeZone.getTimeZone(tco) : TimeZone.getDefault());
        mOut.setTimeInMillis(timeinmillis);
        if (isImported) {
            mOut.setTimeZone(TimeZone.getDefault());
            mOut.setTimeInMillis(mOut.getTimeInMillis() - mOut.getTimeZone().getOffset(mOut.getTimeInMillis()));
        }
        return mOut;
    }

    /**
     * True when cal lies in [start of today, start of tomorrow). The && pair binds before ||, so
     * the equality test adds the exact midnight that after() excludes, while tomorrow's midnight
     * stays out.
     */
    public static boolean isToday(Calendar cal) {
        Calendar thisnow = getStartOfToday();
        Calendar thissoon = getStartOfTomorrow();
        return cal.after(thisnow) && cal.before(thissoon) || cal.compareTo(thisnow) == 0;
    }

    /**
     * Same half-open test shifted one day: from tomorrow's midnight inclusive up to the following
     * midnight, exclusive.
     */
    public static boolean isTomorrow(Calendar cal) {
        Calendar thisnow = getStartOfTomorrow();
        Calendar thissoon = getStartOfDayAfterTomorrow();
        return cal.after(thisnow) && cal.before(thissoon) || cal.compareTo(thisnow) == 0;
    }

    /**
     * Thin wrappers over Calendar.before and after; both are strict, so equal instants give false
     * from each.
     */
    public static boolean isBefore(Calendar origdate, Calendar compdate) {
        return origdate.before(compdate);
    }

    public static boolean isAfter(Calendar origdate, Calendar compdate) {
        return origdate.after(compdate);
    }

    /**
     * Mutates and returns the same calendar, setting its time to 23:59:59.999 of its own day;
     * callers that need the original pass a copy, as formatEventTimeRange does.
     */
    public static Calendar setToEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
        return cal;
    }

    /**
     * Mutates and returns the same calendar, setting it to 00:00:00.000 of its own day.
     */
    public static Calendar setToStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        return cal;
    }

    /**
     * Compares the calendars' dates as yyyy-MM-dd text. SimpleDateFormat renders in the default
     * time zone, so both dates are judged there and not in the calendars' own zones. Locale.US
     * keeps the digits ASCII so the string comparison is stable.
     */
    public static boolean isSameDay(Calendar dt1, Calendar dt2) {
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String mV0 = mSDF.format(dt1.getTime());
        String mV1 = mSDF.format(dt2.getTime());
        return mV0.compareTo(mV1) == 0;
    }

    /**
     * Clips the start and end calendars in place to [rangeStart, rangeEnd] where they cross the
     * range edges. With a range of 100..200 ms, start 50 and end 250 become 100 and 200. A span of
     * 10..20 lies wholly before the range and stays unchanged. The second test reads the possibly
     * updated start.
     */
    public static void clampToRange(Calendar start, Calendar end, long rangeStart, long rangeEnd) {
        if (start.getTimeInMillis() < rangeStart && end.getTimeInMillis() >= rangeStart)
            start.setTimeInMillis(rangeStart);
        if (start.getTimeInMillis() <= rangeEnd && end.getTimeInMillis() > rangeEnd)
            end.setTimeInMillis(rangeEnd);
    }

    /**
     * Scans events in array order and returns the span from now to the first match among visible,
     * non-all-day events. If includeCurrent is set and the event is already running, the span ends
     * at its end time; if the event starts later, the span ends at its start time. Events that are
     * over are skipped, array order decides which event wins, and a zero span means no candidate.
     */
    public static ElapsedTime findNextEventSpan(Context context, EventDetails[] eventList, boolean excludeHidden, boolean includeCurrent) {
        Calendar rightnow = Calendar.getInstance();
        if (eventList != null)
            for (EventDetails eventDetails : eventList)
                if (!eventDetails.allDay)
                    if (!excludeHidden || !ZoomStateStore.getInstance(context).isHidden(eventDetails.eventId)) {
                        // An event counts as running from its start inclusive to its end
                        // exclusive, the same test as isCurrentlyActive.
                        if (includeCurrent && eventDetails.startTime.getTimeInMillis() <= rightnow.getTimeInMillis()
                            && rightnow.getTimeInMillis() < eventDetails.endTime.getTimeInMillis()) return new ElapsedTime(rightnow,
                            eventDetails.endTime);
                        if (eventDetails.startTime.getTimeInMillis() > rightnow.getTimeInMillis()) return new ElapsedTime(rightnow,
                            eventDetails.startTime);
                    }
        return new ElapsedTime(0L);
    }

    /**
     * Half-open active test against the current clock: true from start inclusive until end
     * exclusive.
     */
    public static boolean isCurrentlyActive(Calendar start, Calendar end) {
        Calendar rightnow = Calendar.getInstance();
        return start.getTimeInMillis() <= rightnow.getTimeInMillis() && rightnow.getTimeInMillis() < end.getTimeInMillis();
    }

    /******************************************
     * Miscellaneous Formatting Functions
     ******************************************/
    public static java.text.DateFormat getDayMonthFormat(Context context) {
        // On API 18 and up, asks the platform for the locale's best pattern for day plus
        // abbreviated month; older versions fall back to the system medium date format.
        return Build.VERSION.SDK_INT >= 18 ? new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM"),
            Locale.getDefault()) : DateFormat.getMediumDateFormat(context);
    }

    public static java.text.DateFormat getShortDateFormat(Context context) {
        // On API 18 and up, asks the platform for the locale's best numeric day/month pattern.
        if (Build.VERSION.SDK_INT >= 18) return new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "d/M"),
            Locale.getDefault());
        // Below API 18, takes the system date pattern and removes any year field that follows a
        // slash. The longest run is removed first so that '/yyyy' is not cut down to a leftover
        // 'yy', and 'M/d/yyyy' becomes 'M/d'. A year not preceded by a slash stays, and a
        // formatter that is not a SimpleDateFormat is returned unchanged.
        java.text.DateFormat mFern = DateFormat.getDateFormat(context);
        if (mFern instanceof SimpleDateFormat) {
            String mTmp = ((SimpleDateFormat) mFern).toPattern();
            mTmp = mTmp.replace("/yyyy", "").replace("/yyy", "").replace("/yy", "").replace("/y", "");
            mFern = new SimpleDateFormat(mTmp, Locale.getDefault());
        }
        return mFern;
    }

    /**
     * Signed span of cal2 minus cal1 in milliseconds, negative when cal2 is earlier, passed to
     * ElapsedTime's detailed formatter with comm.
     */
    public static String formatTimeSpan(Calendar cal1, Calendar cal2, String comm) {
        return new ElapsedTime(cal2.getTimeInMillis() - cal1.getTimeInMillis()).formatDetailed(comm);
    }

    /**
     * Same signed span as formatTimeSpan, but through ElapsedTime's short formatter.
     */
    public static String formatAbbreviatedSpan(Calendar cal1, Calendar cal2, String comm) {
        return new ElapsedTime(cal2.getTimeInMillis() - cal1.getTimeInMillis()).formatShort(comm);
    }

    /**
     * Relative text from the current clock to cal at the given granularity.
     */
    public static String formatRelativeTime(Calendar cal, long mGran, boolean abbr) {
        Calendar mNow = Calendar.getInstance();
        return formatRelativeTimeBetween(mNow, cal, mGran, abbr);
    }

    /**
     * Formats finish relative to start through DateUtils.getRelativeTimeSpanString, optionally
     * adding a minutes part. When abbr is set and the gap is under a day, a leftover part-minute
     * moves the target one minute later. A gap of 125 s keeps 5 s after whole minutes are removed,
     * so 60 s are added and the gap becomes 185 s. Results are cached by target millis, reference
     * millis and granularity.
     */
    public static String formatRelativeTimeBetween(Calendar start, Calendar finish, long mGran, boolean abbr) {
        long mNow = start.getTimeInMillis();
        long mWhen = finish.getTimeInMillis();
        long mDiff = Math.abs(mNow - mWhen);
        if (abbr && mDiff < DateUtils.DAY_IN_MILLIS) {
            long mExt = (mWhen - mNow) / 1000;
            // Keeps only the seconds past the last whole minute. A negative gap, where the target
            // is in the past, keeps its full negative value and never triggers the extra minute.
            mExt = mExt >= 60 ? mExt - (mExt / 60) * 60 : mExt;
            if (mExt > 0) mWhen += DateUtils.MINUTE_IN_MILLIS;
            mDiff = Math.abs(mNow - mWhen);
        }
        // Locale.ENGLISH keeps the key digits ASCII whatever the default locale is.
        String mCacheKey = String.format(Locale.ENGLISH, "RTS%d%d%d", mWhen, mNow, mGran);
        String mOut = ContentCache.getInstance().getString(mCacheKey);
        if (mOut == null) {
            mOut = DateUtils.getRelativeTimeSpanString(mWhen, mNow, mGran, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            ContentCache.getInstance().putObject(mCacheKey, mOut);
        }
        // Put the second component in if we have enough difference, do our own combining because of RTL support
        if (mDiff > DateUtils.HOUR_IN_MILLIS && mDiff >= DateUtils.HOUR_IN_MILLIS + DateUtils.MINUTE_IN_MILLIS && mDiff < DateUtils.DAY_IN_MILLIS && abbr) {
            // Reached only for abbreviated gaps from 61 minutes up to just under a day. This is
            // the remainder of the gap past whole hours; for a 2 h 25 min gap it is 25 minutes.
            // The remainder is formatted as its own future span from the reference time and then
            // joined to the hour text.
            long mOff = mDiff - (mDiff / DateUtils.HOUR_IN_MILLIS) * DateUtils.HOUR_IN_MILLIS;
            // Remainders of a minute or less add nothing, so a gap of 2 h 0 min 30 s shows the
            // hour text alone.
            if (mOff > DateUtils.MINUTE_IN_MILLIS) {
                long mWhen1 = mNow + mOff;
                mCacheKey = String.format(Locale.ENGLISH, "RTSR%d%d%d", mWhen1, mNow, mGran);
                String mAux = ContentCache.getInstance().getString(mCacheKey);
                if (mAux == null) {
                    mAux = DateUtils.getRelativeTimeSpanString(mWhen1, mNow, mGran, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                    // Removing the common relative word leaves just the quantity, so the word is
                    // not repeated when the two parts are joined.
                    mAux = mAux.replace(getCommonRelativeText(), "").trim();

                    ContentCache.getInstance().putObject(mCacheKey, mAux);
                }
                // The minutes part follows the hour part in left-to-right locales and comes before
                // it in right-to-left ones.
                mOut = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR ? mOut + " " + mAux : mAux + " " + mOut;
            }
        }
        return mOut;
    }

    /**
     * Formats an event date by type. Natural language gives day-granularity relative text up to
     * the day after tomorrow, an abbreviated weekday within seven days, and day-month beyond.
     * Medium, short and verbose map to day-month, numeric day/month, and weekday plus separator
     * plus day-month. Any other type throws.
     */
    public static String formatDateByType(Context context, Calendar eventTime, SettingsManager.EventDateType mType) {
        java.text.DateFormat mDFODay = getDayMonthFormat(context);
        java.text.DateFormat mDFOShort = getShortDateFormat(context);

        if (mType == SettingsManager.EventDateType.EventDateType_NaturalLanguage) {
            Calendar mTom0 = getStartOfTomorrow();
            Calendar mTom1 = getStartOfDayAfterTomorrow();
            Calendar mNextWeek = getStartOfNextWeek();
            // Works on a clone so the 5-second nudge does not shift the caller's calendar.
            Calendar mNow = (Calendar) eventTime.clone();
            mNow.add(Calendar.SECOND, 5);
            if (EventTimeFormatter.isBefore(mNow, mTom0))
                return EventTimeFormatter.formatRelativeTime(eventTime, DateUtils.DAY_IN_MILLIS, false);
            else if (EventTimeFormatter.isBefore(eventTime, mTom1))
                return EventTimeFormatter.formatRelativeTime(eventTime, DateUtils.DAY_IN_MILLIS, false);
            else if (EventTimeFormatter.isBefore(eventTime, mNextWeek)) {
                // EEE gives the locale's abbreviated weekday name.
                SimpleDateFormat mSDF = new SimpleDateFormat("EEE", Locale.getDefault());
                return mSDF.format(eventTime.getTime());
            }
            return mDFODay.format(eventTime.getTime());
        }
        else if (mType == SettingsManager.EventDateType.EventDateType_MediumDate) return mDFODay.format(eventTime.getTime());
        else if (mType == SettingsManager.EventDateType.EventDateType_ShortDate) return mDFOShort.format(eventTime.getTime());
        else if (mType == SettingsManager.EventDateType.EventDateType_Verbose) {
            SimpleDateFormat mSDF = new SimpleDateFormat("EEE", Locale.getDefault());
            // Locale.ENGLISH only governs the joining format call; each part is already a
            // localized string.
            return String.format(Locale.ENGLISH, "%s%s%s", mSDF.format(eventTime.getTime()),
                context.getString(R.string.value_data_seperator), mDFODay.format(eventTime.getTime()));
        }
        throw new RuntimeException("Unsupported EventDateType");
    }

    /**
     * Cached variant of formatDateByType, keyed by the type's numeric value followed by the start
     * millis. The natural-language branch applies the same thresholds but tests the
     * 5-second-nudged clone throughout; other types delegate. A later call with the same key
     * returns the stored text.
     */
    static String formatDateForType(Context context, SettingsManager.EventDateType dateType, Calendar start) {
        String mCacheKey = String.format(Locale.ENGLISH, "%d%d", dateType.getValue(), start.getTimeInMillis());
        String mOut = ContentCache.getInstance().getString(mCacheKey);
        if (mOut != null) return mOut;
        StringBuilder sb = new StringBuilder();
        Calendar mTom0 = getStartOfTomorrow();
        Calendar mTom1 = getStartOfDayAfterTomorrow();
        java.text.DateFormat mDFODay = getDayMonthFormat(context);
        Calendar mNow = (Calendar) start.clone();
        mNow.add(Calendar.SECOND, 5);
        if (dateType == SettingsManager.EventDateType.EventDateType_NaturalLanguage) {
            Calendar mNextWeek = getStartOfNextWeek();
            if (EventTimeFormatter.isBefore(mNow, mTom0)) {
                sb.setLength(0);
                sb.append(EventTimeFormatter.formatRelativeTime(start, DateUtils.DAY_IN_MILLIS, false));
            }
            else if (EventTimeFormatter.isAfter(mNow, mTom0) && EventTimeFormatter.isBefore(mNow, mTom1)) {
                sb.setLength(0);
                sb.append(EventTimeFormatter.formatRelativeTime(start, DateUtils.DAY_IN_MILLIS, false));
            }
            else if (EventTimeFormatter.isBefore(mNow, mNextWeek)) {
                SimpleDateFormat mSDF = new SimpleDateFormat("EEE", Locale.getDefault());
                sb.setLength(0);
                sb.append(mSDF.format(start.getTime()));
            }
            else {
                sb.setLength(0);
                sb.append(mDFODay.format(start.getTime()));
            }
        }
        else {
            sb.setLength(0);
            sb.append(EventTimeFormatter.formatDateByType(context, start, dateType));
        }
        mOut = sb.toString();
        ContentCache.getInstance().putObject(mCacheKey, mOut);
        return mOut;
    }

    /**
     * Formats with the pattern from EncryptedStrings.Patterns in Locale.US, so names and digits do
     * not follow the device locale.
     */
    public static String formatDateWithPattern(Context context, Date when) {
        SimpleDateFormat mSDF = new SimpleDateFormat(EncryptedStrings.Patterns.getDatePattern(context), Locale.US);
        return mSDF.format(when);
    }

    /**
     * Parses with the same pattern and locale as formatDateWithPattern, so the two round-trip.
     * Unparseable text prints the stack trace and yields null, which callers must handle.
     */
    public static Date parseDateWithPattern(Context context, String text) {
        SimpleDateFormat mSDF = new SimpleDateFormat(EncryptedStrings.Patterns.getDatePattern(context), Locale.US);
        try {
            return mSDF.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Start time in the device's 12- or 24-hour format from android.text.format.DateFormat.
     */
    public static String formatStartTime(EventDetails event, Context context) {
        java.text.DateFormat mEndTF = DateFormat.getTimeFormat(context);
        return mEndTF.format(event.startTime.getTime());
    }

    /**
     * End-time counterpart of formatStartTime, using the same device time format.
     */
    public static String formatEndTime(EventDetails event, Context context) {
        java.text.DateFormat mEndTF = DateFormat.getTimeFormat(context);
        return mEndTF.format(event.endTime.getTime());
    }

    /**
     * Maps a time type to a span formatter. Abbreviated and fractional go through ElapsedTime with
     * common, and natural language uses minute granularity with the two-part hour and minute text.
     * None gives an empty string, which callers treat as no span, and other values give
     * 'UNHANDLED'. A null type throws from the switch.
     */
    public static String formatTimeByType(Calendar cal1, Calendar cal2, SettingsManager.EventTimeType duration, String common) {
        switch (duration) {
            case EventTimeType_Abbreviated:
                return EventTimeFormatter.formatAbbreviatedSpan(cal1, cal2, common);
            case EventTimeType_Fractional:
                return EventTimeFormatter.formatTimeSpan(cal1, cal2, common);
            case EventTimeType_NaturalLanguage:
                return EventTimeFormatter.formatRelativeTimeBetween(cal1, cal2, DateUtils.MINUTE_IN_MILLIS, true);
            case EventTimeType_None:
                return "";
            default:
                return "UNHANDLED";
        }
    }

    /**
     * Span text from cal1 to cal2, using the language's common relative word. For natural
     * language, cal1 only sets the gap size and the text is relative to the current clock. Timed
     * gaps up to 6 hours get minute-granularity two-part text, so a 5 h gap reads in hours and
     * minutes while a 7 h gap falls to day granularity. Unknown types throw.
     */
    static String formatTimeWithSystem(Calendar cal1, Calendar cal2, SettingsManager.EventTimeType duration, boolean isAllDay) {
        if (duration == SettingsManager.EventTimeType.EventTimeType_None) return "";
        else if (duration == SettingsManager.EventTimeType.EventTimeType_Abbreviated)
            return EventTimeFormatter.formatAbbreviatedSpan(cal1, cal2, EventTimeFormatter.getCommonRelativeText());
        else if (duration == SettingsManager.EventTimeType.EventTimeType_Fractional)
            return EventTimeFormatter.formatTimeSpan(cal1, cal2, EventTimeFormatter.getCommonRelativeText());
        else if (duration == SettingsManager.EventTimeType.EventTimeType_NaturalLanguage) {
            long mDiff = cal2.getTimeInMillis() - cal1.getTimeInMillis();
            if (!isAllDay && mDiff <= DateUtils.HOUR_IN_MILLIS * 6) return EventTimeFormatter.formatRelativeTime(cal2, DateUtils.MINUTE_IN_MILLIS, true);
            else
                return EventTimeFormatter.formatRelativeTime(cal2, DateUtils.DAY_IN_MILLIS, false);
        }
        else
            throw new RuntimeException("Unhandled EventTimeType");
    }

    /**
     * All-day events are widened to 00:00:00.000 of the start day through 23:59:59.999 of the end
     * day. This is done on fresh default-zone calendars, so the event's own calendars stay
     * untouched; timed events pass straight through.
     */
    public static String formatEventTimeRange(EventDetails evnt, SettingsManager.EventTimeType mType, String common) {
        if (evnt.allDay) {
            Calendar mCalSt = Calendar.getInstance();
            Calendar mCalEn = Calendar.getInstance();
            mCalSt.setTimeInMillis(evnt.startTime.getTimeInMillis());
            mCalEn.setTimeInMillis(evnt.endTime.getTimeInMillis());
            mCalSt = EventTimeFormatter.setToStartOfDay(mCalSt);
            mCalEn = EventTimeFormatter.setToEndOfDay(mCalEn);
            return EventTimeFormatter.formatTimeByType(mCalSt, mCalEn, mType, common);
        }
        return EventTimeFormatter.formatTimeByType(evnt.startTime, evnt.endTime, mType, common);
    }

    /**
     * Events whose ElapsedTime days count is at most 1 show only the start date; longer ones
     * append an en dash and the end date. Replacing '.,' with ',' drops an abbreviation dot before
     * a comma, so 'Mon.,' becomes 'Mon,'.
     */
    public static String formatEventDateRange(Context context, EventDetails evnt, SettingsManager.EventDateType mType) {
        ElapsedTime mSpan = new ElapsedTime(evnt.endTime.getTimeInMillis() - evnt.startTime.getTimeInMillis());
        if (mSpan.days <= 1) return formatDateForType(context, mType, evnt.startTime).replace(".,", ",");
        StringBuilder mReceiver = new StringBuilder();
        mReceiver.append(formatDateForType(context, mType, evnt.startTime));
        if (mSpan.days > 1) {
            if (mReceiver.length() > 0) mReceiver.append(" ");
            mReceiver.append(String.format("\u2013 %s", formatDateForType(context, mType, evnt.endTime)));
        }
        return mReceiver.toString().replace(".,", ",");
    }

    /**
     * Status line relative to now. Ended events give the ended label and end time. Running events
     * give the ends label with the remaining span, or the end clock time when that span text is
     * empty. Anything else gets the time until start, and the strict before/after tests send an
     * event starting exactly now to that final branch.
     */
    public static String getEventStatusText(Context context, EventDetails event, SettingsManager.EventTimeType tty) {
        Calendar now = Calendar.getInstance();
        java.text.DateFormat mTmpd = DateFormat.getTimeFormat(context);
        if (EventTimeFormatter.isBefore(event.startTime, now) && EventTimeFormatter.isBefore(event.endTime, now))
            return String.format("%s %s", context.getString(R.string.date_ended), mTmpd.format(event.endTime.getTime()));
        if (EventTimeFormatter.isBefore(event.startTime, now) && EventTimeFormatter.isAfter(event.endTime, now)) {
            String mCommon = EventTimeFormatter.getCommonRelativeText();
            String mBase = EventTimeFormatter.formatTimeByType(now, event.endTime, tty, mCommon);
            if (mBase.length() > 0)
                return String.format("%s %s", context.getString(R.string.date_ends), mBase);
            return String.format("%s %s", context.getString(R.string.date_ends), mTmpd.format(event.endTime.getTime()));
        }
        return EventTimeFormatter.formatTimeWithSystem(now, event.startTime, tty, event.allDay);
    }

    public static String buildEventDescription(Context context, EventDetails event, boolean inclTill, boolean inclEnd,
        SettingsManager.EventTimeType tty, SettingsManager.EventDateType dty, SettingsManager.EventActiveType ety, SettingsManager.EventTimeType rty) {
        // Same as buildEventDescriptionFull with the start time included.
        return buildEventDescriptionFull(context, event, inclTill, inclEnd, tty, dty, ety, rty, true);
    }

    public static String buildEventDescriptionFull(Context context, EventDetails event, boolean inclTill, boolean inclEnd,
        SettingsManager.EventTimeType tty, SettingsManager.EventDateType dty, SettingsManager.EventActiveType ety, SettingsManager.EventTimeType rty,
        boolean inclBegin) {
        // Builds the text in two passes: first a date or status prefix, then optional start time,
        // '– end' and '(duration)' suffixes. The three flags let the ended and running branches
        // suppress the suffixes, because their prefix already carries the end time or active
        // state.
        StringBuilder mReceiver = new StringBuilder();
        Calendar mCalSt = event.startTime;
        Calendar mCalEn = event.endTime;
        Calendar mTom0 = getStartOfTomorrow();
        boolean mInclEnd = true, mInclBegin = true, mInclTime = true;
        // Timed events starting at or after tomorrow's midnight get a date prefix chosen by dty;
        // today's, past and all-day events fall to the status branch below.
        if (!EventTimeFormatter.isBefore(mCalSt, mTom0) && !event.allDay) {
            java.text.DateFormat mDFODay = getDayMonthFormat(context);
            Calendar mTom1 = getStartOfDayAfterTomorrow();
            Calendar mNextWeek = getStartOfNextWeek();
            if (dty == SettingsManager.EventDateType.EventDateType_NaturalLanguage) {
                // A start strictly after tomorrow's midnight and before the next one gives
                // day-granularity relative text; later starts within a week show the weekday, and
                // anything beyond shows day-month.
                if (EventTimeFormatter.isAfter(mCalSt, mTom0) && EventTimeFormatter.isBefore(mCalSt, mTom1)) {
                    mReceiver.setLength(0);
                    mReceiver.append(EventTimeFormatter.formatRelativeTime(mCalSt, DateUtils.DAY_IN_MILLIS, false));
                }
                else if (EventTimeFormatter.isBefore(mCalSt, mNextWeek)) {
                    SimpleDateFormat mSDF = new SimpleDateFormat("EEE", Locale.getDefault());
                    mReceiver.setLength(0);
                    mReceiver.append(mSDF.format(mCalSt.getTime()));
                }
                else {
                    mReceiver.setLength(0);
                    mReceiver.append(mDFODay.format(mCalSt.getTime()));
                }
            }
            else {
                mReceiver.setLength(0);
                if (dty == SettingsManager.EventDateType.EventDateType_MediumDate) mReceiver.append(mDFODay.format(mCalSt.getTime()));
                else if (dty == SettingsManager.EventDateType.EventDateType_ShortDate)
                    mReceiver.append(getShortDateFormat(context).format(mCalSt.getTime()));
                else if (dty == SettingsManager.EventDateType.EventDateType_Verbose) {
                    SimpleDateFormat mSDF = new SimpleDateFormat("EEE", Locale.getDefault());
                    mReceiver.setLength(0);
                    mReceiver.append(mSDF.format(mCalSt.getTime()));
                    mReceiver.append(context.getString(R.string.value_data_seperator));
                    mReceiver.append(mDFODay.format(mCalSt.getTime()));
                }
                else
                    mReceiver.append("UNSUPPORTED");
            }
        }
        else {
            // Status branch: past, running or upcoming today, judged against one clock reading
            // taken here.
            java.text.DateFormat mTmpd = DateFormat.getTimeFormat(context);
            Calendar now = Calendar.getInstance();
            if (EventTimeFormatter.isBefore(mCalSt, now) && EventTimeFormatter.isBefore(mCalEn, now) && !event.allDay) {
                // An ended event shows only the ended label and its end time; every suffix is
                // switched off.
                mInclEnd = mInclBegin = mInclTime = false;
                mReceiver.setLength(0);
                mReceiver.append(String.format("%s %s", context.getString(R.string.date_ended), mTmpd.format(mCalEn.getTime())));
            }
            else if (isBefore(mCalSt, now) && isAfter(mCalEn, now) && !event.allDay) {
                // Display ends at...
                if (ety == SettingsManager.EventActiveType.EventActiveType_Countdown) {
                    // Countdown shows 'ends <span><separator><end time>', or just the end time
                    // when the span type yields empty text. Fixed shows the active-now label, and
                    // Disabled leaves the prefix empty.
                    String mCommon = EventTimeFormatter.getCommonRelativeText();
                    String mBase = EventTimeFormatter.formatTimeByType(now, mCalEn, tty, mCommon);
                    mReceiver.setLength(0);
                    if (mBase.length() > 0)
                        mReceiver.append(String.format("%s %s%s%s", context.getString(R.string.date_ends), mBase,
                            context.getString(R.string.value_data_seperator), mTmpd.format(mCalEn.getTime())));
                    else
                        mReceiver.append(String.format("%s %s", context.getString(R.string.date_ends), mTmpd.format(mCalEn.getTime())));
                }
                else if (ety == SettingsManager.EventActiveType.EventActiveType_Fixed) {
                    mReceiver.setLength(0);
                    mReceiver.append(context.getString(R.string.date_active_now));
                }
                else if (ety == SettingsManager.EventActiveType.EventActiveType_Disabled) mReceiver.setLength(0);
                // Running events never get the start, end or duration suffixes, whatever ety
                // chose.
                mInclEnd = mInclBegin = mInclTime = false;
            }
            else {
                // Events starting later today and every all-day event land here, because the two
                // tests above exclude all-day events; they get the time until start with all
                // suffixes enabled.
                mReceiver.append(EventTimeFormatter.formatTimeWithSystem(now, mCalSt, tty, event.allDay));
                mInclEnd = true;
                mInclBegin = true;
                mInclTime = true;
            }
        }
        if (mInclTime) {
            // The start time is skipped for all-day events and when inclBegin is false; a
            // separator is added only after non-empty text.
            if (!event.allDay && inclBegin) {
                if (mReceiver.length() > 0) mReceiver.append(context.getString(R.string.value_data_seperator));
                mReceiver.append(EventTimeFormatter.formatStartTime(event, context));
            }
            // The end time and duration are added only for timed events lasting more than 999 ms,
            // that is at least one second, so zero-length events show a single time.
            if (inclTill && mInclEnd && !event.allDay && event.endTime.getTimeInMillis() - event.startTime.getTimeInMillis() > 999) {
                if (mReceiver.length() > 0) mReceiver.append(" ");
                mReceiver.append(String.format("\u2013 %s", EventTimeFormatter.formatEndTime(event, context)));
            }
            if (inclEnd && mInclBegin && !event.allDay && event.endTime.getTimeInMillis() - event.startTime.getTimeInMillis() > 999) {
                // The duration uses the rty type with an empty common word; an empty result, as
                // EventTimeType_None gives, adds no parentheses.
                String mLocSpan = EventTimeFormatter.formatEventTimeRange(event, rty, "");
                if (mLocSpan.length() > 0) {
                    if (mReceiver.length() > 0) mReceiver.append(" ");
                    mReceiver.append(String.format("(%s)", mLocSpan));
                }
            }
        }
        // Same '.,' to ',' cleanup as formatEventDateRange, applied to the whole built text.
        return mReceiver.toString().replace(".,", ",");
    }

}
