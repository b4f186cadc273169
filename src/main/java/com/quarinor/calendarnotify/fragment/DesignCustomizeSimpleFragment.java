/*
 * Lets the user choose a premade design's title and background colours and related layout
 * settings, and keeps the host activity's preview in step. onAttach requires a
 * DesignSimpleListener host, whose colours seed the two pickers in onCreate and whose element type
 * decides whether padding is locked. onCreate also locks the background settings while system
 * colorize is Enabled. updateSystemDecorationsState then applies decoration locks and
 * colour-dependent visibility from SettingsManager. Every preference change notifies the host and
 * reruns that update, which ends by asking the host to refresh its preview.
 */
package com.quarinor.calendarnotify.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.DarkModeColors;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EventLimitSummaryProvider;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.NotificationRowBuilder;
import androidx.core.legacy.SettingsManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.quarinor.calendarnotify.Enums;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.AdvancedColorPickerPreference;

/**
 * Activities that create an instance of this fragment must implement
 * the {@link DesignSimpleListener} interface
 * to handle interaction events.
 */
public class DesignCustomizeSimpleFragment extends PreferencesWithPreviewBaseFragment implements AdvancedColorPickerPreference.ColorTransformer {

    /**
     * Set in onAttach and null after onDetach. onCreate and the padding check in
     * updateSystemDecorationsState call it directly, so both need an attached host.
     */
    private DesignSimpleListener listener;

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_design_simple;
    }

    public DesignCustomizeSimpleFragment() {
        previewEnabled = false;
    }

    /**
     * Picks the colour for the picker with the given tag and ignores resultColor. The title colour
     * becomes the contrast colour of the current background, and the background picker gets the
     * background colour itself. Any other tag, or a missing activity, yields 0.
     */
    @Override
    public int transformColor(String tag, int resultColor) {
        if(getActivity() == null)
            return 0;

        // Tags are compared with SettingsManager.Tag names, so a picker's tag must equal one of
        // those constant names to get a non-zero colour.
        if (tag.equals(SettingsManager.Tag.premadeDesignEventTitleColorCustom.name())) {
            return DarkModeColors.contrastColor(AppUtils.getBackgroundColor());
        } else if (tag.equals(SettingsManager.Tag.premadeDesignBackgroundColor.name())) {
            return AppUtils.getBackgroundColor();
        } else {
            return 0;
        }
    }

    public interface DesignSimpleListener {
        void onDesignPreferenceChanged();

        int getEventTitleColor();

        int getBackgroundColor();

        DesignScope.CardType getDesignElementType();

        void refreshPreview();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DesignSimpleListener) {
            this.listener = (DesignSimpleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DesignSimpleListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            // Both pickers take this fragment as transformer and start from the colours the host
            // reports.
            AdvancedColorPickerPreference colorPref = screen.findPreference("premadeDesignBackgroundColor");

            colorPref.setListener(this);

            colorPref.setColor(listener.getBackgroundColor());

            AdvancedColorPickerPreference eventColorPref = screen.findPreference("premadeDesignEventTitleColorCustom");
            eventColorPref.setListener(this);

            eventColorPref.setColor(listener.getEventTitleColor());


            SettingsManager settingsManager = SettingsManager.getInstance(getContext());

            LayoutMetrics.FeatureState helperState = LayoutMetrics.getSystemDecorationState(settingsManager);

            LayoutMetrics.FeatureState channelState = LayoutMetrics.getSystemColorizeState(settingsManager);

            // Only the Enabled colorize state locks the background settings; Disabled and
            // Unavailable leave them editable.
            boolean colorizeBackground = channelState == LayoutMetrics.FeatureState.Enabled;

            Preference themeType = findPreference("premadeDesignBackgroundColorType");
            if (themeType != null) {
                themeType.setEnabled(!colorizeBackground);
                if (colorizeBackground) {
                    // AndroidX Preference throws on setSummary while a summary provider is set, so
                    // the provider is removed before the note is written; the else branch restores
                    // the list summary.
                    themeType.setSummaryProvider(null);
                    themeType.setSummary(R.string.note_disabled_while_colorize_background_active);
                } else {
                    ((ListPreference) themeType).setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                }
            }

            Preference themeColor = findPreference("premadeDesignBackgroundColor");
            if (themeColor != null) {
                themeColor.setEnabled(!colorizeBackground);
                if (colorizeBackground) {
                    themeColor.setSummary(R.string.note_disabled_while_colorize_background_active);
                }
                else {
                    ((AdvancedColorPickerPreference)themeColor).setSummary(R.string.setting_background_color_summary);
                }
            }
        }

        // Looked up outside the screen block; the null check covers a screen that has no maxEvents
        // entry.
        Preference  preference = findPreference(SettingsManager.Tag.maxEvents.name());
        if(preference != null) {
            preference.setSummaryProvider(EventLimitSummaryProvider.getInstance());
        }

        // Skipped without a context, because SettingsManager.getInstance is given getContext().
        if(getContext() != null)
            updateSystemDecorationsState();
    }

    /**
     * Recomputes enablement and visibility from stored settings. It runs on create and after every
     * preference change, then tells the host to refresh its preview.
     */
    private void updateSystemDecorationsState() {
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            SettingsManager settingsManager = SettingsManager.getInstance(getContext());

            // When decorations come from the system, the layout settings they override are
            // disabled and given a note.
            boolean applyDecorations = settingsManager.isNotificationDecorateFromSystem();


            Preference padding = findPreference("mainPadding");
            if (padding != null) {
                // Padding is locked only for the Notification element type. Other types leave
                // padding untouched.
                if (listener.getDesignElementType() == DesignScope.CardType.Notification) {
                    padding.setEnabled(!applyDecorations);
                    if (applyDecorations)
                        padding.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                }
            }

            Preference iconLocation = findPreference("notificationIconLocation");
            if (iconLocation != null) {

                iconLocation.setEnabled(!applyDecorations);
                if (applyDecorations) {
                    iconLocation.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                }

            }

            Preference iconPadding = findPreference("notificationIconPadding");
            if (iconPadding != null) {

                // Icon padding is disabled in the same way but keeps its existing summary.
                iconPadding.setEnabled(!applyDecorations);
            }

            // Example: title colour Custom shows the picker and hides the note, Auto does the
            // reverse, and any other type hides both.
            boolean customTextEnabled = settingsManager.getPremadeDesignEventTitleColor() == NotificationRowBuilder.TextColorType.EventTextColorType_Custom;

            boolean autoTextEnabled = settingsManager.getPremadeDesignEventTitleColor() == NotificationRowBuilder.TextColorType.EventTextColorType_Auto;

            boolean customBackgroundEnabled = settingsManager.getPremadeDesignBackgroundColorType() ==
                    Enums.BackgroundColorType.EventTextColorType_Custom;

            Preference textColorExisting = screen.findPreference("premadeDesignEventTitleColorCustom");
            Preference autoModeInfo = screen.findPreference("premadeDesignEventTitleColorNote");

            Preference backgroundColorExisting = screen.findPreference("premadeDesignBackgroundColor");

            Preference autoBackgroundColorInfo = screen.findPreference("noteAndroidTransparentNotification");

            textColorExisting.setVisible(customTextEnabled);
            autoModeInfo.setVisible(autoTextEnabled);
            backgroundColorExisting.setVisible(customBackgroundEnabled);
            // The transparency note appears only for a custom background whose picker is still
            // enabled, that is, when onCreate did not lock it because colorize was Enabled.
            autoBackgroundColorInfo.setVisible(customBackgroundEnabled && backgroundColorExisting.isEnabled());
        }


        // Runs even when the screen is null, so the host preview is refreshed whenever a host is
        // attached.
        if(listener != null)
            listener.refreshPreview();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // The host hears of the change first, then visibility is recomputed and the preview
        // refreshed, so each change gives onDesignPreferenceChanged followed by refreshPreview.
        if(listener != null)
            listener.onDesignPreferenceChanged();

        updateSystemDecorationsState();
    }
}
