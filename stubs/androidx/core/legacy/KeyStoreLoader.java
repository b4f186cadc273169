package androidx.core.legacy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the in-app billing library's loading of the store keys (an outside service, called
 * by ApplicationMain after BillingManager.connect). There is no store and no key here, so nothing
 * is loaded and purchases stay unverified.
 */
public class KeyStoreLoader {
    private static final String TAG = "KeyStoreLoader";

    private KeyStoreLoader() {}

    public static void addKeys(Context context) {
        Log.i(TAG, "no billing store available; no keys loaded");
    }
}
