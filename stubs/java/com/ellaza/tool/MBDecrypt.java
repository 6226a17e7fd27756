/*
 * Stand-in for MBDecrypt, the licence files' crypto (not served; its key is not on this machine):
 * it decrypts nothing. load answers "" for every file, as MBDecrypt does for a file it cannot
 * decrypt, so no licence file passes LicenseActivator; save keeps the server's encrypted licence
 * text as it came.
 */
package com.ellaza.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class MBDecrypt {

    private MBDecrypt() {
    }

    /** The licence JSON in the encrypted file at path; "" when it cannot be decrypted. */
    public static String load(String path) {
        return "";
    }

    /** Writes the encrypted licence text to path; false when it cannot. */
    public static boolean save(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
