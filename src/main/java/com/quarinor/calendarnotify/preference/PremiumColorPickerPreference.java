/*
 * Color picker preference gated on BillingManager. When locked at construction it swaps in a
 * separate layout. While locked, every dialog selection or reset opens PremiumAboutActivity and is
 * refused, because the inherited dialog callbacks return early when callChangeListener is false.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.core.legacy.BillingManager;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;

public class PremiumColorPickerPreference extends AdvancedColorPickerPreference {
    public PremiumColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_color_picker_premium);
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // The superclass result stands only when unlocked. An exception turns it into a refusal.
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
}
