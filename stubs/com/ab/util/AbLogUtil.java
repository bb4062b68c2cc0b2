// Stand-in for the AndBase library's AbLogUtil (com.ab.util), written from this app's callers.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    /** Info log, tagged with the context's class name (context may be null). */
    public static void i(Context context, String message) {
        Log.i(context == null ? "AbLogUtil" : context.getClass().getSimpleName(), String.valueOf(message));
    }
}
