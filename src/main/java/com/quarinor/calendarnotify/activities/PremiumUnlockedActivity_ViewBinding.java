/*
 * Binds PremiumUnlockedActivity's okay button to its field and sends debounced clicks to
 * onButtonOkay. unbind clears the field and listener once; a null target marks a cleared binding,
 * so a second call throws IllegalStateException.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class PremiumUnlockedActivity_ViewBinding implements Unbinder {
  private PremiumUnlockedActivity target;

  private View buttonOkayView;

  public PremiumUnlockedActivity_ViewBinding(final PremiumUnlockedActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonOkay, "field 'buttonOkay' and method 'onButtonOkay'");
    target.buttonOkay = Utils.castView(view, R.id.buttonOkay, "field 'buttonOkay'", Button.class);
    // The view is kept here because unbind must detach the listener after the activity field has
    // already been nulled.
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
    PremiumUnlockedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOkay = null;

    buttonOkayView.setOnClickListener(null);
    buttonOkayView = null;
  }
}
