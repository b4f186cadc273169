/*
 * Connects the activity's okay button to its field and its click handler when constructed, and
 * undoes both in unbind. The button is looked up inside the source view, so that view must already
 * hold the inflated layout. unbind may run only once.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class NoCalendarAccessActivity_ViewBinding implements Unbinder {
  private NoCalendarAccessActivity target;

  private View buttonOkayView;

  public NoCalendarAccessActivity_ViewBinding(NoCalendarAccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when buttonOkay is absent from the source view, so a layout without
    // it breaks at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.buttonOkay, "field 'buttonOkay' and method 'onButtonOkay'");
    target.buttonOkay = Utils.castView(view, R.id.buttonOkay, "field 'buttonOkay'", Button.class);
    buttonOkayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonOkay();
      }
    });
  }

  @Override
  public void unbind() {
    NoCalendarAccessActivity target = this.target;
    // A second unbind ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOkay = null;

    buttonOkayView.setOnClickListener(null);
    buttonOkayView = null;
  }
}
