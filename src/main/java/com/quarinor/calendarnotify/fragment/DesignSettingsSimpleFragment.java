package com.quarinor.calendarnotify.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.legacy.kf;
import androidx.core.legacy.km;
import androidx.core.legacy.ms;
import androidx.core.legacy.nf;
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

    private DesignSettingsListener listener;

    @Override
    protected int getPreferencesResId() {
        return R.xml.settings_design_simple;
    }

    public DesignSettingsSimpleFragment() {
        previewEnabled = false;
    }

    @Override
    public int transformColor(String tag, int resultColor) {
        // Returns the stored setting for the picker's tag. The cast requires that setting to be an
        // Integer, otherwise it throws ClassCastException.
        ms settingsManager = ms.if__6(getContext());
        return (Integer) settingsManager.if__17(tag);
    }

    public interface DesignSettingsListener {
        void onReady();

        void onMenuStateRefreshed();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DesignSettingsListener) {
            this.listener = (DesignSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPreferencesDesignAdvancedFragmentInteractionListener");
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

            ms settingsManager = ms.if__6(getContext());
            // In non-persistent compatibility mode, colourize is disabled once at creation. Later
            // refreshes do not re-enable it.
            if(settingsManager.std() ==
                    ms.window.NotificationCompatibilityMode_NonPersistent) {
                Preference channelOpacity = findPreference("notificationColorize");
                if (channelOpacity != null) {
                    channelOpacity.setEnabled(false);
                    channelOpacity.setSummary(R.string.note_disabled_while_mode_non_persistent);
                }
            }
        }

        Preference maxEvents = findPreference(ms.Tag.maxEvents.name());
        if(maxEvents != null) {
            maxEvents.setSummaryProvider(nf.if__4());
        }

        if(getContext() != null)
            updateSystemDecorationsState();
    }

    /**
     * Unlike the simple design screen, this dereferences the listener without a null check, so it
     * must only run while attached.
     */
    private void updateSystemDecorationsState() {
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            ms settingsManager = ms.if__6(getContext());

            Enums.NotificationCircleColorType circleColorType = settingsManager.Notify();
            boolean customCircleEnabled = circleColorType == Enums.NotificationCircleColorType.NotificationCircleColor_Custom;
            Preference circleColor = screen.findPreference("notificationCircleColor");
            circleColor.setVisible(customCircleEnabled);

            km.if_ helperState = km.if__4(settingsManager);

            km.if_ channelState = km.IF(settingsManager);

            // Unavailable hides the whole control. Enabled or Disabled keeps it shown and only
            // toggles enabled state below.
            if (helperState == km.if_.Unavailable) {
                Preference category = screen.findPreference("categorySystemDecorations");
                if (category != null) {
                    category.setVisible(false);
                }
            }

            if(channelState == km.if_.Unavailable) {
                Preference channelOpacity = findPreference("notificationColorize");
                if (channelOpacity != null) {
                    channelOpacity.setVisible(false);
                }

                channelOpacity = findPreference("notificationColorizeColorType");
                if (channelOpacity != null) {
                    channelOpacity.setVisible(false);
                }

                channelOpacity = findPreference("notificationColorizeColor");
                if (channelOpacity != null) {
                    channelOpacity.setVisible(false);
                }
            }

            Preference padding = findPreference("mainPadding");
            if (padding != null) {
                padding.setEnabled(helperState == km.if_.Disabled);
            }

            Preference iconLocation = findPreference("notificationIconLocation");
            if (iconLocation != null) {

                iconLocation.setEnabled(helperState == km.if_.Disabled);

                // The summary provider is cleared before setSummary, since a preference with a
                // provider rejects a plain summary.
                if (helperState == km.if_.Enabled) {
                    iconLocation.setSummaryProvider(null);
                    iconLocation.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                } else {
                    iconLocation.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                }
            }

            Preference iconPadding = findPreference("notificationIconPadding");
            if (iconPadding != null) {

                iconPadding.setEnabled(helperState == km.if_.Disabled);
                if (helperState == km.if_.Enabled) {
                    iconPadding.setSummary(R.string.note_disabled_while_apply_system_decorations_active);
                } else {
                    ((PaddingPreference) iconPadding).setPadding(((PaddingPreference) iconPadding).getPadding());
                }
            }

            Preference channelColorType = findPreference("notificationCircleColorType");
            if (channelColorType != null) {

                channelColorType.setEnabled(channelState == km.if_.Disabled);

                if (channelState == km.if_.Enabled) {
                    channelColorType.setSummaryProvider(null);
                    channelColorType.setSummary(R.string.note_disabled_while_colorize_background_active);
                } else {
                    ((ListPreference) channelColorType).setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                }
            }

            Preference channelColor = findPreference("notificationCircleColor");
            if (channelColor != null) {
                channelColor.setEnabled(channelState == km.if_.Disabled);
                if (channelState == km.if_.Enabled) {
                    channelColor.setSummary(R.string.note_disabled_while_colorize_background_active);
                }
                else {
                    ((PremiumColorPickerPreference)channelColor).setSummary(R.string.settings_notificationcirclecolor_summary);
                }
            }
        }

        listener.onMenuStateRefreshed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if(listener != null)
            listener.onReady();

        // The warning dialog is shown on every preference change while this setting is on, not
        // only when its own key changes.
        if (ms.if__6(getActivity()).ComponentSystem())
            kf.if__3().if__8(
                    getActivity(), getString(R.string.setting_warning), getString(R.string.settings_invisible_icon_summary));

        updateSystemDecorationsState();
    }
}
