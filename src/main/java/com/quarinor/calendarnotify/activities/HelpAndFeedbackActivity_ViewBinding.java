/*
 * Connects HelpAndFeedbackActivity to its layout. The constructor finds both buttons, stores them
 * in the activity's fields and routes their clicks to the activity's handlers. unbind reverses all
 * of that, and it may run only once. The view references are kept so that unbind can remove the
 * listeners.
 */
package com.quarinor.calendarnotify.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quarinor.calendarnotify.R;

public class HelpAndFeedbackActivity_ViewBinding implements Unbinder {
  private HelpAndFeedbackActivity target;

  private View viewBrowseArticles;

  private View viewChat;

  public HelpAndFeedbackActivity_ViewBinding(final HelpAndFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from source. A layout
    // missing either button therefore breaks binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.buttonBrowseArticles, "field 'buttonBrowseArticles' and method 'onButtonBrowseArticles'");
    target.buttonBrowseArticles = Utils.castView(view, R.id.buttonBrowseArticles, "field 'buttonBrowseArticles'", Button.class);
    viewBrowseArticles = view;
    // The debouncing listener keeps a rapid double tap from running the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonBrowseArticles();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonChat, "field 'buttonChat' and method 'onButtonChat'");
    target.buttonChat = Utils.castView(view, R.id.buttonChat, "field 'buttonChat'", Button.class);
    viewChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonChat();
      }
    });
  }

  @Override
  public void unbind() {
    HelpAndFeedbackActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonBrowseArticles = null;
    target.buttonChat = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which keep a
    // reference to the activity.
    viewBrowseArticles.setOnClickListener(null);
    viewBrowseArticles = null;
    viewChat.setOnClickListener(null);
    viewChat = null;
  }
}
