/*
 * Reports that an account name's deletion has finished, locally and possibly on the server.
 */
package com.qihoo.obfuscate;

/**
 * The end of deleting a name: remoteDeleted tells whether the server removed it too.
 */
public interface RemoveUserCallback {
    void onRemovedUser(boolean remoteDeleted, String userName);
}
