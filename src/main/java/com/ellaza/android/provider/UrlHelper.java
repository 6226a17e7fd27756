/*
 * Hands out server URLs only when the running app passes a signing check. On the first getInstance
 * it hashes the package's first signing certificate with MD5 into lowercase hex and looks that
 * text up in a built-in key string. The outcome is fixed for the life of the singleton. getUrl
 * then joins SERVER_IP with the path for a URL_* constant, or returns "about:blank" when the check
 * failed.
 */
package com.ellaza.android.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UrlHelper {
    public static final int URL_LOGIN = 1;
    public static final int URL_REGISTER = 2;
    public static final int URL_UPDATE = 3;

    private static final String SERVER_ADDR_LOGIN = "user/login";
    private static final String SERVER_ADDR_REGISTER = "user/adduser";
    private static final String SERVER_UPDATE = "update/soft";
    /**
     * A public mutable prefix that must be set before getUrl. The paths have no leading separator,
     * so the prefix has to supply one; left empty, getUrl returns bare paths such as "user/login".
     */
    public static String SERVER_IP = "";

    /**
     * A comma-joined list that is searched by substring, not split.
     */
    private static final String mSignKey = "4f61b609a08868e1922797d187ec53b0,afd5f54b1e1bf68e14daef0243a9ff91,7a232194a931b2a9745ecb5df1567d52";

    private UrlHelper(Context context) {
        // The check runs only here, so a later getInstance never repeats it.
        isAvailApp = isAvailApp(context);
    }

    /**
     * Created on the first getInstance; the contexts given in later calls are ignored.
     */
    private static UrlHelper mUrlHelper = null;

    private boolean isAvailApp = false;

    private boolean isAvailApp(Context context) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            String signFingerPrint = getSignatureFingerprint(packageManager, packageName);
            if (signFingerPrint == null) {
                return false;
            }
            // A substring match, so any fingerprint found anywhere in the key string passes.
            if (mSignKey.indexOf(signFingerPrint) != -1) {
                    return true;
            }
            return false;
    }

    private String getSignatureFingerprint(PackageManager pm, String packageName) {
            try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    if (info == null) {
                            return null;
                    }
                    int myflags = info.flags;
                    if ((myflags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            // System apps skip hashing; this literal is then looked up in the key
                            // string like any fingerprint.
                            return "SYSTEM";
                    }
                    PackageInfo packinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (packinfo == null) {
                            return null;
                    }
                    if (packinfo.signatures == null) {
                            return null;
                    }
                    if (packinfo.signatures.length == 0) {
                            return null;
                    }
                    if (packinfo.signatures[0] == null) {
                            return null;
                    }
                    // Only the first signature is hashed, even when a package has several.
                    byte[] signature = packinfo.signatures[0].toByteArray();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    if (digest == null) {
                            return null;
                    }
                    byte[] digestBytes = digest.digest(signature);
                    if (digestBytes == null) {
                            return null;
                    }
                    return toHex(digestBytes);
            } catch (PackageManager.NameNotFoundException e) {
                    return null;
            } catch (NoSuchAlgorithmException e) {
                    return null;
            }
    }

    private String toHex(byte[] bytes) {
            StringBuffer hexString = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                    // %02x prints each signed byte as two unsigned hex digits: -1 becomes "ff" and
                    // 10 becomes "0a", so a 16-byte digest gives 32 characters.
                    hexString.append(String.format("%02x", bytes[i]));
            }
            return hexString.toString();
    }

    public final static UrlHelper getInstance(Context mContext) {
        if (mUrlHelper == null) {
            mUrlHelper = new UrlHelper(mContext);
        }
        return mUrlHelper;
    }

    public final String getUrl(int urlType) {

            // A failed check sends every URL type to this placeholder.
            if (!isAvailApp)
                    return "about:blank";
            switch (urlType) {
            case URL_LOGIN: {

                    return SERVER_IP + SERVER_ADDR_LOGIN;
            }
            case URL_REGISTER: {

                    return SERVER_IP + SERVER_ADDR_REGISTER;
            }
            case URL_UPDATE: {

                    return SERVER_IP + SERVER_UPDATE;
            }
            }
            // Any unknown urlType gives an empty string.
            return "";
    }
}
