package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers add-to-cart event (an outside analytics SDK); carries no data here.
 */
public class AddToCartEvent {
}
