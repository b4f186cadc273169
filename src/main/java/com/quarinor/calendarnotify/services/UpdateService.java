/*
 * Foreground service whose live instance, tracked in a static field under one lock, gates UI
 * generation. requestUpdate either asks a running instance to start GenerateUIIntentService or,
 * failing that, starts the service through serviceGuard. That start is subject to an intro or
 * permission check and a one-minute throttle. onCreate posts a placeholder foreground
 * notification, records the instance and schedules the calendar content job. onDestroy clears the
 * instance and sends a Refresh command, whose handler calls requestUpdate again.
 */
package com.quarinor.calendarnotify.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.CalendarPermissionHelper;
import androidx.core.legacy.NotificationHelper;
import androidx.core.legacy.ServiceGuard;
import androidx.core.legacy.SettingsManager;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.receiver.CommandReceiver;

import java.util.Date;

public class UpdateService extends Service {

    private static final Object lock = new Object();
    /**
     * Set in onCreate, and cleared in onDestroy or whenever AppUtils reports the service as not
     * running; every access goes through lock.
     */
    static UpdateService instance = null;
    /**
     * Time of the last start attempt by requestUpdate. onCreate resets it to null, so the throttle
     * limits only starts made while no instance is live.
     */
    static Date lastUpdate = null;
    static final ServiceGuard serviceGuard = new ServiceGuard();

    // Static Helpers
    public static UpdateService getInstance() {
        synchronized (lock) {
            return instance;
        }
    }
    public static void stop() {
        synchronized (lock) {
            if(instance == null) {return;}
            Context context = instance.getApplicationContext();
            Intent i = new Intent(context, UpdateService.class);
            serviceGuard.stopOrDefer(context, i);
            // stopForegroundService takes the same lock again, which Java's reentrant monitors
            // allow.
            instance.stopForegroundService();
        }
    }
    public static void requestUpdate(Context context) {
        AppUtils.initialize(context);
        UpdateService foregroundNotificationService;
        synchronized (lock) {
            // A stale instance is dropped if the service is no longer running, so the start path
            // below is taken.
            if(!AppUtils.isServiceRunning(context, UpdateService.class)) {
                instance = null;
            }
            foregroundNotificationService = instance;
        }
        if(foregroundNotificationService != null) {
            // The content job is scheduled only when the start succeeded; on failure,
            // tryStartGenerateUI has already requested a new start.
            if(foregroundNotificationService.tryStartGenerateUI(context)) {
                foregroundNotificationService.scheduleContentJob();
            }
            return;
        }

        Context applicationContext = context.getApplicationContext();
        if(applicationContext == null) { return; }
        //Don't start the app from outside the app until they have completed the intro wizard or granted calendar permissions
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        boolean seenIntro =		prefs.getBoolean("SeenIntro", false);
        // Proceeds if the intro was seen or calendar permission is granted.
        if(!seenIntro && !CalendarPermissionHelper.getInstance().hasCalendarPermissions(context)) { return;}


        synchronized (lock) {
            if(lastUpdate != null) {
                // Starts are throttled to one per minute: a request 30 s after the previous
                // attempt returns here.
                long millisecondsSinceLastUpdate = (new Date()).getTime() - lastUpdate.getTime();
                if(millisecondsSinceLastUpdate < DateUtils.MINUTE_IN_MILLIS) {
                    return;
                }
            }
            lastUpdate = new Date();
        }

        NotificationHelper.getInstance().createNotificationChannels(context);
        Intent intent = new Intent(applicationContext, UpdateService.class);
        serviceGuard.startServiceDebounced(applicationContext, intent);
    }

    //Events

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initialize(this);
        startForegroundNotification();
        synchronized (lock) {
            instance = this;
            lastUpdate = null;
        }
        scheduleContentJob();
        serviceGuard.onServiceCreated(this);
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            instance = null;
        }

        stopForeground(true);
        // The Refresh handler in CommandReceiver clears caches and calls requestUpdate, so
        // destruction leads to a restart request.
        sendRefreshBroadcast();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is posted again only when the service isn't already in the foreground.
        if(!AppUtils.isServiceInForeground(this, UpdateService.class)) {
            startForegroundNotification();
        }
        tryStartGenerateUI(this);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForegroundService();
        super.onTaskRemoved(rootIntent);
    }

    //Helper Functions

    void sendRefreshBroadcast() {
        Intent broadcast = new Intent(getApplicationContext(), CommandReceiver.class);
        broadcast.putExtra("Command", "Refresh");
        sendBroadcast(broadcast);
    }
    public void stopForegroundService() {
        boolean needsToCancel = false;
        synchronized (lock) {
            if(!AppUtils.isServiceRunning(this, UpdateService.class)) {
                instance = null;
            }
            // Stopping needs a live, running instance; otherwise the else branch falls back to a
            // refresh broadcast.
            needsToCancel = instance != null;
        }

        if(needsToCancel) {
            stopForeground(true);
            Context context = getApplicationContext();
            Intent i = new Intent(context, UpdateService.class);
            serviceGuard.stopOrDefer(context, i);
        }else {
            //The service isn't running, so just send a refresh command instead
            sendRefreshBroadcast();
        }
    }
    public boolean tryStartGenerateUI(Context fallbackContext) {
        try {
            GenerateUIIntentService.requestUpdate(this);
        }catch (IllegalStateException ex) {
            boolean recreateService = false;
            synchronized (lock) {
                // Only the first failing caller clears the instance and retries through
                // requestUpdate, which then takes the start path; later callers fall through and
                // return true.
                if (instance != null) {
                    instance = null;
                    recreateService = true;
                }
            }
            if (recreateService) {
                requestUpdate(fallbackContext);
                return false;
            }
        }
        return true;
    }
    void startForegroundNotification() {
        final NotificationHelper notificationHelper = NotificationHelper.getInstance();

        notificationHelper.createNotificationChannels(this);

        SettingsManager settings = SettingsManager.getInstance(this);

        int priority = settings.getNotificationPriority();
        int visibility = settings.getNotificationSensitiveInfo();

        // If building the notification throws, the error is logged and startForeground is skipped.
        Notification foreground = null;
        try {
            // Placeholder with an invisible icon, lights off and loading text; priority and
            // visibility come from settings, and the sound comes from the helper.
            foreground = new NotificationCompat.Builder(this, notificationHelper.getChannelId(this))
                .setSmallIcon(R.drawable.icon_invisible)
                .setOngoing(true)
                .setLights(0,0,0)
                .setPriority(priority)
                .setSound(notificationHelper.getSoundUri(this))
                .setContentText(getString(R.string.message_please_wait_loading))
                .setVisibility(visibility)
                .build();
        }catch (Exception e) {AppUtils.logError(this, e);}
        if(foreground != null) { startForeground(1, foreground);}
    }
    private void scheduleContentJob() {
        // Content-triggered jobs need API 24, the level CalendarContentService targets.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { return; }

        // False keeps a pending job instead of resetting it.
        CalendarContentService.scheduleJob(UpdateService.this, false);
    }
}
