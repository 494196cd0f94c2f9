/*
 * Re-exports five ViewId constants; each field is the same object as its ViewId counterpart, so
 * ids from either class compare equal, even by identity.
 */
package com.qihoo.obfuscate;

/**
 * The phone-registered panel's name for its view ids, which are ViewId's.
 */
public final class FieldId {
    public static final ViewId PHONE_REGISTED_TITLE_ID = ViewId.PHONE_REGISTED_TITLE_ID;
    public static final ViewId PHONE_REGISTED_ACCOUNT_ID = ViewId.PHONE_REGISTED_ACCOUNT_ID;
    public static final ViewId PHONE_REGISTED_TIPS_ID = ViewId.PHONE_REGISTED_TIPS_ID;
    public static final ViewId PHONE_REGISTED_VIEW_ID = ViewId.PHONE_REGISTED_VIEW_ID;
    public static final ViewId I_KNOW_VIEW_ID = ViewId.I_KNOW_VIEW_ID;
}
