/*
 * Single-method callback with no arguments and no result.
 */
package com.qihoo.obfuscate;

/**
 * Called by NotOpenView when the page is to be loaded again.
 */
public interface WebViewRefreshListener {

    void onRefresh();
}
