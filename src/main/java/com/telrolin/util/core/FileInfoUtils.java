/*
 * Formats a byte count with the largest unit from B to GB that keeps the value at or above 1 where
 * possible.
 */
package com.telrolin.util.core;

import java.util.Locale;

public class FileInfoUtils {

    /** 字节数转为 B/KB/MB/GB，保留两位小数 */
    public static String FormetFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double s = size;
        int i = 0;
        // Example: 1536 becomes 1.50KB. The unit stops at GB, so 2048 GB prints as 2048.00GB, and
        // negative sizes stay in B.
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", s, units[i]);
    }
}
