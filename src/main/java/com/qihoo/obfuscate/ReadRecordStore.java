package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the system messages that the user has read, kept in the preferences.
 */
public final class ReadRecordStore {

    private static ReadRecordStore instance;

    private final SharedPreferences prefs;

    final Set<String> readIds;

    private ReadRecordStore(Context context) {
        prefs = context.getSharedPreferences("read_record", 0);
        readIds = new HashSet<String>(prefs.getStringSet("read_ids", new HashSet<String>()));
    }

    public static synchronized ReadRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReadRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    public void save() {
        prefs.edit().putStringSet("read_ids", new HashSet<String>(readIds)).apply();
    }

    /** Saves the ids and drops the store; the next getInstance reads them back. */
    public void release() {
        save();
        synchronized (ReadRecordStore.class) {
            instance = null;
        }
    }

    /** Opens the system message list (function code 41) with no message expanded. */
    public void openMessages(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
        intent.putExtra("function_code", 41);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
