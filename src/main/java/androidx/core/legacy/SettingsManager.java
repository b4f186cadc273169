/*
 * Stores and reads the app's settings in the default SharedPreferences, keyed by the name of each
 * Tag value, with one registered default per Tag held in a SparseArray indexed by Tag ordinal.
 * Construction runs in a fixed order: defaults are registered, legacy keys are converted and
 * removed, every Tag is checked for a default, and defaults are then written for any key still
 * absent. Getters fall back to the registered default when a key is missing, and many of them
 * return the default outright unless BillingManager reports the app unlocked. Row lists, design
 * customizations and design settings are stored as objects through PrefsStore and cached in
 * ContentCache SparseArrays keyed by design or card ordinal, and the customization and settings
 * getters hand out copies. Backups export the known keys as JSON through BackupCodec, and
 * importJson writes such data back into preferences.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.core.legacy.DesignScope.CardType;
import androidx.core.content.ContextCompat;

import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.DesignSettings;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Typed access to the app's shared preferences.
 * Preference keys are the names of the Tag values; every Tag has a registered default,
 * and legacy keys are migrated to their current form when the manager is created.
 */
public class SettingsManager {

    /**
     * Shared instance handed out by getInstance; set on the first call and not replaced anywhere
     * in this class.
     */
    private static SettingsManager instance;
    /**
     * Initial capacity for the defaults array; the SparseArray still grows if more Tags are
     * registered than this.
     */
    private static int cacheSize = 90;
    /**
     * Default preferences of the application context; every getter, setter and migration step
     * reads and writes here.
     */
    private SharedPreferences prefs;
    /**
     * Registered defaults indexed by Tag ordinal, filled by registerDefaults; a later register
     * call for the same Tag replaces the earlier entry.
     */
    private SparseArray<PreferenceEntry> entries = new SparseArray<>(cacheSize);
    /**
     * Flag raised for the duration of importJson and exposed through isImporting; no other code in
     * this class reads it.
     */
    private boolean importing = false;

    /**
     * Order matters here: registerDefaults must run before migrateLegacyKeys, because the
     * migration calls getters that go through getDefault, which throws for a Tag with no entry.
     * applyPreferences comes last, so it only fills keys the migration left absent and never
     * overwrites a migrated value.
     */
    public SettingsManager(Context context) {
        // Uses the application context's default preferences file, so every instance, whatever
        // context it was built from, works on the same file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // AppUtils is initialized before registerDefaults and the migration, both of which call
        // AppUtils.getBackgroundColor.
        AppUtils.initialize(context);
        // The log id is read or created before any defaults exist; getOrCreateLogId works on its
        // literal key directly and needs no registered default.
        Crashlytics.setString("LogId", getOrCreateLogId());
        registerDefaults(context);
        migrateLegacyKeys(context);
        // Throws UnsupportedOperationException naming the first Tag without a registered default,
        // so adding a Tag without a matching register call fails at construction.
        verifyMappings();
        applyPreferences(context);
    }

    /**
     * Creates the instance on the first call with that call's context; later calls return the same
     * instance and ignore their context argument.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    /**
     * Returns a LinkedHashMap iterating in ascending key order, so JSON built from it lists keys
     * the same way every time. Example: keys b, a, c come back as a, b, c.
     */
    private static Map<String, Object> sortByKey(Map<String, Object> toSort)    {

        List<Map.Entry<String, Object>> list = new LinkedList<>(toSort.entrySet());

        // String.compareTo compares UTF-16 code units, so uppercase sorts before lowercase: a key
        // starting with Z comes before one starting with a.
        Collections.sort
                (list, (entry1, entry2) -> compareEntryKeys(entry1, entry2));

        // put data from the sorted list into a LinkedHashMap
        // to preserve the insertion order
        Map<String, Object> sortedByKey = new LinkedHashMap<>();
        for (Map.Entry<String, Object> each : list) {
            sortedByKey.put(each.getKey(), each.getValue());
        }
        return sortedByKey;
    }

    /**
     * Orders two entries by their keys only; values play no part in the order.
     */
    private static int compareEntryKeys(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
        return a.getKey().compareTo(b.getKey());
    }

    public void prepare(Context context) {
    }

    // this section is only for the old style preferences
    // none of these should persist
    private void migrateLegacyKeys(Context context) {
        // move legacy preferences to their current keys and types,
        // removing the old preference afterwards
        if (prefs.contains("condenseEventTimes")) {
            // Read before the editor removes the old key. putBool writes "1" or "0" under
            // eventTimeType, which getEnumPref later parses as an ordinal: true becomes
            // EventTimeType_Abbreviated (1) and false becomes EventTimeType_NaturalLanguage (0).
            boolean arrangeEventTimes = prefs.getBoolean("condenseEventTimes", false);
            SharedPreferences.Editor editor = prefs.edit();
            putBool(Tag.eventTimeType, arrangeEventTimes, editor);
            // Each block removes its legacy key after writing the new one, so every conversion
            // runs only once across launches.
            editor.remove("condenseEventTimes");
            editor.apply();
        }

        // The old period is a string of milliseconds; it becomes whole days clamped to 0..180.
        // Example: "604800000" / 86400000 gives 7 days, "2678400000" gives 31, and a value worth
        // 200 days is stored as 180. Integer division drops any partial day.
        if (prefs.contains("updatePeriod")) {
            // Milliseconds in one day, 86400000; the fallback string below is 31 of these.
            long d = 24 * 60 * 60 * 1000; // one day
            String update = prefs.getString("updatePeriod", Long.toString(d * 31));
            long days = Long.parseLong(update) / d;
            if (days < 0) {
                days = 0;
            }
            if (days > 180) {
                days = 180;
            }

            // The int cast below cannot overflow because days was clamped to at most 180 above.
            SharedPreferences.Editor editor = prefs.edit();
            // store as a whole number of days
            editor.putInt(Tag.updatePeriodDays.name(), (int) days);
            editor.remove("updatePeriod");
            editor.apply();
        }

        if (prefs.contains("showNotificationOnlyWhenLocked")) {
            // migrate to NotificationType
            boolean onlyWhenLocked = prefs.getBoolean("showNotificationOnlyWhenLocked", false);
            // Only the lock-screen case maps to a different type; false keeps
            // NotificationType_Normal.
            NotificationType notificationTypes = NotificationType.NotificationType_Normal;
            if (onlyWhenLocked) {
                notificationTypes = NotificationType.NotificationType_OnlyWhenLocked;
            }
            SharedPreferences.Editor editor = prefs.edit();
            putEnum(Tag.notificationVisibility, notificationTypes, editor);
            editor.remove("showNotificationOnlyWhenLocked");
            editor.apply();
        }

        if (prefs.contains("hideExpiredEvents")) {
            // The meaning flips: hideExpiredEvents true is written as showExpiredEvents false, and
            // false as true.
            boolean hide = prefs.getBoolean("hideExpiredEvents", true);
            boolean show = !hide;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Tag.showExpiredEvents.name(), show);
            editor.remove("hideExpiredEvents");
            editor.apply();
        }

        // Zooming on maps to EventTapAction_ZoomIntoEvent, written by putEnum as "2"; zooming off
        // maps to EventTapAction_OpenInCalendar, written as "1".
        if (prefs.contains("allowEventZooming")) {
            boolean zoom = prefs.getBoolean("allowEventZooming", false);
            EventTapAction tap = EventTapAction.EventTapAction_OpenInCalendar;
            if (zoom) {
                tap = EventTapAction.EventTapAction_ZoomIntoEvent;
            }
            SharedPreferences.Editor editor = prefs.edit();
            putEnum(Tag.eventTapAction, tap, editor);
            editor.remove("allowEventZooming");
            editor.apply();
        }

        if (prefs.contains("useHiddenNotificationIcon")) {
            // warning, inverted
            boolean use = !prefs.getBoolean("useHiddenNotificationIcon", false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Tag.showNotificationIcon.name(), use);
            editor.remove("useHiddenNotificationIcon");
            editor.apply();
        }

        // A stored 0 counts as unset and is replaced by the current system background color from
        // AppUtils before it is copied.
        if (prefs.contains("backgroundColor")) {
            int bg = prefs.getInt("backgroundColor", 0);
            if (bg == 0) {
                bg = AppUtils.getBackgroundColor();
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(Tag.premadeDesignBackgroundColor.name(), bg);
            editor.remove("backgroundColor");
            editor.apply();
        }

        // Same conversion for the shorter legacy key; it runs after backgroundColor, so when both
        // keys exist the value from bgColor is the one kept.
        if (prefs.contains("bgColor")) {
            int bg = prefs.getInt("bgColor", 0);
            if (bg == 0) {
                bg = AppUtils.getBackgroundColor();
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(Tag.premadeDesignBackgroundColor.name(), bg);
            editor.remove("bgColor");
            editor.apply();
        }

        // While the app is locked, an existing showNotificationIcon value is forced to true. The
        // key itself stays, and isShowNotificationIcon returns the default while locked anyway.
        if (!BillingManager.getInstance().isUnlocked()) {
            if (prefs.contains("showNotificationIcon")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(Tag.showNotificationIcon.name(), true);
                editor.apply();
            }
        }

        // Writes the same API-dependent location that registerDefaults registers: right side from
        // API 24, left side below it.
        if (!prefs.contains(Tag.notificationIconLocation.name())) {
            Enums.NotificationIconLocation location = Enums.NotificationIconLocation.LeftSide;
            if (Build.VERSION.SDK_INT >= 24) {
                location = Enums.NotificationIconLocation.RightSide;
            }
            SharedPreferences.Editor editor = prefs.edit();
            putEnum(Tag.notificationIconLocation, location, editor);
            editor.apply();
        }

        // The old value is a string holding a NotificationPadding ordinal. Example: "0" selects
        // NotificationPadding_None, giving main padding "0,0,0,0" and icon padding "0,0,12,0"; "1"
        // or any out-of-range number keeps NotificationPadding_Default and the padding strings
        // from resources.
        if (prefs.contains("notificationPadding")) {
            int paddingType = Integer.parseInt(prefs.getString("notificationPadding", null));
            NotificationPadding padding = NotificationPadding.NotificationPadding_Default;
            if (paddingType >= 0 && paddingType < NotificationPadding.values().length) {
                padding = NotificationPadding.values()[paddingType];
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Tag.mainPadding.name(), (padding == NotificationPadding.NotificationPadding_Default) ?
                    context.getString(R.string.layout_notification_default_main_padding) : "0,0,0,0");
            // Besides mainPadding, the same value is written under notificationMainPadding, which
            // the padding step further down this method moves into the contracted and expanded
            // customizations and then removes.
            editor.putString("notificationMainPadding", (padding == NotificationPadding.NotificationPadding_Default) ?
                    context.getString(R.string.layout_notification_default_main_padding) : "0,0,0,0");
            editor.putString("notificationIconPadding", (padding == NotificationPadding.NotificationPadding_Default) ?
                    context.getString(R.string.layout_notification_default_icon_padding) : "0,0,12,0");
            editor.remove("notificationPadding");
            editor.apply();
        }

        // a stored "None" time type falls back to natural language
        if (prefs.contains(Tag.eventTimeType.name()))
        if (getEventTimeType() == EventTimeType.EventTimeType_None) {
            // getEventTimeType returns the registered default while the app is locked, so this
            // rewrite only fires for an unlocked app that has EventTimeType_None stored.
            SharedPreferences.Editor editor = prefs.edit();
            putEnum(Tag.eventTimeType, EventTimeType.EventTimeType_NaturalLanguage, editor);
            editor.apply();
        }

        // The single old limit is copied to three per-design keys and to maxEvents. This block
        // must stay above the maxEvents steps near the end of this method, which move those
        // per-design keys into the customizations and remove them.
        if (prefs.contains("maxEntries")) {
            SharedPreferences.Editor editor = prefs.edit();
            int old = prefs.getInt("maxEntries", 0);

            editor.putInt("maxEventsNotificationContracted", old);
            editor.putInt("maxEventsNotificationExpanded", old);
            editor.putInt("maxEventsWidget", old);

            editor.putInt(Tag.maxEvents.name(), old);
            editor.remove("maxEntries");
            editor.apply();
        }

        // Copies the old status icon design only when the new key is absent, so a
        // notificationIconDesign value already set is kept; the old key is not removed.
        if (prefs.contains(Tag.statusIconDesign.name())) {
            if (!prefs.contains(Tag.notificationIconDesign.name())) {
                SharedPreferences.Editor editor = prefs.edit();
                putEnum(Tag.notificationIconDesign, getStatusIconDesign(), editor);
                editor.apply();
            }
        }

        // getStatusIconType returns the registered default while locked, so a locked app copies
        // that default rather than the stored status icon type.
        if (prefs.contains(Tag.statusIconType.name())) {
            if (!prefs.contains(Tag.notificationIconType.name())) {
                SharedPreferences.Editor editor = prefs.edit();
                putEnum(Tag.notificationIconType, getStatusIconType(), editor);
                editor.apply();
            }
        }

        // Writes whatever getEventDecorationType resolves now, stored value or default, under
        // eventDecorationType, then drops eventColorType.
        if (prefs.contains("eventColorType")) {
            SharedPreferences.Editor editor = prefs.edit();
            putEnum(Tag.eventDecorationType, getEventDecorationType(), editor);
            editor.remove("eventColorType");
            editor.apply();
        }

        // One-time copy of the circle color into the colorize color; getNotificationCircleColor
        // yields the default while the app is locked.
        if (prefs.contains(Tag.notificationCircleColor.name())) {
            if (!prefs.contains(Tag.notificationColorizeColor.name())) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Tag.notificationColorizeColor.name(), getNotificationCircleColor());
                editor.apply();
            }
        }

