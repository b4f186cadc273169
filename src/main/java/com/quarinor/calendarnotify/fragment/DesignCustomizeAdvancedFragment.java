/*
 * Edits the rows of a custom design on a preference screen: each CustomDesignRow in rows is shown
 * as a RowDataPreference in the "dataRows" category. Row popups, the "addNewRow" preference and
 * the item editor activity all change rows and then rebuild or extend those preferences. After
 * each change the hosting activity, which must implement DesignAdvancedFragmentListener, receives
 * the list through onRowsChanged. On create, rows is loaded from SettingsManager, or from the
 * saved state when the fragment is recreated. dirty records user changes but ignores any made
 * while initializing is set during onCreate.
 */
package com.quarinor.calendarnotify.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EventLimitSummaryProvider;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.PreferenceBatch;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.Toaster;
import androidx.preference.PreferenceManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.DesignCustomizeAdvancedRowEditorActivity;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;
import com.quarinor.calendarnotify.preference.RowDataPreference;
import com.google.gson.Gson;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class DesignCustomizeAdvancedFragment extends PreferencesWithPreviewBaseFragment implements PopupMenu.OnMenuItemClickListener, Preference.OnPreferenceClickListener, AdvancedColorPickerPreference.ColorTransformer, RowDataPreference.RowActionListener {

    /**
     * Must be implemented by the hosting activity; onAttach throws a RuntimeException otherwise.
     */
    public interface DesignAdvancedFragmentListener {
        void onRowsChanged(ArrayList<CustomDesignRow> rows);
        int getBackgroundColor();
        DesignScope.CardType getDesignElementType();
    }

    private DesignAdvancedFragmentListener listener;
    private Enums.CustomDesignType designType;
    private SharedPreferences prefs;
    private PreferenceBatch batch;
    private ArrayList<CustomDesignRow> rows;
    /**
     * Index of the row whose popup was opened last, taken from the clicked view's tag and read
     * again when a menu item is picked.
     */
    private int menuRowIndex;

    /**
     * itemIndex and rowIndex name the item slot sent to the editor activity, so its result can be
     * written back to the same slot; both are saved with the instance state.
     */
    private int itemIndex;
    private int rowIndex;

    /**
     * True only inside onCreate, so preference changes caused by setup do not mark the screen
     * dirty.
     */
    boolean initializing;

    /**
     * Copied from the listener on create; it seeds the colour picker and is passed to the item
     * editor.
     */
    private int backgroundColor;

    boolean dirty = false;
    public boolean isDirty() {
        return dirty;
    }
    void markDirty()
    {
        if (initializing) return;
        dirty = true;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_design_advanced;
    }

    public DesignCustomizeAdvancedFragment() {
        previewEnabled = false;
    }

    @Override
    protected void refreshSummaries() {
        super.refreshSummaries();

        // Only notification designs use this: while system decorations are active, the padding
        // summary is replaced by a note.
        if (listener.getDesignElementType() == DesignScope.CardType.Notification) {
            SettingsManager manager = SettingsManager.getInstance(getActivity());

            Preference mainPadding = findPreference("mainPadding");
            boolean systemDecorationsActive = manager.isNotificationDecorateFromSystem();
            if (systemDecorationsActive) {
                mainPadding.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_option_rows_delete
        || item.getItemId() == R.id.menu_option_rows_one
        || item.getItemId() == R.id.menu_option_rows_two
        || item.getItemId() == R.id.menu_option_rows_two_left
        || item.getItemId() == R.id.menu_option_rows_two_right
        || item.getItemId() == R.id.menu_option_rows_three
        || item.getItemId() == R.id.menu_option_rows_three_sides
        ) {
            // Deleting is refused when one row is left, so the design always has at least one row.
            // For example, deleting index 1 of three rows leaves two, and the rebuild renumbers
            // their preferences 0 and 1.
            if (item.getItemId() == R.id.menu_option_rows_delete)
            {
                if (rows.size() == 1) {
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.settings_custom_builder_min_reached), Toast.LENGTH_LONG);
                }
                else {
                    // The list entry is removed first because removeRowPreference rebuilds every
                    // row preference from rows.
                    rows.remove(menuRowIndex);
                    removeRowPreference(menuRowIndex);
                }
            }
            else
            {
                CustomDesignRow rowMenu = rows.get(menuRowIndex);
                // A new row type needs a different layout, so the row preferences are rebuilt
                // instead of being updated in place.
                rowMenu.RowType = rowTypeForMenuItem(item.getItemId());
                markDirty();
                refreshRows();
            }
            return true;
        }
        else if (item.getItemId() == R.id.menu_system_style_item_default
        || item.getItemId() == R.id.menu_system_style_item_title
        || item.getItemId() == R.id.menu_system_style_item_info
        || item.getItemId() == R.id.menu_system_style_item_time
        ) {
            CustomDesignRow rowMenu = rows.get(menuRowIndex);
            rowMenu.SystemStyle = systemStyleForMenuItem(item.getItemId());
            markDirty();
            refreshRows();
            return true;
        }

        // Any other item is not consumed here.
        return false;
    }

    /**
     * These four mappers must stay inverse pairs. An id or value that is not listed throws
     * IndexOutOfBoundsException.
     */
    private CustomDesignRow.CustomDesignRowType rowTypeForMenuItem(int id)
    {
        switch (id)
        {
            case R.id.menu_option_rows_one: return CustomDesignRow.CustomDesignRowType.OneItem;
            case R.id.menu_option_rows_two: return CustomDesignRow.CustomDesignRowType.TwoItems;
            case R.id.menu_option_rows_two_left: return CustomDesignRow.CustomDesignRowType.TwoItemsLeftImportant;
            case R.id.menu_option_rows_two_right: return CustomDesignRow.CustomDesignRowType.TwoItemsRightImportant;
            case R.id.menu_option_rows_three: return CustomDesignRow.CustomDesignRowType.ThreeItems;
            case R.id.menu_option_rows_three_sides: return CustomDesignRow.CustomDesignRowType.ThreeItemsSidesImportant;
        }
        throw new IndexOutOfBoundsException("GetDesignRowTypeForMenuItem: Not supported type");
    }

    private int menuItemForRowType(CustomDesignRow.CustomDesignRowType type)
    {
        switch (type)
        {
            case OneItem: return R.id.menu_option_rows_one;
            case TwoItems: return R.id.menu_option_rows_two;
            case TwoItemsLeftImportant: return R.id.menu_option_rows_two_left;
            case TwoItemsRightImportant: return R.id.menu_option_rows_two_right;
            case ThreeItems: return R.id.menu_option_rows_three;
            case ThreeItemsSidesImportant: return R.id.menu_option_rows_three_sides;
        }
        throw new IndexOutOfBoundsException("GetDesignRowTypeForMenuItem: Not supported type");
    }

    private CustomDesignRow.CustomDesignRowSystemStyle systemStyleForMenuItem(int id)
    {
        switch (id)
        {
            case R.id.menu_system_style_item_default: return CustomDesignRow.CustomDesignRowSystemStyle.Default;
            case R.id.menu_system_style_item_title: return CustomDesignRow.CustomDesignRowSystemStyle.Title;
            case R.id.menu_system_style_item_info: return CustomDesignRow.CustomDesignRowSystemStyle.Info;
            case R.id.menu_system_style_item_time: return CustomDesignRow.CustomDesignRowSystemStyle.Time;
        }
        throw new IndexOutOfBoundsException("GetDesignRowSystemStyleForMenuItem: Not supported type");
    }

    private int menuItemForSystemStyle(CustomDesignRow.CustomDesignRowSystemStyle style)
    {
        switch (style)
        {
            case Default: return R.id.menu_system_style_item_default;
            case Title: return R.id.menu_system_style_item_title;
            case Info: return R.id.menu_system_style_item_info;
            case Time: return R.id.menu_system_style_item_time;
        }
        throw new IndexOutOfBoundsException("GetDesignRowSystemStyleForMenuItem: Not supported type");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Shared preferences and the one-time intro are only set up once the host is known to
        // implement the listener.
        if (context instanceof DesignAdvancedFragmentListener) {
            listener = (DesignAdvancedFragmentListener)context;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            showIntroOnce(context);
        } else {
            throw new RuntimeException(context.toString() + " must implement DesignAdvancedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        prefs = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that preference callbacks raised while the base class sets
        // up do not count as edits.
        initializing = true;
        super.onCreate(savedInstanceState);

        batch = new PreferenceBatch(this, this);
        batch.addPreference("addNewRow");

        // onAttach runs before onCreate, so the listener is normally set by this point.
        if (listener != null) {
            backgroundColor = listener.getBackgroundColor();
        }

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null)
        {
            AdvancedColorPickerPreference preference = preferenceScreen.findPreference("premadeDesignBackgroundColor");
            preference.setListener(this);
            preference.setColor(backgroundColor);

            SettingsManager manager = SettingsManager.getInstance(getContext());
            LayoutMetrics.getSystemDecorationState(manager);
            // When system colorize is enabled, both background preferences are hidden and their
            // summaries replaced by a note.
            boolean disabled = (LayoutMetrics.getSystemColorizeState(manager) == LayoutMetrics.FeatureState.Enabled);

            Preference backgroundPreference = findPreference("premadeDesignBackgroundColorType");
            if (backgroundPreference != null)
            {
                backgroundPreference.setVisible(!disabled);
                if (disabled) {
                    // The summary provider is cleared first because androidx Preference.setSummary
                    // throws IllegalStateException while a SummaryProvider is set.
                    backgroundPreference.setSummaryProvider(null);
                    backgroundPreference.setSummary(R.string.note_disabled_while_colorize_background_active);
                }
                else
                    ((ListPreference)backgroundPreference).setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            }
            backgroundPreference = findPreference("premadeDesignBackgroundColor");
            if (backgroundPreference != null)
            {
                backgroundPreference.setVisible(!disabled);
                if (disabled)
                    backgroundPreference.setSummary(R.string.note_disabled_while_colorize_background_active);
                else
                    ((AdvancedColorPickerPreference)backgroundPreference).setSummary(R.string.setting_background_color_summary);
            }
        }

        Activity activity = getActivity();
        if (activity != null)
        {
            Intent intent = activity.getIntent();
            // A missing "DesignType" extra falls back to 0 before Enums.CustomDesignType.fromInt.
            int type = intent.getIntExtra("DesignType", 0);
            designType = Enums.CustomDesignType.fromInt(type);

            SettingsManager manager = SettingsManager.getInstance(getContext());
            rows = manager.reloadCustomRows(getContext(), designType);
        }

        // Saved rows replace the ones just loaded, so edits that were not persisted survive
        // recreation. Each restored row gets the current Context again because a Parcel cannot
        // carry one.
        if (savedInstanceState != null) {
            itemIndex = savedInstanceState.getInt("lastUsedButtonIndex", itemIndex);
            rowIndex = savedInstanceState.getInt("lastLayoutRowIndex", rowIndex);
            menuRowIndex = savedInstanceState.getInt("customLayoutRowIndex", menuRowIndex);
            rows = savedInstanceState.getParcelableArrayList("customLayoutRows");
            if (rows != null)
            {
                for(CustomDesignRow row : rows) {
                    row.setContext(getContext());
                }
            }
        }

        Preference maxEvents = findPreference(SettingsManager.Tag.maxEvents.name());
        if (maxEvents != null)
            maxEvents.setSummaryProvider(EventLimitSummaryProvider.getInstance());

        // Row preferences are built and the listener notified before the enabled states, which
        // need a Context.
        refreshRows();
        if (getContext() != null)
            updateEnabledStates();

        initializing = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState){
        // These keys must match the ones read in onCreate.
        savedState.putInt("lastUsedButtonIndex", itemIndex);
        savedState.putInt("lastLayoutRowIndex", rowIndex);
        savedState.putInt("customLayoutRowIndex", menuRowIndex);
        savedState.putParcelableArrayList("customLayoutRows", rows);

        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        batch.resetPending();
        batch = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        super.onSharedPreferenceChanged(preferences, key);
        updateEnabledStates();
        markDirty();
    }

    private void notifyRowsChanged()
    {
        if (listener != null)
            listener.onRowsChanged(rows);
    }

    @Override
    public void onSystemStyleClick(View v)
    {
        PopupMenu popup = new PopupMenu(getContext(), v);

        // The view tag holds the row index as an Integer; the choice made in the popup comes back
        // through onMenuItemClick.
        menuRowIndex = (Integer)v.getTag();
        CustomDesignRow row = rows.get(menuRowIndex);
        CustomDesignRow.CustomDesignRowSystemStyle systemStyle = row.SystemStyle;
        popup.getMenuInflater().inflate(R.menu.popup_custom_row_system_style, popup.getMenu());
        int menuItem = menuItemForSystemStyle(systemStyle);
        // The row's current style is pre-checked in the popup.
        popup.getMenu().findItem(menuItem).setChecked(true);

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Replaces the whole row list, for example with one supplied by the host.
     */
    public void setRows(ArrayList<CustomDesignRow> value)
    {
        rows = value;
        markDirty();
        refreshRows();
    }

    private void refreshRows()
    {
        rebuildRowPreferences(rows);
        notifyRowsChanged();
    }

    private void updateEnabledStates()
    {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null)
        {
            SettingsManager manager = SettingsManager.getInstance(getContext());
            // While system decorations are active, the padding and icon placement preferences are
            // hidden.
            boolean systemDecorationsActive = manager.isNotificationDecorateFromSystem();

            Preference mainPadding = findPreference("mainPadding");
            if (mainPadding != null)
                mainPadding.setVisible(!systemDecorationsActive);

            Preference notificationIconLocation = findPreference("notificationIconLocation");
            if (notificationIconLocation != null)
                notificationIconLocation.setVisible(!systemDecorationsActive);

            Preference notificationIconPadding = findPreference("notificationIconPadding");
            if (notificationIconPadding != null)
                notificationIconPadding.setVisible(!systemDecorationsActive);

            Enums.BackgroundColorType backgroundColorType = manager.getPremadeDesignBackgroundColorType();
            boolean customBackground = backgroundColorType == Enums.BackgroundColorType.EventTextColorType_Custom;
            Preference backgroundColorPreference = preferenceScreen.findPreference("premadeDesignBackgroundColor");
            Preference transparencyNote = preferenceScreen.findPreference("noteAndroidTransparentNotification");
            // Both preferences are enabled only for the custom background type: custom enables
            // both, and any other type disables both, since the note also depends on the colour
            // preference being enabled.
            backgroundColorPreference.setEnabled(customBackground);
            transparencyNote.setEnabled(customBackground && backgroundColorPreference.isEnabled());
        }

        notifyRowsChanged();
    }

    /**
     * The position must match the row's index in rows; the full rebuild afterwards renumbers the
     * remaining preferences.
     */
    public void removeRowPreference(int position)
    {
        PreferenceCategory category = findPreference("dataRows");
        Preference preference = category.getPreference(position);
        category.removePreference(preference);
        refreshRows();
        markDirty();
    }

    public void addRowPreference(CustomDesignRow row)
    {
        PreferenceCategory category = findPreference("dataRows");

        // The new preference takes the current count as its index, so with two rows it becomes row
        // 2. This appends without rebuilding, and the caller must already have added the row to
        // rows.
        RowDataPreference preference = new RowDataPreference(getPreferenceScreen().getContext(), row, layoutForRowType(row.RowType), category.getPreferenceCount(), this);
        category.addPreference(preference);
        notifyRowsChanged();
        markDirty();
    }

    public void rebuildRowPreferences(ArrayList<CustomDesignRow> rows)
    {
        PreferenceCategory category = findPreference("dataRows");

        category.removeAll();
        // Each preference receives its list index p; the popups and the item editor later read
        // that index back.
        for(int p = 0; p < rows.size(); p ++) {
            CustomDesignRow row = rows.get(p);
            RowDataPreference preference = new RowDataPreference(getPreferenceScreen().getContext(), row, layoutForRowType(row.RowType), p, this);
            category.addPreference(preference);
        }
    }

    private int layoutForRowType(CustomDesignRow.CustomDesignRowType type)
    {
        switch (type)
        {
            case OneItem: return R.layout.control_custom_row_one;
            case TwoItems: return R.layout.control_custom_row_two;
            case TwoItemsLeftImportant: return R.layout.control_custom_row_two_left;
            case TwoItemsRightImportant: return R.layout.control_custom_row_two_right;
            case ThreeItems: return R.layout.control_custom_row_three;
            case ThreeItemsSidesImportant: return R.layout.control_custom_row_three_sides;

            default:
                throw new IndexOutOfBoundsException("GetLayoutForSettingsDesignRowType: Not supported type");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        switch (key) {
            case "addNewRow":
                // Rows are capped at 6; a new row starts as OneItem.
                if (rows.size() < 6) {
                    CustomDesignRow row = new CustomDesignRow(getContext(), CustomDesignRow.CustomDesignRowType.OneItem);
                    rows.add(row);
                    addRowPreference(row);
                } else {
                    Toaster.getInstance().showToast(getActivity(), getString(R.string.settings_custom_max_rows_reached), Toast.LENGTH_LONG);
                }
                break;
        }
        // Returning false lets the default click handling continue.
        return false;
    }

    /**
     * Reads the stored setting rather than the backgroundColor field captured on create.
     */
    public int getBackgroundColor()
    {
        return SettingsManager.getInstance(getContext()).getPremadeDesignBackgroundColor();
    }

    public Enums.BackgroundColorType getBackgroundColorType()
    {
        return SettingsManager.getInstance(getContext()).getPremadeDesignBackgroundColorType();
    }
    public ArrayList<CustomDesignRow> getRows() { return rows; }

    @Override
    public void onSettingsClick(View v)
    {
        PopupMenu popup = new PopupMenu(getContext(), v);

        menuRowIndex = (Integer)v.getTag();
        CustomDesignRow row = rows.get(menuRowIndex);
        CustomDesignRow.CustomDesignRowType rowType = row.RowType;
        popup.getMenuInflater().inflate(R.menu.popup_custom_row_options, popup.getMenu());
        int menuItem = menuItemForRowType(rowType);
        popup.getMenu().findItem(menuItem).setChecked(true);

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public int transformColor(String key, int color) {
        // The key and incoming colour are ignored, and the value always comes from AppUtils.getBackgroundColor().
        return AppUtils.getBackgroundColor();
    }

    @Override
    public void onCustomDataClick(int item, int row)
    {
        // The indices are stored before launching, so onActivityResult knows which slot to
        // replace.
        itemIndex = item;
        rowIndex = row;
        CustomDesignRow designRow = rows.get(row);
        CustomDataTypeItem customItem = designRow.CustomItems[item];

        // An empty slot does nothing.
        if (customItem == null) return;

        Intent intent = new Intent(getContext(), DesignCustomizeAdvancedRowEditorActivity.class);
        Gson gson = new Gson();

        // The item travels to the editor as Gson JSON under "CustomItem", with request code 1.
        String itemJson = gson.toJson(designRow.CustomItems[item], CustomDataTypeItem.class);
        intent.putExtra("CustomItem", itemJson);
        intent.putExtra("BackgroundColor", backgroundColor);

        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The item is only replaced when the editor returns RESULT_OK for request code 1 and
        // includes the "CustomItem" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            if (data.hasExtra("CustomItem"))
            {
                CustomDesignRow row = rows.get(rowIndex);
                Gson gson = new Gson();
                String itemJson = data.getStringExtra("CustomItem");
                CustomDataTypeItem item = gson.fromJson(itemJson, CustomDataTypeItem.class);
                row.CustomItems[itemIndex] = item;
                // The item rebuilt from JSON gets a Context again, since Gson only restores the
                // serialized fields.
                row.CustomItems[itemIndex].setContext(getContext());
                markDirty();
                refreshRows();
            }
        }
    }

    private void showIntroOnce(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean intro = preferences.getBoolean("SeenDesignAdvancedIntro", false);
        if (intro) return;

        // The flag is written before the message is shown, so the tip appears only once even if
        // showing it fails.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SeenDesignAdvancedIntro", true);
        editor.apply();

        Toaster.getInstance().showMessage(getActivity(), context.getString(R.string.value_quick_tip), context.getString(R.string.intro_advanced_design));
    }
}
