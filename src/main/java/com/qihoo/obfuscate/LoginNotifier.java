/*
 * Each getInstance call builds a new notifier that keeps only the application context and the game
 * id, so no Activity is held. Each notifyLogin call sends one broadcast.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the game's other parts that a user logged in: a broadcast within the app with the game id
 * and the user name.
 */
public final class LoginNotifier {

    public static final String ACTION_LOGIN = "com.qihoo.gamecenter.sdk.plugin.ACTION_LOGIN";

    private final Context context;

    private final String gameId;

    private LoginNotifier(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public static LoginNotifier getInstance(Activity activity, String gameId) {
        return new LoginNotifier(activity.getApplicationContext(), gameId);
    }

    public void notifyLogin(String userName) {
        Intent intent = new Intent(ACTION_LOGIN);
        // setPackage restricts delivery to receivers in this app's own package. Such a receiver
        // must register for ACTION_LOGIN to get game_id and user_name.
        intent.setPackage(context.getPackageName());
        intent.putExtra("game_id", gameId);
        intent.putExtra("user_name", userName);
        context.sendBroadcast(intent);
    }
}
