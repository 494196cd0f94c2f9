package com.qihoo.obfuscate;

/**
 * Parts of the pay pages. An ordinal serves as a view id, so no part used that way is first (a
 * view id of 0 names no view).
 */
public enum PayPageType {
    /** The bound-card detail page. */
    PAY_CARD_DETAIL,
    /** The account header of the bound-card detail page. */
    PAY_CARD_DETAIL_ACCOUNT_INFO
}
