/*
 * Holds one process-wide EncryptedPreferences store, built from the context passed to the first
 * getInstance call. Contexts passed to later calls are ignored.
 */
package androidx.core.legacy;

import android.content.Context;

public class SettingsHolder {
    private static SettingsHolder instance;
    private EncryptedPreferences store;

    private SettingsHolder(Context context) {
        this.store = new EncryptedPreferences(context);
    }

    public static SettingsHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHolder(context);
        }
        return instance;
    }

    public EncryptedPreferences getStore() {
        return this.store;
    }
}
