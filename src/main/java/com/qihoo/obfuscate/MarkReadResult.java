/*
 * Parsed reply of a MarkReadRequest; errorCode stays -1 until a reply sets it.
 */
package com.qihoo.obfuscate;

public final class MarkReadResult
{
    final MarkReadRequest owner;

    public int errorCode;

    String errorMessage;

    public MarkReadResult(MarkReadRequest request)
    {
        owner = request;
        errorCode = -1;
    }
}
