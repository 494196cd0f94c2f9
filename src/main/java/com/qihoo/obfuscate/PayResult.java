/*
 * Immutable outcome with the error_code constants; toJson turns it into the text the game
 * receives.
 */
package com.qihoo.obfuscate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of the pay centre that goes back to the game: error_code 0 paid, 1 order submitted
 * but not (yet) paid, -1 cancelled before an order was submitted; the order id when there is one.
 */
public final class PayResult {
    public static final int PAID = 0;
    public static final int SUBMITTED = 1;
    public static final int CANCELLED = -1;

    public final int errorCode;
    public final String errorMsg;
    public final String orderId;

    public PayResult(int errorCode, String errorMsg, String orderId) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.orderId = orderId;
    }

    /** {"error_code":..,"error_msg":..,"order_id":..} for execCallback. */
    public String toJson() {
        try {
            // A null orderId becomes "", so order_id is always present. A null errorMsg makes
            // org.json drop the error_msg key.
            return new JSONObject().put("error_code", errorCode).put("error_msg", errorMsg)
                    .put("order_id", orderId == null ? "" : orderId).toString();
        } catch (JSONException e) {
            // Only non-finite numbers or a null key make put throw, and neither can occur here.
            throw new IllegalStateException(e);
        }
    }
}
