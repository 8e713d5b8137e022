package com.fh.util;

import java.util.Locale;

/**
 * Clock texts for the recording timers.
 */
public class Common {

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String intToTime(int s) {
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Seconds as "mm:ss", minutes not wrapped at the hour, e.g. 125 gives "02:05".
     */
    public static String intToTime2(int s) {
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
