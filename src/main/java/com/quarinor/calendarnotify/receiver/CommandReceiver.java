package com.quarinor.calendarnotify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.legacy.km;
import androidx.core.legacy.ml;
import androidx.core.legacy.mm;
import androidx.core.legacy.mo;
import androidx.core.legacy.mv;

import com.quarinor.calendarnotify.services.UpdateService;

public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a "Command" extra are ignored.
        if(!intent.hasExtra("Command")) {return;}
        mm provider = mm.if__3(context);

        String command = intent.getStringExtra("Command");
        if(command.equals("Refresh")) {
            km.INSTANCE.If(context);
            ml.if__3().IF();
            mo.if__4().IF();
            mv.IF(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("ZoomEvent")) {
            // Ids arrive as longs and are narrowed to int, so values beyond int range wrap.
            provider.if__5((int) intent.getLongExtra("EventId", 0), (int) intent.getLongExtra("InstanceId", 0));
            mv.IF(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("UnZoom")) {
            // 0, 0 clears the zoom state.
            provider.if__5(0, 0);
            mv.IF(context);
            UpdateService.requestUpdate(context);
        }

        if(command.equals("HideEvent")) {
            // The event is hidden and the zoom is cleared before the refresh, so the UI never
            // stays zoomed into a hidden event.
            provider.IF((int)intent.getLongExtra("EventId", 0));
            provider.if__5(0, 0);
            mv.IF(context);
            UpdateService.requestUpdate(context);
        }
    }
}
