package androidx.core.legacy;

import android.content.Context;

/**
 * Where the app was installed from.
 */
public class StoreHolder {

    /**
     * Whether the app was installed by the Google Play store app. Throws when the package
     * manager does not know this package.
     */
    public static boolean isGooglePlayStore(Context context) {
        // Null when no store app recorded the install; the constant-first equals then gives false.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }
}
