/*
 * Passes a check's outcome on as a map of named values.
 */
package com.qihoo.obfuscate;

import java.util.Map;

/**
 * The answer of a check as a map of named values.
 */
public interface ResultMapCallback {
    void onResult(Map result);
}
