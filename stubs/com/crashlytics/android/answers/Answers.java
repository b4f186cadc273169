package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Crashlytics Answers analytics SDK (an outside service). Events are written to
 * the Android log only.
 */
public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logAddToCart(AddToCartEvent event) {
        Log.i(TAG, "AddToCart");
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        Log.i(TAG, "StartCheckout");
    }
}
