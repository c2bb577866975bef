package com.dalvofen.domanager.support.file;

import java.util.Locale;

public class FileSize {

    static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    FileSize() {
    }

    /**
     * A byte count as text in the largest unit that keeps the number at 1 or more, e.g. 1536 gives
     * "1.50 KB".
     */
    public static String convertSizeToString(long size) {
        double value = size;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + " " + UNITS[0];
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }
}
