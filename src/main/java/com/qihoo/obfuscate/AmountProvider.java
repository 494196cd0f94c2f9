/*
 * Returns the threshold straight from PayConfig.userConfig; the context argument is not read.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The amount above which a card payment asks for an SMS check code, in fen: the user's
 * credit_verify_amount as the server last sent it (20000 until then).
 */
public final class AmountProvider {

    public static long getAmount(Context context) {
        return PayConfig.userConfig.creditVerifyAmount;
    }
}
