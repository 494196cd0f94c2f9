/*
 * Single-method callback taking the clicked view.
 */
package com.qihoo.obfuscate;

import android.view.View;

/** A click that the pay centre hands to whoever currently handles it. */
public interface ViewClickCallback {
    void onViewClicked(View view);
}
