/*
 * Holds shared date-time formatters; STYLE1 prints year through seconds as 14 digits with no
 * separators.
 */
package com.daltalin.fusion.comm.util;

import java.time.format.DateTimeFormatter;

public final class DateTimeUtil {

    public static final class Formatter {

        public static final DateTimeFormatter STYLE1 = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    }

}
