/*
 * Single no-argument action, fired by the message window's back button.
 */
package com.qihoo.obfuscate;

public interface ActionCallback
{
    public void onAction();
}
