/*
 * Callback that receives an action type, the view involved and optional extra arguments.
 */
package com.qihoo.obfuscate;

import android.view.View;

public interface ViewActionListener {
    void onAction(int actionType, View view, Object... extraInfo);

}
