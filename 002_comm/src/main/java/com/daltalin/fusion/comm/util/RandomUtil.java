/*
 * Supplies random character selections, drawing from ThreadLocalRandom so no generator is shared
 * across threads.
 */
package com.daltalin.fusion.comm.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtil {

    // Picks len distinct characters from orig in random order.
    public static char [] next(final char[] orig, final int len) {
        Random r = ThreadLocalRandom.current();
        char[] tar = new char[len];
        for (int i = 0; i < len; i++) {
            // A zero char marks an unfilled slot and duplicates are redrawn, so len must not
            // exceed the number of distinct non-zero characters in orig or this loop never ends.
            while (tar[i] == 0) {
                char next = orig[r.nextInt(orig.length)];
                boolean contains = false;
                for (int j = 0; j < i; j++) {
                    if (tar[j] == next) {
                        contains = true;
                        break;
                    }
                }
                if (! contains) {
                    tar[i] = next;
                }
            }
        }
        return tar;
    }
}
