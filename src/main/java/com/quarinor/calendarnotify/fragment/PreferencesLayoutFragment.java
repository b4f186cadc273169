package com.quarinor.calendarnotify.fragment;

import android.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.prefs.DesignPreferenceStore;
import com.quarinor.calendarnotify.prefs.DesignType;

/**
 * Shows the stored design as the summary of the "designType" picker.
 */
public class PreferencesLayoutFragment extends BasePreferencesFragment {
    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_layout;
    }

    @Override
    protected void setupPreferences() {
        super.setupPreferences();

        DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(activity);
        DesignType designType = designPreferenceStore.getDesignType();

        // This key must match the key used in preferences_layout, otherwise no summary is shown.
        Preference designPicker = findPreference("designType");

        if (designPicker != null)
        {
            // Any design type not listed here leaves the summary unchanged.
            switch (designType)
            {
                case DesignType_LargeColored:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_large_colored));
                    break;
                case DesignType_LargeBullet:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_large_bullet));
                    break;
                case DesignType_StandardColored:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_standard_colored));
                    break;
                case DesignType_StandardBullet:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_standard_bullet));
                    break;
                case DesignType_CompactColored:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_compact_colored));
                    break;
                case DesignType_CompactBullet:
                    designPicker.setSummary(activity.getResources().getString(R.string.design_compact_bullet));
                    break;
            }
        }
    }
}