        // Same one-time copy for the color type; the circle color type key stays in place and
        // keeps its own getter.
        if (prefs.contains(Tag.notificationCircleColorType.name())) {
            if (!prefs.contains(Tag.notificationColorizeColorType.name())) {
                SharedPreferences.Editor editor = prefs.edit();
                putEnum(Tag.notificationColorizeColorType, getNotificationCircleColorType(), editor);
                editor.apply();
            }
        }

        // use the old layout rows
        if (prefs.contains(Tag.customLayoutRows.name())) {
            // Runs once: afterwards currentLayoutRowsContracted exists. setCurrentRows and
            // setActiveDesign write through PrefsStore, the row cache and their own editors, not
            // through the editor opened here.
            if (!prefs.contains(Tag.currentLayoutRowsContracted.name())) {
                SharedPreferences.Editor editor = prefs.edit();
                // An unlocked app keeps its stored custom rows and switches the notification to
                // the custom design; a locked app gets standard rows built from the premade design
                // options and the standard design.
                if (BillingManager.getInstance().isUnlocked()) {
                    setCurrentRows(context, Enums.CustomDesignType.NotificationContracted, getCustomRows(context, Enums.CustomDesignType.NotificationContracted));
                    setActiveDesign(CardType.Notification, Enums.DesignStyleType.DesignType_Custom);
                } else {
                    ArrayList<CustomDesignRow> rows = new ArrayList<>();
                    // Fills the empty list in place from the current premade-design switches,
                    // title colors and calendar color setting.
                    NotificationRowBuilder.buildDesignRows(
                            context,
                            rows,
                            Enums.DesignStyleType.DesignType_Standard,
                            new NotificationRowBuilder.RowOptions(
                                    isPremadeDesignShowDynamicTime(),
                                    isPremadeDesignShowEventLocation(),
                                    isPremadeDesignShowEventDescription(),
                                    isPremadeDesignRightToLeft(),
                                    getPremadeDesignEventTitleColor(),
                                    getPremadeDesignEventTitleColorCustom(),
                                    isTransformCalendarColors()
                            ));
                    setCurrentRows(context, Enums.CustomDesignType.NotificationContracted, rows);
                    setActiveDesign(CardType.Notification, Enums.DesignStyleType.DesignType_Standard);
                }
                editor.apply();
            }
        }
        // Same conversion for the expanded rows, setting the notification's active design by the
        // same locked or unlocked rule.
        if (prefs.contains(Tag.customLayoutRowsExpanded.name())) {
            if (!prefs.contains(Tag.currentLayoutRowsExpanded.name())) {
                SharedPreferences.Editor editor = prefs.edit();

                if (BillingManager.getInstance().isUnlocked()) {
                    setCurrentRows(context, Enums.CustomDesignType.NotificationExpanded, getCustomRows(context, Enums.CustomDesignType.NotificationExpanded));
                    setActiveDesign(CardType.Notification, Enums.DesignStyleType.DesignType_Custom);
                } else {
                    ArrayList<CustomDesignRow> rows = new ArrayList<>();
                    NotificationRowBuilder.buildDesignRows(
                            context,
                            rows,
                            Enums.DesignStyleType.DesignType_Standard,
                            new NotificationRowBuilder.RowOptions(
                                    isPremadeDesignShowDynamicTime(),
                                    isPremadeDesignShowEventLocation(),
                                    isPremadeDesignShowEventDescription(),
                                    isPremadeDesignRightToLeft(),
                                    getPremadeDesignEventTitleColor(),
                                    getPremadeDesignEventTitleColorCustom(),
                                    isTransformCalendarColors()
                            ));
                    setCurrentRows(context, Enums.CustomDesignType.NotificationExpanded, rows);
                    setActiveDesign(CardType.Notification, Enums.DesignStyleType.DesignType_Standard);
                }
                editor.apply();
            }
        }
        // Same conversion for the widget rows; here it is the widget's active design that is set.
        if (prefs.contains(Tag.customLayoutRowsWidget.name())) {
            if (!prefs.contains(Tag.currentLayoutRowsWidget.name())) {
                SharedPreferences.Editor editor = prefs.edit();

                if (BillingManager.getInstance().isUnlocked()) {
                    setCurrentRows(context, Enums.CustomDesignType.Widget, getCustomRows(context, Enums.CustomDesignType.Widget));
                    setActiveDesign(CardType.Widget, Enums.DesignStyleType.DesignType_Custom);
                } else {
                    ArrayList<CustomDesignRow> rows = new ArrayList<>();
                    NotificationRowBuilder.buildDesignRows(
                            context,
                            rows,
                            Enums.DesignStyleType.DesignType_Standard,
                            new NotificationRowBuilder.RowOptions(
                                    isPremadeDesignShowDynamicTime(),
                                    isPremadeDesignShowEventLocation(),
                                    isPremadeDesignShowEventDescription(),
                                    isPremadeDesignRightToLeft(),
                                    getPremadeDesignEventTitleColor(),
                                    getPremadeDesignEventTitleColorCustom(),
                                    isTransformCalendarColors()
                            ));
                    setCurrentRows(context, Enums.CustomDesignType.Widget, rows);
                    setActiveDesign(CardType.Widget, Enums.DesignStyleType.DesignType_Standard);
                }
                editor.apply();
            }
        }

