/*
 * Turns one event into the RemoteViews of a user-designed row layout. populateEventView adds a
 * common include to the event container, then adds one row layout per CustomDesignRow.
 * setCustomItems and setCustomDataItem fill each row: they resolve every data item through the
 * get*Text helpers, add optional prefix and suffix text, and join the styled spans into a single
 * text view. When details are shown, the fixed time, title, location and description views of a
 * zoomed event are filled and coloured, and the unzoom and hide buttons are wired. Outside
 * widgets, the tap intent comes from PendingIntentResolver. The HeightHolder accumulates each
 * row's largest text size plus the menu scale.
 */
package androidx.core.legacy;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.legacy.EventNotificationBuilder.ColorScheme;
import androidx.core.legacy.EventNotificationBuilder.RenderParams;
import androidx.core.legacy.EventNotificationBuilder.HeightHolder;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.receiver.CommandReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public class EventViewBuilder {
    static String getCalendarAccountText(EventDetails eventDetails, RenderParams renderParams) {
        // A null account becomes an empty string, so callers and the name comparison below never
        // see null.
        return eventDetails.calendarAccount == null ? "" : eventDetails.calendarAccount;
    }

    static String getCalendarNameText(EventDetails eventDetails, RenderParams renderParams) {
        // Because both null fields become empty strings, an event with no calendar name and no
        // account also matches and gets the generic label. For example, name "Work" with account
        // "Work" shows settings_calendar_events, while name "Work" with account "Home" shows
        // "Work".
        String name = eventDetails.calendarName == null ? "" : eventDetails.calendarName;
        // A calendar named the same as its account shows the generic calendar label instead.
        return name.compareTo(getCalendarAccountText(eventDetails, renderParams)) == 0 ? renderParams.context.getResources().getString(R.string.settings_calendar_events) : name;
    }

    static String getCountdownText(EventDetails eventDetails, RenderParams renderParams) {
        // With capitalizeText on, the status text is capitalised, as are the other text fields.
        String eventStatusText = EventTimeFormatter.getEventStatusText(renderParams.context, eventDetails, renderParams.countdownFormat);

        if (renderParams.capitalizeText) {
            eventStatusText = AppUtils.capitalize(eventStatusText);
        }

        return eventStatusText;
    }

    /**
     * Computes the text with getTitleText, binds it through setStringOrHide and returns it.
     * setDescriptionText, setLocationText and setSecondTimeText follow the same pattern.
     */
    static String setTitleText(RemoteViews remoteViews, int viewId, EventDetails eventDetails, RenderParams renderParams) {
        String titleText = getTitleText(eventDetails, renderParams);

        RemoteViewsTextHelper.setStringOrHide(remoteViews, viewId, titleText);
        return titleText;
    }

    static String getTitleText(EventDetails eventDetails, RenderParams renderParams) {
        // A null title becomes empty before the optional capitalisation, so AppUtils.capitalize is
        // never handed null. The description and location getters below do the same.
        String text = eventDetails.title == null ? "" : eventDetails.title;

        if (renderParams.capitalizeText) {
            text = AppUtils.capitalize(text);
        }

        return text;
    }

    static String setDescriptionText(RemoteViews remoteViews, int viewId, EventDetails eventDetails, RenderParams renderParams) {
        String descriptionText = getDescriptionText(eventDetails, renderParams);

        RemoteViewsTextHelper.setStringOrHide(remoteViews, viewId, descriptionText);
        return descriptionText;
    }

    static String getDescriptionText(EventDetails eventDetails, RenderParams renderParams) {
        String text = eventDetails.description == null ? "" : eventDetails.description;

        if (renderParams.capitalizeText) {
            text = AppUtils.capitalize(text);
        }

        return text;
    }

    static String setLocationText(RemoteViews remoteViews, int viewId, EventDetails eventDetails, RenderParams renderParams) {
        String locationText = getLocationText(eventDetails, renderParams);

        RemoteViewsTextHelper.setStringOrHide(remoteViews, viewId, locationText);
        return locationText;
    }

    static String getLocationText(EventDetails eventDetails, RenderParams renderParams) {
        String text = eventDetails.location == null ? "" : eventDetails.location;

        if (renderParams.capitalizeText) {
            text = AppUtils.capitalize(text);
        }

        return text;
    }

    static String setSecondTimeText(RemoteViews remoteViews, int viewId, EventDetails eventDetails, RenderParams renderParams) {
        // Despite sitting with the single-field setters, this binds the full time summary from
        // getTimeSummaryText, with end time and duration always included.
        String timeText = getTimeSummaryText(eventDetails, renderParams);

        RemoteViewsTextHelper.setStringOrHide(remoteViews, viewId, timeText);
        return timeText;
    }

    static String getTimeText(EventDetails eventDetails, RenderParams renderParams) {
        // All-day events yield an empty string, which hides the bound view.
        return !eventDetails.allDay ? EventTimeFormatter.formatStartTime(eventDetails, renderParams.context) : "";
    }

    static String getEndTimeText(EventDetails eventDetails, RenderParams renderParams) {
        // Like getTimeText, this gives an empty string for all-day events.
        return !eventDetails.allDay ? EventTimeFormatter.formatEndTime(eventDetails, renderParams.context) : "";
    }

    static String getDurationText(EventDetails eventDetails, RenderParams renderParams) {
        // Unlike the start and end time helpers, this formats a duration for all-day events too,
        // with no capitalisation step.
        return EventTimeFormatter.formatEventTimeRange(eventDetails, renderParams.durationType, "");
    }

    static String getDefaultTimeText(EventDetails eventDetails, RenderParams renderParams) {
        // All-day events show only their date range in place of the full description.
        String defaultTimeText = eventDetails.allDay ? EventTimeFormatter.formatEventDateRange(renderParams.context, eventDetails, renderParams.dateFormat) : EventTimeFormatter.buildEventDescription(renderParams.context, eventDetails, renderParams.showEndTime, renderParams.showDuration, renderParams.countdownFormat, renderParams.dateFormat, renderParams.activeType, renderParams.durationType);

        if (renderParams.capitalizeText) {
            defaultTimeText = AppUtils.capitalize(defaultTimeText);
        }

        return defaultTimeText;
    }

    static String getTimeSummaryText(EventDetails eventDetails, RenderParams renderParams) {
        // Matches getDefaultTimeText except that end time and duration are forced on instead of
        // being taken from renderParams.showEndTime and showDuration.
        String timeSummaryText = eventDetails.allDay
                ? EventTimeFormatter.formatEventDateRange(renderParams.context, eventDetails, renderParams.dateFormat)
                : EventTimeFormatter.buildEventDescription(renderParams.context, eventDetails, true, true, renderParams.countdownFormat, renderParams.dateFormat, renderParams.activeType, renderParams.durationType);

        if (renderParams.capitalizeText) {
            timeSummaryText = AppUtils.capitalize(timeSummaryText);
        }

        return timeSummaryText;
    }

    static String getDateText(EventDetails eventDetails, RenderParams renderParams) {
        // Only the start date is formatted, using the configured renderParams.dateFormat.
        return EventTimeFormatter.formatDateByType(renderParams.context, eventDetails.startTime, renderParams.dateFormat);
    }

    static String getDayText(EventDetails eventDetails, RenderParams renderParams) {
        // The pattern "EEE" gives the abbreviated weekday name in the default locale, such as
        // "Mon". A new formatter is built on each call.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(eventDetails.startTime.getTime());
    }

    private static void setEventClickIntent(int requestCode, boolean substituteZoom, RemoteViews remoteViews, EventDetails eventDetails, RenderParams renderParams) {
        // The resolver returns null when tapping is off or no action matches. In that case the
        // container keeps whatever click intent it already had.
        PendingIntent pendingIntent = PendingIntentResolver.resolveTapIntent(requestCode, substituteZoom, eventDetails, renderParams.context, renderParams.tapEnabled, renderParams.tapAction, renderParams.zoomState.instanceId);
        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.layoutEventContainer, pendingIntent);
        }
    }

    private static void setRemoveEventButton(int requestCode, EventDetails eventDetails, RenderParams renderParams) {
        PendingIntent pendingIntent;

        // Works on the outer renderParams.remoteViews rather than the row views, and does nothing
        // at all when those are null.
        if (renderParams.remoteViews != null) {
            if (renderParams.allowEventHiding) {
                // The broadcast to CommandReceiver carries the HideEvent command and the event id
                // as extras, and the button is made visible to expose it.
                Intent intent = new Intent(renderParams.context, CommandReceiver.class);
                intent.putExtra("Command", "HideEvent");
                intent.putExtra("EventId", eventDetails.eventId);

                pendingIntent = PendingIntent.getBroadcast(renderParams.context, requestCode, intent, 0);

                renderParams.remoteViews.setViewVisibility(R.id.buttonRemoveEvent, View.VISIBLE);
                renderParams.remoteViews.setOnClickPendingIntent(R.id.buttonRemoveEvent, pendingIntent);
            } else {
                renderParams.remoteViews.setViewVisibility(R.id.buttonRemoveEvent, View.GONE);
            }
        }
    }

    private static void setUnZoomButtons(int requestCode, EventDetails eventDetails, RenderParams renderParams) {
        PendingIntent pendingIntent;

        // One broadcast intent carrying the UnZoom command and the instance id is shared by both
        // unzoom buttons. It is built even when renderParams.remoteViews is null, but it is
        // attached only when they are not.
        Intent intent = new Intent(renderParams.context, CommandReceiver.class);
        intent.putExtra("Command", "UnZoom");
        intent.putExtra("InstanceId", eventDetails.instanceId);

        pendingIntent = PendingIntent.getBroadcast(renderParams.context, requestCode, intent, 0);

        if (renderParams.remoteViews != null) {
            renderParams.remoteViews.setOnClickPendingIntent(R.id.buttonUnZoomEvent, pendingIntent);
            renderParams.remoteViews.setOnClickPendingIntent(R.id.buttonUnZoomEventSide, pendingIntent);
        }
    }

    private static void setEventTextColors(RemoteViews remoteViews, EventDetails eventDetails, RenderParams renderParams, int colorIndex, boolean substituteZoom) {
        // Runs only while some event is zoomed (non-zero zoomState.instanceId); otherwise the
        // fixed text views keep their previous content.
        if (renderParams.zoomState.instanceId != 0L) {
            setSecondTimeText(remoteViews, R.id.includeEventSecondFull, eventDetails, renderParams);
            setTitleText(remoteViews, R.id.includeEventTitle, eventDetails, renderParams);
            setLocationText(remoteViews, R.id.includeEventLocation, eventDetails, renderParams);
            setDescriptionText(remoteViews, R.id.includeEventDescription, eventDetails, renderParams);

            // The scheme's three emphasis levels go to the fixed views: strong for the time
            // summary, base for the title, and muted for the description and location.
            ColorScheme colorScheme = EventNotificationBuilder.createColorScheme(colorIndex, eventDetails.color, eventDetails.calendarColor, renderParams.darkMode);
            remoteViews.setTextColor(R.id.includeEventSecondFull, colorScheme.strongColor);
            remoteViews.setTextColor(R.id.includeEventTitle, colorScheme.baseColor);
            remoteViews.setTextColor(R.id.includeEventDescription, colorScheme.mutedColor);
            remoteViews.setTextColor(R.id.includeEventLocation, colorScheme.mutedColor);
        }
    }

    public static void populateEventView(RemoteViews remoteViews, RenderParams renderParams, ArrayList<CustomDesignRow> rows, HeightHolder viewHeight, boolean showDetails, EventDetails eventDetails, int colorIndex, boolean substituteZoom) {
        RemoteViews commonViews = new RemoteViews(renderParams.context.getPackageName(), R.layout.include_event_custom_common);
        // Both containers are emptied before anything is added, so rendering into reused
        // RemoteViews replaces the rows instead of appending to them.
        remoteViews.removeAllViews(R.id.includeEventContainer);
        remoteViews.removeAllViews(R.id.layoutCustomContainer);
        remoteViews.addView(R.id.includeEventContainer, commonViews);

        for (int i = 0; i < rows.size(); i++) {
            CustomDesignRow row = rows.get(i);

            // The height grows by each row's largest text size. For example, rows with maximum
            // sizes 14 and 12 add 26, and the menu scale is added once at the end.
            viewHeight.height += row.getMaxTextSize();

            // The row layout is chosen from the row type together with its system style flag.
            RemoteViews rowViews = new RemoteViews(renderParams.context.getPackageName(), NotificationRenderer.getCustomRowLayout(row.RowType, row.SystemStyle));

            setCustomItems(row, rowViews, eventDetails, renderParams, colorIndex);

            remoteViews.addView(R.id.layoutCustomContainer, rowViews);
        }

        if (showDetails) {
            setEventTextColors(remoteViews, eventDetails, renderParams, colorIndex, substituteZoom);

            // The unzoom and hide buttons are wired only when tapping zooms into an event and
            // details are shown.
            if (renderParams.tapAction == SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent) {
                // Each PendingIntent gets a random request code in 0..543253, which makes it
                // unlikely that two intents differing only in extras match and share one
                // PendingIntent.
                setUnZoomButtons(new Random().nextInt(543254), eventDetails, renderParams);
                setRemoveEventButton(new Random().nextInt(543254), eventDetails, renderParams);
            }
        }

        // Widget rows get their click through the fill-in intent set by EventRemoteViewsFactory,
        // so only other design types attach a per-row PendingIntent here.
        if (renderParams.designType != Enums.CustomDesignType.Widget) {
            setEventClickIntent(new Random().nextInt(543254), substituteZoom, remoteViews, eventDetails, renderParams);
        }

        viewHeight.height += LayoutMetrics.INSTANCE.getMenuScale();
    }

    private static void setCustomItems(CustomDesignRow customDesignRow, RemoteViews remoteViews, EventDetails eventDetails, RenderParams renderParams, int colorIndex) {
        int viewId;

        // A null item array leaves the row's text views untouched. Otherwise the array must have
        // at least three entries, and a null entry skips its view.
        if (customDesignRow.CustomItems == null) {
            return;
        }
        if (customDesignRow.CustomItems[0] != null) {
            viewId = R.id.textViewCustomData1;

            setCustomDataItem(customDesignRow.CustomItems[0], viewId, remoteViews, eventDetails, renderParams, colorIndex);
        }
        if (customDesignRow.CustomItems[1] != null) {
            viewId = R.id.textViewCustomData2;

            setCustomDataItem(customDesignRow.CustomItems[1], viewId, remoteViews, eventDetails, renderParams, colorIndex);
        }
        if (customDesignRow.CustomItems[2] != null) {
            viewId = R.id.textViewCustomData3;

            setCustomDataItem(customDesignRow.CustomItems[2], viewId, remoteViews, eventDetails, renderParams, colorIndex);
        }
    }

    static void setCustomDataItem(CustomDataTypeItem customDataTypeItem, int viewId, RemoteViews remoteViews, EventDetails eventDetails, RenderParams renderParams, int colorIndex) {
        // Works in two passes: first it resolves every item's raw text, then it decorates each one
        // using the raw text of its neighbours.
        ArrayList spans = new ArrayList<>(customDataTypeItem.Items.size());
        ArrayList texts = new ArrayList<>(customDataTypeItem.Items.size());

        for (CustomDataType dataType : customDataTypeItem.Items) {
            String text = "";
            // Any data type without a case here keeps the empty default text.
            switch (dataType.DataType) {
                case Date:
                    text = getDateText(eventDetails, renderParams);
                    break;
                case Day:
                    text = getDayText(eventDetails, renderParams);
                    break;
                case Time:
                    text = getTimeText(eventDetails, renderParams);
                    break;
                case EndTime:
                    text = getEndTimeText(eventDetails, renderParams);
                    break;
                case DefaultTime:
                    text = getDefaultTimeText(eventDetails, renderParams);
                    break;
                case Duration:
                    text = getDurationText(eventDetails, renderParams);
                    break;
                case Title:
                    text = getTitleText(eventDetails, renderParams);
                    break;
                case Location:
                    text = getLocationText(eventDetails, renderParams);
                    break;
                case Description:
                    text = getDescriptionText(eventDetails, renderParams);
                    break;
                case Countdown:
                    text = getCountdownText(eventDetails, renderParams);
                    break;
                case CalendarName:
                    text = getCalendarNameText(eventDetails, renderParams);
                    break;
                case CalendarAccount:
                    text = getCalendarAccountText(eventDetails, renderParams);
                    break;
                case CustomText:
                    // A null or empty custom text stays empty, so no prefix or suffix gets
                    // attached to it below.
                    if (dataType.CustomText != null && dataType.CustomText.length() > 0) {
                        text = dataType.CustomText;
                    }
                    break;
            }
            texts.add(text);
        }
        ArrayList<CustomDataType> items = customDataTypeItem.Items;
        StringBuilder before = new StringBuilder();
        StringBuilder after = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            CustomDataType customDataType = items.get(i);
            String text = (String) texts.get(i);

            before.setLength(0);
            after.setLength(0);

            // before and after hold the raw texts of all items preceding and following item i.
            // They are rebuilt for every i, and decorations added to earlier items are not
            // included.
            for (int j = 0; j < i; j++) {
                before.append((String) texts.get(j));
            }

            for (int j = i + 1; j < items.size(); j++) {
                after.append((String) texts.get(j));
            }
            // A prefix or suffix is added only to non-empty text. With PrependIfNotBlankBefore
            // set, the prefix also needs some text before the item. For example, with raw texts
            // ["10:00", "", "Room"] and prefix " @ " on item 2, before is "10:00", so the item
            // becomes " @ Room"; if item 0 were empty it would stay "Room".
            if (text.length() > 0) {
                if (customDataType.PrependText != null && customDataType.PrependText.length() > 0 && (!customDataType.PrependIfNotBlankBefore || before.length() != 0)) {
                    text = customDataType.PrependText + text;
                }
                // The same rule applies to the suffix: with AppendIfNotBlankAfter set, it is added
                // only when some later item has text.
                if (customDataType.AppendText != null && customDataType.AppendText.length() > 0 && (!customDataType.AppendIfNotBlankAfter || after.length() != 0)) {
                    text = text + customDataType.AppendText;
                }
            }
            // Each decorated piece is styled separately, so the items of one view can carry
            // different colours or sizes.
            CharSequence spannableText = CustomDataSpanBuilder.buildSpannableText(renderParams.context, customDataType, text, eventDetails, colorIndex, renderParams);

            spans.add(spannableText);
        }

        CharSequence charSequence = new SpannableString("");

        Iterator it = spans.iterator();
        while (it.hasNext()) {
            // Every span is cast to SpannableString, so buildSpannableText must return that type
            // or the concatenation throws ClassCastException.
            charSequence = TextUtils.concat(charSequence, (SpannableString) it.next());
        }

        // The joined text of all items goes into the single view for this slot.
        RemoteViewsTextHelper.setCharSequenceOrHide(remoteViews, viewId, charSequence);
    }
}
