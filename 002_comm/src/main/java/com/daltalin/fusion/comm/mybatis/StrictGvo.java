/*
 * Record contract for an id and two LocalDateTime fields, ct and ut, with getters, setters and
 * with-style copies. Every default throws UnsupportedOperationException, so a record must supply
 * its own version of each member it uses.
 */
package com.daltalin.fusion.comm.mybatis;

import java.time.LocalDateTime;

public interface StrictGvo<V extends StrictGvo<V>> extends Gvo<V> {

    default Long getId() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returning V, the concrete record type, lets with-calls chain without casts.
     */
    default V withId(Long id) {
        throw new UnsupportedOperationException();
    }

    default void setId(Long id) {
        throw new UnsupportedOperationException();
    }

    default LocalDateTime getCt() {
        throw new UnsupportedOperationException();
    }

    default V withCt(LocalDateTime ct) {
        throw new UnsupportedOperationException();
    }

    default void setCt(LocalDateTime ct) {
        throw new UnsupportedOperationException();
    }

    default LocalDateTime getUt() {
        throw new UnsupportedOperationException();
    }

    default V withUt(LocalDateTime ut) {
        throw new UnsupportedOperationException();
    }

    default void setUt(LocalDateTime ut) {
        throw new UnsupportedOperationException();
    }
}
