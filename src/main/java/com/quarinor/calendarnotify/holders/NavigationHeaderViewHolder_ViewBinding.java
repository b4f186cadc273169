/*
 * Links a NavigationHeaderViewHolder to its view by finding both TextViews by id, and later
 * detaches them. A binding can be cleared only once: a second unbind throws, because target is
 * already null.
 */
package com.quarinor.calendarnotify.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class NavigationHeaderViewHolder_ViewBinding implements Unbinder {
    private NavigationHeaderViewHolder target;

    public NavigationHeaderViewHolder_ViewBinding(NavigationHeaderViewHolder target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or is not a TextView, and the message
        // names the field.
        target.textViewAppName = Utils.findRequiredViewAsType(source, R.id.textViewAppName, "field 'textViewAppName'", TextView.class);
        target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        NavigationHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields are nulled makes the guard above catch any later
        // unbind call.
        this.target = null;

        target.textViewAppName = null;
        target.textViewVersion = null;
    }
}
