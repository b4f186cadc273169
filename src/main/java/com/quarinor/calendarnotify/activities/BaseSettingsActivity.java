package com.quarinor.calendarnotify.activities;

/**
 * Base of the older settings screens: names their layout and preferences XML to
 * SettingsBaseActivity. Premium changes recreate the screen (BaseCompatActivity), so
 * onPremiumChanged is only the subclasses' hook.
 */
public abstract class BaseSettingsActivity extends SettingsBaseActivity {
    protected abstract int getLayoutResource();

    protected abstract int getPreferencesResource();

    @Override
    protected int onReady() {
        return getLayoutResource();
    }

    @Override
    protected int getPreferencesXml() {
        return getPreferencesResource();
    }

    public void onPremiumChanged() {
    }
}
