package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers start-checkout event (an outside analytics SDK); carries no data here.
 */
public class StartCheckoutEvent {
}
