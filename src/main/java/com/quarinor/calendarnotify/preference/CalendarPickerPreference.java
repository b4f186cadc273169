/*
 * Dialog preference that only configures its dialog. It uses the dialog_calendar_picker layout and
 * the platform OK and Cancel labels, and its fragment is a CalendarPickerPreferenceDialog. No
 * value storage is defined in this class.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.core.legacy.CalendarPickerPreferenceDialog;

import com.quarinor.calendarnotify.R;

public class CalendarPickerPreference extends BaseDialogPreference {
    public CalendarPickerPreference(Context context) {
        this(context, null);
    }

    public CalendarPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public CalendarPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public CalendarPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // These are platform string resources, so the button labels follow the device language.
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        // Clears any message set by XML attributes, leaving the dialog body to the layout.
        setDialogMessage(null);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.dialog_calendar_picker;
    }

    @Override
    public BasePreferenceDialogFragment createFragment() {
        // Returns a new instance on each call, since BaseDialogPreference.createFragmentForKey
        // sets arguments on it.
        return new CalendarPickerPreferenceDialog();
    }
}
