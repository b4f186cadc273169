package com.quarinor.calendarnotify.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarPermissionHelper;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.NotificationHelper;
import androidx.core.legacy.NotificationRenderer;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;

import com.android.providers.calendar.CalendarProvider;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.receiver.AlarmReceiver;
import com.quarinor.calendarnotify.receiver.CommandReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The notification pipeline as the app joins it: UpdateService.requestUpdate starts the
 * foreground service, which starts GenerateUIIntentService, which reads the calendar stand-in and
 * posts the notification and the next wake-up.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPipelineTest {
    private static final String ALL_DAY = "Holiday";
    private static final String IN_PROGRESS = "Team meeting";
    private static final String TOMORROW = "Dentist";

    private Application app;
    private TimeZone savedZone;
    private Locale savedLocale;
    private long tomorrowEventId;
    private long tomorrowStart;

    @Before
    public void setUp() throws Exception {
        this.savedZone = TimeZone.getDefault();
        this.savedLocale = Locale.getDefault();
        // The default zone and locale are JVM-wide, so they are pinned here for fixed day
        // boundaries and time format, and restored in tearDown for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        TestSupport.resetSingletons(UpdateService.class, CalendarRepository.class, CalendarInstanceLoader.class,
                CalendarPermissionHelper.class, NotificationHelper.class, NotificationRenderer.class,
                SettingsManager.class, ZoomStateStore.class, ContentCache.class, WidgetController.class,
                BillingManager.class);
        UpdateService.lastUpdate = null;
        // The guard is static and outlives a test, so its fields are reset as if the service had
        // never started in this JVM.
        for (String name : new String[]{"started", "stopRequested", "lastStartTime"}) {
            Field field = UpdateService.serviceGuard.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // Field.set unboxes the value, so it must match the field's type: a Boolean put into
            // the long field would throw IllegalArgumentException.
            field.set(UpdateService.serviceGuard, field.getType() == long.class ? (Object) 0L : (Object) false);
        }
        this.app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Both calendar permissions are needed; emptyAndNoPermissionContent shows that
        // requestUpdate starts nothing without them before the intro.
        shadowOf(this.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With SeenIntro false, requestUpdate starts no service, so every test begins past the
        // intro.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("SeenIntro", true).commit();
        // What ApplicationMain does at start-up.
        LayoutMetrics.INSTANCE.measureMetrics(this.app);
        LayoutMetrics.INSTANCE.loadNotificationColor(this.app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(this.savedZone);
        Locale.setDefault(this.savedLocale);
    }

    /** Two calendars; an all-day event today, one in progress (calendar 1) and one tomorrow (calendar 2). */
    private void seed() {
        long calendar1 = insertCalendar("Work");
        long calendar2 = insertCalendar("Home");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Taken after midnight, so the in-progress event spans now minus 30 minutes to now plus 30
        // minutes (1800000 ms each way) within today.
        long now = System.currentTimeMillis();
        insertEvent(calendar1, ALL_DAY, today.getTimeInMillis(), today.getTimeInMillis() + 86400000L, true);
        insertEvent(calendar1, IN_PROGRESS, now - 1800000L, now + 1800000L, false);
        // Tomorrow at 10:00 UTC: midnight today + 24 h + 10 h.
        this.tomorrowStart = today.getTimeInMillis() + 86400000L + 10 * 3600000L;
        this.tomorrowEventId = insertEvent(calendar2, TOMORROW, this.tomorrowStart, this.tomorrowStart + 3600000L, false);
    }

    private long insertCalendar(String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@example.com");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC);
        Uri uri = this.app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private long insertEvent(long calendarId, String title, long begin, long end, boolean allDay) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        // All-day events are stored in UTC with midnight bounds, which today's midnight in the UTC
        // default zone meets.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri uri = this.app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Starts the service the way the app does, and runs the generator it starts. */
    private UpdateService startService() {
        UpdateService.requestUpdate(this.app);
        Intent started = shadowOf(this.app).getNextStartedService();
        assertNotNull("requestUpdate starts UpdateService", started);
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Only created here; onStartCommand runs once the running-services list below is in place,
        // so anything it reads from ActivityManager sees the service in the foreground.
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().get();
        // The system now reports the service as running in the foreground.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(this.app, UpdateService.class);
        info.foreground = true;
        shadowOf((ActivityManager) this.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        service.onStartCommand(started, 0, 1);
        assertTrue(generate());
        return service;
    }

    /** Runs the generator if an update was requested; false when none was. */
    private boolean generate() {
        Intent intent = shadowOf(this.app).getNextStartedService();
        // Started services are taken in order; anything before the generator's intent is
        // discarded, and an empty queue ends the search.
        while (intent != null && !GenerateUIIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(this.app).getNextStartedService();
        }
        if (intent == null) {
            return false;
        }
        // onHandleIntent runs on this thread, so the notification and the alarm are in place when
        // it returns.
        Robolectric.buildService(GenerateUIIntentService.class, intent).create().get().onHandleIntent(intent);
        return true;
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the id the service uses for its foreground notification, as
        // notificationListsUpcomingEventsInOrder checks.
        return shadowOf(manager).getNotification(1);
    }

    /** The texts of the expanded view as shown, top to bottom. */
    private View expanded() {
        // Applying the RemoteViews inflates a real view tree, so the texts are read as the user
        // would see them.
        return posted().bigContentView.apply(this.app, new FrameLayout(this.app));
    }

    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // Hidden subtrees and empty TextViews add nothing, so list positions follow the visible
        // rows.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    private void command(String command, long eventId, long instanceId) {
        Intent intent = new Intent(this.app, CommandReceiver.class);
        intent.putExtra("Command", command);
        intent.putExtra("EventId", eventId);
        intent.putExtra("InstanceId", instanceId);
        this.app.sendBroadcast(intent);
        // The broadcast only reaches CommandReceiver once the main looper runs; generate then
        // handles the update it requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(generate());
    }

    @Test
    public void notificationListsUpcomingEventsInOrder() {
        seed();
        // Titles that run against their times in one calendar, and a second all-day event of today.
        long now = System.currentTimeMillis();
        // Midnight today: tomorrow at 10:00 minus 34 h (24 + 10).
        long today = this.tomorrowStart - 34 * 3600000L;
        // The literal ids 1 and 2 rely on seed's two calendars getting them, Work being 1 and Home
        // 2.
        insertEvent(2, "Lunch", now + 3600000L, now + 7200000L, false);
        insertEvent(1, "Anniversary", today, today + 86400000L, true);
        UpdateService service = startService();

        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        List<String> texts = texts(expanded());
        assertTrue(texts.toString(), texts.contains(ALL_DAY));
        // indexOf gives -1 for a missing title, which would pass the ordering check below, so
        // presence is asserted first.
        assertTrue(texts.toString(), texts.indexOf(IN_PROGRESS) >= 0);
        assertTrue(texts.toString(), texts.indexOf(IN_PROGRESS) < texts.indexOf(TOMORROW));
        assertTrue(texts.toString(), texts.indexOf("Lunch") < texts.indexOf(TOMORROW));
        // By default today's all-day events follow its timed ones, by title.
        assertTrue(texts.toString(), texts.indexOf(IN_PROGRESS) < texts.indexOf("Anniversary"));
        assertTrue(texts.toString(), texts.indexOf("Anniversary") < texts.indexOf(ALL_DAY));
        // The tomorrow row shows its day and its start in the device's time format.
        String tomorrowRow = texts.subList(texts.indexOf(TOMORROW), texts.size()).toString();
        assertTrue(tomorrowRow, tomorrowRow.contains(DateFormat.getTimeFormat(this.app).format(new Date(this.tomorrowStart))));
    }

    @Test
    public void selectedCalendarsOnlyAndHiddenEventsLeftOut() {
        seed();
        // Hiding is a premium option; the test sets the state a purchase would set.
        BillingManager.getInstance().setUnlockedForTesting(true);
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("allowEventHiding", true).commit();
        startService();
        assertTrue(texts(expanded()).contains(TOMORROW));

        command("HideEvent", this.tomorrowEventId, 0);
        assertFalse(texts(expanded()).contains(TOMORROW));
        assertTrue(ZoomStateStore.getInstance(this.app).isHidden(this.tomorrowEventId));

        SettingsManager settings = SettingsManager.getInstance(this.app);
        settings.setCustomCalendarsEnabled(true);
        // Calendar ids are kept as strings; "2" selects only Home, so calendar 1's events must
        // drop out.
        settings.setCustomCalendars(Collections.singleton("2"));
        command("Refresh", 0, 0);
        List<String> texts = texts(expanded());
        assertFalse(texts.toString(), texts.contains(IN_PROGRESS));
        assertFalse(texts.toString(), texts.contains(ALL_DAY));
    }

    @Test
    public void zoomShowsOneEventAndUnzoomReturns() {
        seed();
        // The preference holds the enum ordinal as a string.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putString("eventTapAction",
                String.valueOf(SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent.ordinal())).commit();
        startService();

        // For a single, non-recurring event, the event id and the instance id are passed as the
        // same number.
        command("ZoomEvent", this.tomorrowEventId, this.tomorrowEventId);
        List<String> zoomed = texts(expanded());
        assertTrue(zoomed.toString(), zoomed.contains(TOMORROW));
        assertFalse(zoomed.toString(), zoomed.contains(IN_PROGRESS));

        command("UnZoom", 0, 0);
        List<String> all = texts(expanded());
        assertTrue(all.toString(), all.contains(IN_PROGRESS) && all.contains(TOMORROW));
    }

    @Test
    public void statusIconFollowsItsSetting() {
        seed();
        startService();
        // Day of month padded to two digits, e.g. the 7th gives ic_stat_07; Locale.US keeps the
        // digits ASCII.
        String day = String.format(Locale.US, "ic_stat_%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(this.app.getResources().getIdentifier(day, "drawable", this.app.getPackageName()),
                posted().getSmallIcon().getResId());

        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("useInvisibleStatusIcon", true).commit();
        command("Refresh", 0, 0);
        assertEquals(R.drawable.icon_invisible, posted().getSmallIcon().getResId());
    }

    @Test
    public void buttonsCarryTheirIntents() {
        seed();
        startService();
        // The default design is decorated by the system, so the buttons are the notification's actions.
        Notification.Action[] actions = posted().actions;
        // Expected order: add event, open MainActivity, refresh.
        assertEquals(3, actions.length);

        Intent add = shadowOf(actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, add.getData());
        assertEquals(com.quarinor.calendarnotify.activities.MainActivity.class.getName(),
                shadowOf(actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        Intent refresh = shadowOf(actions[2].actionIntent).getSavedIntent();
        assertTrue(shadowOf(actions[2].actionIntent).isBroadcastIntent());
        assertEquals(CommandReceiver.class.getName(), refresh.getComponent().getClassName());
        assertEquals("Refresh", refresh.getStringExtra("Command"));
    }

    @Test
    public void emptyAndNoPermissionContent() {
        // No events: the code's own empty view.
        UpdateService service = startService();
        assertTrue(texts(expanded()).contains(this.app.getString(R.string.render_no_upcoming_events)));

        // Without calendar permission and before the intro, nothing starts.
        service.onDestroy();
        // Clearing lastUpdate as well leaves nothing of the earlier start to affect the next
        // request.
        TestSupport.resetSingletons(UpdateService.class);
        UpdateService.lastUpdate = null;
        shadowOf(this.app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("SeenIntro", false).commit();
        // Cleared so the null check below sees only this request's effect.
        shadowOf(this.app).clearStartedServices();
        UpdateService.requestUpdate(this.app);
        assertNull(shadowOf(this.app).getNextStartedService());

        // After the intro the service shows its please-wait notice until the events are read.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("SeenIntro", true).commit();
        UpdateService.requestUpdate(this.app);
        // Created without onStartCommand: the please-wait notice comes before any events are read.
        UpdateService waiting = Robolectric.buildService(UpdateService.class, shadowOf(this.app).getNextStartedService()).create().get();
        Notification notice = shadowOf(waiting).getLastForegroundNotification();
        assertEquals(this.app.getString(R.string.message_please_wait_loading),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void receiversAndCalendarChangesRequestAnUpdate() {
        seed();
        startService();

        // The receivers ApplicationMain registers, and the alarm's receiver from the manifest.
        String[] actions = {Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED,
                Intent.ACTION_CONFIGURATION_CHANGED, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT};
        for (String action : actions) {
            // Cleared before each action so generate can only find the update that this action
            // requested.
            shadowOf(this.app).clearStartedServices();
            this.app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(action, generate());
        }
        shadowOf(this.app).clearStartedServices();
        // An explicit intent, so it reaches the receiver declared in the manifest without a
        // registered filter.
        this.app.sendBroadcast(new Intent(this.app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("alarm", generate());

        // A calendar change: the job clears the caches, so a new event shows at once.
        insertEvent(1, "Added later", System.currentTimeMillis() + 7200000L, System.currentTimeMillis() + 10800000L, false);
        shadowOf(this.app).clearStartedServices();
        CalendarContentService job = Robolectric.buildService(CalendarContentService.class).create().get();
        job.onStartJob(null);
        assertTrue("calendar change", generate());
        assertTrue(texts(expanded()).contains("Added later"));
        JobScheduler scheduler = (JobScheduler) this.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // After the job has run, a job with id 11011 must still be pending.
        assertNotNull(scheduler.getPendingJob(11011));
    }

    @Test
    public void calendarReadingRules() {
        seed();
        long now = System.currentTimeMillis();
        insertEvent(1, "Ended", now - 7200000L, now - 3600000L, false);
        // An exact copy of the tomorrow event in the same calendar, left out because the duplicate
        // option is on.
        insertEvent(2, TOMORROW, this.tomorrowStart, this.tomorrowStart + 3600000L, false);
        // Forty-two days ahead lies past the 31-day range, so it is not read.
        insertEvent(1, "In six weeks", now + 42 * 86400000L, now + 42 * 86400000L + 3600000L, false);
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("allDayEnabled", false)
                .putBoolean("hideEventsThatAppearToBeDuplicates", true).commit();

        // All-day events off, ended ones dropped, the copy left out, the range ends after 31 days.
        List<String> titles = new ArrayList<>();
        for (EventDetails event : CalendarRepository.getInstance().getEvents(this.app, new HashSet<String>(),
                SettingsManager.getInstance(this.app), 0)) {
            titles.add(event.title);
        }
        // The all-day event is gone with allDayEnabled false, "Ended" is past, and the copy and
        // the far event are dropped, which leaves exactly these two in start order.
        assertEquals(Arrays.asList(IN_PROGRESS, TOMORROW), titles);
    }

    @Test
    public void nextWakeUpAlarmIsSet() {
        seed();
        startService();

        // The event in progress ends within the hour, so the next wake-up is within a minute.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) this.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Trigger times are on the elapsedRealtime clock, so the wait is measured against it.
        long wait = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // From 1 s up to 60.1 s ahead.
        assertTrue("wait " + wait, wait >= 1000 && wait <= 60100);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
