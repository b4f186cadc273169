/*
 * Turns event fields and custom design items into styled SpannableStrings for notification text.
 * buildSpannableText and buildItemText each set a size span over the whole string, then pass it
 * through applyTextColor and applyTextStyle. buildSpannableText also picks a highlight colour from
 * settings and runs applyStyleRules, whose four helpers each add at most one extra StyleSpan
 * through applyStyleSpan. Results of buildSpannableText are stored in the shared ContentCache, and
 * the same object is returned on later hits. buildItemSequence renders every item of a
 * CustomDataTypeItem and joins them in list order.
 */
package androidx.core.legacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;

import java.util.ArrayList;
import java.util.Locale;

public class CustomDataSpanBuilder {

    /**
     * Returns null, so applyStyleRules moves on to the next rule, when the active style is Normal
     * or the event is not currently active by its start and end time; otherwise it adds the style
     * span and returns the same text object.
     */
    private static SpannableString applyActiveEventStyle(SpannableString spannableText, EventDetails instance, EventNotificationBuilder.RenderParams renderContext) {
        if (renderContext.activeEventStyle == SettingsManager.EventTextStyle.EventTextStyle_Normal) {
            return null;
        } else {
            // The active-event rule needs activeNowEnabled, matching the same guard on the active
            // highlight colour in buildSpannableText.
            if (!renderContext.activeNowEnabled)
                return null;
            if (!EventTimeFormatter.isCurrentlyActive(instance.startTime, instance.endTime))
                return null;
            applyStyleSpan(spannableText, renderContext.activeEventStyle);
            return spannableText;
        }
    }

    /**
     * Same contract as applyActiveEventStyle, keyed on whether the start time falls today; null
     * means this rule did not apply.
     */
    private static SpannableString applyTodayEventStyle(SpannableString spannableText, EventDetails instance, EventNotificationBuilder.RenderParams renderContext) {
        if (renderContext.todayEventStyle == SettingsManager.EventTextStyle.EventTextStyle_Normal) {
            return null;
        } else {
            if (!EventTimeFormatter.isToday(instance.startTime))
                return null;
            applyStyleSpan(spannableText, renderContext.todayEventStyle);
            return spannableText;
        }
    }

    /**
     * Checks the event's allDay flag rather than any time; it is tried last in applyStyleRules, so
     * it is never reached when the active, today or tomorrow rule already applied.
     */
    private static SpannableString applyAllDayEventStyle(SpannableString spannableText, EventDetails instance, EventNotificationBuilder.RenderParams renderContext) {
        if (renderContext.allDayEventStyle == SettingsManager.EventTextStyle.EventTextStyle_Normal) {
            return null;
        } else {
            if (!instance.allDay)
                return null;
            applyStyleSpan(spannableText, renderContext.allDayEventStyle);
            return spannableText;
        }
    }

    /**
     * Checked after the today rule, so it only runs when the active and today rules both returned
     * null.
     */
    private static SpannableString applyTomorrowEventStyle(SpannableString spannableText, EventDetails instance, EventNotificationBuilder.RenderParams renderContext) {
        if (renderContext.tomorrowEventStyle == SettingsManager.EventTextStyle.EventTextStyle_Normal) {
            return null;
        } else {
            if (!EventTimeFormatter.isTomorrow(instance.startTime))
                return null;
            applyStyleSpan(spannableText, renderContext.tomorrowEventStyle);
            return spannableText;
        }
    }

