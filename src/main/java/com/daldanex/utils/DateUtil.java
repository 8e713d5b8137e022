package com.daldanex.utils;

import java.util.Locale;

/**
 * Time text for the album and the recording counters.
 */
public class DateUtil {

    /**
     * Formats a duration given in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     * Partial seconds are dropped and negative values count as 0: 65999 gives "01:05", 3600000
     * gives "01:00:00".
     */
    public static String getTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
