/*
 * Builds the drop-down at construction. It loads the local pairs from preferences, then puts in
 * front, as qtsv entries, each remote name that is neither saved locally nor already merged; these
 * names also go into qtsvNames. Finally it appends the local list. saveAccount keeps localAccounts
 * and mergedAccounts in step by adding one shared NamePair to both. save writes only
 * localAccounts, so qtsv entries never reach preferences.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The accounts of the login's drop-down, newest last. The local list is saved in the app's
 * preferences: each account with its qt, or "" when it has none (no automatic login). The names
 * the server keeps (remote) come first in the merged list with the marker "qtsv", which stands for
 * the qt the login parameters carry; a name also saved locally keeps its local entry.
 */
public final class AccountStore {

    private static final String KEY = "local_accounts";

    public final List<NamePair> mergedAccounts = new ArrayList<NamePair>();

    public final List<NamePair> localAccounts = new ArrayList<NamePair>();

    public final List<String> qtsvNames = new ArrayList<String>();

    public final Collection<String> rememberedNames = new ArrayList<String>();

    private final Activity activity;

    public AccountStore(Activity activity, LinkedList<String> remoteNames) {
        this.activity = activity;
        // Loads first, so remote names already saved locally are recognised and skipped below.
        load();
        if (remoteNames != null) {
            rememberedNames.addAll(remoteNames);
        }
        // Example: remote [a, b, a] with local [b, c] gives merged [a, b, c] and qtsvNames [a].
        // The second a is found in mergedAccounts, and b keeps only its local entry.
        for (String name : rememberedNames) {
            if (!TextUtils.isEmpty(name) && find(localAccounts, name) == null && find(mergedAccounts, name) == null) {
                mergedAccounts.add(new NamePair(name, "qtsv"));
                qtsvNames.add(name);
            }
        }
        // Local accounts go after the remote ones, so getLastAccount returns the newest local
        // account whenever one exists.
        mergedAccounts.addAll(localAccounts);
    }

    /**
     * Saves the account as the newest: with the session's qt when a secret (the password) was
     * given, with "" otherwise.
     */
    public void saveAccount(String name, String secret) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String qt = Session.getQt();
        // A null session qt also stores "", so the saved value is never null.
        NamePair pair = new NamePair(name, TextUtils.isEmpty(secret) || qt == null ? "" : qt);
        // Removing every entry first keeps each name once per list and moves it to the end, the
        // newest place; this also drops a qtsv entry of that name from mergedAccounts.
        removeAccount(localAccounts, name);
        removeAccount(mergedAccounts, name);
        localAccounts.add(pair);
        mergedAccounts.add(pair);
        save();
    }

    /** The newest account, or null when there is none. */
    public NamePair getLastAccount() {
        return mergedAccounts.isEmpty() ? null : mergedAccounts.get(mergedAccounts.size() - 1);
    }

    public boolean hasAccounts() {
        return !mergedAccounts.isEmpty();
    }

    public void save() {
        JSONArray array = new JSONArray();
        for (NamePair pair : localAccounts) {
            // Each account becomes a two-element array [name, qt], with a null qt written as "".
            array.put(new JSONArray().put(pair.name).put(pair.value == null ? "" : pair.value));
        }
        PrefsStore.putString(activity, KEY, array.toString());
    }

    private void load() {
        String saved = PrefsStore.getString(activity, KEY);
        // When nothing is saved yet, the local list stays empty.
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONArray pair = array.getJSONArray(i);
                // A missing second element reads as "", meaning no qt.
                localAccounts.add(new NamePair(pair.getString(0), pair.optString(1, "")));
            }
        } catch (JSONException e) {
            // A malformed saved value drops the whole local list, including pairs read before the
            // error; preferences keep the bad value until the next save.
            localAccounts.clear();
        }
    }

    private static NamePair find(List<NamePair> list, String name) {
        for (NamePair pair : list) {
            // Names match exactly and case-sensitively; the first match wins.
            if (pair.name.equals(name)) {
                return pair;
            }
        }
        return null;
    }

    /** Removes the name's entries; true if there was one. */
    public static boolean removeAccount(List<NamePair> list, String name) {
        boolean removed = false;
        NamePair pair;
        // Loops instead of removing once, so every duplicate is cleared; each pass rescans from
        // the start.
        while ((pair = find(list, name)) != null) {
            list.remove(pair);
            removed = true;
        }
        return removed;
    }

    public static void dumpList(String label, List<NamePair> list) {
        StringBuilder text = new StringBuilder(label).append(':');
        for (NamePair pair : list) {
            text.append(' ').append(pair.name);
        }
        // Logs the label and names only, never the qt values.
        Logger.log("TRACE_ACCOUNT", text.toString());
    }
}
