/*
 * Lets the pay page's error view ask for a checked retry or a plain reload.
 */
package com.qihoo.obfuscate;

/** The pay page's error view: retry after a network check, or reload the page. */
public interface RetryCallback {
    void checkNetworkAndLoad();

    void reload();
}
