/*
 * Builds the row layouts for three design styles and renders a live preview of a notification or
 * widget into a ViewGroup. buildDesignRows turns RowOptions, plus a palette derived from the base
 * color, into CustomDesignRow entries whose two slots hold title, info and time items.
 * renderNotification loads the user's events, pads them to four with generated placeholders,
 * attaches calendar details, fills a RenderParams with the preview's restrictions, and adds the
 * RemoteViews built by NotificationRenderer to the frame. While rendering it changes fields on the
 * settings and customizations objects it receives.
 */
package androidx.core.legacy;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Main builder for calendar rows and notification rendering.
 */
public class NotificationRowBuilder {
    /**
     * Derives two translucent variants from the base color's own alpha: strong at 80% and soft at
     * 60%, with the product truncated to an int. For example, an opaque base with alpha 255 gives
     * a strong alpha of 204 and a soft alpha of 153.
     */
    public static ColorPalette createColorPalette(int baseColor) {
        float baseAlpha = Color.alpha(baseColor);

        int strongColor = DarkModeColors.withAlpha(baseColor, (int) (0.8f * baseAlpha));
        int softColor = DarkModeColors.withAlpha(baseColor, (int) (baseAlpha * 0.6f));
        return new ColorPalette(baseColor, strongColor, softColor);
    }
    /**
     * Clears the passed list and refills it according to the style. Standard and Compact each add
     * one two-slot row, while Large adds a title row plus a time row when time is shown. The same
     * list object is returned.
     */
    public static ArrayList<CustomDesignRow> buildDesignRows(Context context, ArrayList<CustomDesignRow> rows,
                                                           Enums.DesignStyleType style, RowOptions options) {
        // imp is the slot index (0 or 1) that holds the title item.
        int imp;
        rows.clear();

        ColorPalette palette = createColorPalette(options.baseColor);

        int rowIndex;
        int leftIdx;
        int rightIdx;
        switch (style) {
            case DesignType_Standard:
                // By default the title is in slot 0, any info shares slot 0 with it, and the time
                // is in slot 1. With leftImportant the time moves to slot 0 and the title to slot
                // 1. The info joins the title in slot 1 when time is shown, and otherwise takes
                // slot 0 on its own. With neither location nor description, leftIdx is -1 and no
                // info is added. For example, leftImportant without time gives rightIdx -1,
                // leftIdx 0 and imp 1, so info and title each get their own slot.
                rowIndex = 0;
                leftIdx = !options.showLocation && !options.showDescription ? -1 : rowIndex;
                rightIdx = options.showTime ? 1 : -1;
                if (options.leftImportant) {
                    rightIdx = options.showTime ? 0 : -1;
                    leftIdx = !options.showLocation && !options.showDescription ? -1 : options.showTime ? 1 : 0;
                    imp = 1;
                } else {
                    imp = rowIndex;
                }

                CustomDesignRow std = new CustomDesignRow(context,
                        options.leftImportant ?
                                CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant
                                : CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant);
                // Both slots start as single-space fillers, so a slot left unassigned below still
                // holds an item.
                std.CustomItems[0] = new CustomDataTypeItem(context, " ", 5);
                std.CustomItems[1] = new CustomDataTypeItem(context, " ", 5);
                CustomDataTypeItem stdTitle = new CustomDataTypeItem(context,
                        CustomDesignRow.CustomDesignDataType.Title, 14,
                        palette.baseColor, options.getTextColorEnum());
                std.CustomItems[imp] = stdTitle;

                if (leftIdx >= 0) {
                    CustomDataTypeItem stdInfo;
                    // When the info shares the title's slot, location and description are appended
                    // to the title item after a five-space separator. Otherwise they go into a
                    // new, empty item.
                    if (leftIdx == imp) {
                        stdInfo = stdTitle;
                    } else {
                        stdInfo = new CustomDataTypeItem(context);
                    }

                    if (leftIdx == imp) {
                        stdInfo.Items.add(new CustomDataType(context, "     ", 5));
                    }
                    if (options.showLocation) {
                        stdInfo.Items.add(new CustomDataType(context,
                                CustomDesignRow.CustomDesignDataType.Location, 10,
                                palette.softColor, options.getTextColorEnum()));
                    }
                    // A single-space separator goes between location and description only when
                    // both are shown.
                    if (options.showLocation && options.showDescription) {
                        stdInfo.Items.add(new CustomDataType(context, " ", 5));
                    }
                    if (options.showDescription) {
                        stdInfo.Items.add(new CustomDataType(context,
                                CustomDesignRow.CustomDesignDataType.Description, 10,
                                palette.softColor, options.getTextColorEnum()));
                    }
                    // reverseItems is called on the info item whenever the left side is important.
                    if (options.leftImportant) {
                        stdInfo.reverseItems();
                    }
                    std.CustomItems[leftIdx] = stdInfo;
                }

                if (rightIdx >= 0) {
                    std.CustomItems[rightIdx] = new CustomDataTypeItem(context,
                            CustomDesignRow.CustomDesignDataType.DefaultTime, 12,
                            palette.strongColor, options.getTextColorEnum());
                }

                rows.add(std);
                break;
            // Uses the same slot logic as Standard, with smaller sizes: title 10, location and
            // description 8, time 9, against 14, 10 and 12.
            case DesignType_Compact:
                rowIndex = 0;
                leftIdx = !options.showLocation && !options.showDescription ? -1 : rowIndex;
                rightIdx = options.showTime ? 1 : -1;
                if (options.leftImportant) {
                    rightIdx = options.showTime ? 0 : -1;
                    leftIdx = !options.showLocation && !options.showDescription ? -1 : options.showTime ? 1 : 0;
                    imp = 1;
                } else {
                    imp = rowIndex;
                }

                CustomDesignRow compact = new CustomDesignRow(context,
                        options.leftImportant ?
                                CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant
                                : CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant);
                compact.CustomItems[0] = new CustomDataTypeItem(context, " ", 5);
                compact.CustomItems[1] = new CustomDataTypeItem(context, " ", 5);
                CustomDataTypeItem compactTitle = new CustomDataTypeItem(context,
                        CustomDesignRow.CustomDesignDataType.Title, 10,
                        palette.baseColor, options.getTextColorEnum());
                compact.CustomItems[imp] = compactTitle;

                if (leftIdx >= 0) {
                    CustomDataTypeItem compactInfo;
                    if (leftIdx == imp) {
                        compactInfo = compactTitle;
                    } else {
                        compactInfo = new CustomDataTypeItem(context);
                    }

                    if (leftIdx == imp) {
                        compactInfo.Items.add(new CustomDataType(context, "     ", 5));
                    }
                    if (options.showLocation) {
                        compactInfo.Items.add(new CustomDataType(context,
                                CustomDesignRow.CustomDesignDataType.Location, 8,
                                palette.softColor, options.getTextColorEnum()));
                    }
                    if (options.showLocation && options.showDescription) {
                        compactInfo.Items.add(new CustomDataType(context, " ", 5));
                    }
                    if (options.showDescription) {
                        compactInfo.Items.add(new CustomDataType(context,
                                CustomDesignRow.CustomDesignDataType.Description, 8,
                                palette.softColor, options.getTextColorEnum()));
                    }
                    if (options.leftImportant) {
                        compactInfo.reverseItems();
                    }
                    compact.CustomItems[leftIdx] = compactInfo;
                }

                if (rightIdx >= 0) {
                    compact.CustomItems[rightIdx] = new CustomDataTypeItem(context,
                            CustomDesignRow.CustomDesignDataType.DefaultTime, 9,
                            palette.strongColor, options.getTextColorEnum());
                }

                rows.add(compact);
                break;
            // In Large, the row types are reversed compared with Standard and Compact:
            // leftImportant selects TwoItemsRightImportant. The top row uses the Title system
            // style. The title is in slot 0 and the info in slot 1, and leftImportant swaps them.
            // The info is always its own item, with location and description at size 12, joined by
            // a single space when both are shown.
            case DesignType_Large:
                // The time slot always matches the title slot (0 by default, 1 with
                // leftImportant), so the time sits in the second row under the title.
                int timeIdx = options.showTime ? 0 : -1;
                int titleIdx;
                int infoIdx;
                if (options.leftImportant) {
                    timeIdx = options.showTime ? 1 : -1;
                    titleIdx = 1;
                    infoIdx = 0;
                } else {
                    titleIdx = 0;
                    infoIdx = 1;
                }

                CustomDesignRow topRow = new CustomDesignRow(context,
                        options.leftImportant ?
                                CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant
                                : CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant,
                        CustomDesignRow.CustomDesignRowSystemStyle.Title);

                topRow.CustomItems[0] = new CustomDataTypeItem(context, " ", 5);
                topRow.CustomItems[1] = new CustomDataTypeItem(context, " ", 5);
                topRow.CustomItems[titleIdx] = new CustomDataTypeItem(context,
                        CustomDesignRow.CustomDesignDataType.Title, 16,
                        palette.baseColor, options.getTextColorEnum());

                if (options.showLocation && options.showDescription) {
                    CustomDataTypeItem large = new CustomDataTypeItem(context,
                            CustomDesignRow.CustomDesignDataType.Location, 12,
                            palette.softColor, options.getTextColorEnum());
                    large.Items.add(new CustomDataType(context, " ", 5));
                    large.Items.add(new CustomDataType(context,
                            CustomDesignRow.CustomDesignDataType.Description, 12,
                            palette.softColor, options.getTextColorEnum()));
                    topRow.CustomItems[infoIdx] = large;
                } else if (options.showLocation) {
                    CustomDataTypeItem loc = new CustomDataTypeItem(context,
                            CustomDesignRow.CustomDesignDataType.Location, 12,
                            palette.softColor, options.getTextColorEnum());
                    topRow.CustomItems[infoIdx] = loc;
                } else if (options.showDescription) {
                    CustomDataTypeItem desc = new CustomDataTypeItem(context,
                            CustomDesignRow.CustomDesignDataType.Description, 12,
                            palette.softColor, options.getTextColorEnum());
                    topRow.CustomItems[infoIdx] = desc;
                }

                rows.add(topRow);

                if (options.showTime) {
                    CustomDesignRow timeRow = new CustomDesignRow(context,
                            options.leftImportant ?
                                    CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant
                                    : CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant);
                    timeRow.CustomItems[0] = new CustomDataTypeItem(context, " ", 5);
                    timeRow.CustomItems[1] = new CustomDataTypeItem(context, " ", 5);
                    if (timeIdx >= 0) {
                        timeRow.CustomItems[timeIdx] = new CustomDataTypeItem(context,
                                CustomDesignRow.CustomDesignDataType.DefaultTime, 14,
                                palette.strongColor, options.getTextColorEnum());
                    }
                    rows.add(timeRow);
                }
                break;
        }
        return rows;
    }

