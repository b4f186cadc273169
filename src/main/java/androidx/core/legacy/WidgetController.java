/*
 * Helper for the home-screen widgets handled by WidgetProvider. queryWidgets asks AppWidgetManager
 * for the ids of placed widgets, and it returns null when that lookup throws. updateWidgets,
 * refreshWidgetData and hasWidgets build on that result. The three layout getters map a
 * SettingsManager.WidgetSize to static, preview or scrollable layout resources.
 * populateWidgetViews fills RemoteViews from the current widget design and settings: the
 * background, padding, zoom command bar, action buttons and tap action. The lazily created
 * singleton holds no state, and the static methods do not use it.
 */
package androidx.core.legacy;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.WidgetProvider;
import com.quarinor.calendarnotify.activities.MainActivity;

public class WidgetController {
    /**
     * Pairs the manager with the widget ids it returned, so callers can pass both to
     * WidgetProvider.
     */
    static class WidgetInstances {
        public AppWidgetManager manager;
        public int[] widgetIds;

        public WidgetInstances(AppWidgetManager mgr, int[] widgetIds) {
            this.manager = mgr;
            this.widgetIds = widgetIds;
        }
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WidgetController instance = null;

    private WidgetController() {}

    /**
     * Static widget layout for the given widget size.
     */
    public static int getStaticLayout(SettingsManager.WidgetSize widgetSize) {
        // Any size not matched below, null included, falls back to the content layout; the other
        // two getters follow the same rule.
        if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Contents) {
            return R.layout.widget_static_content;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Fill) {
            return R.layout.widget_static_filled;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_ContentsCentered) {
            return R.layout.widget_static_centered;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_FillCentered) {
            return R.layout.widget_static_filled_centered;
        } else {
            return R.layout.widget_static_content;
        }
    }

    /**
     * Unlike refreshWidgetData, this still calls WidgetProvider when the id array is empty.
     */
    public static void updateWidgets(Context context) {
        WidgetInstances wi = queryWidgets(context);
        if (wi == null) {
            return;
        }

        WidgetProvider.updateWidgets(wi.manager, context, wi.widgetIds);
    }

