/*
 * Notification settings screen: it loads its XML, records five notification settings in onCreate,
 * hides or relabels some preferences by Android version, and wires the system-settings link and
 * two action-colour pickers. Each refreshSummaries call compares those five settings with the
 * recorded values. When one has changed, it may show a warning toast for certain new values, then
 * stores the new value so the toast is not repeated on later refreshes. The fragment also acts as
 * ColorTransformer for both pickers, handing them default colours taken from resources.
 */
package com.quarinor.calendarnotify.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.Toaster;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

public class PreferencesNotificationFragment extends PreferencesSettingsFragment implements AdvancedColorPickerPreference.ColorTransformer
{
    /**
     * Last-seen values of the watched settings; onCreate fills them from SettingsManager after
     * super.onCreate, and refreshSummaries overwrites each one as soon as it sees a change.
     */
    private int lastPriority = -1;
    private SettingsManager.NotificationType lastVisibility = SettingsManager.NotificationType.NotificationType_Normal;
    private SettingsManager.NotificationStates lastStates = SettingsManager.NotificationStates.ContractedAndExpanded;
    private SettingsManager.NotificationCompatibilityMode lastCompatibilityMode = SettingsManager.NotificationCompatibilityMode.NotificationCompatibilityMode_Normal;
    private boolean lastHideWhenNoEvents = false;

    /**
     * Has the DialogInterface.OnClickListener shape so it can back the cancel button; the index is
     * ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int index)
    {
        dialog.dismiss();
    }

    /**
     * Returns true in every case, which tells the preference framework the click was consumed; the
     * system screen opens only if the user presses the positive button.
     */
    private boolean showWarningDialog(Preference preference)
    {
        AlertDialog.Builder warningAlert = new AlertDialog.Builder(getContext());
        warningAlert.setTitle(getContext().getString(R.string.setting_warning));
        warningAlert.setMessage(getContext().getString(R.string.settings_notification_priority_update));
        warningAlert.setNegativeButton(getContext().getString(R.string.value_cancel), (dialogInterface, i) -> { dismissDialog(dialogInterface, i); });
        warningAlert.setPositiveButton(getContext().getString(R.string.value_takemethere), (dialogInterface, i) -> { openNotificationSettings(dialogInterface, i); });
        warningAlert.show();

        return true;
    }

    /**
     * Does nothing if the fragment is no longer attached, since the package name and uid come from
     * the activity.
     */
    private void openNotificationSettings(DialogInterface dialogInterface, int i) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        Intent intent = new Intent();

