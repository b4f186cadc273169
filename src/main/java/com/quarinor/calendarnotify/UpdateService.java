package com.quarinor.calendarnotify;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps at most one UpdateTask running and folds any further start requests into a single
 * follow-up refresh.
 */
public class UpdateService extends Service{
    private UpdateTask updateTask;
    private boolean refreshPending;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        AppLogger.log("NotificationService","onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.log("NotificationService","onDestroy");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // constant indicating how to handle service termination.
        AppLogger.log("NotificationService","Received start id " + startId + ": " + intent);
        // Each start command asks for a refresh and reschedules the next one; START_STICKY makes
        // the system recreate the service after it is killed.
        requestUpdate();
        UpdateScheduler.schedule(this.getApplicationContext());
        return START_STICKY;
    }


    private void requestUpdate()
    {
        // While a task is running, repeated requests only set the flag, so three requests during
        // one task give just one extra run.
        if (updateTask != null)
        {
            refreshPending = true;
        }
        else
        {
            AppLogger.log("UpdateService","Starting UpdateTask");
            updateTask = new UpdateTask(this, this.getApplicationContext());
            updateTask.execute();
        }
    }

    /**
     * Called when an UpdateTask finishes; it clears updateTask first so the pending refresh below
     * can start a new task.
     */
    public void showNotification(Notification notification)
    {
        AppLogger.log("UpdateService","Presenting Notification");
        updateTask = null;

        if (notification != null)
        {
            AppLogger.log("UpdateService","Starting foreground");
            // The same id 1 is reused so each result replaces the previous foreground notification
            // instead of adding another.
            startForeground(1,notification);
        }
        else
        {
            AppLogger.log("UpdateService","Removing notification/Stopping foreground");
            stopForeground(true);
        }

        // The flag is cleared before requestUpdate so that request starts a task rather than
        // setting the flag again.
        if (refreshPending)
        {
            AppLogger.log("UpdateService","Cached Refresh request found, performing now...");
            refreshPending = false;
            requestUpdate();
        }
    }
}
