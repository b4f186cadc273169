/*
 * Switch preference with the same gate as the checkbox variant. A lock at construction means a
 * separate layout, and each change attempt while locked opens PremiumAboutActivity and is refused.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.preference.PreferenceViewHolder;
import androidx.core.legacy.BillingManager;
import androidx.preference.SwitchPreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;

public class PremiumSwitchPreference extends SwitchPreference {
    public PremiumSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_switch_premium);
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

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Looks up R.id.checkbox in the current layout and sets its checked state only if it is
        // found and Checkable.
        View checkbox = holder.findViewById(R.id.checkbox);

        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(this.isChecked());
        }
    }
}
