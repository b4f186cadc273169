/*
 * Shows a list preference dialog that, after the base class has handled the selection, opens the
 * premium information screen when OK is pressed on a PremiumListPreference that is premium-locked
 * while billing reports no unlock, then clears that preference's lock flag.
 */
package androidx.core.legacy;

import android.content.Intent;

import androidx.preference.DialogPreference;

import com.quarinor.calendarnotify.activities.PremiumAboutActivity;
import com.quarinor.calendarnotify.preference.PremiumListPreference;

public class PremiumListPreferenceDialog extends BaseListPreferenceDialogFragment {
    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Called first so that the base class applies the chosen entry before the premium check
        // runs.
        super.onDialogClosed(positiveResult);

        if(!positiveResult) {
            return;
        }

        DialogPreference preference = getPreference();
        if(preference instanceof PremiumListPreference) {
            PremiumListPreference premiumPreference = (PremiumListPreference) preference;

            boolean reset = premiumPreference.isPremiumLocked();
            boolean isUnlocked = BillingManager.getInstance().isUnlocked();

            // The screen is opened only when both conditions hold: the preference is locked and
            // billing is not unlocked.
            if (!isUnlocked && reset) {
                Intent intent = new Intent(getContext().getApplicationContext(), PremiumAboutActivity.class);
                getContext().startActivity(intent);

                premiumPreference.setPremiumLocked(false);
            }
        }
    }
}
