/*
 * Number picker preference dialog that lets users without premium move the picker but sends them
 * to the premium screen when they confirm. onValueChanged sets pendingPremium when BillingManager
 * reports locked or its check throws. On a positive close, setPickerValue runs before the base
 * class handles the close, then PremiumAboutActivity is opened and the flag is cleared. A negative
 * close goes straight to the base class.
 */
package androidx.core.legacy;

import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import com.quarinor.calendarnotify.activities.PremiumAboutActivity;

public class PremiumNumberPickerDialog extends NumberPickerPreferenceDialog {

    /**
     * True once a user without premium has changed the value. It is cleared only after a positive
     * close.
     */
    boolean pendingPremium;
    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            super.onDialogClosed(positiveResult);
            return;
        }

        // Without premium the changed value is not kept.
        try
        {
            BillingManager premiumChecker = BillingManager.getInstance();
            if (!premiumChecker.isUnlocked() && pendingPremium) {
                setPickerValue();
            }
        }
        catch (NullPointerException e)
        {
            if (pendingPremium) {
                setPickerValue();
            }
        }

        super.onDialogClosed(positiveResult);

        try
        {
            if (positiveResult) {
                BillingManager premiumChecker = BillingManager.getInstance();
                if (!premiumChecker.isUnlocked() && pendingPremium) {
                    final Context context2 = getContext().getApplicationContext();
                    final Intent myIntent = new Intent(context2, PremiumAboutActivity.class);
                    getContext().startActivity(myIntent);
                    pendingPremium = false;
                }
            }
        }
        catch (Exception exception)
        {
            if (positiveResult && pendingPremium) {
                pendingPremium = false;
            }
        }
    }

    @Override
    protected void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        try
        {
            BillingManager premiumChecker = BillingManager.getInstance();
            if (!premiumChecker.isUnlocked()) {
                pendingPremium = true;
            }
        }
        catch (Exception exception)
        {
            pendingPremium = true;
        }

        super.onValueChanged(picker, oldVal, newVal);
    }
}
