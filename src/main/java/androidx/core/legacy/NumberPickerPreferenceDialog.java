/*
 * Edits an integer preference with a NumberPicker. onCreate reads the current value and range from
 * a NumberPickerPreference, or from saved state; onBindDialogView applies the range and then the
 * value. On OK, onDialogClosed writes the picker's value back if the preference's change listener
 * accepts it. onValueChanged and setPickerValue are hooks for subclasses.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.preference.DialogPreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.NumberPickerPreference;

public class NumberPickerPreferenceDialog extends BasePreferenceDialogFragment {
    int maxValue = 10;
    int minValue = 0;
    NumberPicker picker;
    /**
     * Boxed so it can stay null when the preference is not a NumberPickerPreference; the bind step
     * then leaves the picker at its default.
     */
    Integer value;

    protected void setPickerValue() {
        // Needs a bound picker and a non-null value, because the Integer is unboxed here.
        picker.setValue(value);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if(!positiveResult) {
            return;
        }

        DialogPreference preference = getPreference();
        if (!(preference instanceof NumberPickerPreference)) {
            return;
        }

        NumberPickerPreference pref = (NumberPickerPreference) preference;
        int newValue = picker.getValue();
        // The change listener can veto the new value; in that case the preference keeps its old
        // value.
        if (pref.callChangeListener(newValue)) {
            pref.setCurrentValue(newValue);
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        picker = view.findViewById(R.id.pref_num_picker);
        // The range is applied before the value because NumberPicker clamps setValue to its
        // current range.
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setOnValueChangedListener(this::onValueChanged);

        if(value != null) {
            picker.setValue(value);
        }
    }

    /**
     * Empty by default; it receives every scroll of the picker.
     */
    protected void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            DialogPreference preference = getPreference();
            if (preference instanceof NumberPickerPreference) {
                NumberPickerPreference pref = (NumberPickerPreference) preference;
                value = pref.getCurrentValue();
                maxValue = pref.getMaxValue();
                minValue = pref.getMinValue();
            }
        } else {
            // getInt returns 0 for a missing key, so value is never null after a restore.
            value = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.value");
            minValue = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.minValue");
            maxValue = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.maxValue");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the picker's live value rather than the field, so a scroll that has not been
        // confirmed survives recreation; this requires the view to have been bound.
        savedInstanceState.putInt("NumberPickerPreferenceDialogFragment.value", picker.getValue());
        savedInstanceState.putInt("NumberPickerPreferenceDialogFragment.minValue", minValue);
        savedInstanceState.putInt("NumberPickerPreferenceDialogFragment.maxValue", maxValue);
    }
}
