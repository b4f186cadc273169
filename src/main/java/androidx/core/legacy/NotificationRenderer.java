/*
 * Fills the RemoteViews shown in the event notification or widget. buildRemoteViews inflates the
 * given layout, binds action buttons and the icon through helper classes, and limits how many
 * events are shown. It then stores the views, events and that limit in the shared render
 * parameters, hands them to EventNotificationBuilder.addEventViews and applies a custom
 * background. resolveCircleColor and pickCircleColor choose the icon circle color from the first
 * event that counts. getCustomRowLayout maps a row design and style to a layout resource, and
 * showEmptyView replaces the event list with a placeholder row.
 */
package androidx.core.legacy;

import android.content.Context;
import android.view.Gravity;
import android.widget.RemoteViews;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.Calendar;

public class NotificationRenderer {
    private static NotificationRenderer instance;

    private NotificationRenderer() {
    }
    /**
     * Returns the event's own color or its calendar's color depending on colorType, passed through
     * the dark-mode transform when that setting is on; any other type gives defaultColor.
     */
    private static int pickCircleColor(int defaultColor, EventDetails firstEvent,
            SettingsManager sm, Enums.NotificationCircleColorType colorType) {
        if (colorType == Enums.NotificationCircleColorType.NotificationCircleColor_Event) {
            if (sm.isTransformCalendarColors()) {
                return DarkModeColors.toDarkModeColor(firstEvent.color);
            } else {
                return firstEvent.color;
            }
        } else if (colorType == Enums.NotificationCircleColorType.
                NotificationCircleColor_EventCalendar) {
            if (sm.isTransformCalendarColors()) {
                return DarkModeColors.toDarkModeColor(firstEvent.calendarColor);
            } else {
                return firstEvent.calendarColor;
            }
        } else {
            return defaultColor;
        }
    }
    /**
     * Scans events in array order for the event whose color the circle shows. The first all-day
     * event becomes a candidate, and a later all-day event on another day ends the scan with that
     * candidate. The first timed event that is not hidden ends the scan. If the loop runs out,
     * accentColor is returned, including when only all-day events of one day were seen.
     */
    public static int resolveCircleColor(Context context, int accentColor,
            EventDetails[] events, SettingsManager sm,
            Enums.NotificationCircleColorType colorType) {
        EventDetails firstEvent = null;
        for (EventDetails ev : events) {
            if (ev.allDay) {
                if (firstEvent != null) {
                    // Two starts count as the same day only when both their YEAR and DAY_OF_YEAR
                    // fields match.
                    boolean sameDay = ev.startTime.get(Calendar.YEAR) == firstEvent.startTime.get(Calendar.YEAR) &&
                            ev.startTime.get(Calendar.DAY_OF_YEAR) == firstEvent.startTime.get(Calendar.DAY_OF_YEAR);
                    if (!sameDay) {
                        return pickCircleColor(accentColor, firstEvent, sm, colorType);
                    }
                } else {
                    firstEvent = ev;
                }
            } else {
                // Timed events always count while event hiding is disabled; with it enabled,
                // events marked hidden in ZoomStateStore are passed over.
                if (!sm.isAllowEventHiding() || !ZoomStateStore.getInstance(context).isHidden(ev.eventId)) {
                    // Example: [all-day Monday, timed Monday 10:00] gives the timed event's color,
                    // while [all-day Monday, timed Tuesday 10:00] keeps the all-day Monday event
                    // and gives its color.
                    firstEvent = (firstEvent == null ||
                            (ev.startTime.get(Calendar.YEAR) == firstEvent.startTime.get(Calendar.YEAR) &&
                            ev.startTime.get(Calendar.DAY_OF_YEAR) == firstEvent.startTime.get(Calendar.DAY_OF_YEAR))) ? ev : firstEvent;
                    return pickCircleColor(accentColor, firstEvent, sm, colorType);
                }
            }
        }
        return accentColor;
    }
    /**
     * Maps the six row design types, each with four system styles, to their row layouts; any other
     * type, or a style not listed under a matched type, falls through to control_custom_row_one.
     */
    public static int getCustomRowLayout(CustomDesignRow.CustomDesignRowType designType,
            CustomDesignRow.CustomDesignRowSystemStyle systemStyle) {
        if (designType == CustomDesignRow.CustomDesignRowType.OneItem) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_one;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_one_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_one_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_one_time;
        } else if (designType == CustomDesignRow.CustomDesignRowType.TwoItems) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_two;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_two_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_two_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_two_time;
        } else if (designType == CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_left_two;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_left_two_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_left_two_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_left_two_time;
        } else if (designType == CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_right_two;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_right_two_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_right_two_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_right_two_time;
        } else if (designType == CustomDesignRow.CustomDesignRowType.ThreeItems) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_three;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_three_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_three_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_three_time;
        } else if (designType == CustomDesignRow.CustomDesignRowType.ThreeItemsSidesImportant) {
            if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Default)
                return R.layout.include_event_custom_sides_three;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Title)
                return R.layout.include_event_custom_sides_three_title;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Info)
                return R.layout.include_event_custom_sides_three_info;
            else if (systemStyle == CustomDesignRow.CustomDesignRowSystemStyle.Time)
                return R.layout.include_event_custom_sides_three_time;
        }
        return R.layout.control_custom_row_one;
    }
    /**
     * Lazily creates the shared renderer on first call and returns the same object afterwards.
     */
    public static NotificationRenderer getInstance() {
        if (instance == null)
            instance = new NotificationRenderer();
        return instance;
    }
    /**
     * Clears the event container before adding the placeholder, so repeated calls still leave
     * exactly one placeholder row; its text color is chosen to contrast with the accent color.
     */
    public static void showEmptyView(Context context, RemoteViews remoteViews, int accentColor) {
        remoteViews.removeAllViews(R.id.includeNotificationEventContainer);
        RemoteViews emptyEvent = new RemoteViews(context.getPackageName(),
                R.layout.include_event_none);
        emptyEvent.setTextColor(R.id.includeEventFirst, DarkModeColors.contrastColor(accentColor));
        remoteViews.addView(R.id.includeNotificationEventContainer, emptyEvent);
    }
    /**
     * Builds the full view tree for one update; a null events array is treated as empty, so the
     * icon and event rows are built with no events.
     */
    public RemoteViews buildRemoteViews(Context context, EventDetails[] events, int layoutId,
            EventNotificationBuilder.RenderParams renderContext) {
        if (events == null)
            events = new EventDetails[0];
        SettingsManager sm = SettingsManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        NotificationButtonsBinder.bindActionButtons(remoteViews, context, sm, renderContext);
        NotificationIconRenderer.bindNotificationIcon(remoteViews, context, events, sm, renderContext);
        // A positive MaxEventCount caps the row count, zero or less shows all events, and a
        // non-displayable layout forces one. Example: 7 events with MaxEventCount 5 give 5, with 0
        // give 7, and with the layout not displayable give 1.
        int maxEventsToShow = events.length;
        int maxEvents = renderContext.customizations.MaxEventCount;
        if (!LayoutMetrics.INSTANCE.isDisplayable())
            maxEvents = 1;
        if (maxEvents > 0)
            maxEventsToShow = Math.min(maxEvents, maxEventsToShow);

        // Widgets keep the container gravity from their layout; notifications top-align rows when
        // the system-decorated icon is shown and center them otherwise.
        if (renderContext.designType != Enums.CustomDesignType.Widget) {
            if (renderContext.settings.NotificationIconEnabled
                    && renderContext.settings.isDecorateFromSystem()) {
                remoteViews.setInt(R.id.includeNotificationEventContainer, "setGravity", Gravity.TOP);
            } else {
                remoteViews.setInt(R.id.includeNotificationEventContainer, "setGravity", Gravity.CENTER);
            }
        }

        // addEventViews receives only renderContext, so the context, views, events and row limit
        // must be stored on it first; the object is changed in place and keeps these values after
        // the call.
        renderContext.context = context;
        renderContext.remoteViews = remoteViews;
        renderContext.events = events;
        renderContext.maxEvents = maxEventsToShow;
        EventNotificationBuilder.addEventViews(renderContext);
        // When the system colorizes the notification, the custom background is not applied.
        boolean systemColorized = renderContext.settings.isDecorateFromSystem()
                && renderContext.settings.NotificationColorizeFromSystem
                && renderContext.designType != Enums.CustomDesignType.Widget;

        // Only the custom background type paints FrameContainer, using the color from
        // resolveTextColor; other types leave the layout's own background.
        if (renderContext.backgroundColorType == Enums.BackgroundColorType.EventTextColorType_Custom
                && !systemColorized) {
            remoteViews.setInt(R.id.FrameContainer, "setBackgroundColor",
                    renderContext.resolveTextColor());
        }

        return remoteViews;
    }
}
