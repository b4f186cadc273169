package com.quarinor.calendarnotify.activities;

import android.os.Bundle;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.RateTracker;

import com.quarinor.calendarnotify.R;

/**
 * Main screen of the settings
 */
public class SettingsMainActivity extends SettingsBaseActivity {
    private CharSequence originalTitle;

    /**
     * Appends the premium label to the title captured in onCreate, so repeated calls never append
     * it twice.
     */
    private void updateTitle()
    {
        setTitle(originalTitle + (BillingManager.getInstance().isUnlocked() ? " " + this.getResources().getString(R.string.premium_title): ""));
        // Rebuilds the options menu so items that depend on premium status are refreshed.
        this.invalidateOptionsMenu();
    }

    @Override
    public void onPremiumChanged(){
        super.onPremiumChanged();
        updateTitle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_main;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before the first updateTitle, which would otherwise capture an
        // already-suffixed title.
        originalTitle = getTitle();
        updateTitle();

        RateTracker.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on start because premium status may have changed while the screen was hidden.
        updateTitle();
    }
}
