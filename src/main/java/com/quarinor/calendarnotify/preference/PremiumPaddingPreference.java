/*
 * Padding preference that, when BillingManager reports locked, refuses changes and records this in
 * premiumLocked. It also swaps in a separate layout if locked at construction. Fragment creation,
 * range and storage come from PaddingPreference. This class only ever sets premiumLocked to true;
 * clearing it needs setPremiumLocked.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.legacy.BillingManager;

import com.quarinor.calendarnotify.R;

public class PremiumPaddingPreference extends PaddingPreference {

    private boolean premiumLocked;

    public PremiumPaddingPreference(Context context) {
        this(context, null);
    }

    public PremiumPaddingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public PremiumPaddingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PremiumPaddingPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!BillingManager.getInstance().isUnlocked()) {
            setLayoutResource(R.layout.include_preference_premium);
        }
    }

    public void setPremiumLocked(boolean premiumLocked) {
        this.premiumLocked = premiumLocked;
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // The superclass listener is consulted first. Its result is replaced by false when locked
        // or when the check throws.
        boolean retVal = super.callChangeListener(newValue);

        try {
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
