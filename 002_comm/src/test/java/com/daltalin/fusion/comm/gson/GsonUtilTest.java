package com.daltalin.fusion.comm.gson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class GsonUtilTest {

    record Holder(Path path, String name) {
    }

    @Test
    void pathRoundTrip() {
        var holder = new Holder(Paths.get("/tmp/a b"), "x");
        var json = GsonUtil.toJson(holder);
        // A Path is written as its plain string, and the space stays unescaped.
        assertEquals("{\"path\":\"/tmp/a b\",\"name\":\"x\"}", json);
        assertEquals(holder, GsonUtil.fromJson(json, Holder.class));
        assertEquals("/tmp/a b", GsonUtil.toJsonTree(holder).getAsJsonObject().get("path").getAsString());
        // JSON null gives a null Path, and the absent name stays null.
        assertNull(GsonUtil.fromJson("{\"path\":null}", Holder.class).path());
    }

    @Test
    void compact() {
        // Whitespace between tokens is removed; the space inside the string "c d" stays.
        assertEquals("{\"a\":[1,2],\"b\":\"c d\"}", GsonUtil.compact("{\n  \"a\": [\n    1,\n    2\n  ],\n  \"b\": \"c d\"\n}"));
    }

    @Test
    void localDateTime() throws Exception {
        // The 6 ms fraction survives because the value is written as quoted epoch milliseconds in
        // the system zone. Anything below a millisecond would be lost.
        var time = LocalDateTime.of(2024, 1, 2, 3, 4, 5, 6_000_000);
        var json = TypeAdapters.LOCAL_DATE_TIME.toJson(time);
        assertEquals("\"" + time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + "\"", json);
        assertEquals(time, TypeAdapters.LOCAL_DATE_TIME.fromJson(json));
        assertNull(TypeAdapters.LOCAL_DATE_TIME.fromJson("null"));
    }
}
