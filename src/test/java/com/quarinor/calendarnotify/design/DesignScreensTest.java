package com.quarinor.calendarnotify.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EventDetails;
import androidx.core.legacy.NotificationHelper;
import androidx.core.legacy.SettingsManager;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.calendar.CalendarProvider;
import com.google.gson.Gson;
import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.DesignCustomizations;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.TestSupport;
import com.quarinor.calendarnotify.activities.BrowseAllDesignsActivity;
import com.quarinor.calendarnotify.activities.CalendarActivity;
import com.quarinor.calendarnotify.activities.DesignCustomizeAdvancedActivity;
import com.quarinor.calendarnotify.activities.DesignCustomizeAdvancedRowEditorActivity;
import com.quarinor.calendarnotify.activities.DesignCustomizeSimpleActivity;
import com.quarinor.calendarnotify.activities.DesignSettingsActivity;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;
import com.quarinor.calendarnotify.fragment.DesignCustomizeAdvancedFragment;
import com.quarinor.calendarnotify.preference.TapActionPreference;
import com.quarinor.calendarnotify.services.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The design screens: browsing and applying designs, customising, the advanced editor and the row editor. */
@RunWith(RobolectricTestRunner.class)
public class DesignScreensTest {
    private Application app;
    /**
     * Holds one "CardType:index" entry for each style change reported to the listener.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, because DesignScope keeps listeners
     * statically across tests.
     */
    private final DesignScope.DesignListener listener = new DesignScope.DesignListener() {
        @Override
        public void onEnabledChanged(boolean z) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onStyleChanged(DesignScope.CardType cardType, int i) {
            told.add(cardType + ":" + i);
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, CalendarRepository.class, CalendarInstanceLoader.class);
        app = RuntimeEnvironment.getApplication();
        // Past the intro, so an update request starts the notification service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SeenIntro", true).commit();
        // The calendar provider below is queried by the screens, and these permissions let them
        // read and write it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers a real in-process calendar provider under the standard calendar authority.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        DesignScope.registerListener(listener);
    }

    /** Clears UpdateService's start throttles, so the next update request starts it again. */
    private static void allowUpdateStart() throws Exception {
        Field last = UpdateService.class.getDeclaredField("lastUpdate");
        last.setAccessible(true);
        last.set(null, null);
        Field scheduler = UpdateService.class.getDeclaredField("serviceGuard");
        scheduler.setAccessible(true);
        Object guard = scheduler.get(null);
        Field time = guard.getClass().getDeclaredField("lastStartTime");
        time.setAccessible(true);
        time.set(guard, 0L);
    }

    @After
    public void tearDown() {
        // Left registered, this test's listener would keep recording events from later tests.
        DesignScope.unregisterListener(listener);
        // The next test's application start must not meet this test's singletons.
        TestSupport.resetSingletons(SettingsManager.class, BillingManager.class, CalendarRepository.class, CalendarInstanceLoader.class);
    }

    private Activity browse(DesignScope.CardType type) {
        Intent intent = new Intent(app, BrowseAllDesignsActivity.class).putExtra("DesignElementType", type.getValue());
        return Robolectric.buildActivity(BrowseAllDesignsActivity.class, intent).setup().get();
    }

