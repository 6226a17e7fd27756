/*
 * Static text helpers for message content: an external-storage mount check, replacement of
 * span-tagged emoji markup with the result of Expression, taking the link part of a message, and a
 * fallback label for location messages. They share no state besides the precompiled span pattern.
 */
package com.meldeza.welink.message.common.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageUtils {
    /**
     * Lazy, so each span element is a separate match.
     */
    private static Pattern EMOJI = Pattern.compile("<span.*?></span>");

    public static boolean checkSDAvailable() {
        String state = Environment.getExternalStorageState();
        return TextUtils.equals(state, Environment.MEDIA_MOUNTED);
    }

    public static String emojiFormat(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        Matcher matcher = EMOJI.matcher(text);
        String group = null;
        while (matcher.find()) {
            // The matcher keeps scanning the original string while text is rewritten, and replace
            // removes every copy of a span at once, so a repeat of an already replaced span fails
            // this check.
            if (text.contains(group = matcher.group(0))) {
                int emoji = group.indexOf(" emoji");
                int quot = group.indexOf("\">");
                if (emoji < 0 || quot < 0) {
                    continue;
                }
                // For <span class="e emojiab"></span>, the text after " emoji" (6 characters) up
                // to the closing quote is "ab".
                group = group.substring(emoji + 6, quot);
                group = Expression.getExpression(group);
                if (TextUtils.isEmpty(group)) {
                    group = "";
                }
                text = text.replace(matcher.group(0), group);
            }
        }
        return text;
    }

    public static String getWebsite(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int index = text.indexOf("http");
        // Returns the text from the first "http" onwards, including a link at the very start,
        // or null when there is none.
        return index >= 0 ? text.substring(index, text.length()) : null;
    }

    public static String locationHistoryFormat(String nickName, String remarkName, String content) {
        // Empty content or the bare location marker becomes a label built from the remark name,
        // else the nickname, else an empty name.
        if (TextUtils.isEmpty(content) || TextUtils.equals(content, "[位置]")) {
            if (!TextUtils.isEmpty(remarkName)) {
                nickName = remarkName;
            } else if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }
            // A 10-character name keeps its first 8 characters here.
            nickName = nickName.length() > 8 ? nickName.substring(0, 8) : nickName;
            content = "好友" + nickName + "共享位置";
        }
        return content;
    }
}
