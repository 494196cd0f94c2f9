/*
 * Wraps the phone field of the credit step. It also stores, apart from that field, the phone
 * already bound to the account. getPhone and isPhoneValid read the field, while the bound phone is
 * only stored and returned.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.PayStringKeys;
import com.qihoo.obfuscate.PayStrings;
import com.qihoo.obfuscate.ViewActionListener;

/**
 * The credit part of the pay page: the phone the credit is looked up with (11 digits starting with
 * 1), and the phone already bound to the account, if any. The keyboard's done sends action 65291.
 */
public final class CreditView extends LinearLayout {
    private final EditText phone;
    private String boundPhone = "";
    private ViewActionListener listener;

    public CreditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        phone = new EditText(context);
        phone.setHint(PayStrings.get(PayStringKeys.pay_phone_hint));
        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // As in CardForm, any editor action sends 65291 and is consumed.
                if (listener != null) {
                    listener.onAction(65291, view);
                }
                return true;
            }
        });
        addView(phone);
    }

    public void setActionListener(ViewActionListener actionListener) {
        listener = actionListener;
    }

    public String getPhone() {
        return phone.getText().toString().trim();
    }

    public boolean isPhoneValid() {
        // matches needs the whole trimmed text to fit the pattern. For example, "12345678901"
        // passes, while "22345678901" or a 10-digit number fails.
        return getPhone().matches("1\\d{10}");
    }

    public String getBoundPhone() {
        return boundPhone;
    }

    public void setBoundPhone(String bound) {
        // Null becomes empty, so getBoundPhone never returns null.
        boundPhone = bound == null ? "" : bound;
    }

    public void setHint(String hint) {
        // Replaces the hint set in the constructor.
        phone.setHint(hint);
    }
}
