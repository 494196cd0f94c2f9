/*
 * Single-method listener; the view passes the tapped name as plain text.
 */
package com.qihoo.obfuscate;

/**
 * A message from a view, here the name whose delete mark was tapped.
 */
public interface MessageCallback {
    void onMessage(String message);
}
