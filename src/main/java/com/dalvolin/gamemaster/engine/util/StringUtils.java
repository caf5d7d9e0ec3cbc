/*
 * Static helper for null-tolerant string comparison.
 */
package com.dalvolin.gamemaster.engine.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * 比较两个字符串，两个都为 null 时也算相等
     */
    public static boolean isStringEqual(String a, String b) {
        // A null a matches only a null b; otherwise String.equals decides, so ("x", null) gives
        // false.
        return a == null ? b == null : a.equals(b);
    }
}
