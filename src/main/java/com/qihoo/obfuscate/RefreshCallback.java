/*
 * Lets the pay centre be asked to reload the page it is showing.
 */
package com.qihoo.obfuscate;

/** Asks the pay centre to refresh its current page. */
public interface RefreshCallback {
    void onRefresh();
}
