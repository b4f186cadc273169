package com.quarinor.calendarnotify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;

import com.quarinor.calendarnotify.services.UpdateService;

/**
 * Registered by ApplicationMain for time, date and time-zone changes. The cached instances are
 * queried from the start of today and the cached texts hold formatted times, so both are dropped
 * before the refresh.
 */
public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared before the refresh, so the update reloads instead of reusing entries built for
        // the old time.
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        ContentCache.getInstance().clearCache();
        UpdateService.requestUpdate(context);
    }
}
