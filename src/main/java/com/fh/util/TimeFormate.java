package com.fh.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts for the media lists.
 */
public class TimeFormate {

    /**
     * Create time of a local file as digits only, "yyyyMMddHHmmss", so the lists can sort on it
     * as a number (ObjectUtils.convertTolong).
     */
    public static String formatYMD_HMS(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }

    /**
     * Duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String getTimeFormatValue(int s) {
        if (s >= 3600) {
            return Common.intToTime(s);
        }
        return Common.intToTime2(s);
    }
}
