/*
 * Keys for PayStrings.get, which passes them to ResourceUtil.getString. The constant names are the
 * text keys themselves, so renaming one breaks its lookup.
 */
package com.qihoo.obfuscate;

/** The keys of the pay screens' own texts (see PayStrings). */
public enum PayStringKeys {
    denomination_tip,
    pay_title,
    pay_report,
    pay_refresh,
    pay_confirm,
    pay_retry,
    pay_submitting,
    pay_balance,
    pay_phone_hint,
    pay_card_number_hint,
    pay_bank_name_hint,
    pay_success_title,
    pay_submitted_title,
    pay_back_to_game,
    credit_repayment_tips,
    menu_360bi,
    menu_CREDIT_MO9,
    menu_bank,
    menu_service,
}
