/*
 * Connects the update button of a GooglePlayOutdated screen. The constructor finds the required
 * buttonUpdateNow view in source, stores it in the target's field and routes its debounced clicks
 * to onButtonUpdateNow. unbind clears the field and the listener, and it throws if called a second
 * time because the target reference is already null.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class GooglePlayOutdated_ViewBinding implements Unbinder {
  private GooglePlayOutdated target;

  private View viewUpdateNow;

  public GooglePlayOutdated_ViewBinding(final GooglePlayOutdated target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonUpdateNow, "field 'buttonUpdateNow' and method 'onButtonUpdateNow'");
    target.buttonUpdateNow = Utils.castView(view, R.id.buttonUpdateNow, "field 'buttonUpdateNow'", Button.class);
    viewUpdateNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonUpdateNow();
      }
    });
  }

  @Override
  public void unbind() {
    GooglePlayOutdated target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonUpdateNow = null;

    viewUpdateNow.setOnClickListener(null);
    viewUpdateNow = null;
  }
}
