package androidx.core.legacy;

/**
 * Provides a base key implementation
 */
public class SimpleKeyed extends KeyedEntry
{
    @Override
    public String getKey()
    {
        return "key";
    }
}
