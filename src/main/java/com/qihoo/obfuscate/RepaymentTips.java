/*
 * Picks the repayment notice template for a pay type. The answer depends only on the type string,
 * and the context and order intent play no part in it.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.pay.view.PayTypeConfig;

/**
 * The repayment notice template of a pay type, with {repayment_url} where the link goes; "" when
 * the type has none. Only the credit type has one; its text is in the one string table.
 */
public final class RepaymentTips {

    public static String getTemplate(Context context, Intent orderInfo, PayTypeConfig payConfig) {
        // The match ignores case, so "credit_mo9" also counts. A null type gives "" because
        // equalsIgnoreCase(null) is false.
        return "CREDIT_MO9".equalsIgnoreCase(payConfig.type) ? PayStrings.get(PayStringKeys.credit_repayment_tips) : "";
    }
}
