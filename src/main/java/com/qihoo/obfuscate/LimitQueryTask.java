/*
 * Declares only the endpoint and the names of its three arguments; building, sending and parsing
 * the request are left to CardRequest.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Asks the server to set a bound card's SMS-check amount; it answers the amount in force
 * (verify_amount, fen), also when it refuses the new one. Arguments: app key, bind id, amount in
 * fen.
 */
public final class LimitQueryTask extends CardRequest {

    public LimitQueryTask(Context context, RequestCallback callback) {
        super(context, callback, "mobile_bind_limit.json", "app_key", "bind_id", "amount");
    }
}
