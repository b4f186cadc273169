package com.quarinor.calendarnotify.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.legacy.kh;
import androidx.core.legacy.km;
import androidx.core.legacy.kz;
import androidx.core.legacy.ma;
import androidx.core.legacy.mn;
import androidx.core.legacy.ms;
import androidx.core.legacy.nf;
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

    private DesignSimpleListener listener;

    @Override
    protected int getPreferencesResId() {
        return R.xml.preferences_design_simple;
    }

    public DesignCustomizeSimpleFragment() {
        previewEnabled = false;
    }

    @Override
    public int transformColor(String tag, int resultColor) {
        // Returning 0 when detached avoids calls into the settings that need an activity.
        if(getActivity() == null)
            return 0;

        if (tag.equals(ms.Tag.premadeDesignEventTitleColorCustom.name())) {
            return kh.IF(kz.IF());
        } else if (tag.equals(ms.Tag.premadeDesignBackgroundColor.name())) {
            return kz.IF();
        } else {
            return 0;
        }
    }

    public interface DesignSimpleListener {
        void onReady();

        int getEventTitleColor();

        int getBackgroundColor();

        ma.if_ getWidgetKind();

        void onMenuStateRefreshed();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DesignSimpleListener) {
            this.listener = (DesignSimpleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPreferencesDesignSimpleFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            AdvancedColorPickerPreference colorPref = screen.findPreference("premadeDesignBackgroundColor");

            colorPref.setListener(this);

            // The pickers start from the host's current colours, so the listener must already be
            // set. onAttach runs before onCreate, which guarantees this.
            colorPref.setColor(listener.getBackgroundColor());

            AdvancedColorPickerPreference eventColorPref = screen.findPreference("premadeDesignEventTitleColorCustom");
            eventColorPref.setListener(this);

            eventColorPref.setColor(listener.getEventTitleColor());


            ms settingsManager = ms.if__6(getContext());

            km.if_ helperState = km.if__4(settingsManager);

            km.if_ channelState = km.IF(settingsManager);

            // When colourize background is enabled, the theme type and colour are disabled and
            // their summaries replaced. Clearing the summary provider first is required because
            // setSummary cannot override an active provider.
            boolean colorizeBackground = channelState == km.if_.Enabled;

            Preference themeType = findPreference("premadeDesignBackgroundColorType");
            if (themeType != null) {
                themeType.setEnabled(!colorizeBackground);
                if (colorizeBackground) {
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

        Preference  preference = findPreference(ms.Tag.maxEvents.name());
        if(preference != null) {
            preference.setSummaryProvider(nf.if__4());
        }

        if(getContext() != null)
            updateSystemDecorationsState();
    }

    /**
     * Recomputes enablement and visibility from stored settings. It runs on create and after every
     * preference change, then tells the host to refresh its menu.
     */
    private void updateSystemDecorationsState() {
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            ms settingsManager = ms.if__6(getContext());

            boolean applyDecorations = settingsManager.Helper();


            Preference padding = findPreference("mainPadding");
            if (padding != null) {
                // Padding is locked only for the Notification widget kind. Other kinds leave
                // padding untouched.
                if (listener.getWidgetKind() == ma.if_.Notification) {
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

                iconPadding.setEnabled(!applyDecorations);
            }

            boolean customTextEnabled = settingsManager.BaseComponent() == mn.Code.EventTextColorType_Custom;

            boolean autoTextEnabled = settingsManager.BaseComponent() == mn.Code.EventTextColorType_Auto;

            boolean customBackgroundEnabled = settingsManager.DialogWindow() ==
                    Enums.BackgroundColorType.EventTextColorType_Custom;

            Preference textColorExisting = screen.findPreference("premadeDesignEventTitleColorCustom");
            Preference autoModeInfo = screen.findPreference("premadeDesignEventTitleColorNote");

            Preference backgroundColorExisting = screen.findPreference("premadeDesignBackgroundColor");

            Preference autoBackgroundColorInfo = screen.findPreference("noteAndroidTransparentNotification");

            // The last note depends on backgroundColorExisting.isEnabled(), which is set in
            // onCreate, so it stays hidden while colourize background disables the picker.
            textColorExisting.setVisible(customTextEnabled);
            autoModeInfo.setVisible(autoTextEnabled);
            backgroundColorExisting.setVisible(customBackgroundEnabled);
            autoBackgroundColorInfo.setVisible(customBackgroundEnabled && backgroundColorExisting.isEnabled());
        }


        if(listener != null)
            listener.onMenuStateRefreshed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if(listener != null)
            listener.onReady();

        updateSystemDecorationsState();
    }
}
