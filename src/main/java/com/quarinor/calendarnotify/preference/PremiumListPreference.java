/*
 * List preference that returns PremiumListPreferenceDialog fragments. When BillingManager reports
 * locked, it refuses each change and sets premiumLocked to true. Only setPremiumLocked clears that
 * flag, and isPremiumLocked exposes it.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.PremiumListPreferenceDialog;
import androidx.core.legacy.BaseListPreferenceDialogFragment;

import com.quarinor.calendarnotify.R;

public class PremiumListPreference extends BaseListPreference {

    /**
     * Once true, it stays true until setPremiumLocked(false) is called.
     */
    private boolean premiumLocked;

    public PremiumListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_premium);
        }
    }

    public void setPremiumLocked(boolean premiumLocked) {
        this.premiumLocked = premiumLocked;
    }

    @Override
    public BaseListPreferenceDialogFragment createFragment() {
        return new PremiumListPreferenceDialog();
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        boolean retVal = super.callChangeListener(newValue);

        try {
            // No activity is started here. The change is refused and only the flag records it.
            if (!BillingManager.getInstance().isUnlocked()) {
                premiumLocked = true;
                return false;
            }
        } catch (Exception e) {
            retVal = false;
        }

        return retVal;
    }

    public boolean isPremiumLocked() {
        return premiumLocked;
    }
}
