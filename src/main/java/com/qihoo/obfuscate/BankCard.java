/*
 * An immutable card value. fromJson builds bound cards from server objects and rejects entries
 * that cannot identify a card. The constructor also accepts a null bind id, which toString then
 * leaves out.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A bank card of the user: bound (it has a bind id) or just entered in the pay form. Limits are in
 * fen.
 */
public final class BankCard {

    private final String bindId;

    private final String cardNumber;

    private final String bankName;

    private final long singleLimit;

    private final long monthlyLimit;

    public BankCard(String bindId, String cardNumber, String bankName, long singleLimit, long monthlyLimit) {
        this.bindId = bindId;
        this.cardNumber = cardNumber;
        this.bankName = bankName;
        this.singleLimit = singleLimit;
        this.monthlyLimit = monthlyLimit;
    }

    /**
     * A bound card from the server's JSON (bind_id, card_no, bank_name, single_limit,
     * month_limit), or null when it has no bind id or no card number.
     */
    public static BankCard fromJson(JSONObject json) {
        // optString returns "" for a missing key, so a missing or an empty bind_id or card_no both
        // give null.
        if (json == null || TextUtils.isEmpty(json.optString("bind_id"))
                || TextUtils.isEmpty(json.optString("card_no"))) {
            return null;
        }
        // Missing limits read as 0 through optLong, and a missing bank_name reads as "".
        return new BankCard(json.optString("bind_id"), json.optString("card_no"), json.optString("bank_name"),
                json.optLong("single_limit"), json.optLong("month_limit"));
    }

    public String getBindId() {
        return bindId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public long getSingleLimit() {
        return singleLimit;
    }

    public long getMonthlyLimit() {
        return monthlyLimit;
    }

    @Override
    public String toString() {
        // Example: bank "ABC", card "6222" and bind id "b1" give "ABC 6222 (b1)"; with a null bind
        // id the result is just "ABC 6222".
        return bankName + " " + cardNumber + (bindId == null ? "" : " (" + bindId + ")");
    }
}
