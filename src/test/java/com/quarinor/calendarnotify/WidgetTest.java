package com.quarinor.calendarnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;

import com.android.providers.calendar.CalendarProvider;
import com.quarinor.calendarnotify.activities.MainActivity;
import com.quarinor.calendarnotify.layout.LayoutRemoteViewsService;
import com.quarinor.calendarnotify.receiver.CommandReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget (issue 5): WidgetProvider, WidgetController and the rows from
 * LayoutRemoteViewsService, over events in the calendar stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // The widget's singletons are cleared together with the rest of the process state, so
        // every test starts from empty caches.
        TestSupport.resetSingletons(SettingsManager.class, ZoomStateStore.class, ContentCache.class,
                WidgetController.class, CalendarRepository.class, CalendarInstanceLoader.class, BillingManager.class);
        TestApplication.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Calendar inserts and queries under CalendarContract.AUTHORITY go to this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SeenIntro", true).commit();
        LayoutMetrics.INSTANCE.measureMetrics(app);
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // Each update rebuilds the view, so getViewFor shows the latest RemoteViews even when the
        // layout switches between list and zoomed.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_scrollable_content);
    }

    private void setting(String tag, Enum<?> value) {
        // Stored as the enum's ordinal in string form, so reordering the enum's constants changes
        // what a stored value means.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(tag, String.valueOf(value.ordinal())).commit();
    }

    private void addEvents(String... titles) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        Uri calendarUri = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        // Each event lasts 30 min (1,800,000 ms) and starts 2 h (7,200,000 ms) after the previous
        // one: +1 h, +3 h, +5 h. The widget order therefore matches the argument order.
        long start = System.currentTimeMillis() + 3600000L;
        for (String title : titles) {
            ContentValues event = new ContentValues();
            // The calendar's id is the last segment of the URI its insert returned.
            event.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calendarUri.getLastPathSegment()));
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + 1800000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            start += 7200000L;
        }
        // What the calendar-change job does when the provider's content changes.
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
    }

    /**
     * Joins every TextView's text depth-first, each followed by '|', so contains() finds a title
     * anywhere in a row.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private EventDetails[] cached() {
        // Cache key under which refreshLastInstances stores the widget's events, in display order.
        return (EventDetails[]) ContentCache.getInstance().getObject("LRVFLastRefreshedInstances");
    }

    @Test
    public void updateFillsListInOrderWithChosenSize() {
        addEvents("Standup", "Lunch", "Review");
        setting("widgetSize", SettingsManager.WidgetSize.WidgetSize_Contents);
        WidgetController.updateWidgets(app);

        View view = widgets.getViewFor(widgetId);
        assertTrue(view.findViewById(R.id.includeNotificationEventContainer) instanceof android.widget.ListView);
        // The Contents size wraps the container's height; Fill below makes it MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.findViewById(R.id.FrameContainer).getLayoutParams().height);

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(LayoutRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, LayoutRemoteViewsService.class));
        assertEquals(3, factory.getCount());
        String[] expected = {"Standup", "Lunch", "Review"};
        for (int i = 0; i < expected.length; i++) {
            RemoteViews row = factory.getViewAt(i);
            assertTrue(texts(row.apply(app, new FrameLayout(app))).contains(expected[i]));
        }

        setting("widgetSize", SettingsManager.WidgetSize.WidgetSize_Fill);
        WidgetController.updateWidgets(app);
        view = widgets.getViewFor(widgetId);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.findViewById(R.id.FrameContainer).getLayoutParams().height);
    }

    @Test
    public void zoomCommandShowsZoomedEventAloneWithCommands() {
        addEvents("Standup", "Lunch");
        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent);
        // Fills the cache, so cached()[1] is "Lunch", the later of the two events.
        WidgetProvider.refreshLastInstances(app);
        EventDetails zoomed = cached()[1];

        Intent zoom = new Intent(app, CommandReceiver.class).putExtra("Command", "ZoomEvent")
                .putExtra("EventId", zoomed.eventId).putExtra("InstanceId", zoomed.instanceId);
        // Called directly, so no broadcast delivery is involved.
        new CommandReceiver().onReceive(app, zoom);

        View view = widgets.getViewFor(widgetId);
        ViewGroup container = view.findViewById(R.id.includeNotificationEventContainer);
        // Zoomed, the container holds just the one event instead of a list.
        assertEquals(1, container.getChildCount());
        assertTrue(texts(container).contains(zoomed.title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutZoomedCommands).getVisibility());

        // Another tap action ends the single-event view, zoom state or not.
        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_OpenInCalendar);
        WidgetController.updateWidgets(app);
        assertTrue(widgets.getViewFor(widgetId).findViewById(R.id.includeNotificationEventContainer) instanceof android.widget.ListView);

        // The zoomed event's hide button (hiding is premium: the test sets the paid state) drops it from the list.
        BillingManager.getInstance().setUnlockedForTesting(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allowEventHiding", true).commit();
        // Same event and instance ids, with the command replaced. Hiding "Lunch" leaves only
        // "Standup".
        new CommandReceiver().onReceive(app, new Intent(zoom).putExtra("Command", "HideEvent"));
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(LayoutRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, LayoutRemoteViewsService.class));
        assertEquals(1, factory.getCount());
        assertTrue(texts(factory.getViewAt(0).apply(app, new FrameLayout(app))).contains("Standup"));
    }

    @Test
    public void emptyWidgetIsHiddenWhenSettingAsksForIt() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hideWidgetWhenNoEvents", true).commit();
        // No events were added, so the widget is empty.
        WidgetController.updateWidgets(app);
        View view = widgets.getViewFor(widgetId);
        // The hidden layout has no event container but still has the outer widget container.
        assertNull(view.findViewById(R.id.includeNotificationEventContainer));
        assertNotNull(view.findViewById(R.id.layoutContainerWidget));

        // The regular refresh after a calendar change brings it back.
        addEvents("Standup");
        WidgetController.getInstance().refreshWidgetData(app);
        assertNotNull(widgets.getViewFor(widgetId).findViewById(R.id.includeNotificationEventContainer));
    }

    private Intent tapRow(EventDetails event) {
        // EXTRA_ITEM 0 is the row position. The instance and event ids identify the tapped event.
        Intent click = new Intent(app, WidgetProvider.class).setAction("com.example.calendarnotify.CLICK_ACTION")
                .putExtra("com.example.calendarnotify.EXTRA_ITEM", 0)
                .putExtra("com.example.calendarnotify.EXTRA_INSTANCE_ID", event.instanceId)
                .putExtra("com.example.calendarnotify.EXTRA_EVENT_ID", event.eventId);
        new WidgetProvider().onReceive(app, click);
        // null when the tap started no activity.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowTapFollowsTapSetting() {
        addEvents("Standup");
        WidgetProvider.refreshLastInstances(app);
        EventDetails event = cached()[0];

        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_OpenInCalendar);
        Intent opened = tapRow(event);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(String.valueOf(event.eventId), opened.getData().getLastPathSegment());

        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_OpenCalendar);
        // The calendar app's time URI: the tap opens the calendar instead of the event.
        assertTrue(tapRow(event).getData().toString().startsWith("content://com.android.calendar/time"));

        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_OpenSettings);
        assertEquals(MainActivity.class.getName(), tapRow(event).getComponent().getClassName());

        setting("eventTapAction", SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent);
        // A zoom tap starts no activity. It broadcasts a ZoomEvent command instead, found as the
        // last broadcast.
        assertNull(tapRow(event));
        Intent command = Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("ZoomEvent", command.getStringExtra("Command"));
        assertEquals(event.instanceId, command.getLongExtra("InstanceId", 0));
    }
}
