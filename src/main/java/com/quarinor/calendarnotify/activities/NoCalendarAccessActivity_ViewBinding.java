package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import androidx.core.legacy.kd;
import androidx.core.legacy.ke;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

/**
 * Hand-written binder for NoCalendarAccessActivity; it looks up buttonOkay in the source view,
 * stores it on the target and forwards clicks to onButtonOkay.
 */
public class NoCalendarAccessActivity_ViewBinding implements Unbinder {
  private NoCalendarAccessActivity target;

  private View buttonOkayView;

  public NoCalendarAccessActivity_ViewBinding(NoCalendarAccessActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method so a lookup failure reports which
    // binding needed the view.
    view = ke.if__3(source, R.id.buttonOkay, "field 'buttonOkay' and method 'onButtonOkay'");
    target.buttonOkay = ke.IF(view, R.id.buttonOkay, "field 'buttonOkay'", Button.class);
    buttonOkayView = view;
    view.setOnClickListener(new kd() {
      @Override
      public void if__4(View clicked) {
        target.onButtonOkay();
      }
    });
  }
}
