package com.daldanex.utils;

public class ObjectUtils {

    /**
     * Parses the text as a decimal long; null, blank or non-numeric text gives defaultValue.
     */
    public static long convertTolong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
