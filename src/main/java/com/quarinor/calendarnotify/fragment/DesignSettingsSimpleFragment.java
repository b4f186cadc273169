/*
 * Presents notification design settings and keeps their enabled, visible and summary states in
 * line with the system features that are available. onAttach requires a DesignSettingsListener
 * host. onCreate sets this fragment as colour transformer for the circle and colorize pickers and
 * locks colorize in non-persistent compatibility mode. updateSystemDecorationsState reads the
 * system decoration and colorize feature states from SettingsManager. It hides settings whose
 * feature is Unavailable and locks the ones those features override. It runs on create and after
 * every preference change; each change also notifies the host and may show a warning toast.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.legacy.EventLimitSummaryProvider;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.Toaster;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;
import com.quarinor.calendarnotify.preference.PaddingPreference;
import com.quarinor.calendarnotify.preference.PremiumColorPickerPreference;

/**
 * Activities that create an instance of this fragment must implement
 * the {@link DesignSettingsListener} interface
 * to handle interaction events.
 */
public class DesignSettingsSimpleFragment extends PreferencesWithPreviewBaseFragment implements AdvancedColorPickerPreference.ColorTransformer {

    /**
     * Set in onAttach. updateSystemDecorationsState calls refreshPreview on it without a check, so
     * that method must run after onAttach.
     */
    private DesignSettingsListener listener;

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_design_simple;
    }

    public DesignSettingsSimpleFragment() {
        previewEnabled = false;
    }

    /**
     * Ignores resultColor and returns the stored default for the picker's tag; the cast requires
     * that default to be an Integer, otherwise a ClassCastException is thrown.
     */
    @Override
    public int transformColor(String tag, int resultColor) {
        SettingsManager settingsManager = SettingsManager.getInstance(getContext());
        return (Integer) settingsManager.getDefaultByName(tag);
    }

    public interface DesignSettingsListener {
        void onDesignPreferenceChanged();

        void refreshPreview();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DesignSettingsListener) {
            this.listener = (DesignSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DesignSettingsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            AdvancedColorPickerPreference circleColor = screen.findPreference("notificationCircleColor");

            circleColor.setListener(this);

            AdvancedColorPickerPreference channelColor = screen.findPreference("notificationColorizeColor");

            channelColor.setListener(this);

            SettingsManager settingsManager = SettingsManager.getInstance(getContext());
            // In non-persistent compatibility mode the colorize switch is disabled here and shows
            // a note explaining why.
            if(settingsManager.getNotificationCompatibilityMode() ==
                    SettingsManager.NotificationCompatibilityMode.NotificationCompatibilityMode_NonPersistent) {
                Preference colorizePreference = findPreference("notificationColorize");
                if (colorizePreference != null) {
                    colorizePreference.setEnabled(false);
                    colorizePreference.setSummary(R.string.note_disabled_while_mode_non_persistent);
                }
            }
        }

        // Guarded separately because findPreference returns null when the screen has no maxEvents
        // entry.
        Preference maxEvents = findPreference(SettingsManager.Tag.maxEvents.name());
        if(maxEvents != null) {
            maxEvents.setSummaryProvider(EventLimitSummaryProvider.getInstance());
        }

        // Skipped without a context, because SettingsManager is obtained from getContext().
        if(getContext() != null)
            updateSystemDecorationsState();
    }

    private void updateSystemDecorationsState() {
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            SettingsManager settingsManager = SettingsManager.getInstance(getContext());

            Enums.NotificationCircleColorType circleColorType = settingsManager.getNotificationCircleColorType();
            // The circle colour picker is visible only for the Custom circle colour type.
            boolean customCircleEnabled = circleColorType == Enums.NotificationCircleColorType.NotificationCircleColor_Custom;
            Preference circleColor = screen.findPreference("notificationCircleColor");
            circleColor.setVisible(customCircleEnabled);

            LayoutMetrics.FeatureState helperState = LayoutMetrics.getSystemDecorationState(settingsManager);

            LayoutMetrics.FeatureState channelState = LayoutMetrics.getSystemColorizeState(settingsManager);

            // Unavailable hides the whole system-decorations category; Enabled and Disabled keep
            // it visible, and only the enablement below changes.
            if (helperState == LayoutMetrics.FeatureState.Unavailable) {
                Preference category = screen.findPreference("categorySystemDecorations");
                if (category != null) {
                    category.setVisible(false);
                }
            }

            // An Unavailable colorize state hides its switch, type and colour together, so none of
            // the three is left visible on its own.
            if(channelState == LayoutMetrics.FeatureState.Unavailable) {
                Preference colorizePreference = findPreference("notificationColorize");
                if (colorizePreference != null) {
                    colorizePreference.setVisible(false);
                }

                colorizePreference = findPreference("notificationColorizeColorType");
                if (colorizePreference != null) {
                    colorizePreference.setVisible(false);
                }

                colorizePreference = findPreference("notificationColorizeColor");
                if (colorizePreference != null) {
                    colorizePreference.setVisible(false);
                }
            }

            Preference padding = findPreference("mainPadding");
            if (padding != null) {
                // Enabled only when decorations are Disabled; both Enabled and Unavailable lock
                // the padding.
                padding.setEnabled(helperState == LayoutMetrics.FeatureState.Disabled);
            }

            Preference iconLocation = findPreference("notificationIconLocation");
            if (iconLocation != null) {

                iconLocation.setEnabled(helperState == LayoutMetrics.FeatureState.Disabled);

                // The provider must be cleared before setSummary, since AndroidX rejects a manual
                // summary while a summary provider is set; the else branch restores the list
                // summary.
                if (helperState == LayoutMetrics.FeatureState.Enabled) {
                    iconLocation.setSummaryProvider(null);
                    iconLocation.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                } else {
                    iconLocation.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                }
            }

            Preference iconPadding = findPreference("notificationIconPadding");
            if (iconPadding != null) {

                iconPadding.setEnabled(helperState == LayoutMetrics.FeatureState.Disabled);
                // With decorations not Enabled, the current padding is passed back through
                // setPadding instead of writing a summary.
                if (helperState == LayoutMetrics.FeatureState.Enabled) {
                    iconPadding.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                } else {
                    ((PaddingPreference) iconPadding).setPadding(((PaddingPreference) iconPadding).getPadding());
                }
            }

            // Circle colour type and colour depend on the colorize state: only Disabled leaves
            // them editable, and Enabled shows the colorize note. Example: with colorize
            // Unavailable, the colorize settings above are hidden and these two are disabled
            // without a note.
            Preference channelColorType = findPreference("notificationCircleColorType");
            if (channelColorType != null) {

                channelColorType.setEnabled(channelState == LayoutMetrics.FeatureState.Disabled);

                if (channelState == LayoutMetrics.FeatureState.Enabled) {
                    channelColorType.setSummaryProvider(null);
                    channelColorType.setSummary(R.string.note_disabled_while_colorize_background_active);
                } else {
                    ((ListPreference) channelColorType).setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                }
            }

            Preference channelColor = findPreference("notificationCircleColor");
            if (channelColor != null) {
                channelColor.setEnabled(channelState == LayoutMetrics.FeatureState.Disabled);
                if (channelState == LayoutMetrics.FeatureState.Enabled) {
                    channelColor.setSummary(R.string.note_disabled_while_colorize_background_active);
                }
                else {
                    ((PremiumColorPickerPreference)channelColor).setSummary(R.string.settings_notificationcirclecolor_summary);
                }
            }
        }

        // Called even when the screen is null, so the host preview is refreshed after every run.
        listener.refreshPreview();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if(listener != null)
            listener.onDesignPreferenceChanged();

        // Checked on every preference change, not only a change to the icon setting, so each
        // change shows the warning toast again while the invisible status icon option is on.
        if (SettingsManager.getInstance(getActivity()).isUseInvisibleStatusIcon())
            Toaster.getInstance().showMessage(
                    getActivity(), getString(R.string.setting_warning), getString(R.string.settings_invisible_icon_summary));

        // Runs last, so the states reflect the value that was just saved.
        updateSystemDecorationsState();
    }
}
