/*
 * Notified by MessageWindowManager.hide after the banner is removed and reset.
 */
package com.qihoo.obfuscate;

public interface DismissListener
{
    void onDismiss();
}
