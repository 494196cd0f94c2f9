/*
 * Plain holder for one payment-status reply, filled by PayStatusRequest.parseResponse.
 */
package com.qihoo.obfuscate;

public final class PayStatusResult {
    public int statusCode;
    public String statusText;
    int amount;
    public int errorCode;
    public boolean isBind;
}
