/*
 * Number picker preference that uses PremiumNumberPickerDialog, and a separate layout when
 * BillingManager reports locked at construction. The range, value and summary handling come
 * unchanged from NumberPickerPreference, and change listening is not overridden.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.legacy.BillingManager;
import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.core.legacy.PremiumNumberPickerDialog;

import com.quarinor.calendarnotify.R;

public class PremiumNumberPickerPreference extends NumberPickerPreference {
    public PremiumNumberPickerPreference(Context context) {
        this(context, null);
    }

    public PremiumNumberPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public PremiumNumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public PremiumNumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // A NullPointerException during this check is caught, which leaves the inherited layout in
        // place.
        try {
            if (!BillingManager.getInstance().isUnlocked()) {
                setLayoutResource(R.layout.include_preference_premium);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public BasePreferenceDialogFragment createFragment() {
        return new PremiumNumberPickerDialog();
    }
}
