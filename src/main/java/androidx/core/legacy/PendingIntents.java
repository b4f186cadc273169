/*
 * Factory methods that wrap intents into PendingIntents for notification and widget taps. Three
 * are broadcasts to CommandReceiver, two of them carrying a Command extra; the rest launch
 * activities: the main screen, a store page, the calendar's time view, new-event insertion and a
 * single event. Callers pass a request code so that intents differing only in extras stay
 * distinct, since Android ignores extras when matching PendingIntents. The time and event-view
 * intents draw a random code instead.
 */
package androidx.core.legacy;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.quarinor.calendarnotify.activities.MainActivity;
import com.quarinor.calendarnotify.receiver.CommandReceiver;

import java.util.Random;

public class PendingIntents {

    /**
     * No Command extra and flag 0, so an existing PendingIntent with the same request code is
     * returned unchanged.
     */
    public static PendingIntent createCommandIntent(Context context, int uniqueId) {
        Intent intent = new Intent(context, CommandReceiver.class);
        return PendingIntent.getBroadcast(context, uniqueId, intent, 0);
    }

    public static PendingIntent createRefreshIntent(Context context, int uniqueId) {
        Intent pI = new Intent(context, CommandReceiver.class);
        pI.putExtra("Command", "Refresh");
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and creates
        // a fresh one carrying this extra.
        return PendingIntent.getBroadcast(context, uniqueId, pI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent createMainIntent(Context context, int uniqueId) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity instead of stacking a new
        // one.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent createRateAppIntent(Context context, int uniqueId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quarinor.calendarnotify"));
        return PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent createTimeIntent(Context context) {
        // Builds the calendar provider's time URI with the current millis appended, which calendar
        // apps open at that moment.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        Intent timeIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        timeIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY |
                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP |
                android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
                android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        return PendingIntent.getActivity(context, new Random().nextInt(543254), timeIntent, 0);
    }

    public static PendingIntent createInsertEventIntent(Context context, int uniqueId) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);
        return PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * With flag 0, a PendingIntent already made for the same request code keeps its old EventId
     * and InstanceId extras, so uniqueId must differ per event row.
     */
    public static PendingIntent createZoomEventIntent(Context context, int uniqueId, long eventId, long instanceId) {
        Intent intent = new Intent(context, CommandReceiver.class);
        intent.putExtra("Command", "ZoomEvent");
        intent.putExtra("EventId", eventId);
        intent.putExtra("InstanceId", instanceId);
        return PendingIntent.getBroadcast(context, uniqueId, intent, 0);
    }

    public static PendingIntent createViewEventIntent(final Context context, EventDetails eventDetails) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventDetails.eventId));
        // The begin and end extras pick the occurrence of a repeating event, since the URI carries
        // only the event id.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDetails.startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventDetails.endMillis);
        return PendingIntent.getActivity(context, new Random().nextInt(543254), intent, 0);
    }
}
