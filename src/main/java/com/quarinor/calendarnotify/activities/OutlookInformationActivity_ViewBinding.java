/*
 * Wires OutlookInformationActivity's three link buttons. For each button the constructor finds the
 * view by id, casts it into the matching activity field, keeps the raw view, and installs a
 * debounced click listener that calls the matching handler. unbind reverses this: it clears the
 * activity fields first, then detaches each listener from the kept views. The stored target also
 * serves as the bound flag, so unbind works once and throws on a second call.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class OutlookInformationActivity_ViewBinding implements Unbinder {
  private OutlookInformationActivity target;

  /**
   * The kept views let unbind detach the listeners after the activity's own fields have been
   * nulled.
   */
  private View buttonOutlookWebLink1View;

  private View buttonOutlookWebLink2View;

  private View buttonOutlookWebLink3View;

  public OutlookInformationActivity_ViewBinding(final OutlookInformationActivity target,
      View source) {
    this.target = target;

    // One local variable is reused for all three lookups; each block saves it into its own field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.buttonOutlookWebLink1, "field 'buttonOutlookWebLink1' and method 'onButtonOutlookWebLink1'");
    target.buttonOutlookWebLink1 = Utils.castView(view, R.id.buttonOutlookWebLink1, "field 'buttonOutlookWebLink1'", Button.class);
    buttonOutlookWebLink1View = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // produces a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonOutlookWebLink1();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOutlookWebLink2, "field 'buttonOutlookWebLink2' and method 'onButtonOutlookWebLink2'");
    target.buttonOutlookWebLink2 = Utils.castView(view, R.id.buttonOutlookWebLink2, "field 'buttonOutlookWebLink2'", Button.class);
    buttonOutlookWebLink2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonOutlookWebLink2();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOutlookWebLink3, "field 'buttonOutlookWebLink3' and method 'onButtonOutlookWebLink3'");
    target.buttonOutlookWebLink3 = Utils.castView(view, R.id.buttonOutlookWebLink3, "field 'buttonOutlookWebLink3'", Button.class);
    buttonOutlookWebLink3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonOutlookWebLink3();
      }
    });
  }

  @Override
  public void unbind() {
    OutlookInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOutlookWebLink1 = null;
    target.buttonOutlookWebLink2 = null;
    target.buttonOutlookWebLink3 = null;

    buttonOutlookWebLink1View.setOnClickListener(null);
    buttonOutlookWebLink1View = null;
    buttonOutlookWebLink2View.setOnClickListener(null);
    buttonOutlookWebLink2View = null;
    buttonOutlookWebLink3View.setOnClickListener(null);
    buttonOutlookWebLink3View = null;
  }
}
