/*
 * Answers every broadcast it receives by asking UpdateService for an update, whatever the intent
 * carries.
 */
package com.quarinor.calendarnotify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarinor.calendarnotify.services.UpdateService;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateService.requestUpdate(context);
    }
}
