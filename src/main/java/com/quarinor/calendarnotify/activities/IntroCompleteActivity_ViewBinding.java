/*
 * Binds IntroCompleteActivity's Okay button. The constructor stores the found Button in the
 * activity and sends its clicks to onButtonOkay. unbind clears both the field and the listener,
 * and it is allowed only once.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class IntroCompleteActivity_ViewBinding implements Unbinder {
  private IntroCompleteActivity target;

  private View viewOkay;

  public IntroCompleteActivity_ViewBinding(final IntroCompleteActivity target, View source) {
    this.target = target;

    View view;
    // Binding fails if buttonOkay is missing from source, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.buttonOkay, "field 'buttonOkay' and method 'onButtonOkay'");
    target.buttonOkay = Utils.castView(view, R.id.buttonOkay, "field 'buttonOkay'", Button.class);
    viewOkay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonOkay();
      }
    });
  }

  @Override
  public void unbind() {
    IntroCompleteActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOkay = null;

    // Removing the listener drops the view's hold on the listener, which refers to the activity.
    viewOkay.setOnClickListener(null);
    viewOkay = null;
  }
}
