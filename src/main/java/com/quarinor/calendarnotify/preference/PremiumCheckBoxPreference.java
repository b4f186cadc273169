/*
 * Checkbox preference gated on BillingManager.isUnlocked(). While locked it uses a separate
 * layout, and each attempted change opens PremiumAboutActivity and is refused. When unlocked, the
 * superclass change listener decides. onBindViewHolder syncs the checkbox view with the stored
 * checked state after binding.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.preference.PreferenceViewHolder;
import androidx.core.legacy.BillingManager;
import androidx.preference.CheckBoxPreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;

public class PremiumCheckBoxPreference extends CheckBoxPreference {
    public PremiumCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkBoxPreferenceStyle);
    }

    public PremiumCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PremiumCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Checked once at construction, so later unlocking does not change the layout of an
        // existing instance.
        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_checkbox_premium);
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // The superclass listener runs first, even when the change is then refused.
        boolean retVal = super.callChangeListener(newValue);

        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                // Show premium about page
                Intent intent = new Intent(getContext().getApplicationContext(), PremiumAboutActivity.class);
                getContext().startActivity(intent);
                return false;
            }
        } catch (Exception e) {
            retVal = false;
        }

        return retVal;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Looked up in whichever layout is in use. The view is updated only if it is found and is
        // Checkable.
        View checkbox = holder.findViewById(R.id.checkbox);

        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(this.isChecked());
        }
    }
}
