/*
 * Key of the loading-tip text that StringLoader looks up in LocalizedStrings.
 */
package com.qihoo.obfuscate;

public enum StringKey {
    loading_tip
}
