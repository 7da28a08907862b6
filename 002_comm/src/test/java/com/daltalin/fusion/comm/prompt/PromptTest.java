package com.daltalin.fusion.comm.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PromptTest {

    @Test
    void as() {
        // The message is the prompt's text form, with its id and msg.
        var e = Prompts.USER_NOT_FOUND.as();
        assertSame(Prompts.USER_NOT_FOUND, e.prompt());
        assertEquals("Prompt{id=1001, msg='没有发现该用户'}", e.getMessage());
    }
}
