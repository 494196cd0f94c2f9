/*
 * Holds a FloatManager and the intent to start with; onResult stores the config, then calls
 * manager.start with that same intent.
 */
package com.qihoo.obfuscate;

import android.content.Intent;

/**
 * The answer to the user's config, fetched before the float ball starts: PayConfig takes it (a
 * request that got no answer keeps what PayConfig had), then the manager starts the ball.
 */
final class UserConfigCallback implements RequestCallback {
    final FloatManager manager;
    final Intent intent;

    UserConfigCallback(FloatManager manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result) {
        // instanceof is false for null and for any other result type, so failures leave the old
        // config in place.
        if (result instanceof UserConfig) {
            PayConfig.userConfig = (UserConfig) result;
        }
        manager.start(intent);
    }
}
