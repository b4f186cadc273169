/*
 * Chooses the PendingIntent fired when an event is tapped, based on the tap setting, the zoom
 * state and the substituteZoom flag. It returns null when tapping is disabled or when the action
 * matches none of the listed cases.
 */
package androidx.core.legacy;

import android.app.PendingIntent;
import android.content.Context;

public class PendingIntentResolver {
    public static PendingIntent resolveTapIntent(int requestCode, boolean substituteZoom, EventDetails eventDetails, Context context, boolean tapEnabled, SettingsManager.EventTapAction tapAction, long zoomedInstanceId) {
        PendingIntent pendingIntent = null;
        if (tapEnabled) {
            // The event is opened in the calendar when the action is OpenInCalendar, or, whatever
            // the action, when an event is zoomed and substituteZoom is true. For example, zoomed
            // instance 42 with substituteZoom true and action ZoomIntoEvent gives the view-event
            // intent, while the same call with substituteZoom false gives the zoom intent.
            if ((zoomedInstanceId == 0L || !substituteZoom) && tapAction != SettingsManager.EventTapAction.EventTapAction_OpenInCalendar) {
                if (tapAction == SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
                    pendingIntent = PendingIntents.createZoomEventIntent(context, requestCode, eventDetails.eventId, eventDetails.instanceId);
                } else if (tapAction == SettingsManager.EventTapAction.EventTapAction_OpenCalendar) {
                    pendingIntent = PendingIntents.createTimeIntent(context);
                } else if (tapAction == SettingsManager.EventTapAction.EventTapAction_OpenSettings) {
                    pendingIntent = PendingIntents.createMainIntent(context, requestCode);
                } else if (tapAction == SettingsManager.EventTapAction.EventTapAction_Disabled) {
                    pendingIntent = PendingIntents.createCommandIntent(context, requestCode);
                }
            } else {
                pendingIntent = PendingIntents.createViewEventIntent(context, eventDetails);
            }
        }
        return pendingIntent;
    }
}
