package androidx.core.legacy;

/**
 * Every subclass shares the argument name ARG_KEY ("key") that holds its preference key.
 */
abstract public class BasePreferenceDialogFragment extends androidx.preference.PreferenceDialogFragmentCompat {
    public String getKeyArgument() {
        return ARG_KEY;
    }
}
