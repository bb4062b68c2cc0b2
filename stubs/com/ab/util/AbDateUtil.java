// Stand-in for the AndBase library's AbDateUtil (com.ab.util), written from this app's callers.
package com.ab.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

    /** Formats epoch milliseconds with a SimpleDateFormat pattern. */
    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format).format(new Date(milliseconds));
    }
}
