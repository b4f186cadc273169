package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import androidx.core.legacy.kd;
import androidx.core.legacy.ke;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

/**
 * Binder for PremiumUnlockedActivity; it binds buttonOkay and forwards its clicks to onButtonOkay.
 */
public class PremiumUnlockedActivity_ViewBinding implements Unbinder {
  private PremiumUnlockedActivity target;

  private View buttonOkayView;

  public PremiumUnlockedActivity_ViewBinding(final PremiumUnlockedActivity target, View source) {
    this.target = target;

    View view;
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
