/*
 * Builds the event rows of a calendar notification or widget as RemoteViews. A RenderParams
 * snapshot of settings and design customizations is made first; addEventViews then clears the
 * event container, walks the events, skips null and hidden ones, and asks createEventView for each
 * row. One HeightHolder carries the running pixel height through createEventView and
 * EventViewBuilder.populateEventView, so each row's padding is counted before the next row is
 * checked against maxHeight. filterEvents applies the same hiding and zoom rules to a plain array
 * without building any views.
 */
package androidx.core.legacy;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventNotificationBuilder {
    /**
     * Indexed by the ordinal of the customization's DecorationType, so it needs an entry for every
     * constant of that enum. Only the second entry uses the colored-background layout.
     */
    static final int[] colorLayouts = {
            R.layout.include_event_custom_colored,
            R.layout.include_event_custom_colored_background,
            R.layout.include_event_custom_colored,
            R.layout.include_event_custom_colored,
            R.layout.include_event_custom_colored,
            R.layout.include_event_custom_colored,
    };

    static final int[] customLayouts = {
            R.layout.include_event_custom_one,
            R.layout.include_event_custom_two,
            R.layout.include_event_custom_left_two,
            R.layout.include_event_custom_right_two,
            R.layout.include_event_custom_three,
    };

    /**
     * Mutable bundle of everything one rendering pass reads. The constructor fills it from
     * SettingsManager and the design objects, while context, events, remoteViews, maxEvents and
     * maxHeight are left for the caller to set before addEventViews.
     */
    public static class RenderParams {
        public DesignSettings settings;
        public RemoteViews remoteViews;
        public DesignCustomizations customizations;
        public ZoomStateStore.ZoomState zoomState;
        /**
         * When this stays null, addEventViews loads the rows for designType from SettingsManager
         * instead.
         */
        public ArrayList<CustomDesignRow> customRows;
        public boolean showEndTime;
        public boolean showButtons;
        public boolean showDuration;
        public boolean allowEventHiding;
        public boolean darkMode;
        public boolean capitalizeText;
        public boolean activeNowEnabled;
        public Enums.CustomDesignType designType;
        public SettingsManager.EventActiveType activeType;
        public SettingsManager.EventTextStyle activeEventStyle;
        public SettingsManager.EventTimeType durationType;
        public SettingsManager.EventTextStyle todayEventStyle;
        public SettingsManager.EventTextStyle tomorrowEventStyle;
        public SettingsManager.EventTextStyle allDayEventStyle;
        public SettingsManager.EventTapAction tapAction;
        public SettingsManager.EventDateType dateFormat;
        public SettingsManager.EventTimeType countdownFormat;
        public Context context;
        public EventDetails[] events;
        public int maxEvents;
        public float maxHeight;
        public boolean tapEnabled = true;
        public int textColor;
        public int effectiveColor;
        public Enums.BackgroundColorType backgroundColorType;
        public int backgroundColor;
        public int circleColor;

        public RenderParams(ZoomStateStore zoomState, SettingsManager settings, Enums.CustomDesignType designType, DesignSettings designSettings, DesignCustomizations designCustomizations) {
            // At zero, fitsHeight rejects any row whose text size is positive, so callers must
            // raise it for rows to fit. Float.MAX_VALUE means no limit.
            maxHeight = 0.0f;
            this.settings = new DesignSettings(designSettings);
            customizations = new DesignCustomizations(designCustomizations);
            showEndTime = settings.isShowEventEndTime();
            showDuration = settings.isShowEventDuration();
            allowEventHiding = settings.isAllowEventHiding();
            tapAction = settings.getEventTapAction();
            countdownFormat = settings.getEventTimeType();
            dateFormat = settings.getEventDateType();
            activeType = settings.getEventActiveType();
            this.zoomState = zoomState.getZoomState();
            backgroundColor = designCustomizations.BackgroundColor;
            backgroundColorType = designCustomizations.BackgroundColorType_2;
            // Must come after the two assignments above, because resolveTextColor reads
            // backgroundColorType and backgroundColor.
            textColor = resolveTextColor();
            activeEventStyle = settings.getEventActiveStyle();
            todayEventStyle = settings.getEventTodayStyle();
            tomorrowEventStyle = settings.getEventTomorrowStyle();
            allDayEventStyle = settings.getEventAllDayStyle();
            this.designType = designType;
            this.darkMode = settings.isTransformCalendarColors();
            this.capitalizeText = settings.isUppercaseEventText();
            this.activeNowEnabled = settings.isActiveNowEnabled();
            durationType = settings.getEventDurationType();
            // Widgets and notifications have separate action-button settings.
            if (designType == Enums.CustomDesignType.Widget) {
                showButtons = settings.isActionCommandsWidgetEnabled();
            } else {
                showButtons = settings.isActionCommandsEnabled();
            }
        }

        /**
         * A custom color type makes the customization's BackgroundColor the text color. Any other
         * type falls back to AppUtils.getBackgroundColor().
         */
        public int resolveTextColor() {
            if (this.backgroundColorType == Enums.BackgroundColorType.EventTextColorType_Custom) {
                return this.backgroundColor;
            } else {
                return AppUtils.getBackgroundColor();
            }
        }
    }

    /**
     * Mutable float box, so that createEventView and EventViewBuilder.populateEventView can add to
     * one running height that addEventViews then reads.
     */
    public static class HeightHolder {
        public float height;

        public HeightHolder(float height) {
            this.height = height;
        }
    }

    public static class ColorScheme {
        public int baseColor;
        public int strongColor;
        public int mutedColor;
        public int textColor;
        public int accentColor;

        public ColorScheme(int baseColor, int strongColor, int mutedColor, int textColor, int accentColor) {
            this.baseColor = baseColor;
            this.strongColor = strongColor;
            this.mutedColor = mutedColor;
            this.textColor = textColor;
            this.accentColor = accentColor;
        }
    }

    /**
     * Text and accent go through toDarkModeColor only in dark mode, but the base is always the
     * contrast color of the event color. Strong and muted are built by withAlpha from the base
     * with 80% and 60% of its alpha: for example, alpha 255 gives 204 and 153.
     */
    public static ColorScheme createColorScheme(int eventColor, int textColor, int accentColor, boolean isDarkMode) {
        int displayedTextColor = textColor;
        int displayedAccentColor = accentColor;

        if (isDarkMode) {
            displayedTextColor = DarkModeColors.toDarkModeColor(textColor);
            displayedAccentColor = DarkModeColors.toDarkModeColor(accentColor);
        }

        int baseColor = DarkModeColors.contrastColor(eventColor);

        float alpha = Color.alpha(baseColor);
        int strongColor = DarkModeColors.withAlpha(baseColor, (int)(0.80f * alpha));
        int mutedColor = DarkModeColors.withAlpha(baseColor, (int)(alpha * 0.60f));

        return new ColorScheme(baseColor, strongColor, mutedColor, displayedTextColor, displayedAccentColor);
    }

    /**
     * Matches on instanceId rather than eventId, so only one occurrence of a repeating event
     * counts. An id of 0 means no zoom and never matches. Null entries are skipped, but the array
     * itself must not be null.
     */
    public static boolean containsEvent(long eventId, EventDetails[] events) {
        if (eventId == 0) return false;

        for (EventDetails event: events) {
            if (event != null && event.instanceId == eventId)
                return true;
        }
        return false;
    }

    /**
     * Predicts whether one more row fits by adding the first row's largest text size to the
     * running height. Example: height 180, text size 24 and limit 200 give 204 > 200, so the row
     * is rejected. With no rows there is nothing to measure, and it fits.
     */
    private static boolean fitsHeight(ArrayList<CustomDesignRow> rows, float heightSum, float maxHeight) {
        // An unlimited maximum height always fits
        if (Math.abs(Float.MAX_VALUE - maxHeight) < 1e-14) {
            return true;
        }

        if (rows.size() >= 1) {
            return heightSum + rows.get(0).getMaxTextSize() <= maxHeight;
        }

        return true;
    }

    /**
     * Never returns null; a null array gives an empty one. Hidden events are dropped only while
     * hiding is allowed. With the zoom tap action and the zoomed instance present, only that
     * instance is kept. If that instance is absent, every event passes, so a stale zoom does not
     * empty the list.
     */
    public static EventDetails[] filterEvents(Context context, EventDetails[] events, SettingsManager settings) {
        EventDetails[] displayedEvents = null;
        if (events == null) {
            displayedEvents = new EventDetails[0];
        } else {
            ZoomStateStore zoomStateStore = ZoomStateStore.getInstance(context);
            Set<Long> hiddenEvents = zoomStateStore.getHiddenIds();

            List<EventDetails> displayedEventList = new ArrayList<EventDetails>(events.length);

            ZoomStateStore.ZoomState zoomState = zoomStateStore.getZoomState();
            // Computed once before the loop. Without this test, a zoom on an instance absent from
            // this array would filter out every event.
            boolean zoomedEventPresent = EventNotificationBuilder.containsEvent(zoomState.instanceId, events);
            for (EventDetails event: events) {
                if (event != null) {
                    // Hidden ids are compared with eventId, so hiding covers every instance of an
                    // event, while the zoom test below compares instanceId.
                    if (!settings.isAllowEventHiding() || !hiddenEvents.contains(event.eventId)) {
                        if (zoomState.instanceId == 0 || !zoomedEventPresent || settings.getEventTapAction() != SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent || zoomState.instanceId == event.instanceId) {
                            displayedEventList.add(event);
                        }
                    }
                }
            }

            displayedEvents = displayedEventList.toArray(new EventDetails[0]);
        }

        return displayedEvents;
    }

    /**
     * Only counts rows when maxEvents is positive. With maxEvents 0 there is no count limit and
     * the result is always 0. Rows are added until maxEvents is reached or, after an add, the
     * floored running height exceeds maxHeight.
     */
    public static int addEventViews(EventNotificationBuilder.RenderParams notificationParams) {
        int result = 0;

        SettingsManager settings = SettingsManager.getInstance(notificationParams.context);
        // Cleared first, so that a repeated render into the same RemoteViews does not append to
        // the previous rows.
        notificationParams.remoteViews.removeAllViews(R.id.includeNotificationEventContainer);

        ZoomStateStore zoomStateStore = ZoomStateStore.getInstance(notificationParams.context);
        Set<Long> hiddenEvents = zoomStateStore.getHiddenIds();

        final float baseHeight;
        if (notificationParams.showButtons) {
            baseHeight = LayoutMetrics.INSTANCE.getActionHeight();
        } else {
            baseHeight = 0.0f;
        }

        // The starting height counts the action bar only when buttons are shown, plus twice the
        // menu scale and the container padding added below.
        HeightHolder heightHolder = new HeightHolder(baseHeight);
        heightHolder.height += LayoutMetrics.INSTANCE.getMenuScale() * 2.0f;

        // Own decoration reads padding from the design's MainPadding string, while system
        // decoration uses the fixed padding string resource. Both branches parse the top and right
        // values, convert them from dp to pixels and add them.
        if (!notificationParams.settings.isDecorateFromSystem()) {
            String mainPadding = notificationParams.customizations.MainPadding;
            int paddingTop = AppUtils.dpToPx(notificationParams.context, AppUtils.parseTop(mainPadding));
            int paddingRight = AppUtils.dpToPx(notificationParams.context, AppUtils.parseRight(mainPadding));
            heightHolder.height += paddingTop;
            heightHolder.height += paddingRight;
        } else {
            String systemPadding = notificationParams.context.getString(R.string.layout_notification_system_main_padding);
            int paddingTop = AppUtils.dpToPx(notificationParams.context, AppUtils.parseTop(systemPadding));
            int paddingRight = AppUtils.dpToPx(notificationParams.context, AppUtils.parseRight(systemPadding));
            heightHolder.height += paddingTop;
            heightHolder.height += paddingRight;
        }

        ArrayList<CustomDesignRow> rows = null;
        if (notificationParams.customRows != null) {
            rows = notificationParams.customRows;
        } else {
            rows = settings.getCurrentRows(notificationParams.context, notificationParams.designType);
        }

        for (EventDetails event: notificationParams.events) {
            if (event == null) {
                continue;
            }
            if (notificationParams.allowEventHiding && hiddenEvents.contains(event.eventId)) {
                continue;
            }

            // Null covers both rows excluded by a zoom and rows that would not fit. Either way
            // nothing is added or counted, and the loop continues.
            RemoteViews view = createEventView(event, notificationParams, settings, rows, heightHolder);
            if (view == null) {
                continue;
            }

            notificationParams.remoteViews.addView(R.id.includeNotificationEventContainer, view);

            if (notificationParams.maxEvents > 0) {
                result += 1;

                if (result >= notificationParams.maxEvents) {
                    return result;
                }
            }

            // Checked after the add, so the row that pushes the height past maxHeight is kept and
            // only later rows are dropped.
            if (Math.floor(heightHolder.height) > notificationParams.maxHeight) {
                break;
            }
        }

        return result;
    }

    /**
     * Picks the row layout and returns null when another instance is zoomed or the row would not
     * fit. Otherwise it applies the decoration, fills the content and padding, then adds the row's
     * padding to heightHolder. populateEventView also receives heightHolder.
     */
    public static RemoteViews createEventView(EventDetails event, EventNotificationBuilder.RenderParams notificationParams, SettingsManager settings, ArrayList<CustomDesignRow> rows, HeightHolder heightHolder) {
        boolean useBackground = notificationParams.customizations.DecorationType == Enums.EventDecorationType.EventDecoration_Background;
        boolean zoomed = false;
        // Starting layout from the decoration type. The zoomed row replaces it below with a zoomed
        // layout that matches whether the decoration is a background.
        int layoutId = colorLayouts[notificationParams.customizations.DecorationType.ordinal()];

        boolean zoomedEventPresent = EventNotificationBuilder.containsEvent(notificationParams.zoomState.instanceId, notificationParams.events);
        // Same three-part zoom test as filterEvents: a nonzero zoom id that is present in this
        // event array, combined with the zoom tap action.
        if (notificationParams.zoomState.instanceId != 0 && zoomedEventPresent && notificationParams.tapAction == SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
            if (notificationParams.zoomState.instanceId != event.instanceId) {
                return null;
            } else {
                zoomed = true;
                if (!useBackground) {
                    layoutId = R.layout.include_event_zoomed;
                } else {
                    layoutId = R.layout.include_event_zoomed_colored_background;
                }
            }
        }

        // Checked after the zoom test, so a non-zoomed row returns null without any height check.
        if (!fitsHeight(rows, heightHolder.height, notificationParams.maxHeight)) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(notificationParams.context.getPackageName(), layoutId);

        int eventColor = event.color;
        // Reads the transform setting from settings at call time, rather than the darkMode value
        // stored in RenderParams.
        if (settings.isTransformCalendarColors()) {
            eventColor = DarkModeColors.toDarkModeColor(eventColor);
        }

        // The background decoration colors the row with the event color. Every other decoration
        // uses the resolved text color instead.
        int displayedColor = eventColor;
        if (!useBackground) {
            displayedColor = notificationParams.textColor;
        }

        DecorationViewBuilder.applyDecoration(remoteViews, notificationParams.customizations.DecorationType, notificationParams, event, displayedColor);
        EventViewBuilder.populateEventView(remoteViews, notificationParams, rows, heightHolder, zoomed, event, displayedColor, zoomedEventPresent);
        AppUtils.applyPadding(notificationParams.context, remoteViews, R.id.includeEventContainer, notificationParams.customizations.EventPadding);

        // Adds the parsed top and right values of EventPadding, in pixels, to the running height
        // that the next fitsHeight call sees.
        int paddingTop = AppUtils.dpToPx(notificationParams.context, AppUtils.parseTop(notificationParams.customizations.EventPadding));
        int paddingRight = AppUtils.dpToPx(notificationParams.context, AppUtils.parseRight(notificationParams.customizations.EventPadding));
        heightHolder.height += paddingTop + paddingRight;

        return remoteViews;
    }
}
