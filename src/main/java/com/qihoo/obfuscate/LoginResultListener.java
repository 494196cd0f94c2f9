package com.qihoo.obfuscate;

/**
 * The name the phone registration dialogs give the login layer's listener (LoginListener).
 */
public interface LoginResultListener extends LoginListener {
}
