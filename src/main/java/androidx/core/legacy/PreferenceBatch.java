package androidx.core.legacy;

import androidx.preference.Preference;

import java.util.HashSet;
import java.util.Set;

public class PreferenceBatch {
    Preference.Core core;
    PreferenceHost preferences;
    Set<String> pendingNames = new HashSet<>();

    public PreferenceBatch(PreferenceHost preferences, Preference.Core core) {
        this.core = core;
        this.preferences = preferences;
    }

    /**
     * Detaches the stored core from every pending preference. An unknown name throws before
     * clear(), so the whole set stays pending.
     */
    public void resetPending() {
        for (String name : this.pendingNames) {
            Preference preference = this.preferences.findPreference(name);
            if (preference != null) {
                preference.if__15(null);
            } else {
                throw new IllegalArgumentException("Unknown Preference: " + name);
            }
        }
        this.pendingNames.clear();
    }

    public void addPreference(String name) {
        // The name is recorded before lookup, so an unknown name stays in pendingNames even though
        // this throws.
        this.pendingNames.add(name);
        Preference preference = this.preferences.findPreference(name);
        if (preference != null) {
            preference.if__15(this.core);
        } else {
            throw new IllegalArgumentException("Unknown Preference: " + name);
        }
    }
}
