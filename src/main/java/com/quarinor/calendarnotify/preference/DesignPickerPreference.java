package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.ViewUtils;
import com.quarinor.calendarnotify.prefs.DesignPreferenceStore;
import com.quarinor.calendarnotify.prefs.DesignType;

/**
 * Dialog that lets the user pick one of six designs and only saves the choice when OK is pressed.
 */
public class DesignPickerPreference extends DialogPreference {

    /**
     * The three parallel arrays are indexed by DesignType ordinal, so their order must match the
     * enum order.
     */
    static final int[] radioButtonIds =
            {
              R.id.radioButtonStandardColored,
              R.id.radioButtonStandardBullet,
              R.id.radioButtonLargeColored,
              R.id.radioButtonLargeBullet,
              R.id.radioButtonCompactColored,
              R.id.radioButtonCompactBullet
            };

    static final int[] designViewIds =
            {
                    R.id.designStandardColored,
                    R.id.designStandardBullet,
                    R.id.designLargeColored,
                    R.id.designLargeBullet,
                    R.id.designCompactColored,
                    R.id.designCompactBullet
            };

    /**
     * Only these designs get a colored preview, with a base color and darker shades for the
     * following events.
     */
    static final boolean[] coloredDesignFlags =
            {
                true,
                false,
                true,
                false,
                true,
                false
            };

    DesignType designType;

    public DesignPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_design_picker);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        setDialogIcon(null);

        DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(getContext());
        designType = designPreferenceStore.getDesignType();
    }

    /**
     * Takes the checked radio button as the current design and shows only that preview.
     */
    final void updateDesignViews(View view)
    {
        for (int i = 0; i < radioButtonIds.length; i++)
        {
            RadioButton radioButton = (RadioButton)view.findViewById(radioButtonIds[i]);

            // When no button is checked, the previously held designType stays in effect.
            if (radioButton.isChecked())
                designType = DesignType.values()[i];

            View v = view.findViewById(designViewIds[i]);
            v.setVisibility(designType.ordinal() == i ? View.VISIBLE : View.GONE);

            if (coloredDesignFlags[i])
            {
                int backgroundColor  = ViewUtils.resolveBackgroundColor(Color.BLACK);
                ViewUtils.setChildColor(v,R.id.includeEventFirst,backgroundColor);

                // The first event uses the resolved background color; the other rows use a version
                // darkened by 192.
                int colorDarkened = ViewUtils.darkenColor(backgroundColor,192);
                ViewUtils.setChildColor(v,R.id.includeEventSecond,colorDarkened);
                ViewUtils.setChildColor(v,R.id.includeEventSecondSingle,colorDarkened);
                ViewUtils.setChildColor(v,R.id.includeEventAdditional,colorDarkened);
            }
        }
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(getContext());
        // Reloaded so the dialog always opens on the saved design, not on a choice made before a
        // previous Cancel.
        designType = designPreferenceStore.getDesignType();

        DesignPickerListener mCheckedChangeListener = new DesignPickerListener(this,view);

        for (int i = 0; i < radioButtonIds.length; i++)
        {
            RadioButton radioButton = (RadioButton)view.findViewById(radioButtonIds[i]);
            radioButton.setChecked(designType.ordinal() == i);
            radioButton.setOnCheckedChangeListener(mCheckedChangeListener);
        }

        updateDesignViews(view);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult){
            DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(getContext());
            designPreferenceStore.setDesignType(designType);
        } else {
            DesignPreferenceStore designPreferenceStore = new DesignPreferenceStore(getContext());
            // Cancel reverts the in-memory choice to the stored value so a later save does not
            // commit it.
            designType = designPreferenceStore.getDesignType();
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        myState.designType = designType;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so any other state, including a subclass, goes straight to
        // the superclass.
        if(state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        designType = myState.designType;
        super.onRestoreInstanceState(myState.getSuperState());
    }

}
