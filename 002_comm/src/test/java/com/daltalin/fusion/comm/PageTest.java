package com.daltalin.fusion.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PageTest {

    @Test
    void of() {
        // Mapping keeps the three numbers as they are and converts each record with the function.
        assertEquals(new Page<>(2, 10, 25, List.of("1", "2")), Page.of(new Page<>(2, 10, 25, List.of(1, 2)), String::valueOf));
    }
}
