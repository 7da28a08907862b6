/*
 * Holds one shared, immutable Gson instance that writes Path values through TypeAdapters.PATH.
 * Static helpers use it for serializing, parsing and tree conversion. compact re-emits any JSON
 * text on one line without the shared instance.
 */
package com.daltalin.fusion.comm.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Path;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

public final class GsonUtil {
    /**
     * A hierarchy adapter also covers concrete Path implementations, not only the Path interface
     * itself.
     */
    private static final Gson G = new GsonBuilder().registerTypeHierarchyAdapter(Path.class, TypeAdapters.PATH).create();

    public static String toJson(Object obj) {
        return G.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return G.fromJson(json, clazz);
    }

    public static Gson gson() {
        return G;
    }

    /**
     * json压缩
     *
     * @param json 需要压缩的 json 字符串
     * @return 压缩后的 json 字符串
     */
    public static String compact(final String json) {
        // Malformed text throws Gson's JsonSyntaxException here, before the try block.
        JsonElement je = JsonParser.parseString(json);
        StringWriter sw = new StringWriter();
        JsonWriter jw = new JsonWriter(sw);
        // An empty indent writes no line breaks or spaces between tokens.
        jw.setIndent("");
        jw.setLenient(false);
        // Nulls inside objects are dropped and nulls in arrays stay, so {"a":1,"b":null} becomes
        // {"a":1}.
        jw.setSerializeNulls(false);

        try {
            Streams.write(je, jw);
        } catch (IOException e) {
            throw new ContextedRuntimeException("simple line style").addContextValue("json", json);
        }

        return sw.toString();
    }

    public static JsonElement toJsonTree(Object obj) {
        return G.toJsonTree(obj);
    }
}