    @Test
    public void browsingListsTheDesignsAndChoosingOneAppliesIt() throws Exception {
        for (DesignScope.CardType type : DesignScope.CardType.values()) {
            // Each pick requests an update, so the throttle is cleared again on every pass.
            allowUpdateStart();
            Activity activity = browse(type);
            RecyclerView list = activity.findViewById(R.id.listCards);
            // A RecyclerView creates no children until it is measured and laid out. At 8000 pixels
            // high all four cards get laid out, so the child count matches the item count.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            assertEquals(4, list.getChildCount());
            assertEquals(4, list.getAdapter().getItemCount());

            // The Large built-in design (third card).
            list.getChildAt(2).performClick();
            // Lets the posted work from the click run before the stored design is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, SettingsManager.getInstance(app).getActiveDesign(type));
            assertTrue(told.contains(type + ":3"));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(started);
            assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

            // The custom design (last card) becomes the active one.
            activity = browse(type);
            list = activity.findViewById(R.id.listCards);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            // The last card, index 3, stores active design 0.
            list.getChildAt(3).performClick();
            assertEquals(0, SettingsManager.getInstance(app).getActiveDesign(type));
            assertTrue(told.contains(type + ":0"));
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void simpleCustomizeChangesColoursAndCountAndThePreviewFollows() {
        // The event count is a premium setting.
        BillingManager.getInstance().setUnlockedForTesting(true);
        Intent intent = DesignCustomizeSimpleActivity.createIntent(app, DesignScope.CardType.Notification,
                Enums.DesignStyleType.DesignType_Standard, 2, new Bundle());
        Activity activity = Robolectric.buildActivity(DesignCustomizeSimpleActivity.class, intent).setup().get();

        int background = 0xFF336699;
        int title = 0xFFFFCC00;
        // These are written while the activity is live; the asserts below rely on the screen
        // turning them into stored customizations.
        prefs().edit().putString("premadeDesignEventTitleColor", "3").commit();
        prefs().edit().putInt("premadeDesignEventTitleColorCustom", title).commit();
        prefs().edit().putString("premadeDesignBackgroundColorType", "0").commit();
        prefs().edit().putInt("premadeDesignBackgroundColor", background).commit();
        prefs().edit().putInt("maxEvents", 5).commit();

        SettingsManager settings = SettingsManager.getInstance(app);
        // Both the contracted and the expanded notification designs must take the same values.
        for (Enums.CustomDesignType type : new Enums.CustomDesignType[]{Enums.CustomDesignType.NotificationContracted, Enums.CustomDesignType.NotificationExpanded}) {
            DesignCustomizations stored = settings.getCurrentCustomizations(app, type);
            assertEquals(5, stored.MaxEventCount);
            assertEquals(Enums.BackgroundColorType.EventTextColorType_Custom, stored.BackgroundColorType_2);
            assertEquals(background, stored.BackgroundColor);
        }
        // The title item of the stored rows takes the custom colour.
        CustomDataType titleChip = settings.getCurrentRows(app, Enums.CustomDesignType.NotificationContracted).get(0).CustomItems[0].Items.get(0);
        assertEquals(CustomDataType.TextColorEnum.Custom, titleChip.TextColorType);
        assertEquals(title, titleChip.TextColor);
        assertEquals(2, settings.getActiveDesign(DesignScope.CardType.Notification));

        // The preview is drawn again on the new background.
        View frame = activity.findViewById(R.id.layoutPreview).findViewById(R.id.FrameContainer);
        assertEquals(background, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void designSettingsStoreTheirValues() {
        // The circle colour is a premium setting.
        BillingManager.getInstance().setUnlockedForTesting(true);
        Intent intent = new Intent(app, DesignSettingsActivity.class)
                .putExtra("DesignStyle", Enums.DesignStyleType.DesignType_Standard.getValue())
                .putExtra("DesignElementType", DesignScope.CardType.Widget.getValue());
        Activity activity = Robolectric.buildActivity(DesignSettingsActivity.class, intent).setup().get();

        prefs().edit().putInt("notificationCircleColor", 0xFF00AA00).commit();
        prefs().edit().putString("notificationIconLocation", "0").commit();
        prefs().edit().putBoolean("showNotificationIcon", false).commit();

        com.quarinor.calendarnotify.DesignSettings stored = SettingsManager.getInstance(app).getCurrentSettings(app, DesignScope.CardType.Widget);
        assertEquals(0xFF00AA00, stored.NotificationCircleColor);
        assertEquals(Enums.NotificationIconLocation.LeftSide, stored.NotificationIconLocation_2);
        assertEquals(false, stored.NotificationIconEnabled);

        // Leaving the screen tells the listeners.
        Robolectric.buildActivity(DesignSettingsActivity.class, intent).setup().pause();
        assertTrue(told.contains("Widget:0"));
    }

    @Test
    public void advancedEditorEditsRowsAndItsSaveStoresThemOnlyWhenPaid() throws Exception {
        Intent intent = DesignCustomizeAdvancedActivity.newIntent(app, Enums.CustomDesignType.NotificationExpanded, 0, new Bundle());
        DesignCustomizeAdvancedActivity activity = Robolectric.buildActivity(DesignCustomizeAdvancedActivity.class, intent).setup().get();
        DesignCustomizeAdvancedFragment fragment = (DesignCustomizeAdvancedFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preferencesDesignAdvancedFragment);
        // The new row is appended, so its index equals this starting count.
        int before = fragment.getRows().size();
        PreferenceCategory rowPreferences = fragment.findPreference("dataRows");

        // Add a row, give it three items, edit its first item through the row editor, remove the first row.
        fragment.onPreferenceClick(fragment.findPreference("addNewRow"));
        assertEquals(before + 1, fragment.getRows().size());
        assertEquals(before + 1, rowPreferences.getPreferenceCount());
        View rowButton = new View(activity);
        // The tag carries the row index that onSettingsClick reads.
        rowButton.setTag(before);
        fragment.onSettingsClick(rowButton);
        fragment.onMenuItemClick(new RoboMenuItem(R.id.menu_option_rows_three));
        assertEquals(CustomDesignRow.CustomDesignRowType.ThreeItems, fragment.getRows().get(before).RowType);

        // Opens the row editor for item 0 of the new row. Its result is faked below instead of
        // running the editor.
        fragment.onCustomDataClick(0, before);
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DesignCustomizeAdvancedRowEditorActivity.class.getName(), editor.getComponent().getClassName());
        CustomDataTypeItem item = new Gson().fromJson(editor.getStringExtra("CustomItem"), CustomDataTypeItem.class);
        item.Items.get(0).DataType = CustomDesignRow.CustomDesignDataType.Location;
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("CustomItem", new Gson().toJson(item)));
        // Kept to check later that saving leaves this same instance in the fragment's rows.
        CustomDesignRow edited = fragment.getRows().get(before);

        // Removing row 0 shifts the new row from index before to before - 1. This needs at least
        // one starting row.
        rowButton.setTag(0);
        fragment.onSettingsClick(rowButton);
        fragment.onMenuItemClick(new RoboMenuItem(R.id.menu_option_rows_delete));
        assertEquals(before, fragment.getRows().size());
        assertEquals(before, rowPreferences.getPreferenceCount());
        assertTrue(fragment.isDirty());

        // Unpaid: Save opens the premium screen, and the save itself keeps the stored rows.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(PremiumAboutActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Private, so it is reached by reflection.
        Method save = DesignCustomizeAdvancedActivity.class.getDeclaredMethod("onHandleError");
        save.setAccessible(true);
        save.invoke(activity);
        SettingsManager settings = SettingsManager.getInstance(app);
        // While unpaid, the stored row at the shifted index keeps its old type.
        assertTrue(settings.reloadCustomRows(app, Enums.CustomDesignType.NotificationExpanded).get(before - 1).RowType != CustomDesignRow.CustomDesignRowType.ThreeItems);

        // Paid: the save stores the edited rows as the custom and the current design.
        BillingManager.getInstance().setUnlockedForTesting(true);
        save.invoke(activity);
        // A paid save must write both the custom rows and the current rows.
        for (ArrayList<CustomDesignRow> stored : new ArrayList[]{settings.reloadCustomRows(app, Enums.CustomDesignType.NotificationExpanded),
                settings.getCurrentRows(app, Enums.CustomDesignType.NotificationExpanded)}) {
            assertEquals(before, stored.size());
            assertEquals(CustomDesignRow.CustomDesignRowType.ThreeItems, stored.get(before - 1).RowType);
            assertEquals(CustomDesignRow.CustomDesignDataType.Location, stored.get(before - 1).CustomItems[0].Items.get(0).DataType);
        }
        assertTrue(edited == fragment.getRows().get(before - 1));
        assertTrue(activity.isFinishing());
        // One preview on this screen: the activity's own, of the rows being edited.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.designPreviewContainer).getVisibility());

        // The notification's expanded view draws the expanded design's own custom background.
        DesignCustomizations expanded = settings.getCurrentCustomizations(app, Enums.CustomDesignType.NotificationExpanded);
        expanded.BackgroundColorType_2 = Enums.BackgroundColorType.EventTextColorType_Custom;
        expanded.BackgroundColor = 0xFF222222;
        settings.setCurrentCustomizations(app, Enums.CustomDesignType.NotificationExpanded, expanded);
        // An empty event array still posts the notification. Id 1 is the one read back below.
        NotificationHelper.getInstance().updateNotifications(new EventDetails[0], Robolectric.setupService(UpdateService.class));
        Notification posted = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The expanded RemoteViews are inflated into a throwaway parent so the background can be
        // inspected.
        View frame = posted.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.FrameContainer);
        assertEquals(0xFF222222, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void rowEditorEditsTheItemsTypeAndTextColour() {
        CustomDataTypeItem item = new CustomDataTypeItem(app, CustomDesignRow.CustomDesignDataType.Title);
        Intent intent = new Intent(app, DesignCustomizeAdvancedRowEditorActivity.class)
                .putExtra("CustomItem", new Gson().toJson(item, CustomDataTypeItem.class))
                .putExtra("BackgroundColor", 0xFF202020);
        DesignCustomizeAdvancedRowEditorActivity activity = Robolectric.buildActivity(DesignCustomizeAdvancedRowEditorActivity.class, intent).setup().get();
        // Runs the work the editor posts during setup, before the add button is clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Add a second chip, then edit it through the chip settings.
        activity.findViewById(R.id.buttonBuilderAdd).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        prefs().edit().putString("dataChipType", "6").commit();
        prefs().edit().putString("dataChipTextColorType", "1").commit();
        prefs().edit().putInt("dataChipTextColorCustom", 0xFF00FF00).commit();
        // The preview text must not be empty after the chip settings change.
        assertTrue(((TextView) activity.findViewById(R.id.textViewPreview)).getText().length() > 0);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        CustomDataTypeItem saved = new Gson().fromJson(Shadows.shadowOf(activity).getResultIntent().getStringExtra("CustomItem"), CustomDataTypeItem.class);
        assertEquals(2, saved.Items.size());
        assertEquals(CustomDesignRow.CustomDesignDataType.Title, saved.Items.get(0).DataType);
        CustomDataType chip = saved.Items.get(1);
        assertEquals(CustomDesignRow.CustomDesignDataType.Description, chip.DataType);
        assertEquals(CustomDataType.TextColorEnum.Custom, chip.TextColorType);
        assertEquals(0xFF00FF00, chip.TextColor);
    }

    @Test
    public void rowEditorKeepsItsUnsavedMarkAcrossARotationAndCopiesNothingFromAnEmptyRow() {
        CustomDataTypeItem item = new CustomDataTypeItem(app, CustomDesignRow.CustomDesignDataType.Title);
        Intent intent = new Intent(app, DesignCustomizeAdvancedRowEditorActivity.class)
                .putExtra("CustomItem", new Gson().toJson(item, CustomDataTypeItem.class));
        ActivityController<DesignCustomizeAdvancedRowEditorActivity> controller = Robolectric.buildActivity(DesignCustomizeAdvancedRowEditorActivity.class, intent).setup();
        controller.get().findViewById(R.id.buttonBuilderAdd).performClick();
        // recreate stands in for a rotation. Pressing Home afterwards must not finish, which
        // proves the unsaved mark survived.
        controller.recreate();
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(!controller.get().isFinishing());

        // An item with no chips is saved into the same intent, so the second editor starts empty.
        item.Items.clear();
        intent.putExtra("CustomItem", new Gson().toJson(item, CustomDataTypeItem.class));
        Activity empty = Robolectric.buildActivity(DesignCustomizeAdvancedRowEditorActivity.class, intent).setup().get();
        empty.findViewById(R.id.fab).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing the first entry while the row is empty must leave the editor open.
        choices.performItemClick(choices, 0, 0);
        assertTrue(!empty.isFinishing());
    }

    /**
     * Depth-first walk that appends every TextView's text followed by '|', so separate texts
     * cannot run together in the search.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void calendarScreenListsTheChosenCalendarsEvents() {
        long work = TestSupport.addCalendarWithEvent(app, "Work", "Standup");
        TestSupport.addCalendarWithEvent(app, "Home", "Dinner");
        SettingsManager settings = SettingsManager.getInstance(app);
        settings.setCustomCalendarsEnabled(true);
        // Only the Work calendar is chosen, so Home's event must not appear.
        settings.setCustomCalendars(Collections.singleton(String.valueOf(work)));

        Activity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.findViewById(R.id.layoutContainer), texts);
        assertTrue(texts.toString(), texts.indexOf("Standup") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Dinner") < 0);
    }

    @Test
    public void tapActionAndTextColourTypeChoicesEnableTheirDependents() {
        // The XML is inflated without an activity. onAttached then wires the preferences that
        // depend on one another before any value is set.
        PreferenceManager manager = new PreferenceManager(app);
        PreferenceScreen zooming = manager.inflateFromResource(app, R.xml.preferences_event_zooming, null);
        manager.setPreferences(zooming);
        zooming.onAttached();
        TapActionPreference tapAction = zooming.findPreference("eventTapAction");
        // The stored values are the enum ordinals written as strings.
        tapAction.setValue(String.valueOf(SettingsManager.EventTapAction.EventTapAction_ZoomIntoEvent.ordinal()));
        assertTrue(zooming.findPreference("allowEventHiding").isEnabled());
        tapAction.setValue(String.valueOf(SettingsManager.EventTapAction.EventTapAction_OpenInCalendar.ordinal()));
        assertTrue(!zooming.findPreference("allowEventHiding").isEnabled());

        PreferenceScreen chip = manager.inflateFromResource(app, R.xml.preferences_design_row_editor, null);
        manager.setPreferences(chip);
        chip.onAttached();
        androidx.preference.ListPreference colourType = chip.findPreference("dataChipTextColorType");
        // A custom text colour disables opacity, and the event colour enables it again.
        colourType.setValue(String.valueOf(CustomDataType.TextColorEnum.Custom.ordinal()));
        assertTrue(!chip.findPreference("dataChipOpacity").isEnabled());
        colourType.setValue(String.valueOf(CustomDataType.TextColorEnum.Event.ordinal()));
        assertTrue(chip.findPreference("dataChipOpacity").isEnabled());
    }
}
