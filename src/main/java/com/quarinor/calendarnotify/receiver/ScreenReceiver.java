/*
 * Keeps LayoutMetrics.INSTANCE.screenState set to one of three values: screen off, on but locked,
 * or unlocked. The value is read from the power and keyguard services, or taken directly from the
 * broadcast action. Screen off also cancels the pending alarm, and each handled action ends in
 * UpdateService.requestUpdate.
 */
package com.quarinor.calendarnotify.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.legacy.AlarmScheduler;
import androidx.core.legacy.LayoutMetrics;

import com.quarinor.calendarnotify.services.UpdateService;

/**
 * Tracks screen and lock state in LayoutMetrics.INSTANCE and requests a refresh on screen and unlock
 * broadcasts.
 */
public class ScreenReceiver extends BroadcastReceiver {
    public ScreenReceiver() { }
    /**
     * Records the initial state at construction, since afterwards the receiver only changes it
     * when a broadcast arrives.
     */
    public ScreenReceiver(Context context) {
        updateScreenState(context);
    }

    private void updateScreenState(Context context) {
        boolean locked = false;
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM != null) {
            locked = myKM.inKeyguardRestrictedInputMode();
        }

        // True when the screen is not interactive; it then selects ScreenOff.
        boolean screenOff = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // isInteractive exists only from API 20, so older devices use isScreenOn.
            if (Build.VERSION.SDK_INT < 20) {
                screenOff = !powerManager.isScreenOn();
            } else {
                screenOff = !powerManager.isInteractive();
            }
        }

        // Screen off takes priority: a dark, locked screen is ScreenOff, not ScreenOnButLocked.
        if (screenOff) {
            LayoutMetrics.INSTANCE.screenState = LayoutMetrics.ScreenState.ScreenOff;
        } else if (locked) {
            LayoutMetrics.INSTANCE.screenState = LayoutMetrics.ScreenState.ScreenOnButLocked;
        } else {
            LayoutMetrics.INSTANCE.screenState = LayoutMetrics.ScreenState.Unlocked;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored.
        if (action == null) {return;}
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                // A screen that has just turned on may still be locked, so the state is queried
                // rather than assumed.
                updateScreenState(context);
                UpdateService.requestUpdate(context);
                break;
            case Intent.ACTION_SCREEN_OFF:
                LayoutMetrics.INSTANCE.screenState = LayoutMetrics.ScreenState.ScreenOff;
                // AlarmScheduler.cancel is called on screen off, the same call made before rescheduling in
                // GenerateUIIntentService.
                AlarmScheduler.cancel(context);

                UpdateService.requestUpdate(context);
                break;
            case Intent.ACTION_USER_PRESENT:
                // User present means the keyguard was dismissed, so Unlocked is set without
                // querying.
                LayoutMetrics.INSTANCE.screenState = LayoutMetrics.ScreenState.Unlocked;
                UpdateService.requestUpdate(context);
                break;
        }
    }
}