    /**
     * Returns the color for the index-th placeholder event from a twelve-entry table, which is one
     * four-value sequence repeated three times.
     */
    private static int getPlaceholderColor(int index) {
        int[] colors = new int[] { -5317, -2350809, -2380289, -11421879, -5317, -2350809, -2380289, -11421879, -5317, -2350809, -2380289, -11421879 };
        return colors[index];
    }

    /**
     * Reads the design and settings to render a preview using the user's real events. The frame is
     * emptied first, so repeated calls replace the previous preview rather than stacking.
     */
    public static void renderNotification(Context context, ViewGroup frame, ArrayList<CustomDesignRow> design,
                                          DesignSettings settings, DesignCustomizations customizations, Enums.CustomDesignType format) {
        EventDetails[] events;

        frame.removeAllViews();
        int color = customizations.getEffectiveBackgroundColor();

        CalendarRepository repository = CalendarRepository.getInstance();
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        // The calendar filter stays an empty set unless custom calendars are enabled in settings.
        Set calendars = new HashSet<String>();
        if (settingsManager.isCustomCalendarsEnabled()) {
            calendars = settingsManager.getCustomCalendars();
        }
        int maxEvents = settingsManager.getMaxEventCount(context, customizations.MaxEventCount);
        events = repository.getEvents(context, calendars, settingsManager, maxEvents);
        // filterEvents works on the loaded events, and the result is what gets shown and padded
        // below.
        EventDetails[] shownEvents = EventNotificationBuilder.filterEvents(context, events, settingsManager);

        // The preview always shows at least four rows
        if (shownEvents == null || shownEvents.length < 4) {
            shownEvents = fillWithFakeEvents(context, shownEvents, 4);
        }
        // Calendar names, colors and accounts are applied after padding, so placeholders go
        // through the same lookup as real events.
        repository.applyCalendarSettings(context, shownEvents, settingsManager);
        ZoomStateStore store = ZoomStateStore.getInstance(context);
        EventNotificationBuilder.RenderParams params = new EventNotificationBuilder.RenderParams(store, settingsManager, format, settings, customizations);
        params.context = context.getApplicationContext();
        params.events = shownEvents;
        // Zeroes both zoom ids, turns off taps and hides buttons for the preview, and passes the
        // design rows being edited as the custom rows.
        params.zoomState.eventId = 0L;
        params.zoomState.instanceId = 0L;
        params.tapEnabled = false;
        params.showButtons = false;
        params.customRows = design;
        // The height limit depends on the format: the widget preview uses the expanded
        // notification height. Any other format leaves maxHeight at its default.
        if (format == Enums.CustomDesignType.NotificationContracted) {
            params.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(false);
        } else if (format == Enums.CustomDesignType.NotificationExpanded) {
            params.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(true);
        } else if (format == Enums.CustomDesignType.Widget) {
            params.maxHeight = LayoutMetrics.INSTANCE.getNotificationHeight(true);
        }

        // Applies only to notification formats that are decorated and colorized from the system.
        // The background type is forced to Custom. The color comes from resolveCircleColor for the
        // event or event-calendar types, which are given the unfiltered events rather than
        // shownEvents, or from the configured color for the Custom type. Any other circle type
        // keeps the effective background color.
        if (format != Enums.CustomDesignType.Widget && params.settings.isDecorateFromSystem() && params.settings.NotificationColorizeFromSystem) {
            Enums.NotificationCircleColorType circle = params.settings.NotificationColorizeColorTypeFromSystem;
            params.backgroundColorType = Enums.BackgroundColorType.EventTextColorType_Custom;
            if (circle == Enums.NotificationCircleColorType.NotificationCircleColor_Event
                    || circle == Enums.NotificationCircleColorType.NotificationCircleColor_EventCalendar) {
                color = NotificationRenderer.resolveCircleColor(context, color, events, settingsManager, circle);
            } else if (circle == Enums.NotificationCircleColorType.NotificationCircleColor_Custom) {
                color = params.settings.NotificationColorizeColorFromSystem;
            }
        }
        // The same color is used as both the background and the effective color.
        params.backgroundColor = color;
        params.effectiveColor = color;

        int layout = R.layout.notification_expanded;
        NotificationRenderer renderer = NotificationRenderer.getInstance();

        if (format == Enums.CustomDesignType.NotificationContracted) {
            layout = R.layout.notification_normal;
        }
        // For system-decorated notifications this turns off NotificationDecorateFromSystem on the
        // params settings and uses the system main padding. With an icon, the system icon padding
        // applies and the icon goes on the right from API 24 and on the left below that. Without
        // an icon, the padding is zero on all four sides.
        if (params.settings.isDecorateFromSystem() && format != Enums.CustomDesignType.Widget) {
            params.settings.NotificationDecorateFromSystem = false;
            if (params.settings.NotificationIconEnabled) {
                params.settings.NotificationIconPadding = context.getString(R.string.layout_notification_system_icon_padding);
                if (Build.VERSION.SDK_INT >= 24) {
                    params.settings.NotificationIconLocation_2 = Enums.NotificationIconLocation.RightSide;
                } else {
                    params.settings.NotificationIconLocation_2 = Enums.NotificationIconLocation.LeftSide;
                }
            } else {
                params.settings.NotificationIconPadding = "0,0,0,0";
            }
            params.customizations.MainPadding = context.getString(R.string.layout_notification_system_main_padding);
        }
        // The widget layout is chosen by widget size. The Contents size wraps its content, and any
        // other size fixes the frame at 200dp converted to pixels, for example 400 px at a density
        // of 2.0.
        if (format == Enums.CustomDesignType.Widget) {
            layout = WidgetController.getPreviewLayout(settingsManager.getWidgetSize());
            if (settingsManager.getWidgetSize() == SettingsManager.WidgetSize.WidgetSize_Contents) {
                frame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, context.getResources().getDisplayMetrics());
                frame.getLayoutParams().height = (int) px;
            }
            frame.requestLayout();
        }

