/*
 * Encrypts and decrypts settings text with AES for backups, and turns that encrypted text into
 * file bytes and back. initKey must run first: it loads the key into the static field that encrypt
 * and decrypt both read. Ciphertext travels as unpadded, unwrapped Base64. encodeBackup and
 * decodeBackup convert between that text and raw file bytes in UTF-8.
 */
package androidx.core.legacy;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackupCodec
{
    private static final String LOG_TAG = "BackupCodec";

    /**
     * Shared by encrypt and decrypt and null until initKey runs. With a null key SecretKeySpec
     * throws, and both methods catch that and return null.
     */
    private static byte[] key = null;

    public static void initKey(final Context context) {
        try {
            // Any failure fetching or decoding the key is rethrown as IllegalStateException rather
            // than swallowed, and key keeps its previous value.
            key = decodeBase64(EncryptedStrings.encryptedString27.getKey(context));
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decodeBase64(final String base64String) {
        // The flags must match encodeBase64 so that decrypt can read what encrypt produced.
        // NO_PADDING means no trailing '=' characters.
        return Base64.decode(base64String, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String encodeBase64(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String encrypt(final String text) {
        // Null and empty text skip encryption and are returned as given, so an empty setting
        // round-trips unchanged.
        if (text != null && text.length() != 0) {
            try {
                final Cipher cipher = Cipher.getInstance("AES", "BC");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BackupCodec.key, "AES"));
                final byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
                return encodeBase64(encrypted);
            }
            catch (Exception exception) {
                // Any failure, such as a missing key or provider, gives null instead of an
                // exception. encodeBackup then returns null and nothing is written.
                return null;
            }
        }
        return text;
    }

    public static String decrypt(final String text) {
        if (text != null && text.length() != 0) {
            try {
                final Cipher cipher = Cipher.getInstance("AES", "BC");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(BackupCodec.key, "AES"));
                // Reverses encrypt in three steps: Base64-decode, decrypt, then read the plaintext
                // as UTF-8. A wrong key or corrupt input reaches the catch and gives null.
                return new String(cipher.doFinal(decodeBase64(text)), "UTF-8");
            }
            catch (Exception exception) {
                return null;
            }
        }
        return text;
    }

    /**
     * The bytes written to a backup file: the encrypted settings text in UTF-8. Null when there is
     * no text (encryption failed), so nothing is written.
     */
    public static byte[] encodeBackup(final String text) {
        return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The encrypted settings text read back from a backup file's bytes.
     */
    public static String decodeBackup(final byte[] bytes) {
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
