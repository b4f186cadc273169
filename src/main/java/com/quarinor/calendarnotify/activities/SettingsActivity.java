/*
 * Hosts the app's settings as a header list whose entries open preference fragments; on
 * extra-large screens the list and fragment appear side by side. It records whether premium was
 * unlocked at creation and recreates itself on resume if premium has been unlocked since. Only the
 * listed fragment classes may be loaded from a header. The success dialog is invoked each time the
 * window attaches.
 */
package com.quarinor.calendarnotify.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.legacy.BillingManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.dialog.PSuccessDialog;
import com.quarinor.calendarnotify.fragment.PreferencesCalendarFragment;
import com.quarinor.calendarnotify.fragment.PreferencesEventAppearanceFragment;
import com.quarinor.calendarnotify.fragment.PreferencesEventZoomingFragment;
import com.quarinor.calendarnotify.fragment.PreferencesInteractionsFragment;
import com.quarinor.calendarnotify.fragment.PreferencesNotificationFragment;
import com.quarinor.calendarnotify.fragment.PreferencesNotificationIconFragment;
import com.quarinor.calendarnotify.fragment.PreferencesTimeFragment;
import com.quarinor.calendarnotify.fragment.PreferencesWidgetFragment;

import java.util.List;

import net.mm2d.preference.Header;
import net.mm2d.preference.PreferenceActivityCompat;

public class SettingsActivity extends PreferenceActivityCompat {
    /**
     * Set in onCreate from BillingManager; a recreate produces a new instance, which reads the
     * state again.
     */
    protected boolean wasPremiumOnCreate;

    private void configureActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
        }
    }

    private void showSuccessDialog() {
        new PSuccessDialog().invokeConfiguredHandler(this);
    }

    private static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout and compares them with xlarge; for example, a
        // large screen (size 3) is below xlarge (size 4) and gets a single pane.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public void recreateIfPremiumChanged() {
        // Only a change from locked to unlocked triggers recreate; a change from unlocked to
        // locked leaves the screen as it is.
        if(BillingManager.getInstance().isUnlocked() && !wasPremiumOnCreate) {
            recreate();
        }
    }

    @Override
    @TargetApi(11)
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this);
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Only these fragment class names may be instantiated from a header; any other name,
        // including null, gives false.
        return PreferenceFragmentCompat.class.getName().equals(fragmentName)
                || PreferencesNotificationFragment.class.getName().equals(fragmentName)
                || PreferencesWidgetFragment.class.getName().equals(fragmentName)
                || PreferencesEventAppearanceFragment.class.getName().equals(fragmentName)
                || PreferencesTimeFragment.class.getName().equals(fragmentName)
                || PreferencesInteractionsFragment.class.getName().equals(fragmentName)
                || PreferencesNotificationIconFragment.class.getName().equals(fragmentName)
                || PreferencesEventZoomingFragment.class.getName().equals(fragmentName)
                || PreferencesCalendarFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        showSuccessDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wasPremiumOnCreate = BillingManager.getInstance().isUnlocked();

        configureActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            if(!super.onOptionsItemSelected(item)) {
                super.onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so returning here after premium was unlocked rebuilds the
        // screen.
        recreateIfPremiumChanged();
    }

    // Shows a preference's new value (or the chosen list entry) as its summary
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference)preference;
                // A list preference maps the stored value to its visible entry: with entries
                // {"Off","On"} and values {"0","1"}, value "1" gives index 1 and summary "On"; an
                // unknown value gives -1 and clears the summary.
                int index = listPreference.findIndexOfValue(stringValue);

                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }

            // Returning true lets the new value be saved.
            return true;
        }
    };
}
