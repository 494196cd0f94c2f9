package com.qihoo.obfuscate;

import android.os.IInterface;

/**
 * The app-store app's account service, as its binder offers it.
 */
public interface AccountService extends IInterface {
}
