/*
 * Preference dialog for SeekBarPreference that shows a seek bar and a formatted value label. The
 * bar's progress starts at zero, so the value is progress plus mMinValue and the bar's max is the
 * width of the range. onCreate reads the value, range and format from the preference on first
 * creation, or from saved state after recreation. onBindDialogView then sizes the bar and places
 * it at the starting value. On OK, the value passes through the preference's change listener
 * before it is stored.
 */
package androidx.core.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.preference.SeekBarPreference;

import java.util.Locale;

public class SeekBarPreferenceDialogFragment extends BasePreferenceDialogFragment {
    private static final String SAVE_STATE_VALUE = "SeekBarPreferenceDialogFragment.value";
    private static final String SAVE_STATE_MAX = "SeekBarPreferenceDialogFragment.maxValue";
    private static final String SAVE_STATE_MIN = "SeekBarPreferenceDialogFragment.minValue";
    private static final String SAVE_STATE_FORMAT = "SeekBarPreferenceDialogFragment.displayFormat";

    private SeekBar mSeekBar;
    private TextView mValueText;
    /**
     * The default format prints the value followed by a percent sign, so 5 shows as "5%".
     */
    private String mDisplayFormat = "%d%%";
    private Integer mValue;
    /**
     * These defaults stay in use unless onCreate reads a SeekBarPreference or saved state.
     */
    int mMaxValue = 10;
    int mMinValue = 0;

    private void updateValueText(int progress) {
        String progressStr = String.format(Locale.getDefault(), mDisplayFormat, progress);
        mValueText.setText(progressStr);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling discards the dragged position, and the preference keeps its old value.
        if (!positiveResult)
            return;

        final DialogPreference pref = getPreference();

        if (pref instanceof SeekBarPreference) {
            SeekBarPreference preference = (SeekBarPreference) pref;
            int newValue = currentValue();
            // The value is stored only if the preference's change listener accepts it.
            if (preference.callChangeListener(newValue)) {
                preference.setCurrentValue(newValue);
            }
        }
    }

    /**
     * Converts a value to a bar position. With min 5 and value 8, progress is 3 and the label
     * shows 8.
     */
    void setCurrentValue(int value) {
        final int position = value - mMinValue;
        mSeekBar.setProgress(position);
        updateValueText(value);
    }

    /**
     * Inverse of setCurrentValue: progress 3 with min 5 gives 8. It needs mSeekBar to be bound.
     */
    int currentValue() {
        return mSeekBar.getProgress() + mMinValue;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        mSeekBar = v.findViewById(R.id.pref_seekbar);
        // With range 5..20 the max is 15, so progress 0..15 maps back to values 5..20.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSeekProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mValueText = v.findViewById(R.id.pref_value);
        setCurrentValue(mValue);
    }

    /**
     * Updates only the label while dragging, and the preference is written only when the dialog
     * closes with OK.
     */
    protected void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateValueText(progress + mMinValue);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the preference is the source; after recreation, the values saved below
        // win.
        if (savedInstanceState == null) {
            final DialogPreference pref = getPreference();

            if (pref instanceof SeekBarPreference) {
                SeekBarPreference preference = (SeekBarPreference) pref;
                mValue = preference.getCurrentValue();
                mMaxValue = preference.getMaxValue();
                mMinValue = preference.getMinValue();
                mDisplayFormat = preference.getValueFormat();
            }
        } else {
            mValue = savedInstanceState.getInt(SAVE_STATE_VALUE);
            mMinValue = savedInstanceState.getInt(SAVE_STATE_MIN);
            mMaxValue = savedInstanceState.getInt(SAVE_STATE_MAX);
            mDisplayFormat = savedInstanceState.getString(SAVE_STATE_FORMAT);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the bar's current position rather than mValue, so a drag that has not been
        // confirmed survives recreation.
        outState.putInt(SAVE_STATE_VALUE, currentValue());
        outState.putInt(SAVE_STATE_MIN, mMinValue);
        outState.putInt(SAVE_STATE_MAX, mMaxValue);
        outState.putString(SAVE_STATE_FORMAT, mDisplayFormat);
    }
}
