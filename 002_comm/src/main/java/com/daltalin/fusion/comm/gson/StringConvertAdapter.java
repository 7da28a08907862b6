package com.daltalin.fusion.comm.gson;

import com.google.common.base.Converter;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

/**
 * 通过 {@link Converter} 将对象与字符串互相转换的 TypeAdapter
 */
@RequiredArgsConstructor
public class StringConvertAdapter<T> extends TypeAdapter<T> {

    private final Converter<String, T> converter;

    @Override
    public void write(final JsonWriter out, final T value) throws IOException {
        // Guava's Converter maps null to null, so a null value is written as JSON null.
        out.value(converter.reverse().convert(value));
    }

    @Override
    public T read(final JsonReader in) throws IOException {
        // nextNull must consume the token. Otherwise the reader stays on it, and the converter
        // never sees null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // nextString also accepts a JSON number and returns its text.
        return converter.convert(in.nextString());
    }
}
