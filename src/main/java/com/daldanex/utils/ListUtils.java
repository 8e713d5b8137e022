package com.daldanex.utils;

import java.util.List;

public class ListUtils {

    /**
     * True for a null list as well as for an empty one.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
