/*
 * Draws the home-screen app widgets for calendar events and handles taps on their rows.
 * updateWidgets first rebuilds the filtered event array and stores it in ContentCache under
 * "LRVFLastRefreshedInstances". It then draws each widget id in turn: a zoomed-event preview, a
 * hidden layout when empty, or else a scrollable list fed by LayoutRemoteViewsService. Row clicks
 * broadcast CLICK_ACTION back to this provider. onReceive looks up the tapped row in the same
 * cached array and sends the resolved tap intent. Every drawing path and the click handler read
 * that cache, so refreshLastInstances must run before them.
 */
package com.quarinor.calendarnotify;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;
import androidx.core.legacy.DarkModeColors;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.DesignScope.CardType;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.EventNotificationBuilder;
import androidx.core.legacy.EventNotificationBuilder.RenderParams;
import androidx.core.legacy.EventNotificationBuilder.HeightHolder;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.PendingIntentResolver;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.WidgetController;
import androidx.core.legacy.ZoomStateStore;
import androidx.core.legacy.ZoomStateStore.ZoomState;

import com.quarinor.calendarnotify.Enums.CustomDesignType;
import com.quarinor.calendarnotify.layout.LayoutRemoteViewsService;
import com.quarinor.calendarnotify.services.UpdateService;
import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {
	
	/**
	 * Returns true only when hiding is enabled and the cached array is null or has no elements,
	 * after swapping in the widget_hidden layout. A cache that was never filled counts as empty
	 * here. Returning false tells updateWidget to draw the normal list.
	 */
	private static boolean showHiddenWidgetIfEmpty(AppWidgetManager appWidgetManager, Context context, int appWidgetId, SettingsManager preferences)
	{
		if (preferences.isHideWidgetWhenNoEvents()){
			EventDetails[] instances = (EventDetails[]) ContentCache.getInstance().getObject("LRVFLastRefreshedInstances");
			if (instances == null || instances.length == 0){
				RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_hidden);
				appWidgetManager.updateAppWidget(appWidgetId, rv);
				return true;
			}

		}
		return false;
	}
	
	/**
	 * The checks run in a fixed order: zoom preview, then hidden layout, then the scrollable list.
	 * The first path that draws returns, so a zoomed event wins over hiding an empty widget.
	 */
	private static void updateWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId)
	{

		SettingsManager preferences = SettingsManager.getInstance(context);
		if (renderWidgetPreview(appWidgetManager, context, appWidgetId, preferences))
		{
			return;
		}
		
		if (showHiddenWidgetIfEmpty(appWidgetManager, context, appWidgetId, preferences))
		{
			return;
		}
		
		// The scrollable layout is chosen from the configured widget size. The preview path uses
		// the static layout for the same size instead.
		int layoutId = WidgetController.getScrollableLayout(SettingsManager.getInstance(context).getWidgetSize());
		try {
			// Here we setup the intent which points to the LayoutRemoteViewsService which will
	        // provide the views for this collection.
            Intent intent = new Intent(context, LayoutRemoteViewsService.class);
             // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Encoding the intent as its own data URI makes the adapter intent differ for each
            // widget id. Intent equality ignores extras, so without this the system could reuse
            // one adapter for several widgets.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Instantiate the RemoteViews object for the App Widget layout.
            RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
            WidgetController.getInstance().populateWidgetViews(context, rv);
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            rv.setRemoteAdapter(R.id.includeNotificationEventContainer, intent);

            // The empty view is displayed when the collection has no items.
            // It should be in the same layout used to instantiate the RemoteViews
            // object above.
            rv.setEmptyView(R.id.includeNotificationEventContainer, R.id.includeNotificationEventContainerNone);
            
            // The first-event text colour is the contrast colour of the widget customization's
            // effective background, so it stays readable on light and dark backgrounds.
            rv.setTextColor(R.id.includeEventFirst,
                    DarkModeColors.contrastColor(
                    preferences.getCurrentCustomizations(context, CustomDesignType.Widget).getEffectiveBackgroundColor()));
            Intent clickIntent = new Intent(context, WidgetProvider.class);
            clickIntent.setAction("com.example.calendarnotify.CLICK_ACTION");
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Every widget gets request code 1, so with FLAG_UPDATE_CURRENT they share one
            // PendingIntent. onReceive reads the row extras (item, instance id, event id), which
            // the list rows fill in for each item.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 1,
                    clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The template applies to each row of the collection; a row's fill-in intent is merged
            // into it when tapped.
            rv.setPendingIntentTemplate(R.id.includeNotificationEventContainer, clickPendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
            // This forces the collection to reload from the service even when the RemoteViews
            // themselves are unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.includeNotificationEventContainer);
        } catch(RuntimeException e) {
            // Runtime failures are reported to Crashlytics; any other exception is only printed.
            // In both cases the widget keeps its previous content.
            Crashlytics.logException(e);
        } catch(Exception e) {
            e.printStackTrace();
        }

	}
	
	/**
	 * The cache is refreshed once for all ids, before any widget reads it.
	 */
	public static void updateWidgets(AppWidgetManager appWidgetManager, Context context, int[] appWidgetIds) {
		refreshLastInstances(context);

		
		for (int appWidgetId : appWidgetIds) {
			updateWidget(appWidgetManager, context, appWidgetId);
		}
    }
	
	/**
	 * An empty calendar set is passed when custom calendars are off; the resulting array, filtered
	 * as the notification's, is cached under the key the widget paths and click handler read.
	 */
	public static void refreshLastInstances(Context context) {
        // Get all calendar instances:
        CalendarRepository mgr = CalendarRepository.getInstance();

        Set<String> selectedCalendars = new HashSet<String>();

        SettingsManager prefs = SettingsManager.getInstance(context);
        if (prefs.isCustomCalendarsEnabled())
        {
            selectedCalendars = prefs.getCustomCalendars();
        }

        EventDetails[] instances = EventNotificationBuilder.filterEvents(context, mgr.getEvents(context,
                selectedCalendars, prefs, prefs.getMaxEventCount(context, 0)), prefs);

        ContentCache.getInstance().putObject("LRVFLastRefreshedInstances", instances);
	}

    /**
     * Returns true only if a zoomed instance is set while tapping zooms, is found in the cached
     * list, and renders to a non-null view; otherwise the caller falls through to the normal list.
     */
    static boolean renderWidgetPreview(AppWidgetManager appWidgetManager, Context context, int appWidgetId, SettingsManager preferences) {

        ZoomState state = ZoomStateStore.getInstance(context).getZoomState();
        // An instanceId of 0 means nothing is zoomed. The preview is drawn only when the tap
        // action is set to zoom into the event.
        if (state.instanceId != 0
                && preferences.getEventTapAction() == SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
            EventDetails[] instances = (EventDetails[]) ContentCache.getInstance().getObject(
                    "LRVFLastRefreshedInstances");
            // With no cached array there is nothing to match, so the normal list is drawn instead.
            if (instances == null) {
                return false;
            }
            DesignCustomizations customizations = preferences.getCurrentCustomizations(context,
                    CustomDesignType.Widget);
            
            DesignSettings settings = preferences.getCurrentSettings(context, CardType.Widget);
            
            for (EventDetails instance : instances) {
                // Matching uses instanceId alone. If a match renders to null, the loop keeps
                // scanning the later entries.
                if (instance.instanceId == state.instanceId) {
                    RenderParams rendering = new RenderParams(ZoomStateStore.getInstance(context),
                            preferences, CustomDesignType.Widget, settings, customizations);
                    HeightHolder size = new HeightHolder(0.0F);
                    // The preview is bounded by the expanded-notification height limit, and the
                    // whole array is handed over as context for the single event.
                    rendering.maxHeight = LayoutMetrics.INSTANCE.getExpandedHeightLimit();
                    rendering.context = context;
                    rendering.events = instances;

                    // The preview uses the static layout because the event view is inserted as a
                    // direct child, not through an adapter.
                    int layoutId = WidgetController
                            .getStaticLayout(SettingsManager.getInstance(context).getWidgetSize());
                    RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
                    rendering.remoteViews = rv;
                    RemoteViews preview = EventNotificationBuilder.createEventView(instance, rendering, preferences,
                            preferences.getCurrentRows(context, rendering.designType), size);
                    if (preview != null) {
                        try {
                            // A failure while populating the surrounding views is logged but does
                            // not stop the preview from being shown.
                            WidgetController.getInstance().populateWidgetViews(context, rv);
                        } catch (RuntimeException e) {
                            Crashlytics.logException(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The container is cleared first so the preview is its only child.
                        rv.removeAllViews(R.id.includeNotificationEventContainer);
                        rv.addView(R.id.includeNotificationEventContainer, preview);

                        // Instruct the widget manager to update the widget
                        appWidgetManager.updateAppWidget(appWidgetId, rv);
                        return true;
                    }
                }
                
            }

        }
        return false;
    }
	
	
	/**
	 * Enabling the first widget requests a service update and notifies DesignScope.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		UpdateService.requestUpdate(context);
        DesignScope.notifyEnabledChanged(true);
		
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	    super.onDeleted(context, appWidgetIds);
        DesignScope.notifyEnabledChanged(true);
	}
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // A service update is requested before the widgets are redrawn from a freshly refreshed
        // cache.
        UpdateService.requestUpdate(context);
        
        updateWidgets(appWidgetManager, context,
                appWidgetIds);
        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("com.example.calendarnotify.CLICK_ACTION")) {
            int rowNumber = intent.getIntExtra("com.example.calendarnotify.EXTRA_ITEM", 0);
            long instanceId = intent.getLongExtra("com.example.calendarnotify.EXTRA_INSTANCE_ID", 0);
            long eventId = intent.getLongExtra("com.example.calendarnotify.EXTRA_EVENT_ID", 0);

            // A zero instance id means the tap carried no row data. This return, like the ones
            // below it, skips super.onReceive, which only dispatches standard widget actions.
            if (instanceId == 0) {
                return;
            }

            EventDetails[] instances = (EventDetails[]) ContentCache.getInstance().getObject("LRVFLastRefreshedInstances");
            // A row number beyond the cached array means the list shown has changed since it was
            // drawn, so the tap is dropped.
            if (instances == null || rowNumber >= instances.length) {
                return;
            }
            for (EventDetails evt : instances) {
                // Both the instance id and the event id must match. Only the first match is
                // handled, because of the break below.
                if (evt.instanceId == instanceId && evt.eventId == eventId) {
                    ZoomState state = ZoomStateStore.getInstance(context).getZoomState();

                    // A new random request code is handed to resolveTapIntent on each tap.
                    int requestCode = new Random().nextInt(543254);

                    // This reports whether the currently zoomed instance is still present in the
                    // cached list.
                    boolean containingId = EventNotificationBuilder.containsEvent(state.instanceId, instances);
                    SettingsManager prefs = SettingsManager.getInstance(context);
                    PendingIntent clickIntent = PendingIntentResolver.resolveTapIntent(requestCode, containingId, evt,
                            context, true, prefs.getEventTapAction(), state.instanceId);

                    if (clickIntent != null) {
                        try {
                            // The received broadcast intent is passed as fill-in data to the
                            // resolved PendingIntent.
                            clickIntent.send(context, 0, intent);
                        } catch (CanceledException e) {
                        }
                    }
                    break;
                }
            }

        }
        // All other actions, including the standard widget broadcasts, go to AppWidgetProvider so
        // that onUpdate, onEnabled and onDeleted are dispatched.
        super.onReceive(context, intent);
    }
}
