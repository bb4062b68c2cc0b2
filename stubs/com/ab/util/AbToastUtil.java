// Stand-in for the AndBase library's AbToastUtil (com.ab.util), written from this app's callers.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

    /** Shows a short toast; a null text shows as "" (a text toast needs a text). */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
