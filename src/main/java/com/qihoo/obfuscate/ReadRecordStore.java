/*
 * Keeps the set of read system-message ids in memory and in the preferences. One shared instance
 * is made from the application context. saveReadIds adds ids, saves them and reports them to the
 * server. The flag for whether the message window is open is also kept here, and release saves
 * everything and drops the instance so the next getInstance reloads it.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the system messages that the user has read, kept in the preferences; also called
 * MessageCenter. It knows whether the message list is open, opens it, and tells the server which
 * messages were read.
 */
public final class ReadRecordStore {

    private static ReadRecordStore instance;

    private final SharedPreferences prefs;

    final Set<String> readIds;

    private ReadRecordStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("read_record", Context.MODE_PRIVATE);
        // The stored set is copied, so adding ids never changes the set the preferences handed
        // back.
        readIds = new HashSet<String>(prefs.getStringSet("read_ids", new HashSet<String>()));
    }

    public static synchronized ReadRecordStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an activity.
            instance = new ReadRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    public void save() {
        // A fresh copy is stored each time, so later changes to readIds do not affect the saved
        // value until save runs again.
        prefs.edit().putStringSet("read_ids", new HashSet<String>(readIds)).apply();
    }

    /** Saves the ids and drops the store; the next getInstance reads them back. */
    public void release() {
        save();
        // Uses the same lock as the synchronized getInstance, so a release and a getInstance
        // running at once cannot both change the instance.
        synchronized (ReadRecordStore.class) {
            instance = null;
        }
    }

    private final Context context;

    /**
     * Volatile, so a change made on one thread is seen by the others.
     */
    private volatile boolean windowOpen;

    public boolean isRead(String msgId) {
        return readIds.contains(msgId);
    }

    /** Opens the message list with no message expanded. */
    public void openMessages(Context context) {
        MessageWindowManager.showMessageList(context, null);
    }

    public void setWindowOpen(boolean open) {
        windowOpen = open;
    }

    public boolean isWindowOpen() {
        return windowOpen;
    }

    /**
     * Keeps the ids (null and empty ones left out) and sends them, joined by commas, to the server
     * as the signed-in user's read messages.
     */
    public void saveReadIds(Collection<String> ids) {
        // For example, ids ["a", null, "", "b"] add a and b to the set and send "a,b".
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                readIds.add(id);
                joined.append(joined.length() > 0 ? "," : "").append(id);
            }
        }
        // Saves locally before the request goes out, so the ids are kept even if the request
        // fails.
        save();
        // There is no callback, so the server's answer is not used. Session.userId is whatever the
        // login left, which may be null.
        new MarkReadRequest(context, null).execute(Session.userId, joined.toString());
    }
}
