/*
 * Checks the app's signing identity and debug state, and decodes stored strings with keys derived
 * from the signing hash. Signature bytes come from ApplicationMain.init(). getSignatureHash caches
 * their SHA-1 hex form, and decodeString undoes layered AES and XOR stages keyed by that hash,
 * caching each result. The verify methods compare Arrays.hashCode of the same bytes with a stored
 * constant, and on a match they call LayoutMetrics.INSTANCE.resetScale(). Two other checks call
 * methods through reflection, using names decoded from EncryptedStrings.
 */
package androidx.core.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.SparseArray;

import com.quarinor.calendarnotify.ApplicationMain;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppSignatureGuard {
    private static final byte[] ivBytes = new byte[]{0x19, 0x67, (byte) 0xBB, 0x03, (byte) 0x98, (byte) 0xDB, 0x27, 0x6E, (byte) 0xAA, 0x38, (byte) 0xA6, 0x11, 0x04, 0x3A, 0x0B, 0x4E};
    /**
     * Compared with Arrays.hashCode of the bytes returned by ApplicationMain.init().
     */
    private static int expectedSignatureHash = -593315421;
    /**
     * Memoizes buildLookupKey, keyed by the input string's hashCode rather than by the string
     * itself.
     */
    private static SparseArray<String> lookupCache = new SparseArray<>();
    private static String algorithm = "AES";
    /**
     * Null until getSignatureHash first succeeds, and left null on failure, so a failed lookup is
     * retried on the next call.
     */
    private static String signatureHash;

    /**
     * Holds decoded results, keyed by the hashCode of the Base64 input, and is filled only after
     * every stage succeeds.
     */
    private static SparseArray<String> decryptCache = new SparseArray<>();

    /**
     * Every aesDecrypt call uses this one IV.
     */
    private static IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

    private static String cipherTransformation = "AES/CBC/PKCS5Padding";

    /**
     * Looks up a no-argument Context method by a decoded name and reads FLAG_DEBUGGABLE from the
     * ApplicationInfo it returns. Any reflection failure, including a name that does not resolve,
     * counts as debuggable.
     */
    static public boolean isDebuggable(Context context) {
        ApplicationInfo info;
        try {
            info = (ApplicationInfo) Context.class.getMethod(EncryptedStrings.encryptedString04.decode(context)).invoke(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Builds a 16-character lowercase hex key from two %08x hashes: the key's hashCode, then the
     * hashCode of its even-index characters. For "abcd" that gives "002d9442" plus "00000c22",
     * because hashCode("ac") is 3106. Negative hashes print as their 8-digit two's-complement
     * form.
     */
    private static String buildLookupKey(String key) {
        String result = lookupCache.get(key.hashCode());
        if (result != null)
            return result;
        String a = String.format("%08x", key.hashCode());
        String b = String.format("%08x", takeEveryOther(key).hashCode());
        result = a + b;
        lookupCache.put(key.hashCode(), result);
        return result;
    }

    /**
     * Runs AES-CBC with PKCS5 padding over the default-charset bytes of the key string and the
     * fixed IV. Any crypto failure, such as bad padding from a wrong key, returns null, so callers
     * must check for null.
     */
    private static byte[] aesDecrypt(byte[] data, String key) {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm);
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException | InvalidKeyException | BadPaddingException | NoSuchAlgorithmException |
                NoSuchPaddingException | InvalidAlgorithmParameterException ex) {
            return null;
        }
    }

    /**
     * Keeps the characters at even indices, so "abcde" becomes "ace".
     */
    private static String takeEveryOther(String s) {
        StringBuilder sb = new StringBuilder(s.length() / 2);
        for (int i = 0; i < s.length(); i += 2) {
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * XORs each data byte with the key bytes taken in a cycle. The modulus is the key length minus
     * one, so with a 16-byte key from buildLookupKey, data byte i uses key byte i % 15.
     */
    private static byte[] xorBytes(byte[] data, String key) {
        byte[] keyBytes = key.getBytes();
        int dataLength = data.length;
        int keyLength = keyBytes.length - 1;

        byte[] toRet = new byte[dataLength];
        for (int i = 0; i < dataLength; i++) {
            byte l = data[i];
            byte r = keyBytes[(i % keyLength)];
            toRet[i] = (byte) (l ^ r);
        }
        return toRet;
    }

    /**
     * Base64-decodes the input and walks the recipe from last to first, undoing AES at even
     * indices and XOR at odd ones. It then runs a final AES with a key built from the hash alone.
     * For recipe {"a","b","c"} the steps are AES with "c"+hash, XOR with hash+"b", AES with
     * "a"+hash, then AES with hash. A failed stage returns "" and caches nothing.
     */
    static String decodeString(Context context, String el, String[] recipe) {
        String result = decryptCache.get(el.hashCode());
        if (result != null)
            return result;
        byte[] data = Base64.decode(el, Base64.NO_PADDING | Base64.NO_WRAP);
        String signatureHash;
        if (data != null) {
            signatureHash = getSignatureHash(context);
        } else {
            return "";
        }
        int i = recipe.length - 1;
        while (i >= 0) {
            String ing = recipe[i];
            if (i % 2 == 0) {
                data = aesDecrypt(data, buildLookupKey(ing + signatureHash));
                if (data == null)
                    return "";
            } else {
                data = xorBytes(data, buildLookupKey(signatureHash + ing));
                if (data == null)
                    return "";
            }
            i--;
        }

        data = aesDecrypt(data, buildLookupKey(signatureHash));
        if (data == null)
            return "";

        // Uses the platform default charset.
        result = new String(data);
        decryptCache.put(el.hashCode(), result);
        return result;
    }

    /**
     * Produces 40 uppercase hex characters from the 20-byte SHA-1 digest.
     */
    private static String sha1Hex(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(data);
        byte[] digest = md.digest();

        return toHex(digest);
    }

    private static String toHex(byte[] digest) {
        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        char[] chars = new char[2 * digest.length];

        for (int i = 0; i < digest.length; i++) {
            int v = digest[i];
            // Bytes are signed, so masking maps, for example, -1 to 255, which prints as "FF"
            // rather than indexing out of range.
            v &= 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Function returns a signature hash of the app that is signed.
     *
     * @param context The context this is called from
     * @return Hex sha1 hash of signature
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureHash(Context context) {
        if (signatureHash != null) {
            return signatureHash;
        }

        try {

            byte[] signatureBytes = ApplicationMain.init();

            signatureHash = sha1Hex(signatureBytes);

            return signatureHash;
        } catch (Throwable ex) {
            // Logs the error and falls through to return "" without caching it.
            AppUtils.logError(context, ex);
        }

        return "";
    }

    /**
     * Invokes a PackageManager method that takes two Strings, named by a decoded string, passing
     * this package's name and a second decoded argument. The Integer result is treated as a
     * permission check, and any reflection failure returns false.
     */
    public static boolean hasPackagePermission(Context context) {
        Integer result;
        try {
            result = (Integer) PackageManager.class.getMethod(EncryptedStrings.encryptedString02.decode(context), String.class, String.class)
                    .invoke(context.getPackageManager(), context.getPackageName(), EncryptedStrings.encryptedString03.decode(context));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Function checks to see if the signature of the app has been tampered with.
     * Returns true only when the signature bytes match the expected hash.
     *
     * @param context The context used for error reporting
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static boolean verifySignature(Context context) {

        try {

            byte[] signatureBytes = ApplicationMain.init();

            // Null bytes count as a mismatch.
            boolean result = signatureBytes != null && Arrays.hashCode(signatureBytes) == expectedSignatureHash;

            if (result) {
                // This side effect happens only on a match.
                LayoutMetrics.INSTANCE.resetScale();
            }

            return result;

        } catch (Throwable ex) {
            AppUtils.logError(context, ex);
        }

        return false;
    }

    /**
     * Function checks to see if the signature of the app has been tampered with.
     * Returns true only when the signature bytes match the expected hash.
     *
     * @param context The context used for error reporting
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isSignatureValid(Context context) {

        // Runs the same check as verifySignature, including the resetScale call on a match.
        try {

            byte[] signatureBytes = ApplicationMain.init();

            boolean result = signatureBytes != null && Arrays.hashCode(signatureBytes) == expectedSignatureHash;

            if (result) {
                LayoutMetrics.INSTANCE.resetScale();
            }

            return result;

        } catch (Throwable ex) {
            AppUtils.logError(context, ex);
        }

        return false;
    }

    /**
     * True when the app's signature does not match the expected one.
     */
    public static boolean isTampered(Context context) {
        // A caught exception makes isSignatureValid return false, so such failures also report
        // tampering.
        return !isSignatureValid(context);
    }
}
