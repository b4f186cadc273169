package com.quarinor.calendarnotify.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.legacy.kg;
import androidx.core.legacy.kl;
import androidx.core.legacy.kv;
import androidx.core.legacy.kx;
import androidx.core.legacy.ml;
import androidx.core.legacy.mm;
import androidx.core.legacy.mq;
import androidx.core.legacy.ms;
import androidx.core.legacy.mv;
import androidx.core.legacy.nd;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the event list, pushes it to the foreground notification and schedules the next wake-up.
 */
public class GenerateUIIntentService extends IntentService {

    private static boolean running = false;
    private static final Object lock = new Object();

    public GenerateUIIntentService(){ super("GenerateUIIntentService");}

    private void generateUI() {
        nd[] events = null;

        ml calendarManager = ml.if__3();

        ms settingsManager = ms.if__6(this);
        int lookAheadHours = settingsManager.if__12(this,0);

        // Zoom state is used only when the tap action is zoom; an id rejected by if__7 is cleared
        // first.
        if(settingsManager.Lib() == ms.ShellFunctions.EventTapAction_ZoomIntoEvent) {
            mm.if_ state = mm.if__3(this).IF();
            if(state.IF != 0 || state.if__3 != 0) {
                if(mm.if__3(this).if__7(state.IF)) {
                    state.if__3 = 0;
                    state.IF = 0;
                    mm.if__3(this).if__5(0,0);
                }
            }
            if(state.IF != 0 || state.if__3 != 0) {
                events = calendarManager.if__7(this, state.if__3, settingsManager);
                // A zoom yielding no events is cleared, and the normal list below is used instead.
                if(events == null || events.length == 0) {
                    mm.if__3(this).if__5(0, 0);
                }
            }
        }

        if(events == null || events.length == 0) {
            Set<String> selectedCalendars = new HashSet<>();
            // An empty set is passed when calendar selection is off.
            if(settingsManager.core()) {
                selectedCalendars = settingsManager.If();
            }
            events = calendarManager.if__8(this, selectedCalendars, settingsManager, lookAheadHours);
            calendarManager.if__5(this, events, settingsManager);
        }
        events = kl.if__8(this, events, settingsManager);

        pushToService(events);
        mv.if__4().If(this);
        scheduleNextRefresh(events);
    }

    private void scheduleNextRefresh(nd[] events)
    {
        Calendar currentTimestamp = Calendar.getInstance();
        // The default wait is 1 hour when there is no usable event.
        long msUntilNextForground = 3600000;
        if(events != null && events.length > 0)
        {
            nd nextEvent = null;
            for(nd ii : events){
                // Flagged events are skipped; the first unflagged one sets the schedule.
                if(ii.CoreConfig) {continue;}
                nextEvent = ii;
                break;
            }
            if(nextEvent != null) {
                Calendar nextForground = nextEvent.Code;
                Calendar nextTransferableBackground = nextEvent.Core;


                // When these checks pass, the background time replaces the foreground time as the
                // target.
                if(kg.If(nextForground, currentTimestamp) && kg.IF(nextTransferableBackground, currentTimestamp)) {
                    nextForground = nextTransferableBackground;
                }

                kv next = new kv(currentTimestamp, nextForground);

                // More than 0 of one unit waits 12 h; at least 6 of another waits 1 h; otherwise 1
                // min.
                if(next.if__3 > 0) {
                    msUntilNextForground = 43200000;    //12 hours 60*60*12*1000
                } else if(next.IF >= 6) {
                    msUntilNextForground = 3600000; //1 hour 60*60*1000
                } else {
                    msUntilNextForground = 60000;   //1 min 60*1000
                }
            }
        }

        //Calculate when we should wake up next, aligned to the hour or minute boundary plus 100ms
        Calendar nextAlarm = Calendar.getInstance();
        nextAlarm.setTimeInMillis(currentTimestamp.getTimeInMillis());
        nextAlarm.add(Calendar.MILLISECOND, (int)msUntilNextForground);
        // Hour-scale waits snap to :00:00.100 of the target hour, e.g. 10:25 + 1 h gives
        // 11:00:00.100, which is sooner than a full hour.
        if(msUntilNextForground >= 3600000)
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
        // Snapping can pull the alarm close to now; at least 1 s is enforced.
        if(timeToWait < 1000) {timeToWait = 1000;}

        try {
            kx.if__3(getApplicationContext());
            kx.if__4(getApplicationContext(), timeToWait);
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
        if(context == null){return;}
        Intent intent = new Intent(context, GenerateUIIntentService.class);
        intent.setAction("com.quarinor.calendarnotify.services.action.GENERATEUI");
        context.startService(intent);
    }

    private void pushToService(nd[] events) {
        mq cn = mq.if__4();
        UpdateService foreground = UpdateService.getInstance();
        // Without a running foreground service the events are discarded.
        if(foreground == null) {
            return;
        }
        cn.if__9(events, foreground);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only one run happens at a time, and only while UpdateService is alive; overlapping
        // requests are dropped rather than queued.
        synchronized (lock){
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

        synchronized (lock){
            running = false;
        }
    }
}
