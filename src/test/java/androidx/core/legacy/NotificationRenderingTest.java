package androidx.core.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rules the notification rows rest on: time texts per settings, event filtering, rows within the
 * height limit, and the status icon choice.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRenderingTest {
    /**
     * Durations in milliseconds.
     */
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;

    private Application app;
    private TimeZone savedZone;
    private Locale savedLocale;

    /**
     * These singletons keep the context and settings they were first built with, so each test
     * starts them fresh.
     */
    private static void resetSingletons() {
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, ContentCache.class,
                ZoomStateStore.class);
    }

    @Before
    public void setUp() {
        this.savedZone = TimeZone.getDefault();
        this.savedLocale = Locale.getDefault();
        // UTC and US locale make the formatted times and the "M/d" dates fixed; tearDown restores
        // both.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        resetSingletons();
        this.app = RuntimeEnvironment.getApplication();
        // Row heights and the notification height limit used below come from these metrics.
        LayoutMetrics.INSTANCE.measureMetrics(this.app);
    }

    @After
    public void tearDown() {
        // The next test's application starts before its own reset.
        resetSingletons();
        TimeZone.setDefault(this.savedZone);
        Locale.setDefault(this.savedLocale);
    }

    private static EventDetails event(long id, long start, long end, boolean allDay, String title) {
        // The instance id is 100 plus the event id, e.g. event 1 has instance 101, so zoom state
        // keyed by both can tell them apart.
        EventDetails event = new EventDetails(id, 100 + id, 1L, start, end, "UTC", null, allDay);
        event.title = title;
        return event;
    }

    private String time(Calendar calendar) {
        // Uses the same app time format as the formatter, so the asserts hold for 12- and 24-hour
        // settings.
        return DateFormat.getTimeFormat(this.app).format(calendar.getTime());
    }

    @Test
    public void timeTextsFollowTheSettings() {
        // Read once, so every event in the test is placed relative to the same instant.
        long now = System.currentTimeMillis();
        EventDetails running = event(1, now - 30 * MINUTE, now + 30 * MINUTE, false, "Running");
        EventDetails ended = event(2, now - 2 * HOUR, now - HOUR, false, "Ended");
        Calendar tomorrow = EventTimeFormatter.getStartOfTomorrow();
        // Tomorrow at 10:00 UTC; with a 90-minute length the duration reads "(1h 30m)".
        tomorrow.add(Calendar.HOUR_OF_DAY, 10);
        EventDetails later = event(3, tomorrow.getTimeInMillis(), tomorrow.getTimeInMillis() + 90 * MINUTE, false, "Later");

        assertEquals("Active now", EventTimeFormatter.buildEventDescription(this.app, running, true, true,
                SettingsManager.EventTimeType.EventTimeType_None, SettingsManager.EventDateType.EventDateType_NaturalLanguage,
                SettingsManager.EventActiveType.EventActiveType_Fixed, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
        // The countdown type shows the end time instead of "Active now".
        assertEquals("Ends " + time(running.endTime), EventTimeFormatter.buildEventDescription(this.app, running, true, true,
                SettingsManager.EventTimeType.EventTimeType_None, SettingsManager.EventDateType.EventDateType_NaturalLanguage,
                SettingsManager.EventActiveType.EventActiveType_Countdown, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
        assertEquals("Ended " + time(ended.endTime), EventTimeFormatter.buildEventDescription(this.app, ended, true, true,
                SettingsManager.EventTimeType.EventTimeType_None, SettingsManager.EventDateType.EventDateType_NaturalLanguage,
                SettingsManager.EventActiveType.EventActiveType_Fixed, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
        // A later day: the date per its type, the start, "– end" and "(duration)" per their switches.
        assertEquals("Tomorrow, " + time(later.startTime) + " \u2013 " + time(later.endTime) + " (1h 30m)",
                EventTimeFormatter.buildEventDescription(this.app, later, true, true,
                        SettingsManager.EventTimeType.EventTimeType_None, SettingsManager.EventDateType.EventDateType_NaturalLanguage,
                        SettingsManager.EventActiveType.EventActiveType_Fixed, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
        // US "M/d", e.g. March 5 gives "3/5".
        String shortDate = new java.text.SimpleDateFormat("M/d", Locale.US).format(later.startTime.getTime());
        // With both flags false the end and the duration drop out.
        assertEquals(shortDate + ", " + time(later.startTime), EventTimeFormatter.buildEventDescription(this.app, later, false, false,
                SettingsManager.EventTimeType.EventTimeType_None, SettingsManager.EventDateType.EventDateType_ShortDate,
                SettingsManager.EventActiveType.EventActiveType_Fixed, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
    }

    @Test
    public void filterDropsHiddenEventsAndKeepsTheZoomedOne() {
        long now = System.currentTimeMillis();
        EventDetails[] events = {event(1, now + HOUR, now + 2 * HOUR, false, "A"), event(2, now + 3 * HOUR, now + 4 * HOUR, false, "B")};
        SettingsManager settings = SettingsManager.getInstance(this.app);
        ZoomStateStore store = ZoomStateStore.getInstance(this.app);
        // commit() rather than apply(), so the settings read below already see these values; the
        // tap action is stored as its ordinal in string form.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("allowEventHiding", true)
                .putString("eventTapAction", String.valueOf(SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent.ordinal())).commit();
        store.addHiddenId(events[0].eventId);

        // Hiding is a premium setting: while unpaid the hidden event stays.
        assertEquals(2, EventNotificationBuilder.filterEvents(this.app, events, settings).length);
        // Unlocked only after the unpaid check above.
        BillingManager.getInstance().setUnlockedForTesting(true);
        EventDetails[] shown = EventNotificationBuilder.filterEvents(this.app, events, settings);
        assertEquals(1, shown.length);
        assertEquals("B", shown[0].title);

        store.removeHiddenId(events[0].eventId);
        // Zooming into B shows only B, though A is no longer hidden.
        store.saveZoomState(events[1].eventId, events[1].instanceId);
        shown = EventNotificationBuilder.filterEvents(this.app, events, settings);
        assertEquals(1, shown.length);
        assertEquals("B", shown[0].title);
        // A zoomed instance that is no longer in the list filters nothing.
        store.saveZoomState(9, 9);
        assertEquals(2, EventNotificationBuilder.filterEvents(this.app, events, settings).length);
    }

    @Test
    public void rowsRenderWithinTheHeightLimitAndTheirDesign() {
        long now = System.currentTimeMillis();
        EventDetails[] events = {event(1, now + HOUR, now + 2 * HOUR, false, "First"),
                event(2, now + 3 * HOUR, now + 4 * HOUR, false, "Second"), event(3, now + 5 * HOUR, now + 6 * HOUR, false, "Third")};
        events[0].location = "Room 1";
        SettingsManager settings = SettingsManager.getInstance(this.app);
        EventNotificationBuilder.RenderParams params = new EventNotificationBuilder.RenderParams(ZoomStateStore.getInstance(this.app),
                settings, Enums.CustomDesignType.NotificationExpanded,
                settings.getCurrentSettings(this.app, DesignScope.CardType.Notification),
                settings.getCurrentCustomizations(this.app, Enums.CustomDesignType.NotificationExpanded));
        // Set after construction; addEventViews reads both.
        params.context = this.app;
        params.events = events;
        // Standard design, time on the right: title and location in the first slot, time in the second.
        params.customRows = NotificationRowBuilder.buildDesignRows(this.app, new ArrayList<CustomDesignRow>(),
                Enums.DesignStyleType.DesignType_Standard, new NotificationRowBuilder.RowOptions(true, true, false, false,
                        NotificationRowBuilder.TextColorType.EventTextColorType_Auto, 0xFF000000, false));
        // An empty custom list with the standard design yields exactly one row.
        assertEquals(1, params.customRows.size());
        assertEquals(CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant, params.customRows.get(0).RowType);

        // The limit left at 0 fits no row.
        params.remoteViews = new RemoteViews(this.app.getPackageName(), R.layout.notification_expanded);
        EventNotificationBuilder.addEventViews(params);
        assertEquals(0, rows(params.remoteViews).getChildCount());

        // Three events fit the expanded height, so maxEvents alone caps the result at 2; the
        // return value is the number of rows added.
        params.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(true);
        params.maxEvents = 2;
        params.remoteViews = new RemoteViews(this.app.getPackageName(), R.layout.notification_expanded);
        assertEquals(2, EventNotificationBuilder.addEventViews(params));
        ViewGroup rows = rows(params.remoteViews);
        assertEquals(2, rows.getChildCount());
        assertEquals("First     Room 1", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewCustomData1)).getText().toString());
        // This event has no location, so only its title is compared, without surrounding spaces.
        assertEquals("Second", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewCustomData1)).getText().toString().trim());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.textViewCustomData2)).getText().toString().contains(time(events[0].startTime)));
    }

    private ViewGroup rows(RemoteViews remoteViews) {
        // Inflating the RemoteViews gives real views whose children can be counted and read.
        View view = remoteViews.apply(this.app, new FrameLayout(this.app));
        return (ViewGroup) view.findViewById(R.id.includeNotificationEventContainer);
    }

    @Test
    public void statusIconFollowsItsType() {
        SettingsManager settings = SettingsManager.getInstance(this.app);
        long now = System.currentTimeMillis();
        long today = EventTimeFormatter.getStartOfToday().getTimeInMillis();
        // Two timed events and one all-day event today give a count of 3, so "ic_stat_03".
        EventDetails[] todays = {event(1, today + MINUTE, today + 2 * MINUTE, false, "A"), event(2, today + 3 * MINUTE, today + 4 * MINUTE, false, "B"),
                event(3, today, today + 24 * HOUR, true, "All day")};

        // Two-digit day of the month, e.g. the 7th gives "ic_stat_classic_07"; this type needs no
        // events, so null is passed.
        assertEquals(icon(String.format(Locale.US, "ic_stat_classic_%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))),
                StatusIconResources.getStatusIconId(this.app, settings, null, Enums.StatusIconType.StatusIconType_DayOfTheMonth,
                        Enums.StatusIconDesign.StatusIconDesign_Classic));
        assertEquals(icon("ic_stat_03"), StatusIconResources.getStatusIconId(this.app, settings, todays,
                Enums.StatusIconType.StatusIconType_NumberOfAppointmentsForToday, Enums.StatusIconDesign.StatusIconDesign_Default));
        assertEquals(R.drawable.ic_stat_00, StatusIconResources.getStatusIconId(this.app, settings, new EventDetails[0],
                Enums.StatusIconType.StatusIconType_NumberOfAppointmentsForToday, Enums.StatusIconDesign.StatusIconDesign_Default));
        // Time to the next start: minutes, hours or days by its size.
        String[] expected = {"ic_stat_min_45", "ic_stat_hour_03", "ic_stat_day_02"};
        // 45 minutes, 3 hours and 50 hours; 50 hours is 2 days and 2 hours, so "day_02".
        long[] starts = {45 * MINUTE, 3 * HOUR, 50 * HOUR};
        for (int i = 0; i < starts.length; i++) {
            // The extra 30 seconds keeps time passing before the call from rounding 45 minutes
            // down to 44.
            EventDetails[] next = {event(1, now + starts[i] + 30000L, now + starts[i] + HOUR, false, "Next")};
            assertEquals(icon(expected[i]), StatusIconResources.getStatusIconId(this.app, settings, next,
                    Enums.StatusIconType.StatusIconType_TimeTillNextAppointment, Enums.StatusIconDesign.StatusIconDesign_Default));
        }
    }

    private int icon(String name) {
        // getIdentifier returns 0 for an unknown name; the assert message then names the missing
        // drawable.
        int id = this.app.getResources().getIdentifier(name, "drawable", this.app.getPackageName());
        assertTrue(name, id != 0);
        return id;
    }
}
