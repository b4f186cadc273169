/*
 * Ends the process when AppSignatureGuard reports tampering; otherwise starts LayoutMetrics once
 * per process, guarded by a static flag that is never reset.
 */
package androidx.core.legacy;

import android.content.Context;

public class AppStartupGuard {

    private static boolean initialized = false;

    public static void enforceLicense(Context context) {
        Context appContext = context.getApplicationContext();

        if (AppSignatureGuard.isTampered(appContext)) {
            // Exit when the startup check fails
            System.exit(0);
        } else if (!initialized) {
            initialized = true;
            LayoutMetrics.INSTANCE.start();
        }
    }
}
