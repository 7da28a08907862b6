/*
 * Models a message with a numeric id and text, and lets any such message be thrown as an unchecked
 * exception that still carries it.
 */
package com.daltalin.fusion.comm.prompt;

public interface Prompt {
    int id();

    String msg();

    default PromptException as() {
        return new PromptException(this);
    }

    public static class PromptException extends RuntimeException {

        private final Prompt prompt;

        public PromptException(final Prompt prompt) {
            super(prompt.toString());
            this.prompt = prompt;
        }

        public Prompt prompt() {
            return prompt;
        }
    }
}
