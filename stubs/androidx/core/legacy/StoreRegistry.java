package androidx.core.legacy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the in-app billing library's store registration (an outside service, set up by
 * ApplicationMain right before BillingManager.connect). There is no store here, so no store is
 * registered and the billing stand-in stays unpaid.
 */
public class StoreRegistry {
    private static final String TAG = "StoreRegistry";

    private StoreRegistry() {}

    public static void registerStores(Context context) {
        Log.i(TAG, "no billing store available; none registered");
    }
}
