/*
 * Widget settings screen: it sets designType to Widget so the inherited preview renders widget
 * rows, and registers this fragment as ColorTransformer for the two widget action-colour pickers.
 * After each preference change it notifies DesignScope unless an import is running.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.SettingsManager;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceCategory;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

public class PreferencesWidgetFragment extends PreferencesWithPreviewBaseFragment implements AdvancedColorPickerPreference.ColorTransformer
{
    public PreferencesWidgetFragment()
    {
        super();
        // Set in the constructor, before onResume or any preference change, so every preview
        // render uses the widget design.
        this.designType = Enums.CustomDesignType.Widget;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_widget;
    }

    /**
     * Same resource colours as the notification screen but keyed on the widget tag names; any
     * other tag, or a detached fragment, gives 0.
     */
    @Override
    public int transformColor(String tag, int inputColor)
    {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return 0;

        if (tag.equals(SettingsManager.Tag.actionCommandsWidgetBackgroundColor.name()))
            return ContextCompat.getColor(activity, R.color.notification_action_list);

        if (tag.equals(SettingsManager.Tag.actionCommandsWidgetTextColor.name()))
            return ContextCompat.getColor(activity, R.color.accent_color);

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Attach Listener for Widget Colors
        PreferenceCategory actionCommands = findPreference("category_action_commands");

        // The widget uses its own colour keys, so notification and widget colours stay separate;
        // the lookups assume the XML holds both.
        AdvancedColorPickerPreference actionCommandsBackgroundColor = actionCommands.findPreference("actionCommandsWidgetBackgroundColor");
        actionCommandsBackgroundColor.setListener(this);

        AdvancedColorPickerPreference actionCommandsTextColor = actionCommands.findPreference("actionCommandsWidgetTextColor");
        actionCommandsTextColor.setListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The super call re-renders the preview first; the design-update notice follows only when
        // no import is running.
        super.onSharedPreferenceChanged(sharedPreferences, key);

        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        if (settingsManager.isImporting())
            return;

        DesignScope.notifyDesignUpdated(settingsManager);
    }
}
