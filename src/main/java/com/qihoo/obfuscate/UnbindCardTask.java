/*
 * Only names the endpoint and the argument keys for CardRequest; the four values must be given in
 * the order of those keys.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Unbinds a card of the signed-in user; the server checks the card number and bank against the
 * card it holds. Arguments: bind id, app key, card number, card company (bank name).
 */
public final class UnbindCardTask extends CardRequest {

    public UnbindCardTask(Context context, RequestCallback callback) {
        super(context, callback, "mobile_unbind_card.json", "bind_id", "app_key", "card_no", "bank_name");
    }
}
