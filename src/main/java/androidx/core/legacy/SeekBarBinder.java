/*
 * Binds a SeekBar to a TextView label over the inclusive range min to max. Progress 0 to max − min
 * is shifted by min, and every progress change, from the user or from setValue, rewrites the label
 * with the formatted value.
 */
package androidx.core.legacy;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class SeekBarBinder implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView valueView;
    private String format = "%d%%";

    private int min = 0;
    private int max = 10;

    public SeekBarBinder(SeekBar seekBar, TextView valueView, String format, int min, int max) {
        this.seekBar = seekBar;
        this.valueView = valueView;
        this.format = format;
        this.min = min;
        this.max = max;

        bindSeekBar();
    }

    private void bindSeekBar() {
        this.seekBar.setOnSeekBarChangeListener(this);
        // The bar itself counts from zero. For example, min 5 and max 30 give a bar maximum of 25,
        // and progress 10 then reads as value 15.
        this.seekBar.setMax(this.max - min);
    }

    private void updateLabel(int value) {
        // format must take one integer argument. The default "%d%%" renders 40 as "40%".
        valueView.setText(String.format(Locale.getDefault(), this.format, value));
    }

    public int getValue() {
        return seekBar.getProgress() + min;
    }

    public void setValue(int value) {
        seekBar.setProgress(value - min);
        updateLabel(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateLabel(progress + min);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
