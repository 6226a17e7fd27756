package com.meldeza.welink.music.utils;

public class NumberUtils {

    /**
     * True for a non-empty string of the digits 0-9 only (no sign, no point).
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Only ASCII digits count, so "-1", "1.5" and full-width digits all give false.
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
