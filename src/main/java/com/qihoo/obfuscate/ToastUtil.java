/*
 * Builds a toast for the context and shows it at once; duration is Toast.LENGTH_SHORT or
 * LENGTH_LONG.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
