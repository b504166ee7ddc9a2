/*
 * Parses timestamps in the device's default time zone. A new SimpleDateFormat each call keeps
 * callers on different threads apart, since that class is not thread-safe.
 */
package com.player.tv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time to milliseconds since the epoch.
     */
    public static long dateToStamp(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
    }
}