    /**
     * Preview widget layout for the given widget size.
     */
    public static int getPreviewLayout(SettingsManager.WidgetSize widgetSize) {
        if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Contents) {
            return R.layout.widget_preview_content;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Fill) {
            return R.layout.widget_preview_filled;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_ContentsCentered) {
            return R.layout.widget_preview_centered;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_FillCentered) {
            return R.layout.widget_preview_filled_centered;
        } else {
            return R.layout.widget_preview_content;
        }
    }

    /**
     * Any RuntimeException from the manager lookup becomes null, and every caller treats null as
     * "no widgets" and returns early.
     */
    private static WidgetInstances queryWidgets(Context context) {
        AppWidgetManager mgr = null;
        int[] appWidgetIds = null;
        try {
            mgr = AppWidgetManager.getInstance(context);
            appWidgetIds = mgr.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        } catch (RuntimeException e) {
            return null;
        }
        WidgetInstances wi = new WidgetInstances(mgr, appWidgetIds);
        return wi;
    }

    public static int getScrollableLayout(SettingsManager.WidgetSize widgetSize) {
        if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Contents) {
            return R.layout.widget_scrollable_content;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_Fill) {
            return R.layout.widget_scrollable_filled;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_ContentsCentered) {
            return R.layout.widget_scrollable_centered;
        } else if (widgetSize == SettingsManager.WidgetSize.WidgetSize_FillCentered) {
            return R.layout.widget_scrollable_filled_centered;
        } else {
            return R.layout.widget_scrollable_content;
        }
    }

    public static WidgetController getInstance() {
        if (instance == null) {
            instance = new WidgetController();
        }
        return instance;
    }

    public void refreshWidgetData(Context context) {
        WidgetInstances wi = queryWidgets(context);
        if (wi == null) {
            return;
        }
        // With no widgets placed, there is nothing to update.
        if (wi.widgetIds.length == 0) {
            return;
        }

        // A full update, so that a widget also shows or hides as its events come and go.
        WidgetProvider.updateWidgets(wi.manager, context, wi.widgetIds);
    }

    public void populateWidgetViews(Context context, RemoteViews views) {
        SettingsManager settings = SettingsManager.getInstance(context);
        DesignCustomizations cust = settings.getCurrentCustomizations(context,
                Enums.CustomDesignType.Widget);
        DesignSettings designSettings = settings.getCurrentSettings(context, DesignScope.CardType.Widget);
        // The render parameters combine the zoom state, the settings and the widget's design and
        // customizations; context and maximum height are filled in after construction.
        EventNotificationBuilder.RenderParams rc = new EventNotificationBuilder.RenderParams(
                ZoomStateStore.getInstance(context),
        settings, Enums.CustomDesignType.Widget, designSettings, cust);
        rc.context = context;
        rc.maxHeight = LayoutMetrics.INSTANCE.getExpandedHeightLimit();

        // Set the background drawables
        if (settings.getWidgetBackgroundStyle() == SettingsManager.WidgetBackgroundStyle.WidgetBackgroundStyle_RoundedCorners) {
            views.setImageViewResource(R.id.widgetBackground, R.drawable.widget_background_rounded);
            views.setImageViewResource(R.id.actionsBackground, R.drawable.widget_background_rounded_lower);
        } else if (settings.getWidgetBackgroundStyle() == SettingsManager.WidgetBackgroundStyle.WidgetBackgroundStyle_SquareCorners) {
            views.setImageViewResource(R.id.widgetBackground, R.drawable.widget_background_square);
            views.setImageViewResource(R.id.actionsBackground, R.drawable.widget_background_square);
        }
        // resolveTextColor gives the design's background colour (its custom one for the Custom
        // type, else the default), so the background takes that tint.
        AppUtils.tintView(views, R.id.widgetBackground, rc.resolveTextColor());

        // The main padding comes from the widget customizations and is applied to the event
        // container.
        AppUtils.applyPadding(context, views, R.id.includeNotificationEventContainer, cust.MainPadding);

        // A nonzero event id in the zoom state means the widget is zoomed into one event.
        boolean zoomed = ZoomStateStore.getInstance(context).getZoomState().eventId != 0;

        // The zoomed command bar shows only when the widget is zoomed and the tap action is zoom;
        // the side command layout is hidden in both branches.
        if (zoomed &&
                settings.getEventTapAction() ==
                        SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
            views.setViewVisibility(R.id.layoutZoomedCommands, View.VISIBLE);
            views.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
        } else {
            views.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
            views.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
        }

        NotificationButtonsBinder.bindActionButtons(views, context, settings, rc);

        // Disabled clears the container's click intent by passing null. OpenCalendar uses
        // PendingIntents.createTimeIntent, and OpenSettings opens MainActivity with request code
        // 0. Any other enabled action leaves the click intent unchanged.
        SettingsManager.WidgetTapAction tapAction = settings.getWidgetTapAction();
        if (tapAction != SettingsManager.WidgetTapAction.WidgetTapAction_Disabled) {
            if (tapAction == SettingsManager.WidgetTapAction.WidgetTapAction_OpenCalendar) {
                views.setOnClickPendingIntent(R.id.layoutContainerWidget, PendingIntents.createTimeIntent(context));
            } else if (tapAction == SettingsManager.WidgetTapAction.WidgetTapAction_OpenSettings) {
                views.setOnClickPendingIntent(R.id.layoutContainerWidget, PendingIntent.getActivity(
                        context, 0, new Intent(context, MainActivity.class), 0));
            }
        } else {
            views.setOnClickPendingIntent(R.id.layoutContainerWidget, null);
        }
    }

    /**
     * Returns false when the lookup fails, returns null ids or finds no placed widgets.
     */
    public boolean hasWidgets(Context context) {
        WidgetInstances wi = queryWidgets(context);
        if ((wi == null) || (wi.widgetIds == null)) {
            return false;
        }
        return wi.widgetIds.length > 0;
    }
}
