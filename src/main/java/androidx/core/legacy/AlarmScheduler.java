package androidx.core.legacy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quarinor.calendarnotify.receiver.AlarmReceiver;

/**
 * The single wake-up alarm: an explicit broadcast to AlarmReceiver, which asks UpdateService to
 * refresh. Scheduling again replaces the pending alarm, since the PendingIntent is the same.
 */
public class AlarmScheduler {

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(createAlarmIntent(context));
    }

    /**
     * Wakes the device delayMs from now; the alarm is inexact, so the system may batch it.
     */
    public static void schedule(Context context, long delayMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs,
                createAlarmIntent(context));
    }
}
