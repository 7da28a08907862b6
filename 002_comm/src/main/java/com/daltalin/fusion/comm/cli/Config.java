package com.daltalin.fusion.comm.cli;

import java.util.Map;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * One Bundle is one channel package. Values are read through fluent accessors, for example
 * bundle.icon().
 */
public final class Config {

    @Value
    @Accessors(fluent = true)
    public static class Bundle {

        Channel channel;

        /**
         * Each key becomes a meta-data android:name, and each value its android:value.
         */
        Map<String, String> metas;

        // path of a PNG, or null
        String icon;
    }

    @Value
    @Accessors(fluent = true)
    public static class Channel {

        /**
         * Selects the dep/<name> directory and any channel-specific step.
         */
        String name;
    }
}
