/*
 * Base for list preferences that supply their own BaseListPreferenceDialogFragment.
 * createFragmentForKey stores the key under the fragment's own argument name and returns the
 * fragment. The constructors fall back to dialogPreferenceStyle, and the three-argument form
 * reuses defStyleAttr as defStyleRes.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.core.legacy.BaseListPreferenceDialogFragment;
import androidx.preference.ListPreference;

import com.quarinor.calendarnotify.R;

public abstract class BaseListPreference extends ListPreference {

    public BaseListPreference(Context context) {
        this(context, null);
    }

    public BaseListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public BaseListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public BaseListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called once per createFragmentForKey call, whose new bundle overwrites any arguments the
     * subclass sets on the fragment.
     */
    public abstract BaseListPreferenceDialogFragment createFragment();

    /**
     * The fragment receives the preference key in its arguments, under the name that
     * fragment.getKeyArgument() returns.
     */
    public BaseListPreferenceDialogFragment createFragmentForKey(String key) {
        BaseListPreferenceDialogFragment fragment = createFragment();

        // The capacity is 1 because the bundle holds only the key.
        Bundle b = new Bundle(1);
        b.putString(fragment.getKeyArgument(), key);
        fragment.setArguments(b);

        return fragment;
    }
}
