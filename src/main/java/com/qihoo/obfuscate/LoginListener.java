/*
 * The contract LoginLayer keeps with its cards: they read the current state with getState and ask
 * for a transition through any of three same-shaped methods, which LoginLayer routes to
 * changeState.
 */
package com.qihoo.obfuscate;

import java.util.Map;

/**
 * The login layer as its views see it: the views ask it to go to a state (the numbers of
 * LoginLayer) with the data that state needs. onResult and changeState are the same request.
 */
public interface LoginListener {

    int getState();

    void changeState(int state, Map data, String reason);

    void onResult(int state, Map data, String reason);

    /** The one-key card's and the phone-registered panel's name for changeState. */
    void submit(int state, Map data, String reason);
}
