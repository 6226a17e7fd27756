package com.ellaza.meldeza.launcher.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The account the user signed in with on the phone, as the sibling apps share it: a properties
 * file on the storage (MeldeZa/user.properties).
 */
public class PropertiesUtil {

    private static final String USER_FILE = "MeldeZa/user.properties";

    /**
     * The value of the key ("" when the file or the key is missing).
     */
    public static String getProperties(Context context, String key) {
        File file = new File(Environment.getExternalStorageDirectory(), USER_FILE);
        if (!file.isFile()) {
            return "";
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            LogManager.e("PropertiesUtil", "getProperties:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties.getProperty(key, "");
    }
}
