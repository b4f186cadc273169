/*
 * Attaches one shared click listener to preferences of a PreferenceFragmentCompat, looked up by
 * key, and records those keys so that resetPending can later detach the listener from all of them.
 * The fragment's preferences must already be loaded, because any key that findPreference cannot
 * resolve throws IllegalArgumentException.
 */
package androidx.core.legacy;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashSet;
import java.util.Set;

public class PreferenceBatch {
    Preference.OnPreferenceClickListener clickListener;
    PreferenceFragmentCompat preferences;
    Set<String> pendingNames = new HashSet<>();

    public PreferenceBatch(PreferenceFragmentCompat preferences, Preference.OnPreferenceClickListener clickListener) {
        this.clickListener = clickListener;
        this.preferences = preferences;
    }

    /**
     * Detaches the stored listener from every pending preference. An unknown name throws before
     * clear(), so the whole set stays pending.
     */
    public void resetPending() {
        for (String name : this.pendingNames) {
            Preference preference = this.preferences.findPreference(name);
            if (preference != null) {
                preference.setOnPreferenceClickListener(null);
            } else {
                throw new IllegalArgumentException("Unknown Preference: " + name);
            }
        }
        this.pendingNames.clear();
    }

    public void addPreference(String name) {
        // The key is recorded before the lookup. An unknown key therefore stays pending and makes
        // the next resetPending throw as well, and a duplicate key is stored only once.
        this.pendingNames.add(name);
        Preference preference = this.preferences.findPreference(name);
        if (preference != null) {
            preference.setOnPreferenceClickListener(this.clickListener);
        } else {
            throw new IllegalArgumentException("Unknown Preference: " + name);
        }
    }
}
