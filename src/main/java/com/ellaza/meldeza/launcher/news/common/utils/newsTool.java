package com.ellaza.meldeza.launcher.news.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the news pages. The news server writes times as "yyyy-MM-dd HH:mm:ss".
 */
public class newsTool {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The time in ms; throws on a text in another form.
     */
    public static long parseDateTime(String dateTime) throws ParseException {
        // A new formatter on each call, because SimpleDateFormat is not thread safe. The text is
        // read in the device's default time zone.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(dateTime).getTime();
    }

    /**
     * "MM-dd HH:mm" of a time in ms, "" for 0.
     */
    public static String formatDateTime(long time) {
        // 0 or less means "no time": NewsBean keeps 0 when the item had no pubDate.
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * "m:ss" of a duration in seconds.
     */
    public static String formatSeconds(int seconds) {
        // 125 gives "2:05". Minutes never roll into hours, so 3725 gives "62:05".
        return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
    }
}