        // Branches on API level: 26 and up use the documented EXTRA_APP_PACKAGE; 21 to 25 pass the
        // package and uid under "app_package"/"app_uid"; below 21 the app-details page is opened
        // through a package: URI, e.g. API 24 takes the middle branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
        {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        else
        {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_notification;
    }

    @Override
    protected void refreshSummaries()
    {
        // The base refresh runs first; the toasts below need an attached activity for getString
        // and SettingsManager, so a detached fragment stops here.
        super.refreshSummaries();

        if (getActivity() == null)
            return;

        if (!isAdded())
            return;

        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());

        // Each block only reacts while its preference exists in the loaded hierarchy; a hidden
        // preference is still found and still checked.
        if (findPreference(SettingsManager.Tag.notificationPriority.name()) != null)
        {
            // Example: recorded 0, user picks -2 on API 24, and two toasts show, first the version
            // warning, then the minimum-priority one. lastPriority becomes -2, so the next refresh
            // shows neither.
            if (lastPriority != settingsManager.getNotificationPriority())
            {
                // Show warning if very bad android version
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_priority_bad_version));

                // Special case for minimum priority
                if (settingsManager.getNotificationPriority() == -2)
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_priority_minimum));

                lastPriority = settingsManager.getNotificationPriority();
            }
        }

        if (findPreference(SettingsManager.Tag.notificationVisibility.name()) != null)
        {
            // Only a change to Disabled warns; switching back from Disabled just updates the
            // recorded value.
            if (lastVisibility != settingsManager.getNotificationVisibility())
            {
                // Disabled Implications
                if (settingsManager.getNotificationVisibility() == SettingsManager.NotificationType.NotificationType_Disabled)
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_notification_disabled));

                lastVisibility = settingsManager.getNotificationVisibility();
            }
        }

        if (findPreference(SettingsManager.Tag.notificationStates.name()) != null)
        {
            // Warns only on a change to ContractedOnly.
            if (lastStates != settingsManager.getNotificationStates())
            {
                // Contracted Only
                if (settingsManager.getNotificationStates() == SettingsManager.NotificationStates.ContractedOnly)
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_notification_contracted));

                lastStates = settingsManager.getNotificationStates();
            }
        }

        if (findPreference(SettingsManager.Tag.notificationCompatibilityMode.name()) != null)
        {
            // Warns only on a change to the NonPersistent compatibility mode.
            if (lastCompatibilityMode != settingsManager.getNotificationCompatibilityMode())
            {
                // Non Persistent
                if (settingsManager.getNotificationCompatibilityMode() == SettingsManager.NotificationCompatibilityMode.NotificationCompatibilityMode_NonPersistent)
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_notification_compatnonpersistent));

                lastCompatibilityMode = settingsManager.getNotificationCompatibilityMode();
            }
        }

        if (findPreference(SettingsManager.Tag.hideNotificationWhenNoEvents.name()) != null)
        {
            // Warns when hiding is turned on, not when it is turned off.
            if (lastHideWhenNoEvents != settingsManager.isHideNotificationWhenNoEvents())
            {
                // Enabled
                if (settingsManager.isHideNotificationWhenNoEvents())
                    Toaster.getInstance().showMessage(getActivity(), getString(R.string.setting_warning), getString(R.string.message_notification_hidenotificationwhennoevents));

                lastHideWhenNoEvents = settingsManager.isHideNotificationWhenNoEvents();
            }
        }
    }

    /**
     * Ignores inputColor and returns a resource colour chosen by tag: the action-list colour for
     * the background picker and the accent colour for the text picker. Any other tag, or a
     * detached fragment, gives 0.
     */
    @Override
    public int transformColor(String tag, int inputColor)
    {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return 0;

        if (tag.equals(SettingsManager.Tag.actionCommandsBackgroundColor.name()))
            return ContextCompat.getColor(activity, R.color.notification_action_list);

        if (tag.equals(SettingsManager.Tag.actionCommandsTextColor.name()))
            return ContextCompat.getColor(activity, R.color.accent_color);

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Taking the snapshot here means the first refresh sees no change, so values that were
        // already saved do not trigger warnings.
        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        lastPriority = settingsManager.getNotificationPriority();
        lastVisibility = settingsManager.getNotificationVisibility();
        lastStates = settingsManager.getNotificationStates();
        lastCompatibilityMode = settingsManager.getNotificationCompatibilityMode();
        lastHideWhenNoEvents = settingsManager.isHideNotificationWhenNoEvents();

        // Below Lollipop the sensitive-info preference is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            Preference sensitive = findPreference(SettingsManager.Tag.notificationSensitiveInfo.name());
            if (sensitive != null)
                sensitive.setVisible(false);
        }

        // On Oreo and later the priority preference is hidden and the system-settings entry gets a
        // different summary; on older versions the priority update note is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Preference priority = findPreference(SettingsManager.Tag.notificationPriority.name());
            if (priority != null)
                priority.setVisible(false);

            Preference androidSettings = findPreference("setting_android_notification_settings");
            if (androidSettings != null)
                androidSettings.setSummary(R.string.settings_android_notification_settings_summary_settings);
        }
        else
        {
            Preference priorityNote = findPreference("notificationPriorityUpdateNote");
            if (priorityNote != null)
                priorityNote.setVisible(false);
        }

        // Looked up again by the same key so the click listener is attached on every API level.
        Preference notificationSettings = findPreference("setting_android_notification_settings");
        if (notificationSettings != null)
            notificationSettings.setOnPreferenceClickListener( (preference) -> { return showWarningDialog(preference); });

        // Attach Listener for Action Command Colors
        PreferenceCategory actionCommands = findPreference("category_action_commands");
        // Lookups with no null check: the XML must hold this category and both pickers, or this
        // throws.
        AdvancedColorPickerPreference actionCommandsBackgroundColor = actionCommands.findPreference("actionCommandsBackgroundColor");
        // Registering this fragment makes the picker ask transformColor for its default colour.
        actionCommandsBackgroundColor.setListener(this);

        AdvancedColorPickerPreference actionCommandsTextColor = actionCommands.findPreference("actionCommandsTextColor");
        actionCommandsTextColor.setListener(this);

        // When system decorations are applied, both colour items are disabled and given a note as
        // their summary; otherwise they are enabled and keep the summary from the XML.
        boolean applySystemDecorations = SettingsManager.getInstance(getContext()).isNotificationDecorateFromSystem();
        // Same key as the picker above, but looked up from the screen root with a null check.
        Preference actionCommandsBackgroundColorItem = findPreference("actionCommandsBackgroundColor");
        if (actionCommandsBackgroundColorItem != null) {
            actionCommandsBackgroundColorItem.setEnabled(!applySystemDecorations);
            if (applySystemDecorations) {
                actionCommandsBackgroundColorItem.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }

        Preference actionCommandsTextColorItem = findPreference("actionCommandsTextColor");
        if (actionCommandsTextColorItem != null) {
            actionCommandsTextColorItem.setEnabled(!applySystemDecorations);
            if (applySystemDecorations) {
                actionCommandsTextColorItem.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
            }
        }
    }
}
