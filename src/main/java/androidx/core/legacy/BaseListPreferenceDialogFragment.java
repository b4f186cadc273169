package androidx.core.legacy;

/**
 * Provides a base key implementation
 */
public class BaseListPreferenceDialogFragment extends androidx.preference.ListPreferenceDialogFragmentCompat
{
    public String getKeyArgument()
    {
        return ARG_KEY;
    }
}
