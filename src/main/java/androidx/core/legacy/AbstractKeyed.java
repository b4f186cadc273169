package androidx.core.legacy;

/**
 * Every subclass shares the key "key".
 */
abstract public class AbstractKeyed extends KeyedBase {
    @Override
    public String getKey() {
        return "key";
    }
}
