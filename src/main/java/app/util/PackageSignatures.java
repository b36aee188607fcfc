/*
 * Returns the SHA-1 digest of a package's signing certificate when the package has exactly one
 * signature, using getMessageDigest to get the digest engine.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PackageSignatures {
    public static byte[] getPackageSignatureSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES. An unknown package name throws
        // NameNotFoundException to the caller.
        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 64);
        Signature[] signatureArr = packageInfo.signatures;
        byte[] digest = null;
        // A missing array, zero signatures or several signatures all return null.
        if (signatureArr != null && signatureArr.length == 1) {
            MessageDigest messageDigest = getMessageDigest("SHA1");
            if (messageDigest != null) {
                digest = messageDigest.digest(packageInfo.signatures[0].toByteArray());
            }
            return digest;
        }
        return null;
    }

    /**
     * Tries getInstance up to two times and returns null if neither attempt yields an instance.
     */
    public static MessageDigest getMessageDigest(String str) {
        int i = 0;
        while (true) {
            if (i < 2) {
                try {
                    MessageDigest instance = MessageDigest.getInstance(str);
                    if (instance != null) {
                        return instance;
                    }
                } catch (NoSuchAlgorithmException e) {
                }
                i++;
            } else {
                return null;
            }
        }
    }
}
