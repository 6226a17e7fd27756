package com.ellaza.meldeza.launcher.common.util;

import java.nio.charset.Charset;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * The text without emoji and other characters outside the basic plane.
     */
    public static String emojiFilter(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The walk goes by code point, so both halves of a surrogate pair are kept or dropped
        // together, e.g. "a😀b" becomes "ab".
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        // Besides the supplementary planes, this drops the Miscellaneous Symbols and Dingbats
        // blocks, the variation selectors and the zero-width joiner, so the parts of a joined
        // emoji go too.
        return Character.isSupplementaryCodePoint(cp)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D;
    }

    /**
     * The text cut to at most the given bytes (GBK: a Chinese character is two) without cutting a
     * character, with "..." when something was cut.
     */
    public static String subStringByBytes(String str, int maxBytes) {
        // Text that fits is returned as it is, with no "...".
        if (str == null || str.getBytes(GBK).length <= maxBytes) {
            return str;
        }
        int bytes = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Each char is measured on its own; in GBK an ASCII char is one byte and a Chinese
            // character two. With maxBytes 5, "ab中文字" (8 bytes) gives "ab中...". The "..." adds 3
            // bytes past maxBytes.
            String c = str.substring(i, i + 1);
            int len = c.getBytes(GBK).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            sb.append(c);
        }
        return sb.append("...").toString();
    }

    /**
     * The number a dimension like "300dip" or "12.5px" starts with; null when there is none.
     */
    public static Float getFloatFromString(String str) {
        if (str == null) {
            return null;
        }
        int end = 0;
        // Digits, dots and one leading minus are read. "12.5px" gives 12.5. "px", "-" and "1.2.3"
        // fail to parse and give null.
        while (end < str.length() && (Character.isDigit(str.charAt(end)) || str.charAt(end) == '.'
                || (end == 0 && str.charAt(end) == '-'))) {
            end++;
        }
        try {
            return Float.valueOf(str.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
