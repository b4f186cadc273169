/*
 * Carries out commands named by the string extra "Command". Refresh re-measures layout metrics and
 * clears the calendar caches. ZoomEvent and UnZoom set or clear the zoomed event, and HideEvent
 * marks an event hidden and clears zoom. Every recognized command then updates the widgets and
 * asks UpdateService for an update; intents without the extra, or with other names, do nothing.
 */
package com.quarinor.calendarnotify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;

import com.quarinor.calendarnotify.services.UpdateService;

public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!intent.hasExtra("Command")) {return;}
        ZoomStateStore zoomStore = ZoomStateStore.getInstance(context);

        String command = intent.getStringExtra("Command");
        if(command.equals("Refresh")) {
            LayoutMetrics.INSTANCE.measureMetrics(context);
            CalendarRepository.getInstance().clearCache();
            CalendarInstanceLoader.getInstance().clearCache();
            WidgetController.updateWidgets(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("ZoomEvent")) {
            // Ids arrive as long extras and are narrowed to int. A missing id reads as 0, and
            // GenerateUIIntentService treats the pair 0,0 as no zoom.
            zoomStore.saveZoomState((int) intent.getLongExtra("EventId", 0), (int) intent.getLongExtra("InstanceId", 0));
            WidgetController.updateWidgets(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("UnZoom")) {
            zoomStore.saveZoomState(0, 0);
            WidgetController.updateWidgets(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("HideEvent")) {
            zoomStore.addHiddenId((int)intent.getLongExtra("EventId", 0));
            zoomStore.saveZoomState(0, 0);
            WidgetController.updateWidgets(context);
            UpdateService.requestUpdate(context);
        }
    }
}
