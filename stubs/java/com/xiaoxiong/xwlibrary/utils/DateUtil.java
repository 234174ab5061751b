// Stand-in for xwlibrary's DateUtil: formats epoch millis and compares "yyyy-MM-dd HH:mm:ss" times.
package com.xiaoxiong.xwlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String getMillon(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getSMillon(long millis) {
        return getMillon(millis, FULL);
    }

    /** true only when start is strictly earlier than end; false when either does not parse. */
    public static boolean compareDateEarlyOrLate(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(FULL, Locale.getDefault());
        try {
            return format.parse(start).before(format.parse(end));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
