/*
 * Base for dialog preferences that each supply their own dialog fragment. createFragmentForKey
 * gets a fragment from the subclass's createFragment and stores the preference key in its
 * arguments. The constructors chain to the four-argument form, with dialogPreferenceStyle as the
 * default style attribute.
 */
package com.quarinor.calendarnotify.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.core.legacy.BasePreferenceDialogFragment;
import androidx.preference.DialogPreference;

import com.quarinor.calendarnotify.R;

public abstract class BaseDialogPreference extends DialogPreference {

    public BaseDialogPreference(Context context) {
        this(context, null);
    }

    public BaseDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    /**
     * defStyleAttr is reused as defStyleRes.
     */
    public BaseDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public BaseDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * createFragmentForKey replaces the arguments of whatever fragment this returns, so any
     * arguments a subclass sets here are lost.
     */
    public abstract BasePreferenceDialogFragment createFragment();

    /**
     * The fragment receives the preference key in its arguments, under the name that
     * fragment.getKeyArgument() returns, so it can look up its preference again.
     */
    public BasePreferenceDialogFragment createFragmentForKey(String key) {
        BasePreferenceDialogFragment fragment = createFragment();

        // The capacity is 1 because the bundle holds only the key.
        Bundle b = new Bundle(1);
        b.putString(fragment.getKeyArgument(), key);
        fragment.setArguments(b);

        return fragment;
    }
}
