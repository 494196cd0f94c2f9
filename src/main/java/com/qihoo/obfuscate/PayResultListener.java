/*
 * Single-method callback, so any anonymous class can receive the result.
 */
package com.qihoo.obfuscate;

/** Receives the result of a payment that goes back to the game. */
public interface PayResultListener {
    void onPayResult(PayResult payResult);
}