        // Customizations and settings must exist before the padding and count migrations below.
        // Those call getCurrentCustomizations, modify the result and save it back. They start as
        // the registered defaults do: 2 and 9 events, the widget's own padding and background.
        if (!prefs.contains(Tag.currentLayoutCustomizations.name())) {
            DesignCustomizations customizations = new DesignCustomizations(this).setMaxEventCount(2);
            setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);
        }
        if (!prefs.contains(Tag.currentLayoutCustomizationsExpanded.name())) {
            DesignCustomizations customizations = new DesignCustomizations(this).setMaxEventCount(9);
            setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations);
        }
        if (!prefs.contains(Tag.currentLayoutCustomizationsWidget.name())) {
            DesignCustomizations customizations = new DesignCustomizations(this).withDefaultPadding().withSystemBackground();
            setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
        }

        if (!prefs.contains(Tag.currentLayoutSettingsNotification.name())) {
            DesignSettings settings = new DesignSettings(this);
            setCurrentSettings(context, CardType.Notification, settings);
        }
        if (!prefs.contains(Tag.currentLayoutSettingsWidget.name())) {
            DesignSettings settings = new DesignSettings(this);
            setCurrentSettings(context, CardType.Widget, settings);
        }

        // the old padding and event count preferences move into the design customizations
        String pad = "";
        // An empty stored padding only removes the old key; a non-empty one replaces MainPadding
        // in both notification customizations. getCurrentCustomizations returns a copy, so each
        // change must be saved back with setCurrentCustomizations to take effect.
        if (prefs.contains("notificationMainPadding")) {
            pad = prefs.getString("notificationMainPadding", "");
            SharedPreferences.Editor editor = prefs.edit();
            if (pad.length() > 0) {
                DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted);
                customizations.MainPadding = pad;
                setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);

                DesignCustomizations customizations2 = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded);
                customizations2.MainPadding = pad;
                setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations2);
            }
            editor.remove("notificationMainPadding");
            editor.apply();
        }
        // The widget's old main padding goes to the widget customizations only, with the same
        // empty-value rule.
        if (prefs.contains("widgetMainPadding")) {
            pad = prefs.getString("widgetMainPadding", "");
            SharedPreferences.Editor editor = prefs.edit();
            if (pad.length() > 0) {
                DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.Widget);
                customizations.MainPadding = pad;
                setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
            }
            editor.remove("widgetMainPadding");
            editor.apply();
        }

        String ep = "";
        // Event padding moves per design: widget, contracted and expanded each take their own old
        // key, and an empty value is dropped without being applied.
        if (prefs.contains("eventPaddingWidget")) {
            ep = prefs.getString("eventPaddingWidget", "");
            SharedPreferences.Editor editor = prefs.edit();
            if (ep.length() > 0) {
                DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.Widget);
                customizations.EventPadding = ep;
                setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
            }
            editor.remove("eventPaddingWidget");
            editor.apply();
        }
        if (prefs.contains("eventPaddingContracted")) {
            ep = prefs.getString("eventPaddingContracted", "");
            SharedPreferences.Editor editor = prefs.edit();
            if (ep.length() > 0) {
                DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted);
                customizations.EventPadding = ep;
                setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);
            }
            editor.remove("eventPaddingContracted");
            editor.apply();
        }
        if (prefs.contains("eventPaddingExpanded")) {
            ep = prefs.getString("eventPaddingExpanded", "");
            SharedPreferences.Editor editor = prefs.edit();
            if (ep.length() > 0) {
                DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded);
                customizations.EventPadding = ep;
                setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations);
            }
            editor.remove("eventPaddingExpanded");
            editor.apply();
        }

        // Unlike the padding steps, the count is applied as stored, including 0, before the old
        // key is removed.
        if (prefs.contains("maxEventsNotificationContracted")) {
            int max = prefs.getInt("maxEventsNotificationContracted", 0);
            SharedPreferences.Editor editor = prefs.edit();

            DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted);
            customizations.MaxEventCount = max;
            setCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted, customizations);

            editor.remove("maxEventsNotificationContracted");
            editor.apply();
        }
        if (prefs.contains("maxEventsNotificationExpanded")) {
            int max = prefs.getInt("maxEventsNotificationExpanded", 0);
            SharedPreferences.Editor editor = prefs.edit();
            DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded);
            customizations.MaxEventCount = max;
            setCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded, customizations);
            editor.remove("maxEventsNotificationExpanded");
            editor.apply();
        }
        if (prefs.contains("maxEventsWidget")) {
            int max = prefs.getInt("maxEventsWidget", 0);
            SharedPreferences.Editor editor = prefs.edit();
            DesignCustomizations customizations = getCurrentCustomizations(context, Enums.CustomDesignType.Widget);
            customizations.MaxEventCount = max;
            setCurrentCustomizations(context, Enums.CustomDesignType.Widget, customizations);
            editor.remove("maxEventsWidget");
            editor.apply();
        }

        // migrate to widget-specific action commands settings
        if (prefs.contains(Tag.actionCommandsEnabled.name())) {
            // Copies the shared action command switch to the widget switch only when the widget
            // key has not been stored yet.
            if (!prefs.contains(Tag.actionCommandsWidgetEnabled.name())) {
                boolean enabled = isActionCommandsEnabled();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(Tag.actionCommandsWidgetEnabled.name(), enabled);
                editor.apply();
            }
        }

        // Same one-time copy from the shared action command colors to the widget colors; the
        // shared keys remain and are still read by their own getters.
        if (prefs.contains(Tag.actionCommandsBackgroundColor.name())) {
            if (!prefs.contains(Tag.actionCommandsWidgetBackgroundColor.name())) {
                int color = getActionCommandsBackgroundColor();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Tag.actionCommandsWidgetBackgroundColor.name(), color);
                editor.apply();
            }
        }

        if (prefs.contains(Tag.actionCommandsTextColor.name())) {
            if (!prefs.contains(Tag.actionCommandsWidgetTextColor.name())) {
                int color = getActionCommandsTextColor();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Tag.actionCommandsWidgetTextColor.name(), color);
                editor.apply();
            }
        }

        // Field renames run after the steps above have created or rewritten these objects, so
        // every stored customization and settings object is checked.
        migrateCustomizations(Tag.currentLayoutCustomizations.name());
        migrateCustomizations(Tag.currentLayoutCustomizationsExpanded.name());
        migrateCustomizations(Tag.currentLayoutCustomizationsWidget.name());

        migrateComponentSettings(Tag.currentLayoutSettingsNotification.name());
        migrateComponentSettings(Tag.currentLayoutSettingsWidget.name());

        // drop preferences that are no longer used
        SharedPreferences.Editor editor = prefs.edit();
        // All removals share one editor and a single apply; removeIfPresent queues a removal only
        // for keys that exist.
        removeIfPresent(editor, "updateInterval");

        removeIfPresent(editor, "showEventTimeCountdown");
        removeIfPresent(editor, "showEventTime");
        removeIfPresent(editor, "showEventDate");
        removeIfPresent(editor, "notificationThemeType");
        removeIfPresent(editor, "layoutDesignType");

        removeIfPresent(editor, "showEventLocation");
        removeIfPresent(editor, "showEventDescription");
        removeIfPresent(editor, "eventTitleColorType");
        removeIfPresent(editor, "eventTitlePosition");
        removeIfPresent(editor, "notificationIconFromSystem");
        removeIfPresent(editor, "notificationAccentColorType");
        removeIfPresent(editor, "notificationAccentColor");
        removeIfPresent(editor, "notificationSystemActionCommands");

        removeIfPresent(editor, "notificationSystemOverrideMainPadding");

        editor.apply();

    }

    // older builds stored the customizations with short legacy field names
    private void migrateCustomizations(String objectKey) {
        if (!prefs.contains(objectKey)) {
            return;
        }

        String json = prefs.getString(objectKey, "");
        if (json == null || json.length() == 0) {
            return;
        }
        // Cheap text check on the raw JSON: only values containing the quoted key "Code" or "IF"
        // are parsed and rewritten; anything else returns without parsing.
        if (!(json.contains("\"Code\"") || json.contains("\"IF\""))) {
            return;
        }
        try {
            // JSON keys are case-sensitive, so "IF", "If", "iF" and "if" are four separate fields,
            // each renamed to its own long name.
            JSONObject jObject = new JSONObject(json);
            renameJsonKey(jObject, "Code", "BackgroundColor");
            renameJsonKey(jObject, "IF", "MaxEventCount");
            renameJsonKey(jObject, "If", "MainPadding");
            renameJsonKey(jObject, "iF", "EventPadding");
            renameJsonKey(jObject, "if", "DecorationType");

            // The rewritten object replaces the stored string in one apply; a parse failure above
            // skips this and leaves the original value.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(objectKey, jObject.toString());
            editor.apply();

        } catch (JSONException e) {
            // leave the stored value as it is
        }
    }

    // older builds stored the design settings with short legacy field names
    private void migrateComponentSettings(String objectKey) {
        if (!prefs.contains(objectKey)) {
            return;
        }

        String json = prefs.getString(objectKey, "");
        if (json == null || json.length() == 0) {
            return;
        }
        // Gate on the quoted keys "CoreComponent" or "FileType"; values without either are not
        // rewritten even if they hold other short keys.
        if (!(json.contains("\"CoreComponent\"") || json.contains("\"FileType\""))) {
            return;
        }
        try {
            // Eleven short keys map to notification icon and colorize field names; the case
            // variants of "if" and of "core" are distinct keys with distinct targets.
            JSONObject jObject = new JSONObject(json);
            renameJsonKey(jObject, "if", "NotificationIconEnabled");
            renameJsonKey(jObject, "IF", "NotificationIconType");
            renameJsonKey(jObject, "If", "NotificationIconDesign");
            renameJsonKey(jObject, "iF", "NotificationIconLocation");
            renameJsonKey(jObject, "Code", "NotificationCircleColorType");
            renameJsonKey(jObject, "Core", "NotificationCircleColor");
            renameJsonKey(jObject, "core", "NotificationIconPadding");
            renameJsonKey(jObject, "CoreComponent", "NotificationDecorateFromSystem");
            renameJsonKey(jObject, "CoreConfig", "NotificationColorizeFromSystem");
            renameJsonKey(jObject, "FileType", "NotificationColorizeColorTypeFromSystem");
            renameJsonKey(jObject, "MenuSystem", "NotificationColorizeColorFromSystem");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(objectKey, jObject.toString());
            editor.apply();

        } catch (JSONException e) {
            // leave the stored value as it is
        }
    }

    /**
     * Queues the removal on the caller's editor only when the key is stored; nothing changes until
     * the caller applies.
     */
    private void removeIfPresent(SharedPreferences.Editor editor, String key) {
        if (prefs.contains(key)) {
            editor.remove(key);
        }
    }

    /**
     * Moves a value to a new key: when oldName is present its value is put under newName,
     * replacing any value already there, and oldName is removed. An absent oldName leaves the
     * object as it is.
     */
    private void renameJsonKey(JSONObject jObject, String oldName, String newName) {
        try {
            if (jObject.has(oldName)) {
                jObject.put(newName, jObject.get(oldName));
                jObject.remove(oldName);
            }
        } catch (JSONException e) {
            // leave the object unchanged
        }
    }

    /**
     * Replaces the row, settings and customization caches with empty SparseArrays and drops the
     * cached default rows, so the next get call reloads from preferences and applyPreferences
     * rebuilds the default rows.
     */
    void clearCaches() {
        ContentCache.getInstance().putObject("PUMCustomDesignRows", new SparseArray<ArrayList<CustomDesignRow>>());
        ContentCache.getInstance().putObject("PUMCurrentDesignRows", new SparseArray<ArrayList<CustomDesignRow>>());
        ContentCache.getInstance().putObject("PUMCurrentDesignSettings", new SparseArray<DesignSettings>());
        ContentCache.getInstance().putObject("PUMCurrentDesignCustomizations", new SparseArray<DesignCustomizations>());
        ContentCache.getInstance().removeObject("PUMDefaultLayoutRows");
    }

    // enum preferences are stored as the ordinal, written as a string
    private void putEnum(SettingsManager.Tag tag, Enum value, SharedPreferences.Editor editor) {
        // Example: EventTapAction_ZoomIntoEvent is written as "2". Because the ordinal is stored,
        // inserting or reordering constants in an enum changes what existing stored values mean.
        editor.putString(tag.name(), String.valueOf(value.ordinal()));
    }

    /**
     * Writes "1" for true and "0" for false as a string. Its only use in this class is the
     * eventTimeType migration, where getEnumPref reads the digit back as an ordinal.
     */
    private void putBool(SettingsManager.Tag tag, boolean value, SharedPreferences.Editor editor) {
        editor.putString(tag.name(), value ? "1" : "0");
    }

    // every Tag must have a registered default
    private void verifyMappings() {
        // Walks Tag values in declaration order and looks each one up by ordinal in the entries
        // filled by registerDefaults.
        for (SettingsManager.Tag tag : SettingsManager.Tag.values()) {
            if (entries.get(tag.ordinal()) == null) {
                throw new UnsupportedOperationException(tag.name() + " has no default mapping in _preferences!");
            }
        }
    }

    /**
     * Registers one default per Tag, replacing any entry already held for that Tag, so
     * resetToDefaults can call it again. Several defaults depend on the context's resources, the
     * system background color or the API level, and are computed at call time.
     */
    void registerDefaults(Context context) {
        // The final false marks these five entries non-persistent: resetToDefaults leaves their
        // stored values in place.
        register(new IntPreference(Tag.Tip1Count, 0, false));
        register(new IntPreference(Tag.Tip2Count, 0, false));
        register(new IntPreference(Tag.Tip3Count, 0, false));
        register(new StringPreference(Tag.logId, "", false));
        register(new StringPreference(Tag.freshchatRestoreId, "", false));

        // The two-argument constructors register persistent entries, which resetToDefaults removes
        // and rewrites.
        register(new IntPreference(Tag.updatePeriodDays, 31));

        register(new StringSetPreference(Tag.customCalendars, new HashSet<String>()));

        register(new BooleanPreference(Tag.allDayEnabled, true));        // all day events enabled
        register(new BooleanPreference(Tag.activeNowEnabled, true));     // active event area enabled

        // Stored as a numeric string; getIntInRange parses it and accepts only -2..2.
        register(new StringPreference(Tag.notificationPriority, String.valueOf(0)));

        register(new BooleanPreference(Tag.customCalendarsEnabled, false));

        register(new BooleanPreference(Tag.actionCommandsEnabled, true));
        register(new BooleanPreference(Tag.actionCommandsWidgetEnabled, true));
        register(new EnumPreference(Tag.statusIconType, Enums.StatusIconType.StatusIconType_DayOfTheMonth));

        register(new EnumPreference(Tag.notificationIconType, Enums.StatusIconType.StatusIconType_DayOfTheMonth));

        register(new BooleanPreference(Tag.showNotificationIcon, true));
        register(new BooleanPreference(Tag.showEventDuration, false));
        register(new BooleanPreference(Tag.showEventEndTime, false));
        register(new BooleanPreference(Tag.useInvisibleStatusIcon, false));
        register(new EnumPreference(Tag.eventTimeType, SettingsManager.EventTimeType.EventTimeType_NaturalLanguage));
        register(new EnumPreference(Tag.eventDateType, SettingsManager.EventDateType.EventDateType_NaturalLanguage));
        register(new EnumPreference(Tag.eventDurationType, SettingsManager.EventTimeType.EventTimeType_Abbreviated));
        register(new IntPreference(Tag.notificationCircleColor, ContextCompat.getColor(context, R.color.notification_circle_color)));
        register(new EnumPreference(Tag.notificationCircleColorType, Enums.NotificationCircleColorType.NotificationCircleColor_Custom));
        register(new IntPreference(Tag.notificationColorizeColor, ContextCompat.getColor(context, R.color.notification_circle_color)));
        register(new EnumPreference(Tag.notificationColorizeColorType, Enums.NotificationCircleColorType.NotificationCircleColor_Custom));

        register(new BooleanPreference(Tag.allowEventHiding, false));
        register(new BooleanPreference(Tag.pushAllDayToEnd, true));
        register(new BooleanPreference(Tag.showExpiredEvents, false));
        register(new EnumPreference(Tag.notificationVisibility, NotificationType.NotificationType_Normal));
        register(new EnumPreference(Tag.statusIconDesign, Enums.StatusIconDesign.StatusIconDesign_Default));
        register(new EnumPreference(Tag.notificationIconDesign, Enums.StatusIconDesign.StatusIconDesign_Default));
        register(new EnumPreference(Tag.eventDecorationType, Enums.EventDecorationType.EventDecoration_Bar));
        register(new BooleanPreference(Tag.hideNotificationWhenNoEvents, false));
        register(new BooleanPreference(Tag.hideWidgetWhenNoEvents, false));
        // String default "1"; getIntInRange accepts -1..1 for this key.
        register(new StringPreference(Tag.notificationSensitiveInfo, String.valueOf(1)));
        register(new EnumPreference(Tag.eventTapAction, EventTapAction.EventTapAction_OpenInCalendar));
        register(new EnumPreference(Tag.notificationTapAction, NotificationTapAction.NotificationTapAction_OpenCalendar));
        register(new EnumPreference(Tag.widgetTapAction, WidgetTapAction.WidgetTapAction_OpenCalendar));
        register(new EnumPreference(Tag.eventActiveType, SettingsManager.EventActiveType.EventActiveType_Countdown));
        // Row defaults are null, so RowsPreference.write stores nothing for them; the rows come
        // from initCustomRows and initCurrentRows in applyPreferences instead.
        register(new RowsPreference(Tag.currentLayoutRowsContracted, null));
        register(new RowsPreference(Tag.currentLayoutRowsExpanded, null));
        register(new RowsPreference(Tag.currentLayoutRowsWidget, null));

        register(new RowsPreference(Tag.customLayoutRows, null));
        register(new RowsPreference(Tag.customLayoutRowsExpanded, null));
        register(new RowsPreference(Tag.customLayoutRowsWidget, null));

        register(new EnumPreference(Tag.widgetSize, SettingsManager.WidgetSize.WidgetSize_Fill));

        register(new EnumPreference(Tag.eventTodayStyle, SettingsManager.EventTextStyle.EventTextStyle_Normal));
        register(new EnumPreference(Tag.eventTomorrowStyle, SettingsManager.EventTextStyle.EventTextStyle_Normal));
        register(new EnumPreference(Tag.eventAllDayStyle, SettingsManager.EventTextStyle.EventTextStyle_Normal));
        register(new EnumPreference(Tag.eventActiveStyle, SettingsManager.EventTextStyle.EventTextStyle_Normal));
        register(new BooleanPreference(Tag.transformCalendarColors, true));
        register(new EnumPreference(Tag.notificationStates, SettingsManager.NotificationStates.ContractedAndExpanded));

        register(new BooleanPreference(Tag.uppercaseEventText, true));

        register(new IntPreference(Tag.actionCommandsBackgroundColor, ContextCompat.getColor(context, R.color.notification_action_list)));
        register(new IntPreference(Tag.actionCommandsWidgetBackgroundColor, ContextCompat.getColor(context, R.color.notification_action_list)));

        register(new IntPreference(Tag.actionCommandsTextColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));
        register(new IntPreference(Tag.actionCommandsWidgetTextColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));

        // The icon location default depends on the API level: right side from API 24, left side
        // below.
        if (Build.VERSION.SDK_INT >= 24) {
            register(new EnumPreference(Tag.notificationIconLocation, Enums.NotificationIconLocation.RightSide));
        } else {
            register(new EnumPreference(Tag.notificationIconLocation, Enums.NotificationIconLocation.LeftSide));
        }

        register(new BooleanPreference(Tag.hideEventsThatAppearToBeDuplicates, false));

        register(new EnumPreference(Tag.notificationCompatibilityMode, NotificationCompatibilityMode.NotificationCompatibilityMode_Normal));
        register(new StringPreference(Tag.mainPadding, context.getString(R.string.layout_notification_default_main_padding)));
        register(new StringPreference(Tag.notificationIconPadding, context.getString(R.string.layout_notification_default_icon_padding)));

        register(new BooleanPreference(Tag.notificationDecorateFromSystem, true));
        register(new BooleanPreference(Tag.notificationColorize, false));
        register(new StringPreference(Tag.eventPadding, context.getString(R.string.layout_notification_default_event_padding)));
        register(new BooleanPreference(Tag.sortAllDayEventsAlphabetically, true));

        register(new BooleanPreference(Tag.eventTodayColorEnabled, false));
        register(new BooleanPreference(Tag.eventTomorrowColorEnabled, false));
        register(new BooleanPreference(Tag.eventActiveColorEnabled, false));
        register(new BooleanPreference(Tag.eventAllDayColorEnabled, false));

        register(new IntPreference(Tag.eventTodayColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));
        register(new IntPreference(Tag.eventTomorrowColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));
        register(new IntPreference(Tag.eventActiveColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));
        register(new IntPreference(Tag.eventAllDayColor, ContextCompat.getColor(context, R.color.notification_action_list_foreground)));

        register(new IntPreference(Tag.maxEvents, 0));

        // Index into DesignScope.designStyles, the same value setActiveDesign writes through
        // DesignScope.indexOfStyle.
        register(new IntPreference(Tag.activeDesignNotification, 2));
        register(new IntPreference(Tag.activeDesignWidget, 2));

        register(new EnumPreference(
                Tag.premadeDesignLayoutTemplate, NotificationRowBuilder.DesignSize.Standard));
        register(new EnumPreference(
                Tag.premadeDesignEventTitleColor, NotificationRowBuilder.TextColorType.EventTextColorType_Auto));
        // The custom title color default is the contrast color of the current system background,
        // read when this runs.
        register(new IntPreference(
                Tag.premadeDesignEventTitleColorCustom, DarkModeColors.contrastColor(AppUtils.getBackgroundColor())));

        register(new EnumPreference(
                Tag.premadeDesignBackgroundColorType, Enums.BackgroundColorType.EventTextColorType_SystemDefault));
        register(new IntPreference(
                Tag.premadeDesignBackgroundColor, AppUtils.getBackgroundColor()));

        register(new BooleanPreference(Tag.premadeDesignShowDynamicTime, true));
        register(new BooleanPreference(Tag.premadeDesignShowEventLocation, false));
        register(new BooleanPreference(Tag.premadeDesignShowEventDescription, false));

        register(new BooleanPreference(Tag.premadeDesignRightToLeft, false));

        register(new EnumPreference(Tag.widgetBackgroundStyle, SettingsManager.WidgetBackgroundStyle.WidgetBackgroundStyle_RoundedCorners));

        // Each default object is built once here and kept in its entry; SettingsPreference and
        // CustomizationsPreference store it through PrefsStore when the key is absent.
        register(new SettingsPreference(Tag.currentLayoutSettingsNotification, new DesignSettings(this)));
        register(new SettingsPreference(Tag.currentLayoutSettingsWidget, new DesignSettings(this)));

        register(new CustomizationsPreference(Tag.currentLayoutCustomizations, new DesignCustomizations(this).setMaxEventCount(2)));
        register(new CustomizationsPreference(Tag.currentLayoutCustomizationsExpanded, new DesignCustomizations(this).setMaxEventCount(9)));
        register(new CustomizationsPreference(Tag.currentLayoutCustomizationsWidget, new DesignCustomizations(this).withDefaultPadding().withSystemBackground()));


    }


    /**
     * Indexes by Tag ordinal; ordinals only matter in memory, so reordering Tag values does not
     * move stored keys.
     */
    void register(PreferenceEntry definition) {
        entries.put(definition.tag.ordinal(), definition);
    }

    /**
     * Looks a default up by Tag name, scanning Tag values in order; a name that matches no Tag
     * throws UnsupportedOperationException. The caller's type parameter decides the unchecked
     * cast.
     */
    public <T> T getDefaultByName(String name) {
        for (Tag tag : Tag.values()) {
            if (name.equals(tag.name())) {
                return getDefault(tag);
            }
        }
        throw new UnsupportedOperationException("Unable to find preference for " + name);
    }

    /**
     * Example for EventTimeType: a stored "2" gives EventTimeType_Fractional, while "7" or "-1"
     * keep the registered default. The stored string must be numeric for Integer.parseInt to
     * succeed.
     */
    public <T extends Enum<T>> T getEnumPref(SettingsManager.Tag tag, Class<T> enumClass) {
        T d = (T) getDefault(tag);

        if (prefs.contains(tag.name())) {
            // the stored value is the ordinal of the enum value; out of range falls back to the default
            String s = prefs.getString(tag.name(), null);
            if (null != s) {
                int i = Integer.parseInt(s);
                if (i >= 0 && i < enumClass.getEnumConstants().length) {
                    d = enumClass.getEnumConstants()[i];
                }
            }
        }

        return d;
    }

    /**
     * Returns the stored boolean when the key exists, else the registered default; the default is
     * looked up first, so an unregistered Tag throws even when a value is stored.
     */
    private boolean getBoolean(SettingsManager.Tag tag) {
        Boolean d = (Boolean) getDefault(tag);
        return prefs.contains(tag.name()) ? prefs.getBoolean(tag.name(), d) : d;
    }

    /**
     * Same pattern for ints; unboxing the default requires an Integer entry for this Tag.
     */
    private int getInt(SettingsManager.Tag tag) {
        Integer d = (Integer) getDefault(tag);
        return prefs.contains(tag.name()) ? prefs.getInt(tag.name(), d) : d;
    }

    /**
     * Only a stored value above zero is returned; a stored 0 or negative number yields the
     * default. Example for updatePeriodDays: stored 0 returns 31, stored 14 returns 14.
     */
    private int getPositiveInt(SettingsManager.Tag tag, int min) {
        int d = (int) getDefault(tag);
        if (!prefs.contains(tag.name())) {
            return d;
        }
        int stored = prefs.getInt(tag.name(), d);
        return (stored > 0) ? stored : d;
    }

    /**
     * The default must be a numeric string, as registered for notificationPriority and
     * notificationSensitiveInfo. A stored value outside min..max gives the default: for priority,
     * "3" returns 0 while "-2" returns -2.
     */
    private int getIntInRange(SettingsManager.Tag tag, int min, int max) {
        String defString = getDefault(tag);
        int d = Integer.parseInt(defString);
        if (!prefs.contains(tag.name())) {
            return d;
        }

        String s = prefs.getString(tag.name(), String.valueOf(d));
        int x = Integer.parseInt(s);

        if (x < min || x > max) {
            return d;
        }

        return x;
    }

    /**
     * A stored null string falls back to the default just as a missing key does.
     */
    private String getString(SettingsManager.Tag tag) {
        String d = (String) getDefault(tag);
        if (prefs.contains(tag.name())) {
            String str = prefs.getString(tag.name(), d);
            if (str != null) {
                return str;
            }
        }
        return d;
    }

    /**
     * Returns the stored set or the registered default; a null prefs field also yields the
     * default. When nothing is stored, every call returns the same default set object held by the
     * entry.
     */
    private Set<String> getStringSet(SettingsManager.Tag tag) {
        Set<String> d = (Set<String>) getDefault(tag);
        if (prefs != null) {
            boolean t = prefs.contains(tag.name());
            return t ? prefs.getStringSet(tag.name(), d) : d;
        } else {
            return d;
        }

    }

    public boolean isActiveNowEnabled() {
        return getBoolean(Tag.activeNowEnabled);
    }

    public boolean isHideWidgetWhenNoEvents() {
        return getBoolean(Tag.hideWidgetWhenNoEvents);
    }

    /**
     * Returns the registered default instead of the stored value unless BillingManager reports the
     * app unlocked; if that check throws, the default is returned as well. Many getters below
     * share this gate, so their stored values only take effect once unlocked.
     */
    public boolean isShowNotificationIcon() {
        boolean d = (boolean) getDefault(Tag.showNotificationIcon);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getBoolean(Tag.showNotificationIcon);
    }

    public boolean isUseInvisibleStatusIcon() {
        return getBoolean(Tag.useInvisibleStatusIcon);
    }


    /**
     * Same billing gate around the duration format, read as an EventTimeType ordinal with default
     * Abbreviated.
     */
    public EventTimeType getEventDurationType() {
        SettingsManager.EventTimeType d = (EventTimeType) getDefault(Tag.eventDurationType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getEnumPref(Tag.eventDurationType, SettingsManager.EventTimeType.class);
    }

    /**
     * Gated like the other premium getters; the EventTimeType_None check in migrateLegacyKeys goes
     * through this getter and so only sees stored values when unlocked.
     */
    public EventTimeType getEventTimeType() {
        SettingsManager.EventTimeType d = (EventTimeType) getDefault(Tag.eventTimeType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getEnumPref(Tag.eventTimeType, SettingsManager.EventTimeType.class);
    }

    /**
     * Gated date format; EventDateType is read by ordinal, not by its value field, though the two
     * are equal for every constant.
     */
    public EventDateType getEventDateType() {
        SettingsManager.EventDateType d = (EventDateType) getDefault(Tag.eventDateType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getEnumPref(Tag.eventDateType, SettingsManager.EventDateType.class);
    }

    /**
     * Gated active-event style with default EventActiveType_Countdown.
     */
    public EventActiveType getEventActiveType() {
        SettingsManager.EventActiveType d = (EventActiveType) getDefault(Tag.eventActiveType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getEnumPref(Tag.eventActiveType, SettingsManager.EventActiveType.class);
    }

    public boolean isShowExpiredEvents() {
        return getBoolean(Tag.showExpiredEvents);
    }

    /**
     * Not gated: the stored visibility applies whether or not the app is unlocked.
     */
    public NotificationType getNotificationVisibility() {
        return getEnumPref(Tag.notificationVisibility, NotificationType.class);
    }

    public boolean isPushAllDayToEnd() {
        return getBoolean(Tag.pushAllDayToEnd);
    }

    public boolean isAllDayEnabled() {
        return getBoolean(Tag.allDayEnabled);
    }

    /**
     * Reads the stored design index for the card; notification and widget have their own keys, and
     * any other CardType throws RuntimeException.
     */
    public int getActiveDesign(CardType cardType) {
        int designIndex = 0;
        switch (cardType) {
            case Notification:
                designIndex = getInt(Tag.activeDesignNotification);
                break;
            case Widget:
                designIndex = getInt(Tag.activeDesignWidget);
                break;
            default:
                throw new RuntimeException("Unknown designElementType");
        }
        return designIndex;
    }

    /**
     * Uses its own editor and applies at once; an unknown CardType throws before anything is
     * applied.
     */
    public void setActiveDesign(CardType cardType, Enums.DesignStyleType designType) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the DesignScope.designStyles index of the style, not its ordinal.
        int designIndex = DesignScope.indexOfStyle(designType);
        switch (cardType) {
            case Notification:
                editor.putInt(Tag.activeDesignNotification.name(), designIndex);
                break;
            case Widget:
                editor.putInt(Tag.activeDesignWidget.name(), designIndex);
                break;
            default:
                throw new RuntimeException("Unknown designElementType");
        }
        editor.apply();
    }

    /**
     * Not gated; default WidgetBackgroundStyle_RoundedCorners.
     */
    public SettingsManager.WidgetBackgroundStyle getWidgetBackgroundStyle() {
        return getEnumPref(Tag.widgetBackgroundStyle, SettingsManager.WidgetBackgroundStyle.class);
    }

    /**
     * Not gated; default WidgetSize_Fill.
     */
    public SettingsManager.WidgetSize getWidgetSize() {
        return getEnumPref(Tag.widgetSize, SettingsManager.WidgetSize.class);
    }

    public SettingsManager.NotificationStates getNotificationStates() {
        return getEnumPref(Tag.notificationStates, SettingsManager.NotificationStates.class);
    }

    /**
     * Gated; while locked, calendar colors use the registered default true.
     */
    public boolean isTransformCalendarColors() {
        boolean d = (boolean) getDefault(Tag.transformCalendarColors);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return d;   // ignore user setting
            }
        } catch (Exception e) {
            return d;
        }

        return getBoolean(Tag.transformCalendarColors);
    }

    public boolean isUppercaseEventText() {
        return getBoolean(Tag.uppercaseEventText);
    }

    public NotificationCompatibilityMode getNotificationCompatibilityMode() {
        return getEnumPref(Tag.notificationCompatibilityMode, NotificationCompatibilityMode.class);
    }

    boolean isHideEventsThatAppearToBeDuplicates() {
        return getBoolean(Tag.hideEventsThatAppearToBeDuplicates);
    }

    /**
     * Not gated; default is the main padding string from resources, also the target of the legacy
     * notificationPadding step.
     */
    public String getMainPadding() {
        return getString(Tag.mainPadding);
    }

    public String getNotificationIconPadding() {
        return getString(SettingsManager.Tag.notificationIconPadding);
    }

    public boolean isNotificationDecorateFromSystem() {
        return getBoolean(Tag.notificationDecorateFromSystem);
    }

    public boolean isNotificationColorize() {
        return getBoolean(Tag.notificationColorize);
    }

    /**
     * Gated padding string; while locked the result is the resource default registered for
     * eventPadding.
     */
    public String getEventPadding() {
        String based = (String) getDefault(Tag.eventPadding);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }
        return getString(SettingsManager.Tag.eventPadding);
    }

    public boolean isEventTodayColorEnabled() {
        return getBoolean(Tag.eventTodayColorEnabled);
    }

    /**
     * The four per-kind colors are gated while their enable switches are not, so a locked app can
     * have a color enabled yet still gets the resource default color.
     */
    public int getEventTodayColor() {
        int based = (int) getDefault(Tag.eventTodayColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.eventTodayColor);
    }

    public boolean isEventTomorrowColorEnabled() {
        return getBoolean(Tag.eventTomorrowColorEnabled);
    }

    /**
     * Gated tomorrow color, same rule as the today color.
     */
    public int getEventTomorrowColor() {
        int based = (int) getDefault(Tag.eventTomorrowColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.eventTomorrowColor);
    }

    public boolean isEventActiveColorEnabled() {
        return getBoolean(Tag.eventActiveColorEnabled);
    }

    /**
     * Gated active-event color, same rule as the today color.
     */
    public int getEventActiveColor() {
        int based = (int) getDefault(Tag.eventActiveColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.eventActiveColor);
    }


    public boolean isEventAllDayColorEnabled() {
        return getBoolean(Tag.eventAllDayColorEnabled);
    }

    /**
     * Gated all-day color, same rule as the today color.
     */
    public int getEventAllDayColor() {
        int based = (int) getDefault(Tag.eventAllDayColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.eventAllDayColor);
    }

    public boolean isSortAllDayEventsAlphabetically() {
        return getBoolean(Tag.sortAllDayEventsAlphabetically);
    }

    /**
     * Gated: a locked app always gets 0, the registered default.
     */
    public int getMaxEvents() {
        int based = (int) getDefault(Tag.maxEvents);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.maxEvents);
    }

    public boolean isPremadeDesignShowDynamicTime() {
        return getBoolean(SettingsManager.Tag.premadeDesignShowDynamicTime);
    }

    public boolean isPremadeDesignShowEventLocation() {
        return getBoolean(SettingsManager.Tag.premadeDesignShowEventLocation);
    }

    public boolean isPremadeDesignShowEventDescription() {
        return getBoolean(SettingsManager.Tag.premadeDesignShowEventDescription);
    }

    public boolean isPremadeDesignRightToLeft() {
        return getBoolean(SettingsManager.Tag.premadeDesignRightToLeft);
    }

    /**
     * Writes every key of the decoded JSON object into preferences. Returns false for empty input,
     * a null result from BackupCodec.decrypt, or a JSON parse error; keys are not checked against
     * Tag, so every key in the data is written.
     */
    public boolean importJson(Context context, String data) {

        if (data.length() == 0) {
            return false;
        }

        JSONObject rootObject;
        try {
            // A null decode result ends the import before the importing flag is raised.
            String json = BackupCodec.decrypt(data);

            if (json == null) {
                return false;
            }

            setImporting(true);

            rootObject = new JSONObject(json);

            Iterator<String> keys = rootObject.keys();

            // All puts go into one editor applied at the end, so a JSONException partway through
            // leaves preferences unchanged.
            SharedPreferences.Editor editor = prefs.edit();

            while (keys.hasNext()) {
                String key = keys.next();

                // These three keys are written as longs, whatever JSON number type they parsed to.
                if (key.equals("installDate") || key.equals("dataZoomedEventId") || key.equals("dataZoomedInstanceId")) {
                    editor.putLong(key, rootObject.getLong(key));
                } else {
                    if (rootObject.get(key) instanceof String) {
                        String stringValue = rootObject.getString(key);
                        // Example: "[a, b ,c]" becomes the set {a, b, c}; "[]" yields a set
                        // holding one empty string, because splitting an empty string gives one
                        // element.
                        if (stringValue.startsWith("[") && stringValue.endsWith("]")) {
                            // a string set written as text: strip the brackets and split the items
                            HashSet<String> stringSet = new HashSet<>();
                            String[] split = stringValue.substring(1, stringValue.length() - 1).split(",");
                            for (String part : split) {
                                stringSet.add(part.trim());
                            }
                            editor.putStringSet(key, stringSet);
                        } else {
                            editor.putString(key, stringValue);
                        }
                    } else if (rootObject.get(key) instanceof Integer) {
                        // org.json parses whole numbers that fit in an int as Integer, so int
                        // preferences come back through this branch.
                        editor.putInt(key, rootObject.getInt(key));
                    } else if (rootObject.get(key) instanceof Boolean) {

                        editor.putBoolean(key, rootObject.getBoolean(key));
                    } else if (rootObject.get(key) instanceof Double) {
                        // no float in json
                        editor.putFloat(key, (float) rootObject.getDouble(key));
                    } else if (rootObject.get(key) instanceof Long) {
                        // Larger whole numbers parse as Long and are narrowed to int, keeping the
                        // low 32 bits. Example: 4294967297 is stored as 1.
                        editor.putInt(key, (int) rootObject.getLong(key)); //copy as int
                    } else if (rootObject.get(key) instanceof JSONArray) {
                        // A JSON array becomes a string set; getString converts each element to
                        // its string form.
                        HashSet<String> stringSet = new HashSet<>();
                        JSONArray array = rootObject.getJSONArray(key);
                        for (int i = 0; i < array.length(); i++) {
                            stringSet.add(array.getString(i));
                        }


                        editor.putStringSet(key, stringSet);
                    } else {
                        // Any other value type, such as a nested JSONObject, throws
                        // UnsupportedOperationException.
                        throw new UnsupportedOperationException("Unknown type");
                    }
                }
            }

            editor.apply();

        } catch (JSONException e) {
            // The flag is cleared on the parse-failure path here and on the success path below.
            setImporting(false);
            return false;
        }
        setImporting(false);

        return true;
    }

    public void setImporting(boolean value) {
        this.importing = value;
    }

    public boolean isImporting() {
        return this.importing;
    }

    public NotificationTapAction getNotificationTapAction() {
        return getEnumPref(Tag.notificationTapAction, NotificationTapAction.class);
    }

    /**
     * Not gated; default WidgetTapAction_OpenCalendar.
     */
    WidgetTapAction getWidgetTapAction() {
        return getEnumPref(Tag.widgetTapAction, WidgetTapAction.class);
    }

    /**
     * Not gated; legacy allowEventZooming values were converted into this key.
     */
    public EventTapAction getEventTapAction() {
        return getEnumPref(SettingsManager.Tag.eventTapAction, SettingsManager.EventTapAction.class);
    }

    /**
     * Gated; while locked, event hiding stays at the default false.
     */
    public boolean isAllowEventHiding() {
        boolean based = (boolean) getDefault(Tag.allowEventHiding);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getBoolean(SettingsManager.Tag.allowEventHiding);
    }

    public boolean isHideNotificationWhenNoEvents() {
        return getBoolean(SettingsManager.Tag.hideNotificationWhenNoEvents);
    }

    /**
     * Gated status icon type; migrateLegacyKeys copies its result into notificationIconType.
     */
    public Enums.StatusIconType getStatusIconType() {
        Enums.StatusIconType based = (Enums.StatusIconType) getDefault(Tag.statusIconType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getEnumPref(SettingsManager.Tag.statusIconType, Enums.StatusIconType.class);
    }

    /**
     * Gated like the status icon type, with the same DayOfTheMonth default.
     */
    public Enums.StatusIconType getNotificationIconType() {
        Enums.StatusIconType based = (Enums.StatusIconType) getDefault(Tag.notificationIconType);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getEnumPref(SettingsManager.Tag.notificationIconType, Enums.StatusIconType.class);
    }


    /**
     * Not gated, unlike the icon type getters.
     */
    public Enums.StatusIconDesign getStatusIconDesign() {
        return getEnumPref(SettingsManager.Tag.statusIconDesign, Enums.StatusIconDesign.class);
    }

    public Enums.StatusIconDesign getNotificationIconDesign() {
        return getEnumPref(SettingsManager.Tag.notificationIconDesign, Enums.StatusIconDesign.class);
    }

    public Enums.NotificationIconLocation getNotificationIconLocation() {
        return getEnumPref(Tag.notificationIconLocation, Enums.NotificationIconLocation.class);
    }

    public EventTextStyle getEventTodayStyle() {
        return getEnumPref(SettingsManager.Tag.eventTodayStyle, SettingsManager.EventTextStyle.class);
    }

    public EventTextStyle getEventTomorrowStyle() {
        return getEnumPref(SettingsManager.Tag.eventTomorrowStyle, SettingsManager.EventTextStyle.class);
    }

    public EventTextStyle getEventActiveStyle() {
        return getEnumPref(SettingsManager.Tag.eventActiveStyle, SettingsManager.EventTextStyle.class);
    }

    public EventTextStyle getEventAllDayStyle() {
        return getEnumPref(SettingsManager.Tag.eventAllDayStyle, SettingsManager.EventTextStyle.class);
    }

    /**
     * Also read by migrateLegacyKeys when eventColorType is dropped.
     */
    public Enums.EventDecorationType getEventDecorationType() {
        return getEnumPref(Tag.eventDecorationType, Enums.EventDecorationType.class);
    }

    public Enums.NotificationCircleColorType getNotificationCircleColorType() {
        return getEnumPref(Tag.notificationCircleColorType, Enums.NotificationCircleColorType.class);
    }

    /**
     * Gated; also the source of the one-time copy into notificationColorizeColor.
     */
    public int getNotificationCircleColor() {
        int based = (int) getDefault(Tag.notificationCircleColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.notificationCircleColor);
    }

    /**
     * Anything stored outside -2..2 returns 0, the registered default.
     */
    public int getNotificationPriority() {
        return getIntInRange(Tag.notificationPriority, -2, 2);
    }

    /**
     * Below Lollipop (API 21) this returns 1 without reading preferences; otherwise a stored value
     * outside -1..1 returns the default 1.
     */
    public int getNotificationSensitiveInfo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 1;
        }
        return getIntInRange(Tag.notificationSensitiveInfo, -1, 1);
    }

    public Enums.NotificationCircleColorType getNotificationColorizeColorType() {
        return getEnumPref(Tag.notificationColorizeColorType, Enums.NotificationCircleColorType.class);
    }

    /**
     * Gated; the setter below writes this key directly whatever the unlock state.
     */
    public int getNotificationColorizeColor() {
        int based = (int) getDefault(Tag.notificationColorizeColor);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getInt(SettingsManager.Tag.notificationColorizeColor);
    }

    /**
     * Gated; while locked, durations stay hidden.
     */
    public boolean isShowEventDuration() {
        boolean based = (boolean) getDefault(Tag.showEventDuration);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getBoolean(SettingsManager.Tag.showEventDuration);
    }

    /**
     * Gated; while locked, end times stay hidden.
     */
    public boolean isShowEventEndTime() {
        boolean based = (boolean) getDefault(Tag.showEventEndTime);
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                return based;   // ignore user setting
            }
        } catch (Exception e) {
            return based;
        }

        return getBoolean(SettingsManager.Tag.showEventEndTime);
    }

    /**
     * Also read by migrateLegacyKeys as the source for the widget switch.
     */
    public boolean isActionCommandsEnabled() {
        return getBoolean(SettingsManager.Tag.actionCommandsEnabled);
    }

    public boolean isActionCommandsWidgetEnabled() {
        return getBoolean(Tag.actionCommandsWidgetEnabled);
    }

    public boolean isCustomCalendarsEnabled() {
        return getBoolean(Tag.customCalendarsEnabled);
    }

    public int getActionCommandsBackgroundColor() {
        return getInt(SettingsManager.Tag.actionCommandsBackgroundColor);
    }

    public int getActionCommandsWidgetBackgroundColor() {
        return getInt(SettingsManager.Tag.actionCommandsWidgetBackgroundColor);
    }

    public int getActionCommandsTextColor() {
        return getInt(Tag.actionCommandsTextColor);
    }

    public int getActionCommandsWidgetTextColor() {
        return getInt(Tag.actionCommandsWidgetTextColor);
    }

    // the largest event count of all designs and the given count, at least 30
    public int getMaxEventCount(Context context, int def) {

        // Example: contracted 2, expanded 9, widget 0 and def 20 give 20, which is raised to 30;
        // with widget 45 the result is 45. Counts of 0 or below never win, since value starts at
        // 0.
        int value = 0;
        // Each call returns a copy, so reading here leaves the cached customizations untouched.
        DesignCustomizations normal = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationContracted);
        if (normal.MaxEventCount > 0) {
            value = normal.MaxEventCount;
        }
        DesignCustomizations expanded = getCurrentCustomizations(context, Enums.CustomDesignType.NotificationExpanded);
        if (expanded.MaxEventCount > value) {
            value = expanded.MaxEventCount;
        }
        DesignCustomizations widget = getCurrentCustomizations(context, Enums.CustomDesignType.Widget);
        if (widget.MaxEventCount > value) {
            value = widget.MaxEventCount;
        }

        if (def > value) {
            value = def;
        }

        if (value < 30) {
            return 30;
        } else {
            return value;
        }

    }

    /**
     * Returns the stored set, or the empty default set when none is stored.
     */
    public Set<String> getCustomCalendars() {

        return getStringSet(Tag.customCalendars);
    }

    public Enums.BackgroundColorType getPremadeDesignBackgroundColorType() {
        return getEnumPref(Tag.premadeDesignBackgroundColorType, Enums.BackgroundColorType.class);
    }

    public int getPremadeDesignBackgroundColor() {
        return getInt(SettingsManager.Tag.premadeDesignBackgroundColor);
    }

    public int getPremadeDesignEventTitleColorCustom() {
        return getInt(SettingsManager.Tag.premadeDesignEventTitleColorCustom);
    }

    public NotificationRowBuilder.TextColorType getPremadeDesignEventTitleColor() {
        return getEnumPref(SettingsManager.Tag.premadeDesignEventTitleColor, NotificationRowBuilder.TextColorType.class);
    }

    /**
     * Each setter opens its own editor and applies at once; enum values go through putEnum as
     * ordinal strings.
     */
    public void setNotificationCircleColorType(Enums.NotificationCircleColorType value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.notificationCircleColorType, value, editor);
        editor.apply();
    }

    public void setPremadeBackgroundColorType(Enums.BackgroundColorType value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.premadeDesignBackgroundColorType, value, editor);
        editor.apply();
    }

    public void setPremadeBackgroundColor(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SettingsManager.Tag.premadeDesignBackgroundColor.name(), value);
        editor.apply();
    }

    public void setNotificationIconLocation(Enums.NotificationIconLocation value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.notificationIconLocation, value, editor);
        editor.apply();
    }

    public void setNotificationIconDesign(Enums.StatusIconDesign value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.notificationIconDesign, value, editor);
        editor.apply();
    }

    public void setEventDecorationType(Enums.EventDecorationType value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(Tag.eventDecorationType, value, editor);
        editor.apply();
    }

    public void setNotificationColorizeColor(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SettingsManager.Tag.notificationColorizeColor.name(), value);
        editor.apply();
    }

    public void setNotificationColorizeColorType(Enums.NotificationCircleColorType value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.notificationColorizeColorType, value, editor);
        editor.apply();
    }

    public void setNotificationIconType(Enums.StatusIconType value) {
        SharedPreferences.Editor editor = prefs.edit();
        putEnum(SettingsManager.Tag.notificationIconType, value, editor);
        editor.apply();
    }

    public void setNotificationCircleColor(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SettingsManager.Tag.notificationCircleColor.name(), value);
        editor.apply();
    }

    public void setCustomCalendars(Set<String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(SettingsManager.Tag.customCalendars.name(), values);
        editor.apply();
    }

    public void setEventPadding(String padding) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingsManager.Tag.eventPadding.name(), padding);
        editor.apply();
    }

    /**
     * Stores the limit that getMaxEvents returns only once the app is unlocked.
     */
    public void setMaxEvents(int maxEvents) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SettingsManager.Tag.maxEvents.name(), maxEvents);
        editor.apply();
    }

    public void setNotificationIconPadding(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingsManager.Tag.notificationIconPadding.name(), value);
        editor.apply();
    }

    public void setMainPadding(String padding) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingsManager.Tag.mainPadding.name(), padding);
        editor.apply();
    }

    public void setNotificationColorize(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Tag.notificationColorize.name(), b);
        editor.apply();
    }

    public void setNotificationDecorateFromSystem(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Tag.notificationDecorateFromSystem.name(), b);
        editor.apply();
    }

    public void setCustomCalendarsEnabled(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Tag.customCalendarsEnabled.name(), b);
        editor.apply();
    }

    public void setShowNotificationIcon(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Tag.showNotificationIcon.name(), b);
        editor.apply();
    }

    /**
     * Reads the literal key "logId", the same name as Tag.logId. A missing or empty value is
     * replaced by a random UUID string, which is stored and returned, so later calls return that
     * same id.
     */
    public String getOrCreateLogId() {
        String logId = "";
        if (prefs.contains("logId")) {
            logId = prefs.getString("logId", "");
        }

        if (logId.length() == 0) {
            logId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("logId", logId);
            editor.apply();
        }
        return logId;
    }

    /**
     * Stores the hash that sendLogIfChanged compares against.
     */
    public void setLogHash(int hash) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("logHash", hash);
        editor.apply();
    }

    // sends the preferences when they differ from the last logged state
    public void sendLogIfChanged(Context context) {
        // A missing logHash reads as 0.
        int currentHash = prefs.getInt("logHash", 0);

        Map<String, ?> map = getAllPrefs();

        // These keys are dropped before hashing, so changes to them alone never trigger a send;
        // logHash must be excluded, since storing it would otherwise change the next hash.
        map.remove("logHash");
        map.remove("launchTimes");
        map.remove("customCalendars");

        // Sorting by key gives the same JSON text, and so the same String.hashCode, for the same
        // contents whatever the map's iteration order.
        Map<String, Object> sorted = sortByKey((Map<String, Object>) map);

        String json = new JSONObject(sorted).toString();

        int newHash = json.hashCode();
        // An equal hash means nothing changed since the stored hash; this method does not write
        // logHash itself, so the stored hash only moves when setLogHash is called.
        if (newHash == currentHash) {
            return;
        }

        // Sends the JSON with the log id through PostRequestTask on the application context.
        new PostRequestTask(context.getApplicationContext(), getOrCreateLogId(), json).execute();

    }

    private Map<String, ?> getAllPrefs() {
        return prefs.getAll();
    }

    /**
     * Only keys matching a Tag with a persistent entry are removed; the tip counts, logId,
     * freshchatRestoreId and any key outside Tag keep their stored values.
     */
    public void resetToDefaults(Context context) {
        // remove every stored preference that has a persistent default
        Map<String, ?> map = getAllPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : map.keySet()) {
            if (isPersistentKey(key)) {
                editor.remove(key);
            }
        }
        // apply updates the in-memory preferences at once, so applyPreferences below sees the
        // removed keys as absent and writes their defaults.
        editor.apply();

        // flush the caches and write the defaults again
        clearCaches();
        // Registering again recomputes defaults taken from resources and the system background
        // before they are written.
        registerDefaults(context);
        applyPreferences(context);
    }

    /**
     * True only for an exact, case-sensitive match with a Tag name; getBackupData uses it to
     * filter keys.
     */
    public boolean isKnownKey(String key) {
        SettingsManager.Tag[] values = SettingsManager.Tag.values();
        for (SettingsManager.Tag value : values) {
            if (key.equals(value.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the key names a Tag whose registered entry is persistent; keys matching no Tag are
     * never treated as persistent.
     */
    private boolean isPersistentKey(String key) {
        SettingsManager.Tag[] values = SettingsManager.Tag.values();
        PreferenceEntry e;
        for (SettingsManager.Tag value : values) {
            if (key.equals(value.name())) {
                e = entries.get(value.ordinal());
                return (e != null) && e.persistent;
            }
        }
        return false;
    }

    /**
     * Uses getPositiveInt, so a stored 0 or negative day count reads as the default 31.
     */
    public int getUpdatePeriodDays() {
        return getPositiveInt(SettingsManager.Tag.updatePeriodDays, 0);
    }

    /**
     * Sets up design rows first, then writes every missing default through one editor. Keys
     * already stored, including those written by migrateLegacyKeys, are not overwritten.
     */
    private void applyPreferences(Context context) {
        SharedPreferences.Editor editor = prefs.edit();

        // Default rows are built once and kept in ContentCache under their key until clearCaches
        // removes them; the same list object is then passed to all six init calls.
        ArrayList<CustomDesignRow> defaultRows = cachedRows("PUMDefaultLayoutRows");
        if (defaultRows == null) {
            defaultRows = new ArrayList<>();
            // Options for the built-in default rows: dynamic time on, location, description and
            // right-to-left off, automatic title color with the contrast color of the system
            // background, and calendar colors not transformed.
            NotificationRowBuilder.buildDesignRows(
                    context,
                    defaultRows,
                    Enums.DesignStyleType.DesignType_Standard,
                    new NotificationRowBuilder.RowOptions(
                            true,
                            false,
                            false,
                            false,
                            NotificationRowBuilder.TextColorType.EventTextColorType_Auto,
                            DarkModeColors.contrastColor(AppUtils.getBackgroundColor()),
                            false));
            ContentCache.getInstance().putObject("PUMDefaultLayoutRows", defaultRows);
        }

        // Custom rows are initialized before current rows; each call writes only when its own key
        // is absent.
        initCustomRows(context, Enums.CustomDesignType.NotificationContracted, defaultRows);
        initCustomRows(context, Enums.CustomDesignType.NotificationExpanded, defaultRows);
        initCustomRows(context, Enums.CustomDesignType.Widget, defaultRows);

        initCurrentRows(context, Enums.CustomDesignType.NotificationContracted, defaultRows);
        initCurrentRows(context, Enums.CustomDesignType.NotificationExpanded, defaultRows);
        initCurrentRows(context, Enums.CustomDesignType.Widget, defaultRows);

        // write the default of every preference that is not stored yet
        for (Tag tag : Tag.values()) {
            // Customization, settings and row entries write through PrefsStore rather than this
            // editor; int, string, boolean, set and enum defaults wait for the apply below.
            PreferenceEntry entry = entries.get(tag.ordinal());
            if (entry != null) {
                entry.writeIfAbsent(editor, context);
            }
        }

        editor.apply();
    }

    /**
     * Returns null only when the key is absent; applyPreferences writes an empty-string default,
     * so after construction an unset id reads as an empty string.
     */
    public String getFreshchatRestoreId() {
        String value = null;
        if (prefs.contains("freshchatRestoreId")) {
            value = prefs.getString("freshchatRestoreId", null);
        }
        return value;
    }

    public void setFreshchatRestoreId(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("freshchatRestoreId", value);
        editor.apply();
    }

    /**
     * Exports only keys named by a Tag with a non-null value, including non-persistent ones such
     * as logId and the tip counts, as one JSON object passed through BackupCodec.encrypt;
     * importJson is its counterpart.
     */
    public String getBackupData() {
        Map<String, ?> allPrefs = prefs.getAll();

        // String sets become JSON arrays through JSONObject's map constructor, and importJson
        // turns arrays back into sets.
        final Map<String, Object> entryMap = new HashMap<>();
        for (String key : allPrefs.keySet()) {
            if (isKnownKey(key)) {
                Object value = allPrefs.get(key);
                if (value != null) {
                    entryMap.put(key, value);
                }
            }
        }


        String json = new JSONObject(entryMap).toString();
        return BackupCodec.encrypt(json);

    }

    /**
     * Returns the registered default cast to whatever type the caller expects; the cast is
     * unchecked, so a mismatch surfaces as ClassCastException at the call site. A Tag with no
     * entry throws UnsupportedOperationException.
     */
    public <T> T getDefault(Tag tag) {
        PreferenceEntry entry = entries.get(tag.ordinal());
        if (entry != null) {
            return (T) entry.getValue();
        } else {
            throw new UnsupportedOperationException(tag.name() + " has no default mapping in _preferences!");
        }
    }

    /**
     * Returns the cached row list or null; unlike the array helpers below it creates nothing on a
     * miss.
     */
    private ArrayList<CustomDesignRow> cachedRows(String cacheKey) {
        Object cached = ContentCache.getInstance().getObject(cacheKey);
        if (cached == null) {
            return null;
        }
        return (ArrayList<CustomDesignRow>) cached;
    }

    /**
     * On a miss, creates an empty SparseArray and stores it in ContentCache first, so entries put
     * into the returned array land in the shared cache.
     */
    private SparseArray<ArrayList<CustomDesignRow>> cachedRowArray(String cacheKey) {
        Object cached = ContentCache.getInstance().getObject(cacheKey);
        if (cached == null) {
            SparseArray<ArrayList<CustomDesignRow>> array = new SparseArray<>();
            ContentCache.getInstance().putObject(cacheKey, array);
            return array;
        }
        return (SparseArray<ArrayList<CustomDesignRow>>) cached;
    }

    /**
     * Same create-on-miss lookup for customizations keyed by design ordinal.
     */
    private SparseArray<DesignCustomizations> cachedCustomizationArray(String cacheKey) {
        Object cached = ContentCache.getInstance().getObject(cacheKey);
        if (cached == null) {
            SparseArray<DesignCustomizations> array = new SparseArray<>();
            ContentCache.getInstance().putObject(cacheKey, array);
            return array;
        }
        return (SparseArray<DesignCustomizations>) cached;
    }

    /**
     * Same create-on-miss lookup for settings keyed by card ordinal.
     */
    private SparseArray<DesignSettings> cachedSettingsArray(String cacheKey) {
        Object cached = ContentCache.getInstance().getObject(cacheKey);
        if (cached == null) {
            SparseArray<DesignSettings> array = new SparseArray<>();
            ContentCache.getInstance().putObject(cacheKey, array);
            return array;
        }
        return (SparseArray<DesignSettings>) cached;
    }

    /**
     * Stores the default rows as current rows only when none are stored yet; a design type other
     * than the three known ones uses the contracted key.
     */
    private void initCurrentRows(Context context, Enums.CustomDesignType designType, ArrayList<CustomDesignRow> defaultRows) {
        String objectKey = Tag.currentLayoutRowsContracted.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.currentLayoutRowsContracted.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.currentLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.currentLayoutRowsWidget.name();
        }

        // do not initialize if already set
        if (!prefs.contains(objectKey)) {
            setCurrentRows(context, designType, defaultRows);
        }


    }

    /**
     * Same first-run check for the custom rows, with customLayoutRows as the fallback key.
     */
    private void initCustomRows(Context context, Enums.CustomDesignType designType,
                                ArrayList<CustomDesignRow> defaultRows) {
        String objectKey = Tag.customLayoutRows.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.customLayoutRows.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.customLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.customLayoutRowsWidget.name();
        }

        // do not initialize if already set
        if (!prefs.contains(objectKey)) {
            setCustomRows(context, designType, defaultRows);
        }
    }

    /**
     * Returns the cached list object itself, not a copy, so changes made to it show up in later
     * calls before they are saved. On a miss the rows are loaded from preferences and cached under
     * the design ordinal.
     */
    public ArrayList<CustomDesignRow> getCurrentRows(Context context, Enums.CustomDesignType designType) {
        SparseArray<ArrayList<CustomDesignRow>> cache = cachedRowArray("PUMCurrentDesignRows");
        ArrayList<CustomDesignRow> rows = cache.get(designType.ordinal());
        if (rows != null) {
            return rows;
        }
        ArrayList<CustomDesignRow> loaded = loadCurrentRows(context, designType);
        cache.put(designType.ordinal(), loaded);
        return loaded;
    }

    /**
     * Same cached lookup for the custom rows.
     */
    public ArrayList<CustomDesignRow> getCustomRows(Context context, Enums.CustomDesignType designType) {
        SparseArray<ArrayList<CustomDesignRow>> cache = cachedRowArray("PUMCustomDesignRows");
        ArrayList<CustomDesignRow> rows = cache.get(designType.ordinal());
        if (rows != null) {
            return rows;
        }
        ArrayList<CustomDesignRow> loaded = loadCustomRows(context, designType);
        cache.put(designType.ordinal(), loaded);
        return loaded;
    }

    // reads the custom rows from storage, bypassing the cache
    public ArrayList<CustomDesignRow> reloadCustomRows(Context context, Enums.CustomDesignType designType) {
        // The cache is left as it is; only setCustomRows or clearCaches replace the cached list.
        return loadCustomRows(context, designType);
    }

    /**
     * Maps the design type to its custom row key, falling back to customLayoutRows.
     */
    private ArrayList<CustomDesignRow> loadCustomRows(Context context, Enums.CustomDesignType designType) {
        String objectKey = Tag.customLayoutRows.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.customLayoutRows.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.customLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.customLayoutRowsWidget.name();
        }
        return loadCustomRowList(context, objectKey);
    }

    /**
     * Maps the design type to its current row key, falling back to currentLayoutRowsContracted.
     */
    private ArrayList<CustomDesignRow> loadCurrentRows(Context context, Enums.CustomDesignType designType) {
        String objectKey = Tag.currentLayoutRowsContracted.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.currentLayoutRowsContracted.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.currentLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.currentLayoutRowsWidget.name();
        }
        return loadCurrentRowList(context, objectKey);
    }

    // a single two-item row unless rows are stored under the key
    ArrayList<CustomDesignRow> loadCurrentRowList(Context context, String objectKey) {
        // The fallback list holds one TwoItems row and is returned when the key is absent; stored
        // rows replace it entirely.
        ArrayList<CustomDesignRow> rows = new ArrayList<>(2);
        rows.add(new CustomDesignRow(context, CustomDesignRow.CustomDesignRowType.TwoItems));
        if (prefs.contains(objectKey)) {
            // Rows read from PrefsStore get the caller's context set on each of them before
            // return.
            rows = new PrefsStore(context.getApplicationContext()).getRowList(objectKey);
            for (Object row : rows) {
                if (row instanceof CustomDesignRow) {
                    ((CustomDesignRow) row).setContext(context);
                }
            }
        }
        return rows;
    }

    // a single two-item row unless rows are stored under the key
    ArrayList<CustomDesignRow> loadCustomRowList(Context context, String objectKey) {
        // Same fallback and context step for the custom rows.
        ArrayList<CustomDesignRow> rows = new ArrayList<>(2);
        rows.add(new CustomDesignRow(context, CustomDesignRow.CustomDesignRowType.TwoItems));
        if (prefs.contains(objectKey)) {
            rows = new PrefsStore(context.getApplicationContext()).getRowList(objectKey);
            for (Object row : rows) {
                if (row instanceof CustomDesignRow) {
                    ((CustomDesignRow) row).setContext(context);
                }
            }
        }
        return rows;
    }

    /**
     * Writes the rows under the design's key through PrefsStore and caches the same list object,
     * so getCurrentRows returns this list until the cache is cleared.
     */
    public void setCurrentRows(Context context, Enums.CustomDesignType designType, ArrayList<CustomDesignRow> value) {

        PrefsStore store = new PrefsStore(context.getApplicationContext());
        String objectKey = Tag.currentLayoutRowsContracted.name();

        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.currentLayoutRowsContracted.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.currentLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.currentLayoutRowsWidget.name();
        }

        store.setRowList(objectKey, value);

        cachedRowArray("PUMCurrentDesignRows").put(designType.ordinal(), value);
    }

    /**
     * Same write-through for custom rows into their own cache.
     */
    public void setCustomRows(Context context, Enums.CustomDesignType designType, ArrayList<CustomDesignRow> value) {

        PrefsStore store = new PrefsStore(context.getApplicationContext());
        String objectKey = Tag.customLayoutRows.name();

        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.customLayoutRows.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.customLayoutRowsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.customLayoutRowsWidget.name();
        }

        store.setRowList(objectKey, value);

        cachedRowArray("PUMCustomDesignRows").put(designType.ordinal(), value);
    }

    // returns a copy, so changes do not reach the cached instance until they are saved
    public DesignCustomizations getCurrentCustomizations(Context context, Enums.CustomDesignType designType) {
        // Hits and misses both end in a copy made with the copy constructor; the loaded object
        // itself stays in the cache under the design ordinal.
        SparseArray<DesignCustomizations> cache = cachedCustomizationArray("PUMCurrentDesignCustomizations");
        DesignCustomizations cached = cache.get(designType.ordinal());
        if (cached != null) {
            return new DesignCustomizations(cached);
        }
        String objectKey = Tag.currentLayoutCustomizations.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.currentLayoutCustomizations.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.currentLayoutCustomizationsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.currentLayoutCustomizationsWidget.name();
        }
        DesignCustomizations loaded = loadCustomizations(context, objectKey);
        cache.put(designType.ordinal(), loaded);
        return new DesignCustomizations(loaded);
    }

    // returns a copy, so changes do not reach the cached instance until they are saved
    public DesignSettings getCurrentSettings(Context context, CardType cardType) {
        // Same copy-on-read lookup for card settings; a card type other than Notification or
        // Widget uses the notification key.
        SparseArray<DesignSettings> cache = cachedSettingsArray("PUMCurrentDesignSettings");
        DesignSettings cached = cache.get(cardType.ordinal());
        if (cached != null) {
            return new DesignSettings(cached);
        }
        String objectKey = Tag.currentLayoutSettingsNotification.name();
        if (cardType == CardType.Notification) {
            objectKey = Tag.currentLayoutSettingsNotification.name();
        } else if (cardType == CardType.Widget) {
            objectKey = Tag.currentLayoutSettingsWidget.name();
        }
        DesignSettings loaded = loadSettings(context, objectKey);
        cache.put(cardType.ordinal(), loaded);
        return new DesignSettings(loaded);
    }

    /**
     * Stores the value under the design's key through PrefsStore, then makes the passed object
     * itself the cached instance; later getCurrentCustomizations calls return copies of it.
     */
    public void setCurrentCustomizations(Context context, Enums.CustomDesignType designType, DesignCustomizations value) {
        String objectKey = Tag.currentLayoutCustomizations.name();
        if (designType == Enums.CustomDesignType.NotificationContracted) {
            objectKey = Tag.currentLayoutCustomizations.name();
        } else if (designType == Enums.CustomDesignType.NotificationExpanded) {
            objectKey = Tag.currentLayoutCustomizationsExpanded.name();
        } else if (designType == Enums.CustomDesignType.Widget) {
            objectKey = Tag.currentLayoutCustomizationsWidget.name();
        }

        PrefsStore store = new PrefsStore(context.getApplicationContext());
        store.putObject(objectKey, value);

        cachedCustomizationArray("PUMCurrentDesignCustomizations").put(designType.ordinal(), value);
    }

    /**
     * Same write-through for card settings; a card type other than Notification or Widget uses the
     * notification key.
     */
    public void setCurrentSettings(Context context, CardType cardType, DesignSettings value) {
        String objectKey = Tag.currentLayoutSettingsNotification.name();
        if (cardType == CardType.Notification) {
            objectKey = Tag.currentLayoutSettingsNotification.name();
        } else if (cardType == CardType.Widget) {
            objectKey = Tag.currentLayoutSettingsWidget.name();
        }

        PrefsStore store = new PrefsStore(context.getApplicationContext());
        store.putObject(objectKey, value);

        cachedSettingsArray("PUMCurrentDesignSettings").put(cardType.ordinal(), value);
    }

    /**
     * Starts from a fresh DesignCustomizations when nothing is stored; applyDefaults runs on the
     * stored and the fresh object alike before return.
     */
    private DesignCustomizations loadCustomizations(Context context, String objectKey) {
        DesignCustomizations obj = new DesignCustomizations();
        if (prefs.contains(objectKey)) {
            PrefsStore entry = new PrefsStore(context.getApplicationContext());
            obj = entry.getObject(objectKey, DesignCustomizations.class);
        }

        obj.applyDefaults();
        return obj;
    }

    /**
     * Same load for design settings, with applyDefaults run in both cases.
     */
    private DesignSettings loadSettings(Context context, String objectKey) {
        DesignSettings obj = new DesignSettings();
        if (prefs.contains(objectKey)) {
            PrefsStore entry = new PrefsStore(context.getApplicationContext());
            obj = entry.getObject(objectKey, DesignSettings.class);
        }

        obj.applyDefaults();
        return obj;
    }

    /**
     * Each name is a preference key, so renaming a value changes where its setting is stored.
     * Ordinals only index the in-memory defaults, so reordering is safe for storage, but every
     * value needs a register call in registerDefaults or construction throws.
     */
    public enum Tag {
        Tip1Count,
        Tip2Count,
        Tip3Count,
        logId,
        freshchatRestoreId,
        updatePeriodDays,
        customCalendars,
        allDayEnabled,
        activeNowEnabled,
        notificationPriority,
        customCalendarsEnabled,
        actionCommandsEnabled,
        actionCommandsWidgetEnabled,
        statusIconType,
        notificationIconType,
        showNotificationIcon,
        showEventDuration,
        showEventEndTime,
        useInvisibleStatusIcon,
        eventTimeType,
        eventDateType,
        eventDurationType,
        notificationCircleColor,
        notificationCircleColorType,
        notificationColorizeColor,
        notificationColorizeColorType,
        allowEventHiding,
        pushAllDayToEnd,
        showExpiredEvents,
        notificationVisibility,
        statusIconDesign,
        notificationIconDesign,
        eventDecorationType,
        hideNotificationWhenNoEvents,
        hideWidgetWhenNoEvents,
        notificationSensitiveInfo,
        eventTapAction,
        notificationTapAction,
        widgetTapAction,
        eventActiveType,
        customLayoutRows,
        customLayoutRowsExpanded,
        customLayoutRowsWidget,
        currentLayoutRowsContracted,
        currentLayoutRowsExpanded,
        currentLayoutRowsWidget,
        currentLayoutSettingsNotification,
        currentLayoutSettingsWidget,
        currentLayoutCustomizations,
        currentLayoutCustomizationsExpanded,
        currentLayoutCustomizationsWidget,
        widgetSize,
        eventTodayStyle,
        eventTomorrowStyle,
        eventAllDayStyle,
        transformCalendarColors,
        notificationStates,
        uppercaseEventText,
        actionCommandsBackgroundColor,
        actionCommandsTextColor,
        actionCommandsWidgetBackgroundColor,
        actionCommandsWidgetTextColor,
        notificationIconLocation,
        eventActiveStyle,
        hideEventsThatAppearToBeDuplicates,
        notificationCompatibilityMode,
        mainPadding,
        eventPadding,
        notificationIconPadding,
        notificationDecorateFromSystem,
        notificationColorize,
        sortAllDayEventsAlphabetically,
        eventTodayColorEnabled,
        eventTodayColor,
        eventTomorrowColorEnabled,
        eventTomorrowColor,
        eventActiveColorEnabled,
        eventActiveColor,
        eventAllDayColorEnabled,
        eventAllDayColor,
        maxEvents,
        activeDesignNotification,
        activeDesignWidget,
        widgetBackgroundStyle,
        premadeDesignLayoutTemplate,
        premadeDesignEventTitleColor,
        premadeDesignEventTitleColorCustom,
        premadeDesignBackgroundColor,
        premadeDesignBackgroundColorType,
        premadeDesignShowDynamicTime,
        premadeDesignShowEventLocation,
        premadeDesignShowEventDescription,
        premadeDesignRightToLeft
    }

    /**
     * Stored by ordinal through putEnum, so inserting a constant before an existing one shifts the
     * meaning of stored values.
     */
    public enum NotificationTapAction {
        NotificationTapAction_Disabled,
        NotificationTapAction_OpenCalendar,
        NotificationTapAction_OpenSettings
    }

    /**
     * Stored by ordinal; default WidgetTapAction_OpenCalendar, ordinal 1.
     */
    public enum WidgetTapAction {
        WidgetTapAction_Disabled,
        WidgetTapAction_OpenCalendar,
        WidgetTapAction_OpenSettings
    }

    /**
     * NotificationType_OnlyWhenLocked is what a true legacy showNotificationOnlyWhenLocked switch
     * maps to.
     */
    public enum NotificationType {
        NotificationType_Normal,
        NotificationType_OnlyWhenLocked,
        NotificationType_OnlyWhenUnlocked,
        NotificationType_Disabled,
        NotificationType_OnlyWhenScreenOn,
    }

    public enum EventActiveType {
        EventActiveType_Disabled,
        EventActiveType_Countdown,
        EventActiveType_Fixed
    }

    /**
     * A stored EventTimeType_None is rewritten to NaturalLanguage by the migration; the duration
     * format uses this enum too, defaulting to Abbreviated.
     */
    public enum EventTimeType {
        EventTimeType_NaturalLanguage,
        EventTimeType_Abbreviated,
        EventTimeType_Fractional,
        EventTimeType_None
    }

    /**
     * The value field equals the ordinal for every constant, but preferences store and read the
     * ordinal through putEnum and getEnumPref.
     */
    public enum EventDateType {

        EventDateType_NaturalLanguage(0),

        EventDateType_MediumDate(1),

        EventDateType_ShortDate(2),

        EventDateType_Verbose(3);

        private int value;

        EventDateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Stored by ordinal; default RoundedCorners, ordinal 0.
     */
    public enum WidgetBackgroundStyle {
        WidgetBackgroundStyle_RoundedCorners,
        WidgetBackgroundStyle_SquareCorners
    }

    /**
     * Stored by ordinal; the registered default WidgetSize_Fill is ordinal 1.
     */
    public enum WidgetSize {
        WidgetSize_Contents,
        WidgetSize_Fill,
        WidgetSize_ContentsCentered,
        WidgetSize_FillCentered
    }

    /**
     * Stored by ordinal; default ContractedAndExpanded, ordinal 0.
     */
    public enum NotificationStates {
        ContractedAndExpanded,
        ContractedOnly
    }

    /**
     * Indexed by the legacy notificationPadding string: 0 is None, 1 is Default.
     */
    public enum NotificationPadding {
        NotificationPadding_None,
        NotificationPadding_Default
    }

    /**
     * Shared by the today, tomorrow, all-day and active text style settings, each defaulting to
     * Normal.
     */
    public enum EventTextStyle {
        EventTextStyle_Normal,
        EventTextStyle_Bold,
        EventTextStyle_Italic,
        EventTextStyle_BoldItalic
    }

    /**
     * Stored by ordinal; default NotificationCompatibilityMode_Normal.
     */
    public enum NotificationCompatibilityMode {
        NotificationCompatibilityMode_Normal,
        NotificationCompatibilityMode_NonPersistent;
    }

    /**
     * The legacy zoom switch maps to ZoomIntoEvent or OpenInCalendar; the registered default is
     * OpenInCalendar.
     */
    public enum EventTapAction {
        EventTapAction_Disabled,
        EventTapAction_OpenInCalendar,
        EventTapAction_ZoomIntoEvent,
        EventTapAction_OpenCalendar,
        EventTapAction_OpenSettings
    }

    // a registered default for one Tag
    abstract class PreferenceEntry {
        /**
         * Its name is the preference key and its ordinal the index into entries.
         */
        Tag tag;
        /**
         * Persistent entries are removed by resetToDefaults; non-persistent ones keep their stored
         * value through a reset.
         */
        boolean persistent;

        PreferenceEntry(Tag tag, boolean persistent) {
            this.tag = tag;
            this.persistent = persistent;
        }

        /**
         * Writes the default only when the key is absent; it checks the outer manager's prefs, not
         * the editor, so a write queued in the same editor is not seen.
         */
        void writeIfAbsent(SharedPreferences.Editor editor, Context context) {
            if (!SettingsManager.this.prefs.contains(tag.name())) {
                write(editor, context);
            }
        }

        /**
         * Returns the default that getDefault hands to the getters.
         */
        public abstract Object getValue();

        abstract void write(SharedPreferences.Editor editor, Context context);
    }

    /**
     * Int default written with putInt; the two-argument constructor makes it persistent.
     */
    class IntPreference extends PreferenceEntry {
        private final int value;

        IntPreference(Tag tag, int value) {
            super(tag, true);
            this.value = value;
        }

        IntPreference(Tag tag, int value, boolean persistent) {
            super(tag, persistent);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            editor.putInt(tag.name(), value);
        }
    }

    /**
     * String default written with putString; the two-argument constructor makes it persistent.
     */
    class StringPreference extends PreferenceEntry {
        private final String value;

        StringPreference(Tag tag, String value) {
            super(tag, true);
            this.value = value;
        }

        StringPreference(Tag tag, String value, boolean persistent) {
            super(tag, persistent);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            editor.putString(tag.name(), value);
        }
    }

    /**
     * String set default; the same set object is both returned by getValue and passed to
     * putStringSet.
     */
    class StringSetPreference extends PreferenceEntry {
        private final Set<String> value;

        StringSetPreference(Tag tag, Set<String> value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            editor.putStringSet(tag.name(), value);
        }
    }

    /**
     * Boolean default written with putBoolean; always persistent.
     */
    class BooleanPreference extends PreferenceEntry {
        private final boolean value;

        BooleanPreference(Tag tag, boolean value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            editor.putBoolean(tag.name(), value);
        }
    }

    /**
     * Writes the customizations object through PrefsStore under the Tag name, outside the editor
     * passed in.
     */
    class CustomizationsPreference extends PreferenceEntry {
        private final DesignCustomizations value;

        CustomizationsPreference(Tag tag, DesignCustomizations value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            new PrefsStore(context.getApplicationContext()).putObject(tag.name(), value);
        }
    }

    /**
     * A null default writes nothing and only queues removal of the key; a non-null list is stored
     * through PrefsStore.
     */
    class RowsPreference extends PreferenceEntry {
        private final ArrayList<CustomDesignRow> value;

        RowsPreference(Tag tag, ArrayList<CustomDesignRow> value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            if (value != null) {
                new PrefsStore(context.getApplicationContext()).setRowList(tag.name(), value);
            } else {
                editor.remove(tag.name());
            }
        }
    }

    /**
     * Writes the settings object through PrefsStore under the Tag name, outside the editor passed
     * in.
     */
    class SettingsPreference extends PreferenceEntry {
        private final DesignSettings value;

        SettingsPreference(Tag tag, DesignSettings value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            new PrefsStore(context.getApplicationContext()).putObject(tag.name(), value);
        }
    }

    /**
     * Enum default stored as its ordinal string through putEnum, the form getEnumPref reads back.
     */
    class EnumPreference extends PreferenceEntry {
        private final Enum value;

        EnumPreference(Tag tag, Enum value) {
            super(tag, true);
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        void write(SharedPreferences.Editor editor, Context context) {
            SettingsManager.this.putEnum(tag, value, editor);
        }
    }
}
