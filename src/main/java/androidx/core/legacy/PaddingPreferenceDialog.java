/*
 * Edits a four-sided padding value stored as one string, using one SeekBarBinder per side.
 * onCreate loads the padding string and the range from a PaddingPreference or from saved state.
 * onBindDialogView builds the four binders with that range, and updateSeekBars parses each side
 * out of the string through AppUtils. On OK, the four values are formatted back into one string
 * and stored; for a premium-locked PremiumPaddingPreference without an unlock, the premium screen
 * is opened and the lock flag is cleared.
 */
package androidx.core.legacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.DialogPreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.activities.PremiumAboutActivity;
import com.quarinor.calendarnotify.preference.PaddingPreference;
import com.quarinor.calendarnotify.preference.PremiumPaddingPreference;

public class PaddingPreferenceDialog extends BasePreferenceDialogFragment {
    private SeekBarBinder bottomSeekBar;
    private SeekBarBinder leftSeekBar;
    /**
     * The string is parsed and built only through AppUtils.parse* and AppUtils.formatPadding,
     * whose arguments run left, top, right, bottom.
     */
    private String padding;
    private SeekBarBinder rightSeekBar;
    private SeekBarBinder topSeekBar;
    private int maxValue = 10;
    private int minValue = 0;

    void updateSeekBars() {
        // Must run after all four binders exist, since it writes to each of them.
        leftSeekBar.setValue(AppUtils.parseLeft(padding));
        rightSeekBar.setValue(AppUtils.parseRight(padding));
        topSeekBar.setValue(AppUtils.parseTop(padding));
        bottomSeekBar.setValue(AppUtils.parseBottom(padding));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if(!positiveResult) {
            // don't need to do anything more
            return;
        }

        DialogPreference preference = getPreference();
        if (!(preference instanceof PaddingPreference)) {
            return;
        }

        PaddingPreference pref = (PaddingPreference) preference;
        // The arguments follow formatPadding's order of left, top, right, bottom, not the order in
        // which the fields are declared.
        String newValue = AppUtils.formatPadding(leftSeekBar.getValue(), topSeekBar.getValue(), rightSeekBar.getValue(), bottomSeekBar.getValue());
        // The padding is only stored if the change listener accepts it.
        if (pref.callChangeListener(newValue)) {
            pref.setPadding(newValue);
        }

        // The premium check runs after the value has already been stored.
        if(preference instanceof PremiumPaddingPreference) {
            PremiumPaddingPreference premiumPreference = (PremiumPaddingPreference) preference;

            boolean reset = premiumPreference.isPremiumLocked();
            boolean isUnlocked = BillingManager.getInstance().isUnlocked();

            if (!isUnlocked && reset) {
                // The intent is built with the application context, but the activity is started
                // from the fragment's context.
                Intent intent = new Intent(getContext().getApplicationContext(), PremiumAboutActivity.class);
                getContext().startActivity(intent);

                premiumPreference.setPremiumLocked(false);
                return;
            }

        }
    }


    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Each binder gets a SeekBar, a value label formatted with "%d", and the shared min/max
        // range.
        leftSeekBar = new SeekBarBinder(view.findViewById(R.id.seekbar_left), view.findViewById(R.id.value_left), "%d", minValue, maxValue);
        rightSeekBar = new SeekBarBinder(view.findViewById(R.id.seekbar_right), view.findViewById(R.id.value_right), "%d", minValue, maxValue);
        topSeekBar = new SeekBarBinder(view.findViewById(R.id.seekbar_top), view.findViewById(R.id.value_top), "%d", minValue, maxValue);
        bottomSeekBar = new SeekBarBinder(view.findViewById(R.id.seekbar_bottom), view.findViewById(R.id.value_bottom), "%d", minValue, maxValue);

        updateSeekBars();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null) {
            DialogPreference preference = getPreference();
            if (preference instanceof PaddingPreference) {
                PaddingPreference pref = (PaddingPreference) preference;
                padding = pref.getPadding();
                maxValue = pref.getMaxValue();
                minValue = pref.getMinValue();
            }
        } else {
            padding = savedInstanceState.getString("PaddingPreferenceDialogFragment.value");
            minValue = savedInstanceState.getInt("PaddingPreferenceDialogFragment.minValue");
            maxValue = savedInstanceState.getInt("PaddingPreferenceDialogFragment.maxValue");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current seek bar positions as a formatted string, so edits that have not been
        // saved are restored; the binders must already exist.
        savedInstanceState.putString("PaddingPreferenceDialogFragment.value", AppUtils.formatPadding(leftSeekBar.getValue(), topSeekBar.getValue(), rightSeekBar.getValue(), bottomSeekBar.getValue()));
        savedInstanceState.putInt("PaddingPreferenceDialogFragment.minValue", minValue);
        savedInstanceState.putInt("PaddingPreferenceDialogFragment.maxValue", maxValue);
    }
}
