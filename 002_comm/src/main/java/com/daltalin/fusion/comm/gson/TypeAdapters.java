/*
 * Gson adapters built by wrapping the Path and epoch-millisecond LocalDateTime converters in
 * StringConvertAdapter; GsonUtil registers PATH.
 */
package com.daltalin.fusion.comm.gson;

import com.google.gson.TypeAdapter;
import com.daltalin.fusion.comm.Converters;

import java.nio.file.Path;
import java.time.LocalDateTime;

public interface TypeAdapters {

    // Path 使用通用 StringConvertAdapter
    TypeAdapter<Path> PATH = new StringConvertAdapter<>(Converters.STRING_2_PATH);

    // LocalDateTime 同样使用通用的 StringConvertAdapter
    TypeAdapter<LocalDateTime> LOCAL_DATE_TIME = new StringConvertAdapter<>(Converters.STRING_2_LOCAL_DATE_TIME);

}
