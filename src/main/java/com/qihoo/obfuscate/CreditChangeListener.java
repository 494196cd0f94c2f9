/*
 * Two callbacks: one blocks submitting, the other delivers the new amount with optional extras.
 */
package com.qihoo.obfuscate;

/**
 * The balance or credit of the pay page changed. credit is in fen; extras[0], if any, is the
 * repayment url.
 */
public interface CreditChangeListener {
    void disableSubmit();

    void onCreditUpdate(long credit, String... extras);
}
