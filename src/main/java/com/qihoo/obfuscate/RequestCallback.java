/*
 * Defines the callback a BaseRequest uses to pass on its status, message and parsed result.
 */
package com.qihoo.obfuscate;

/**
 * The answer of a BaseRequest, on the UI thread. statusCode is 0 when the server answered and -1
 * when it did not; result is what the request's parseResponse made of it, or null.
 */
public interface RequestCallback {
    /**
     * The statusCode is set by the request and not by the server, so it cannot carry an HTTP
     * status.
     */
    void onResult(int statusCode, String errMsg, Object result);
}
