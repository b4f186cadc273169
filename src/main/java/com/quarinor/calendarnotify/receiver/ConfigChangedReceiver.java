package com.quarinor.calendarnotify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.legacy.LayoutMetrics;

import com.quarinor.calendarnotify.services.UpdateService;

/**
 * Registered by ApplicationMain for configuration changes. Font scale and theme change the
 * measured row heights and the notification text colour, so both are measured again before the
 * refresh.
 */
public class ConfigChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Measured before the refresh, so the update uses the new metrics and colour.
        LayoutMetrics.INSTANCE.measureMetrics(context);
        LayoutMetrics.INSTANCE.loadNotificationColor(context);
        UpdateService.requestUpdate(context);
    }
}
