/*
 * Plain preference gated on BillingManager. Instances that are locked at construction get a
 * separate layout. While locked, every change attempt opens PremiumAboutActivity and returns
 * false.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.core.legacy.BillingManager;
import androidx.preference.Preference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;

public class PremiumPreference extends Preference {
    public PremiumPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_premium);
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        super.callChangeListener(newValue);

        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                // Show premium about page
                Intent intent = new Intent(getContext().getApplicationContext(), PremiumAboutActivity.class);
                getContext().startActivity(intent);

                return false;
            }
        } catch (Exception e) {
        }

        // Reached when unlocked, or when the check or the launch threw.
        return true;
    }
}
