/*
 * Guava two-way converters between strings and Path or LocalDateTime, used by the Gson
 * TypeAdapters.
 */
package com.daltalin.fusion.comm;

import com.google.common.base.Converter;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;

public interface Converters {
    Converter<String, Path> STRING_2_PATH = Converter.from(Paths::get, Path::toString);

    /**
     * The string side holds epoch milliseconds, read in the JVM default zone: with UTC, "1000"
     * becomes 1970-01-01T00:00:01 and converts back to "1000". A non-numeric string throws
     * NumberFormatException.
     */
    Converter<String, LocalDateTime> STRING_2_LOCAL_DATE_TIME =
            Converter.from(
                    time -> Instant.ofEpochMilli(Long.parseLong(Objects.requireNonNull(time)))
                            .atZone(ZoneId.systemDefault()).toLocalDateTime(),
                    time -> String.valueOf(Objects.requireNonNull(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            );

}
