package androidx.core.legacy;

/**
 * Provides a base key implementation
 */
public class SimpleKeyed extends androidx.preference.ListPreferenceDialogFragmentCompat
{
    public String getKey()
    {
        return "key";
    }
}
