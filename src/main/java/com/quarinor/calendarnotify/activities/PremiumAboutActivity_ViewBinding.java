/*
 * Binds PremiumAboutActivity's okay button. The constructor stores the found view both in the
 * activity field and here, and sends debounced clicks to onButtonOkay, which starts the purchase.
 * unbind clears the field, removes the listener and nulls target; a second call then throws.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class PremiumAboutActivity_ViewBinding implements Unbinder {
  private PremiumAboutActivity target;

  private View buttonOkayView;

  public PremiumAboutActivity_ViewBinding(final PremiumAboutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonOkay, "field 'buttonOkay' and method 'onButtonOkay'");
    target.buttonOkay = Utils.castView(view, R.id.buttonOkay, "field 'buttonOkay'", Button.class);
    buttonOkayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Debouncing keeps a quick double tap from calling purchase twice.
        target.onButtonOkay();
      }
    });
  }

  @Override
  public void unbind() {
    PremiumAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOkay = null;

    buttonOkayView.setOnClickListener(null);
    buttonOkayView = null;
  }
}
