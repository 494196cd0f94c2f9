/*
 * Holds no state: getInstance simply returns ReadRecordStore.getInstance for the given context.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Another name of ReadRecordStore, the one store of the system messages' read marks.
 */
public final class MessageCenter {

    public static ReadRecordStore getInstance(Context context) {
        return ReadRecordStore.getInstance(context);
    }
}
