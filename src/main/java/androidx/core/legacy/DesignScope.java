/*
 * Holds parallel lookup tables for the four layout designs and a static listener registry through
 * which design changes reach other parts of the UI. designIds, designNameIds and designStyles
 * share one index, so index 2 gives the standard design's view id, name string and style.
 * applyDesign builds rows for a premade style and stores settings, rows and customizations for the
 * notification or widget card unless layout is restricted. It then calls applyStyle, which saves
 * the active design and passes the style's index to each listener.
 */
package androidx.core.legacy;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DesignScope {
    /**
     * Static and shared process-wide. registerListener skips duplicates, so each listener gets one
     * callback per event. Listeners stay referenced until unregistered. Callbacks must not add or
     * remove listeners, because the notify loops iterate this list directly and the iterator would
     * throw ConcurrentModificationException.
     */
    private static ArrayList<DesignListener> listeners = new ArrayList<>();
    public static int[] designIds = {R.id.design_custom, R.id.design_compact, R.id.design_standard, R.id.design_large};
    public static int[] designNameIds = {R.string.array_value_layoutdesign_custom, R.string.array_value_layoutdesign_compact, R.string.array_value_layoutdesign_standard, R.string.array_value_layoutdesign_large};
    public static Enums.DesignStyleType[] designStyles = {Enums.DesignStyleType.DesignType_Custom, Enums.DesignStyleType.DesignType_Compact, Enums.DesignStyleType.DesignType_Standard, Enums.DesignStyleType.DesignType_Large};
    public static int divisor;

    public interface DesignListener {
        void onEnabledChanged(boolean enabled);

        void onRefresh();

        void onStyleChanged(CardType cardType, int designIndex);
    }

    public enum CardType {
        Notification(0),
        Widget(1);
        
        private int value;

        private CardType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the two constants. Any value other than 0 or 1 returns null.
         */
        public static CardType fromValue(int value) {
            for (CardType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static void registerListener(DesignListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(DesignListener listener) {
        listeners.remove(listener);
    }

    public static void notifyStyleChanged(CardType style, int newIndex) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DesignListener) it.next()).onStyleChanged(style, newIndex);
        }
    }

    /**
     * No bounds check: valid indexes are 0 to 3, matching the other tables, and anything else
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Enums.DesignStyleType styleAt(int index) {
        return designStyles[index];
    }

    /**
     * Inverse of styleAt, following the order of designStyles. Any other style, including null,
     * falls back to 0, the custom design's index.
     */
    public static int indexOfStyle(Enums.DesignStyleType style) {
        if (style == Enums.DesignStyleType.DesignType_Custom) {
            return 0;
        }
        if (style == Enums.DesignStyleType.DesignType_Compact) {
            return 1;
        }
        if (style == Enums.DesignStyleType.DesignType_Standard) {
            return 2;
        }
        if (style == Enums.DesignStyleType.DesignType_Large) {
            return 3;
        }
        return 0;
    }

    public static void applyStyle(Context context, CardType style, Enums.DesignStyleType styleType) {
        // The design is saved before listeners are told, so a listener that reads SettingsManager
        // inside onStyleChanged sees the new choice.
        SettingsManager.getInstance(context).setActiveDesign(style, styleType);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DesignListener) it.next()).onStyleChanged(style, indexOfStyle(styleType));
        }
    }

    public static void notifyRefresh() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DesignListener) it.next()).onRefresh();
        }
    }

    public static void notifyEnabledChanged(boolean enabled) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DesignListener) it.next()).onEnabledChanged(enabled);
        }
    }

    /**
     * Each listener receives two callbacks, notification first and then widget, each carrying the
     * index currently stored in settings.
     */
    public static void notifyDesignUpdated(SettingsManager settings) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            DesignListener listener = (DesignListener) it.next();
            listener.onStyleChanged(CardType.Notification, settings.getActiveDesign(CardType.Notification));
            listener.onStyleChanged(CardType.Widget, settings.getActiveDesign(CardType.Widget));
        }
    }

    public static DesignToggleCardModel createCard(Context context, FragmentActivity activity, int index, CardType type) {
        String cardTitle;
        // Stays 0 only when type is null. That card then has no icon and an empty title.
        int cardIconId = 0;
        if (type == CardType.Notification) {
            cardTitle = context.getString(R.string.card_title_notification_design);
            cardIconId = R.drawable.ic_card_notification;
        } else if (type == CardType.Widget) {
            cardTitle = context.getString(R.string.card_title_widget_design);
            cardIconId = R.drawable.ic_card_widget;
        } else {
            cardTitle = "";
        }
        // index selects the style from designStyles, so it must be 0 to 3. The custom design at
        // index 0 also gets the premium badge.
        DesignToggleCardModel model = new DesignToggleCardModel(cardTitle, type, designStyles[index], index, activity).withIconResId(cardIconId);
        if (designStyles[index] == Enums.DesignStyleType.DesignType_Custom) {
            model.withPremiumBadge();
        }
        // Every card is marked active whatever its index or type.
        model.withActive();
        return model;
    }

    public static void applyDesign(Context context, CardType style, Enums.DesignStyleType styleType, DesignSettings currSettings, DesignCustomizations customizations) {
        ArrayList<CustomDesignRow> rows = new ArrayList<>();
        SettingsManager settings = SettingsManager.getInstance(context);
        // Rows are built from the premade-design options held in settings when this call runs:
        // time, location, description, right-to-left, title color and calendar-color transform.
        NotificationRowBuilder.buildDesignRows(context, rows, styleType, new NotificationRowBuilder.RowOptions(settings.isPremadeDesignShowDynamicTime(), settings.isPremadeDesignShowEventLocation(), settings.isPremadeDesignShowEventDescription(), settings.isPremadeDesignRightToLeft(), settings.getPremadeDesignEventTitleColor(), settings.getPremadeDesignEventTitleColorCustom(), SettingsManager.getInstance(context).isTransformCalendarColors()));
        // When layout is restricted nothing is stored, but applyStyle below still records the
        // active design and notifies listeners.
        if (!LayoutMetrics.INSTANCE.isRestricted()) {
            settings.setCurrentSettings(context, style, currSettings);
            if (style == CardType.Notification) {
                // Notification designs keep separate expanded and contracted entries, and both
                // receive the same rows and customizations here.
                settings.setCurrentRows(context, Enums.CustomDesignType.NotificationExpanded, rows);
                settings.setCurrentRows(context, Enums.CustomDesignType.NotificationContracted, rows);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);
            } else if (style == CardType.Widget) {
                settings.setCurrentRows(context, Enums.CustomDesignType.Widget, rows);
                settings.setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
            }
        }
        applyStyle(context, style, styleType);
    }
}