        RemoteViews remoteViews = renderer.buildRemoteViews(context, shownEvents, layout, params);

        // Evaluated as (notification format and not decorated from system) or widget, so the
        // widget preview always gets the main padding.
        if (((format == Enums.CustomDesignType.NotificationExpanded) || (format == Enums.CustomDesignType.NotificationContracted)) && !params.settings.isDecorateFromSystem() ||
                format == Enums.CustomDesignType.Widget) {

            AppUtils.applyPadding(params.context, remoteViews, R.id.includeNotificationEventContainer, params.customizations.MainPadding);
        }

        // The zoom command rows and the button container are always hidden in the preview.
        remoteViews.setViewVisibility(R.id.layoutZoomedCommands, View.GONE);
        remoteViews.setViewVisibility(R.id.layoutZoomedCommandsSide, View.GONE);
        remoteViews.setViewVisibility(R.id.includeNotificationButtonContainer, View.GONE);

        if (params.backgroundColorType == Enums.BackgroundColorType.EventTextColorType_SystemDefault) {
            int backgroundColor = AppUtils.getBackgroundColor();
            remoteViews.setInt(R.id.FrameContainer, "setBackgroundColor", backgroundColor);
        }

        // The RemoteViews are inflated against the frame with the application context and added as
        // the frame's only child.
        frame.addView(remoteViews.apply(context.getApplicationContext(), frame));
    }

    /**
     * Copies the given events into a new list, and returns that copy unchanged when it already has
     * at least the needed number. Otherwise it appends placeholders whose titles end with their
     * eventId. For example, one real event with needed set to 4 appends three placeholders, built
     * with ids 1, 2 and 3.
     */
    private static EventDetails[] fillWithFakeEvents(Context context, EventDetails[] events, int needed) {
        List<EventDetails> list = new ArrayList<>(events.length);
        list.addAll(Arrays.asList(events));

        int missing = needed - list.size();
        if (missing <= 0) {
            return list.toArray(new EventDetails[0]);
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String title = context.getString(R.string.event_fake_title);
        String loc = context.getString(R.string.event_fake_location);
        String desc = context.getString(R.string.event_fake_description);
        String calName = context.getString(R.string.event_fake_calendar_name);
        String calAccount = context.getString(R.string.event_fake_calendar_account);
        // Placeholder ids count up from 1 on every call.
        long id = 1L;

        for (int i = 0; i < missing; ++i) {
            // Each fake starts 10 minutes after the previous one and
            // lasts 5, so from now they run +10..+15, +20..+25 and so on.
            start.add(Calendar.MINUTE, 10);
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(Calendar.MINUTE, 5);
            EventDetails details = new EventDetails(id, id, 1L, start.getTimeInMillis(), end.getTimeInMillis(), null, null, false);
            ++id;
            details.title = title + " " + details.eventId;
            details.location = loc;
            details.description = desc;
            // The placeholder color is picked by the loop index, so the first placeholder always
            // gets table entry 0.
            details.color = getPlaceholderColor(i);
            details.calendarName = calName;
            details.calendarAccount = calAccount;
            list.add(details);
        }

        return list.toArray(new EventDetails[list.size()]);
    }
    /**
     * Each constant maps to exactly one CustomDataType.TextColorEnum value through
     * RowOptions.getTextColorEnum.
     */
    public enum TextColorType {
        EventTextColorType_Auto,
        EventTextColorType_Event,
        EventTextColorType_EventCalendar,
        EventTextColorType_Custom
    }
    public enum DesignSize {

        Compact(0),
        Standard(1),
        Large(2);

        private int value;

        DesignSize(int _value) {
            this.value = _value;
        }
    }

    /**
     * Holds the visibility flags, the side preference, the text color type and the base color that
     * buildDesignRows reads to lay out rows.
     */
    public static class RowOptions {
        public boolean showTime;
        public boolean showLocation;
        public boolean showDescription;
        public boolean leftImportant;
        public int baseColor;
        public boolean showIcon;
        public TextColorType textColorType;
        public RowOptions(boolean time, boolean location, boolean description, boolean leftImportant, TextColorType textColorType, int baseColor, boolean showIcon) {
            this.showTime = time;
            this.showLocation = location;
            this.showDescription = description;
            this.leftImportant = leftImportant;
            this.textColorType = textColorType;
            this.showIcon = showIcon;
            this.baseColor = baseColor;
        }
        /**
         * A null or unmatched textColorType falls through to Auto.
         */
        public CustomDataType.TextColorEnum getTextColorEnum() {
            CustomDataType.TextColorEnum col = CustomDataType.TextColorEnum.Auto;
            if (textColorType == TextColorType.EventTextColorType_Auto)
                col = CustomDataType.TextColorEnum.Auto;
            else if (textColorType == TextColorType.EventTextColorType_Event)
                col = CustomDataType.TextColorEnum.Event;
            else if (textColorType == TextColorType.EventTextColorType_EventCalendar)
                col = CustomDataType.TextColorEnum.Calendar;
            else if (textColorType == TextColorType.EventTextColorType_Custom)
                col = CustomDataType.TextColorEnum.Custom;
            return col;
        }
    }
    /**
     * In buildDesignRows, baseColor is used for titles, strongColor for times, and softColor for
     * location and description.
     */
    public static class ColorPalette {
        public int baseColor;
        public int strongColor;
        public int softColor;
        public ColorPalette(int _baseColor, int _strongColor, int _softColor) {
            this.baseColor = _baseColor;
            this.strongColor = _strongColor;
            this.softColor = _softColor;
        }
    }

}
