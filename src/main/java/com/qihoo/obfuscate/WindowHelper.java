/*
 * One static call; the adjust flag and the state flag sit in separate bit fields of the soft input
 * mode, so OR-ing them sets both.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Prepares the host activity's window for the login and registration screens: the keyboard does
 * not open by itself, and when it opens the content is resized to stay above it.
 */
public final class WindowHelper {

    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
