package androidx.core.legacy;

/**
 * Every subclass shares the key "key".
 */
abstract public class AbstractKeyed extends androidx.preference.PreferenceDialogFragmentCompat {
    public String getKey() {
        return "key";
    }
}
