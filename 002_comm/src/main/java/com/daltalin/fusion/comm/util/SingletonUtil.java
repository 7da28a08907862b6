/*
 * Keeps one lazily created instance per class, built through its no-arg constructor;
 * computeIfAbsent makes concurrent first calls for the same class share a single instance.
 */
package com.daltalin.fusion.comm.util;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

public class SingletonUtil {

    private static final ConcurrentHashMap<Class<?>, Object> SINGLETON_MAP = new ConcurrentHashMap<>();

    public static <T> T of(final Class<T> clazz) {
        return (T)SINGLETON_MAP.computeIfAbsent(clazz, it -> {
            try {
                return it.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // When creation fails nothing is cached, so the next call retries.
                throw new ContextedRuntimeException(e).addContextValue("class", it);
            }
        });
    }
}
