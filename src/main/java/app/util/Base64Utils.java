/*
 * Encodes byte arrays as Base64 text with Android's Base64 in three flag variants, and returns
 * null for null input.
 */
package app.util;

import android.util.Base64;

public abstract class Base64Utils {

    public static String encodeBase64(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        return Base64.encodeToString(bArr, 0);
    }

    public static String encodeBase64UrlSafe(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        // Flag 10 is URL_SAFE | NO_WRAP, and 11 adds NO_PADDING.
        return Base64.encodeToString(bArr, 10);
    }

    public static String encodeBase64UrlSafeNoPadding(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        return Base64.encodeToString(bArr, 11);
    }
}
