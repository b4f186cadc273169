/*
 * Feeds a collection widget one RemoteViews row per event, taken from the array cached in
 * ContentCache under the key LRVFLastRefreshedInstances. getCount and getViewAt both read that
 * cache on every call and cap it at the widget customization's MaxEventCount when that is
 * positive, so the row count and the rows agree. Each row is rendered by
 * EventNotificationBuilder.createEventView with the widget design settings. It then gets a fill-in
 * intent carrying the position, instance id and event id, which Android merges into the
 * collection's pending intent template. onCreate and onDataSetChanged do nothing, so new rows
 * appear only when the cached array has been replaced.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.legacy.EventNotificationBuilder.RenderParams;
import androidx.core.legacy.EventNotificationBuilder.HeightHolder;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Supplies widget rows built from the cached event instances.
 */
public class EventRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;

    public EventRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onDestroy() {

    }

    // gets the count of the lines
    @Override
    public int getCount() {
        // A missing cache entry yields 0 rows, which shows an empty list.
        EventDetails [] events = (EventDetails[])ContentCache.getInstance().getObject("LRVFLastRefreshedInstances");

        if(events == null) {
            return 0;
        }

        int eventCount = events.length;

        DesignCustomizations dc = SettingsManager.getInstance(context).getCurrentCustomizations(context, Enums.CustomDesignType.Widget);

        // A MaxEventCount of zero or less means no cap. For example, 12 cached events with
        // MaxEventCount 5 give 5 rows.
        if(dc.MaxEventCount > 0) {
            eventCount = Math.min(dc.MaxEventCount, events.length);
        }

        return eventCount;
    }


    @Override
    public RemoteViews getViewAt(int position) {
        EventDetails [] events = (EventDetails[])ContentCache.getInstance().getObject("LRVFLastRefreshedInstances");

        // The cached array can be replaced between getCount and this call, so a position past its
        // end returns null instead of throwing.
        if(events == null || position >= events.length) {
            return null;
        } else {
            SettingsManager settingsManager = SettingsManager.getInstance(context);

            DesignSettings ds = settingsManager.getCurrentSettings(context, DesignScope.CardType.Widget);
            DesignCustomizations dc = settingsManager.getCurrentCustomizations(context, Enums.CustomDesignType.Widget);

            // Truncates to the same cap that getCount applies, so the array handed to the renderer
            // holds only the visible rows.
            if(dc.MaxEventCount > 0 && dc.MaxEventCount < events.length) {
                events = Arrays.copyOf(events, dc.MaxEventCount);
            }

            if(events == null || position >= events.length) {
                return null;
            }

            // The render parameters combine the zoom state store, the settings manager and the
            // widget design settings and customizations. The context, row array and height limit
            // are set on them below, before rendering.
            RenderParams renderParams = new RenderParams(ZoomStateStore.getInstance(context), settingsManager, Enums.CustomDesignType.Widget, ds, dc);

            EventDetails eventItem = events[position];
            ArrayList<CustomDesignRow> customRows = settingsManager.getCurrentRows(context, renderParams.designType);
            // The row height is accumulated into this holder starting from zero, and nothing here
            // reads it afterwards.
            HeightHolder noHeight = new HeightHolder(0.0F);

            renderParams.maxHeight = LayoutMetrics.INSTANCE.getExpandedHeightLimit();
            renderParams.context = context;
            renderParams.events = events;
            RemoteViews view = EventNotificationBuilder.createEventView(eventItem, renderParams, settingsManager, customRows, noHeight);

            // Set the click fill-in intent for this row

            if(view != null) {

                // The position, instance id and event id travel as extras, so the handler of the
                // widget click can tell which row and which event was tapped.
                Bundle extras = new Bundle();
                extras.putInt("com.example.calendarnotify.EXTRA_ITEM", position);
                extras.putLong("com.example.calendarnotify.EXTRA_INSTANCE_ID", eventItem.instanceId);
                extras.putLong("com.example.calendarnotify.EXTRA_EVENT_ID", eventItem.eventId);

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                view.setOnClickFillInIntent(R.id.layoutEventContainer, fillInIntent);
            }

            return view;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // The loading text is drawn in the contrast colour of the widget's effective background
        // colour, so it stays readable against that background.
        int textColor = SettingsManager.getInstance(context).getCurrentCustomizations(context, Enums.CustomDesignType.Widget).getEffectiveBackgroundColor();

        int strongTextColor = DarkModeColors.contrastColor(textColor);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.include_event_loading);
        views.setTextColor(R.id.textViewLoading, strongTextColor);

        return views;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids. Because hasStableIds returns true, the host treats the same
        // position as the same item across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {}
}