    /**
     * Builds the text for one design item with no event instance: themeColor is passed as 0, so an
     * Auto colour always falls back to the background's contrast colour, and no active, today,
     * tomorrow or all-day style rules run.
     */
    private static SpannableString buildItemText(Context context, CustomDataType dataType, int eventBackgroundColor, int eventColor, int calendarColor) {
        String caption = CustomDesignRow.getDataTypeLabel(context, dataType.DataType);
        // A CustomText item shows its own text only when that text is non-empty; otherwise the
        // label from getDataTypeLabel is kept.
        if ((dataType.DataType == CustomDesignRow.CustomDesignDataType.CustomText) && (dataType.CustomText != null) && (dataType.CustomText.length() > 0)) {
            caption = dataType.CustomText;
        }
        // Prepend and append wrap whichever caption was chosen, e.g. prepend "[" and append "]"
        // around label X give "[X]".
        if ((dataType.PrependText != null) && (dataType.PrependText.length() > 0)) {
            caption = dataType.PrependText + caption;
        }
        if ((dataType.AppendText != null) && (dataType.AppendText.length() > 0)) {
            caption = caption + dataType.AppendText;
        }

        SpannableString spannableText = new SpannableString(caption);
        // The true flag makes TextSize a dip value, and the span covers the whole caption.
        spannableText.setSpan(new AbsoluteSizeSpan(dataType.TextSize, true), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        applyTextColor(dataType, spannableText, eventBackgroundColor, eventColor, calendarColor, 0);
        applyTextStyle(dataType, spannableText);

        return spannableText;
    }

    /**
     * A null caption is treated as an empty string.
     */
    public static SpannableString buildSpannableText(Context context, CustomDataType dataType, String caption, EventDetails instance, int eventBackgroundColor, EventNotificationBuilder.RenderParams renderContext) {
        if (caption == null)
            caption = "";
        // The key joins the caption, instance id, background colour and the serialised data type
        // with no separators between them.
        String cacheKey = String.format(Locale.ENGLISH, "DSS%s%d%d%s", caption, instance.instanceId, eventBackgroundColor, dataType.toDataString());
        SpannableString cached = (SpannableString) ContentCache.getInstance().getObject(cacheKey);
        if (cached != null)
            return cached;

        SpannableString spannableText = new SpannableString(caption);
        spannableText.setSpan(new AbsoluteSizeSpan(dataType.TextSize, true), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SettingsManager settingsManager = SettingsManager.getInstance(context);
        // 0 means no highlight, which makes applyTextColor compute a contrast colour for Auto
        // items; only the first matching rule below sets it, in the order active, today, tomorrow,
        // all-day.
        int themeColor = 0;

        // Highlight colour for active, today's, tomorrow's or all-day events
        if (renderContext.activeNowEnabled && settingsManager.isEventActiveColorEnabled() && EventTimeFormatter.isCurrentlyActive(instance.startTime, instance.endTime))
            themeColor = settingsManager.getEventActiveColor();
        else if (settingsManager.isEventTodayColorEnabled() && EventTimeFormatter.isToday(instance.startTime))
            themeColor = settingsManager.getEventTodayColor();
        else if (settingsManager.isEventTomorrowColorEnabled() && EventTimeFormatter.isTomorrow(instance.startTime))
            themeColor = settingsManager.getEventTomorrowColor();
        else if (settingsManager.isEventAllDayColorEnabled() && instance.allDay)
            themeColor = settingsManager.getEventAllDayColor();

        // themeColor is used only when the item's colour type is Auto; the Event, Calendar and
        // Custom branches ignore it.
        applyTextColor(dataType, spannableText, eventBackgroundColor, instance.color, instance.calendarColor, themeColor);
        applyTextStyle(dataType, spannableText);
        // Its return value is not needed, because it adds its span to spannableText in place.
        applyStyleRules(spannableText, instance, renderContext);
        // Stored only after every span is applied, so a cache hit returns fully styled text.
        ContentCache.getInstance().putObject(cacheKey, spannableText);

        return spannableText;
    }

    /**
     * Tries the rules in the order active, today, tomorrow, all-day and stops at the first
     * non-null result, so at most one of these StyleSpans is added; spannableText is returned
     * whether or not any rule applied.
     */
    private static SpannableString applyStyleRules(SpannableString spannableText, EventDetails instance, EventNotificationBuilder.RenderParams renderContext) {
        SpannableString result = applyActiveEventStyle(spannableText, instance, renderContext);

        if (result != null)
            return result;

        result = applyTodayEventStyle(spannableText, instance, renderContext);

        if (result != null)
            return result;
        result = applyTomorrowEventStyle(spannableText, instance, renderContext);
        if (result != null)
            return result;

        result = applyAllDayEventStyle(spannableText, instance, renderContext);
        if (result != null)
            return result;
        return spannableText;
    }

    /**
     * Items are rendered in list order; an empty list yields an empty SpannableString.
     */
    public static CharSequence buildItemSequence(Context context, CustomDataTypeItem dataTypeItem, int eventBackgroundColor, int eventColor, int calendarColor) {

        ArrayList<SpannableString> rows = new ArrayList<>(dataTypeItem.Items.size());

        for (CustomDataType dataType : dataTypeItem.Items)
            rows.add(CustomDataSpanBuilder.buildItemText(context, dataType, eventBackgroundColor, eventColor, calendarColor));

        CharSequence caption = new SpannableString("");
        for (SpannableString spannableText : rows)
            caption = TextUtils.concat(caption, spannableText);

        return caption;
    }

    /**
     * Any value other than Bold, Italic or BoldItalic leaves Typeface.NORMAL; each caller returns
     * before reaching here when its setting is Normal.
     */
    private static void applyStyleSpan(SpannableString spannableText, SettingsManager.EventTextStyle styleOption) {

        int styleID = Typeface.NORMAL;
        styleID = (styleOption == SettingsManager.EventTextStyle.EventTextStyle_Bold) ? Typeface.BOLD : styleID;
        styleID = (styleOption == SettingsManager.EventTextStyle.EventTextStyle_Italic) ? Typeface.ITALIC : styleID;
        styleID = (styleOption == SettingsManager.EventTextStyle.EventTextStyle_BoldItalic) ? Typeface.BOLD_ITALIC : styleID;

        spannableText.setSpan(new StyleSpan(styleID), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds no span for Normal or any unmatched value, unlike applyStyleSpan, which always adds
     * one.
     */
    private static void applyTextStyle(CustomDataType dataType, SpannableString spannableText) {

        int styleID = Typeface.NORMAL;

        if (dataType.TextStyle != CustomDesignRow.CustomDesignTextStyle.Normal) {
            styleID = (dataType.TextStyle == CustomDesignRow.CustomDesignTextStyle.Bold) ? Typeface.BOLD : styleID;
            styleID = (dataType.TextStyle == CustomDesignRow.CustomDesignTextStyle.Italic) ? Typeface.ITALIC : styleID;
            styleID = (dataType.TextStyle == CustomDesignRow.CustomDesignTextStyle.BoldItalic) ? Typeface.BOLD_ITALIC : styleID;
        }

        if (styleID != Typeface.NORMAL)
            spannableText.setSpan(new StyleSpan(styleID), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Throughout, a TextColor of opaque black or 0 counts as unset, and the branches that fall
     * back to TextColor then add no colour span at all.
     */
    private static void applyTextColor(CustomDataType dataType, SpannableString spannableText, int eventBackgroundColor, int eventColor, int calendarColor, int themeColor) {

        switch (dataType.TextColorType) {
            case Auto:
                // A non-zero highlight colour is used as it is; otherwise the text is black on
                // bright backgrounds and white on dark ones.
                if (themeColor == 0) {
                    themeColor = DarkModeColors.contrastColor(eventBackgroundColor);

                    // A set TextColor lends only its alpha: with TextColor 0x80FF0000 on a dark
                    // background, the white contrast colour becomes 0x80FFFFFF.
                    if ((dataType.TextColor != Color.argb(255, 0, 0, 0)) && (dataType.TextColor != 0))
                        themeColor = DarkModeColors.withAlpha(themeColor, Color.alpha(dataType.TextColor));
                }

                spannableText.setSpan(new ForegroundColorSpan(themeColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case Event:
                // Event and Calendar use their own colour when it is non-zero and fall back to a
                // set TextColor otherwise.
                if (eventColor != 0)
                    spannableText.setSpan(new ForegroundColorSpan(eventColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                else if ((dataType.TextColor != Color.argb(255, 0, 0, 0)) && (dataType.TextColor != 0))
                    spannableText.setSpan(new ForegroundColorSpan(dataType.TextColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case Calendar:
                if (calendarColor != 0)
                    spannableText.setSpan(new ForegroundColorSpan(calendarColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                else if ((dataType.TextColor != Color.argb(255, 0, 0, 0)) && (dataType.TextColor != 0))
                    spannableText.setSpan(new ForegroundColorSpan(dataType.TextColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case Custom:
                if ((dataType.TextColor != Color.argb(255, 0, 0, 0)) && (dataType.TextColor != 0))
                    spannableText.setSpan(new ForegroundColorSpan(dataType.TextColor), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
    }
}
