// Stand-in for the AndBase library's AbStrUtil (com.ab.util), written from this app's callers.
package com.ab.util;

public class AbStrUtil {

    /** True for null, "" or whitespace-only text. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
