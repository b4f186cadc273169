/*
 * Builds the list of events to show, pushes it to the notifications and widgets, and sets an alarm
 * for the next refresh. onHandleIntent runs generateUI for the GENERATEUI action only while
 * UpdateService has a live instance. A static running flag makes overlapping requests be dropped
 * rather than queued. generateUI picks either the zoomed event or the normal event list and
 * filters it. It then hands the result to pushToService, the widget controller and
 * scheduleNextRefresh, which derives the alarm delay from the first timed event.
 */
package com.quarinor.calendarnotify.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.core.legacy.AlarmScheduler;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ElapsedTime;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.EventNotificationBuilder;
import androidx.core.legacy.EventTimeFormatter;
import androidx.core.legacy.NotificationHelper;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class GenerateUIIntentService extends IntentService {

    /**
     * Shared by all instances and guarded by lock; true while a generation is in progress.
     */
    private static boolean running = false;
    private static final Object lock = new Object();

    public GenerateUIIntentService(){ super("GenerateUIIntentService");}

    private void generateUI() {
        EventDetails[] events = null;

        CalendarRepository calendarManager = CalendarRepository.getInstance();

        SettingsManager settingsManager = SettingsManager.getInstance(this);
        int maxEvents = settingsManager.getMaxEventCount(this,0);

        // Zoom state is used only when the tap action is zoom; a zoomed event that is hidden is
        // cleared first.
        if(settingsManager.getEventTapAction() == SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
            ZoomStateStore.ZoomState state = ZoomStateStore.getInstance(this).getZoomState();
            // An id pair of 0,0 means nothing is zoomed.
            if(state.eventId != 0 || state.instanceId != 0) {
                if(ZoomStateStore.getInstance(this).isHidden(state.eventId)) {
                    state.instanceId = 0;
                    state.eventId = 0;
                    ZoomStateStore.getInstance(this).saveZoomState(0,0);
                }
            }
            if(state.eventId != 0 || state.instanceId != 0) {
                events = calendarManager.getEventsById(this, state.instanceId, settingsManager);
                if(events == null || events.length == 0) {
                    // If the zoomed event no longer yields results, zoom is cleared and the normal
                    // list below is loaded instead.
                    ZoomStateStore.getInstance(this).saveZoomState(0, 0);
                }
            }
        }

        if(events == null || events.length == 0) {
            // An empty set is passed when custom calendars are off.
            Set<String> selectedCalendars = new HashSet<>();
            if(settingsManager.isCustomCalendarsEnabled()) {
                selectedCalendars = settingsManager.getCustomCalendars();
            }
            events = calendarManager.getEvents(this, selectedCalendars, settingsManager, maxEvents);
            calendarManager.applyCalendarSettings(this, events, settingsManager);
        }
        // Filtering applies to both the zoomed list and the normal list.
        events = EventNotificationBuilder.filterEvents(this, events, settingsManager);

        pushToService(events);
        WidgetController.getInstance().refreshWidgetData(this);
        scheduleNextRefresh(events);
    }

    private void scheduleNextRefresh(EventDetails[] events)
    {
        Calendar currentTimestamp = Calendar.getInstance();
        // One hour is the default when there are no events, or only all-day ones.
        long msUntilNextRefresh = DateUtils.HOUR_IN_MILLIS;
        if(events != null && events.length > 0)
        {
            EventDetails nextEvent = null;
            for(EventDetails event : events){
                // All-day events are skipped; the first timed one sets the schedule.
                if(event.allDay) {continue;}
                nextEvent = event;
                break;
            }
            if(nextEvent != null) {
                Calendar nextChange = nextEvent.startTime;
                Calendar nextEnd = nextEvent.endTime;


                // An event already under way is timed by its end instead of its start.
                if(EventTimeFormatter.isBefore(nextChange, currentTimestamp) && EventTimeFormatter.isAfter(nextEnd, currentTimestamp)) {
                    nextChange = nextEnd;
                }

                ElapsedTime next = new ElapsedTime(currentTimestamp, nextChange);

                // A day or more away waits 12 h; 6 hours or more waits 1 h; otherwise 1 min.
                if(next.days > 0) {
                    msUntilNextRefresh = 12 * DateUtils.HOUR_IN_MILLIS;
                } else if(next.hours >= 6) {
                    msUntilNextRefresh = DateUtils.HOUR_IN_MILLIS;
                } else {
                    msUntilNextRefresh = DateUtils.MINUTE_IN_MILLIS;
                }
            }
        }

        //Calculate when we should wake up next, aligned to the hour or minute boundary plus 100ms
        Calendar nextAlarm = Calendar.getInstance();
        nextAlarm.setTimeInMillis(currentTimestamp.getTimeInMillis());
        nextAlarm.add(Calendar.MILLISECOND, (int)msUntilNextRefresh);
        // The delay is added first, and the result is then trimmed back to a boundary. At
        // 10:25:40, one hour gives 11:25:40, trimmed to 11:00:00.100, about 35 minutes away. One
        // minute gives 10:26:40, trimmed to 10:26:00.100, about 20 s away.
        if(msUntilNextRefresh >= DateUtils.HOUR_IN_MILLIS)
        {
            if(nextAlarm.get(Calendar.MINUTE) > 0) {
                nextAlarm.set(Calendar.MINUTE, 0);
            }
            nextAlarm.set(Calendar.SECOND, 0);
            nextAlarm.set(Calendar.MILLISECOND, 100);
        }
        else{
            if(nextAlarm.get(Calendar.SECOND) > 0) {
                nextAlarm.set(Calendar.SECOND, 0);
            }
            nextAlarm.set(Calendar.MILLISECOND, 100);
        }

        //schedule the wake up
        long timeToWait = nextAlarm.getTimeInMillis() - currentTimestamp.getTimeInMillis();
        // Trimming can land very close to now: at 10:25:59.950, plus one minute trims to
        // 10:26:00.100, only 150 ms away, so the wait is raised to 1 s.
        if(timeToWait < 1000) {timeToWait = 1000;}

        try {
            // Any pending alarm is cancelled before the new one is set.
            AlarmScheduler.cancel(getApplicationContext());
            AlarmScheduler.schedule(getApplicationContext(), timeToWait);
        }
        catch (IllegalAccessError ex) { }
    }

    private void runGenerateUI()
    {
        generateUI();
    }

    //Static helper to start this service
    public static void requestUpdate(UpdateService context)
    {
        // A null caller is ignored; the intent carries the action that onHandleIntent checks.
        if(context == null){return;}
        Intent intent = new Intent(context, GenerateUIIntentService.class);
        intent.setAction("com.quarinor.calendarnotify.services.action.GENERATEUI");
        // startService can throw IllegalStateException when the app may not start services;
        // UpdateService.tryStartGenerateUI catches it.
        context.startService(intent);
    }

    private void pushToService(EventDetails[] events) {
        NotificationHelper cn = NotificationHelper.getInstance();
        UpdateService foreground = UpdateService.getInstance();
        // Notifications are updated only through a live UpdateService; without one the events are
        // not pushed, though the caller still refreshes the widgets.
        if(foreground == null) {
            return;
        }
        cn.updateNotifications(events, foreground);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        synchronized (lock){
            // Requests are ignored while UpdateService isn't running or while a run is already in
            // progress.
            if(UpdateService.getInstance() == null) { return; }
            if(running) { return; }
            running = true;
        }

        if (intent != null) {
            final String action = intent.getAction();
            if ("com.quarinor.calendarnotify.services.action.GENERATEUI".equals(action)) {
                runGenerateUI();
            }
        }

        // Cleared under the same lock so the next request can run.
        synchronized (lock){
            running = false;
        }
    }
}
