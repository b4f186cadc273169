package com.quarinor.calendarnotify.activities;

import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.quarinor.calendarnotify.R;

/**
 * Base for settings screens; subclasses supply the preferences XML used for defaults and the
 * layout to show.
 * Premium changes recreate the screen (BaseCompatActivity), so onPremiumChanged is only the
 * subclasses' hook.
 */
public abstract class SettingsBaseActivity extends BaseCompatActivity {
    protected int getPreferencesResource() {
        return R.xml.preferences_main;
    }

    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int preferences = getPreferencesResource();
        // Returning 0 from getPreferencesResource skips loading defaults.
        if(preferences != 0) {
            // The false flag is passed to setDefaultValues along with the XML, and the defaults load
            // before the layout is set.
            PreferenceManager.setDefaultValues(getApplicationContext(), preferences, false);
        }

        setContentView(getLayoutResource());
    }

    public void onPremiumChanged() {
    }
}
