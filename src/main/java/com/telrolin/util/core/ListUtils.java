/*
 * Null-tolerant list checks that treat null as an empty list.
 */
package com.telrolin.util.core;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
