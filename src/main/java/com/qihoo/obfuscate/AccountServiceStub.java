/*
 * Turns an account-service binder into an AccountService. asInterface prefers the object
 * registered in this process under DESCRIPTOR; otherwise it wraps the binder in a Proxy whose
 * asBinder hands it back.
 */
package com.qihoo.obfuscate;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Wraps the account service's binder: the object in this process when there is one, otherwise a
 * proxy that holds the remote binder.
 */
public final class AccountServiceStub {

    public static final String DESCRIPTOR = "com.example.appstore.account.IAccountService";

    public static AccountService asInterface(IBinder binder) {
        // A null binder gives null, so callers must check the result.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof AccountService) {
            return (AccountService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements AccountService {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
