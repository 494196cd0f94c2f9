/*
 * Reacts to credit balance changes for an APayContainer. For the two credit pay types it stores
 * the balance and sets the submit button from phone validity, state and amount. For CREDIT_MO9 it
 * also steps a small state machine held in container.state that drives the phone field and button
 * text, then shows or clears a repayment notice. updateAmount runs at the end for every pay type.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class CreditCallback implements CreditChangeListener {
    final APayContainer container;

    public CreditCallback(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final void disableSubmit() {
        // Only turns submit off; onCreditUpdate is the place in this document that turns it back
        // on.
        this.container.submitButton.setEnabled(false);
    }

    @Override
    public final void onCreditUpdate(long j, String... extras) {
        if ("360bi".equalsIgnoreCase(this.container.getPayType()) || "CREDIT_MO9".equalsIgnoreCase(this.container.getPayType())) {
            // The stored balance is j divided by 100 with truncation, so 12345 becomes 123, while
            // the undivided j is what gets compared with the pay amount below.
            APayContainer.setBalance(this.container, j / 100);
            // && binds tighter than ||, so submit is enabled when the phone is not valid and state
            // is not 32, or when j reaches the pay amount; state 32 with j below the amount
            // disables it.
            if (!APayContainer.getCreditView(this.container).isPhoneValid() && this.container.state != 32 || j >= this.container.getPayAmount()) {
                this.container.submitButton.setEnabled(true);
            } else {
                this.container.submitButton.setEnabled(false);
            }
            if ("CREDIT_MO9".equalsIgnoreCase(this.container.getPayType())) {
                if (TextUtils.isEmpty(APayContainer.getCreditView(this.container).getBoundPhone())) {
                    // the high nibble of the state selects the step of the credit flow
                    switch (this.container.state & 240) {
                        // States 0 to 15 land here: a valid phone advances to 16 and unlocks the
                        // phone field, otherwise the field is emptied and locked.
                        case 0:
                            this.container.submitButton.setText("查询信用额度");
                            if (APayContainer.getCreditView(this.container).isPhoneValid()) {
                                this.container.state = 16;
                                this.container.submitButton.setEnabled(true);
                                APayContainer.getCreditView(this.container).setHint("输入手机号后查询信用额度");
                                APayContainer.getPhoneField(this.container).setText("");
                                APayContainer.getPhoneField(this.container).setEnabled(true);
                                break;
                            } else {
                                APayContainer.getPhoneField(this.container).setText("");
                                APayContainer.getPhoneField(this.container).setEnabled(false);
                                break;
                            }
                        // States 16 to 31 land here: a valid phone moves to 32 and locks the
                        // field; otherwise the state becomes 17, which returns to this case next
                        // time because 17 & 240 is 16. States of 32 and above match no case and
                        // leave the field unchanged.
                        case 16:
                            APayContainer.getPhoneField(this.container).setText(APayContainer.getCreditView(this.container).getPhone());
                            if (APayContainer.getCreditView(this.container).isPhoneValid()) {
                                this.container.state = 32;
                                this.container.submitButton.setText("获取短信校验码");
                                APayContainer.getPhoneField(this.container).setEnabled(false);
                                break;
                            }
                            this.container.state = 17;
                            APayContainer.getPhoneField(this.container).setEnabled(true);
                            break;
                    }
                } else {
                    // With a bound phone the flow jumps straight to state 32 and shows that phone,
                    // skipping the query steps.
                    this.container.state = 32;
                    this.container.submitButton.setText("获取短信校验码");
                    APayContainer.getPhoneField(this.container).setText(APayContainer.getCreditView(this.container).getBoundPhone());
                    APayContainer.getPhoneField(this.container).setEnabled(false);
                }
                // The first extra argument is read as the repayment URL; an empty or absent value
                // clears the notice.
                String repaymentUrl = DisplayUtils.getStringArgument(0, extras);
                if (TextUtils.isEmpty(repaymentUrl)) {
                    this.container.clearNotice();
                } else {
                    String template = RepaymentTips.getTemplate(this.container.context, this.container.orderInfo, this.container.payConfig);
                    if (!TextUtils.isEmpty(template)) {
                        // The template's {repayment_url} placeholder receives the URL, and each
                        // line break (CRLF, LFCR, or a lone CR or LF) becomes <br/>, so "a\r\nb"
                        // turns into "a<br/>b", all inside a grey font tag; an empty template
                        // leaves the current notice as it is.
                        this.container.showNotice("<font color=\"#D3D3D3\">" + template.replace("{repayment_url}", repaymentUrl).replaceAll("\r\n|\n\r|[\r\n]", "<br/>") + "</font>");
                    }
                }
            }
        }
        // Runs for every pay type, including those the branches above skip.
        this.container.updateAmount(j);
    }
}
