package com.quarinor.calendarnotify.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.legacy.ke;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class NavigationHeaderViewHolder_ViewBinding implements Unbinder {
    private NavigationHeaderViewHolder target;

    /**
     * Fills the target holder's view fields from the given source view.
     */
    public NavigationHeaderViewHolder_ViewBinding(NavigationHeaderViewHolder target, View source) {
        this.target = target;

        // Each field is looked up by id in the source view and cast to TextView, with the quoted
        // string naming the field it fills.
        target.textViewAppName = ke.if__4(source, R.id.textViewAppName, "field 'textViewAppName'", TextView.class);
        target.textViewVersion = ke.if__4(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    }
}
