package com.quarinor.calendarnotify.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.RateTracker;

import com.quarinor.calendarnotify.R;

public class PreferencesMainFragment extends BasePreferencesFragment {

    @Override
    protected int getPreferencesResource() {
        return R.xml.preferences_main;
    }


    @Override
    protected void onEventsStateChanged(boolean hasEvents) {
        super.onEventsStateChanged(hasEvents);
        // Looked up through the activity window because the text view belongs to the activity
        // layout, not the preference list.
        TextView textViewNoEvents = activity.getWindow().findViewById(R.id.TextViewNoEvents);
        if (textViewNoEvents != null)
            textViewNoEvents.setVisibility(hasEvents ? View.GONE : View.VISIBLE);

        // The click listeners are attached here, so these items stay inert until the event state
        // has been reported at least once.
        Preference rateApp = findPreference("setting_rate");
        if(rateApp != null)
            rateApp.setOnPreferenceClickListener(preference -> { RateTracker.openRatePage(activity); return true; });

        Preference premium = findPreference("setting_premium");
        if(premium != null)
            premium.setOnPreferenceClickListener(preference -> { startActivity(new android.content.Intent(activity, com.quarinor.calendarnotify.activities.PremiumAboutActivity.class)); return true; });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//Set version and premium status
        Preference version = findPreference("setting_version");
        if(version != null)
            version.setTitle((BillingManager.getInstance().isUnlocked() ? getResources().getString(R.string.premium_version) : getResources().getString(R.string.standard_version)) + " " + "1.1.23");

    }

    @Override
    public void onResume() {
        super.onResume();
        //Hide the support entries that no longer apply, and the whole section if none is left.


        PreferenceCategory catDev = (PreferenceCategory)findPreference("category_support_development");

        boolean hasRated = RateTracker.isRated();
        if(hasRated)
        {
            Preference rateApp = findPreference("setting_rate");

            if(rateApp != null && catDev != null)
                catDev.removePreference(rateApp);
        }


        boolean isPremium = BillingManager.getInstance().isUnlocked();
        if(isPremium)
        {
            Preference premium = findPreference("setting_premium");

            if(premium != null && catDev != null)
                catDev.removePreference(premium);
        }

        // The whole category is removed only when both of its entries have gone, which leaves no
        // empty heading.
        if(hasRated && isPremium)
        {
            PreferenceScreen root = getPreferenceScreen();
            if(root != null && catDev != null)
                root.removePreference(catDev);
        }
    }
}
