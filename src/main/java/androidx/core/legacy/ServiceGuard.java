/*
 * Coordinates starting and stopping one foreground service. A stop that arrives after a start
 * request but before the service has been created is deferred until onServiceCreated. Start
 * requests within 10 seconds of the last accepted one are ignored. All state changes happen under
 * one static lock.
 */
package androidx.core.legacy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class ServiceGuard {
    private static final Object LOCK = new Object();
    /**
     * True from an accepted start request until the service reports creation. While it is true,
     * stopOrDefer only records the stop.
     */
    private boolean started = false;
    private boolean stopRequested = false;
    private long lastStartTime = 0;

    public void onServiceCreated(Service service) {
        synchronized (LOCK) {
            started = false;
            // Clearing the timestamp lets the next start go through without waiting out the
            // debounce window.
            lastStartTime = 0;
            if (stopRequested) {
                stopRequested = false;
                // A stop requested during startup is carried out here, once the service exists and
                // can stop itself.
                service.stopSelf();
            }
        }
    }

    public void stopOrDefer(Context context, Intent intent) {
        synchronized (LOCK) {
            if (started) {
                stopRequested = true;
            } else {
                context.stopService(intent);
            }
        }
    }

    public void startServiceDebounced(Context context, Intent intent) {
        synchronized (LOCK) {
            // Debounce: prevent rapid successive start requests
            if (lastStartTime != 0 && System.currentTimeMillis() - lastStartTime <= 10000) {
                // The start still pending stands for this one, so a stop deferred before it is dropped.
                stopRequested = false;
                return;
            }

            // Set before the start call, so a stop arriving before onServiceCreated is deferred
            // instead of sent.
            started = true;
            lastStartTime = System.currentTimeMillis();
            stopRequested = false;

            ContextCompat.startForegroundService(context, intent);
        }
    }
}
