package androidx.core.legacy;

import android.content.Context;

/**
 * Holder of the app's hidden strings. Each entry hands its stored ciphertext and recipe to
 * AppSignatureGuard.decodeString. The ciphertexts are not part of this source, so every entry
 * holds none and yields "".
 */
public class EncryptedStrings {
    public static final Entry encryptedString02 = new Entry();
    public static final Entry encryptedString03 = new Entry();
    public static final Entry encryptedString04 = new Entry();
    public static final Entry encryptedString27 = new Entry();
    public static final Entry REFLECT_CLASS = new Entry();
    public static final Entry REFLECT_METHOD = new Entry();
    public static final Entry main = new Entry();
    public static final Entry Main = new Entry();
    public static final Entry componentSystem = new Entry();
    public static final Entry componentManager = new Entry();
    public static final Entry coreConfig = new Entry();
    public static final Entry migration = new Entry();
    public static final Entry window = new Entry();
    public static final Entry CoreComponent = new Entry();
    public static final Entry CoreConfig = new Entry();
    public static final Entry FileType = new Entry();
    public static final Entry MenuSystem = new Entry();

    /**
     * One hidden string: its ciphertext and the recipe of keys it was layered with.
     */
    public static class Entry {
        private final String data;
        private final String[] recipe;

        Entry() {
            this.data = "";
            this.recipe = new String[0];
        }

        public String decrypt(Context context) {
            return AppSignatureGuard.decodeString(context, this.data, this.recipe);
        }

        public String decode(Context context) {
            return decrypt(context);
        }

        public String getKey(Context context) {
            return decrypt(context);
        }
    }

    /**
     * Hidden date pattern used to store and read dates.
     */
    public static class Patterns {
        private static final Entry datePattern = new Entry();

        public static String getDatePattern(Context context) {
            return datePattern.decrypt(context);
        }
    }
}
