/*
 * Binds IntroPageActivity's Okay button to its field and to onButtonOkay through a debouncing
 * listener. unbind undoes both and throws if it is called a second time.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class IntroPageActivity_ViewBinding implements Unbinder {
  private IntroPageActivity target;

  private View viewOkay;

  public IntroPageActivity_ViewBinding(final IntroPageActivity target, View source) {
    this.target = target;

    View view;
    // A layout without buttonOkay makes binding fail here instead of leaving the field null.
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
    IntroPageActivity target = this.target;
    // Clearing target first makes any repeated unbind fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOkay = null;

    // Removing the listener drops the view's reference to the listener, which holds the activity.
    viewOkay.setOnClickListener(null);
    viewOkay = null;
  }
}
