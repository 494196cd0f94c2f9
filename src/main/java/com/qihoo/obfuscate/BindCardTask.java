/*
 * Posts to the mobile_bind_card.json card path. The first execute argument fills bind_id and the
 * second fills app_key; CardRequest adds user_id and the sign.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Loads a bound card's bind data for the signed-in user: its limits and the amount above which a
 * payment asks for an SMS check code (verify_amount, fen). Arguments: bind card key (the bind
 * id), app key.
 */
public final class BindCardTask extends CardRequest {

    public BindCardTask(Context context, RequestCallback callback) {
        super(context, callback, "mobile_bind_card.json", "bind_id", "app_key");
    }
}
