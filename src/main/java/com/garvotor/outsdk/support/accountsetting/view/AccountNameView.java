/*
 * Shows the account id from Session as a single line of dark text on a grey bar.
 */
package com.garvotor.outsdk.support.accountsetting.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.obfuscate.Session;

/**
 * The header of the account pages: the signed-in account, on a light grey bar.
 */
public class AccountNameView extends TextView {

	public AccountNameView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine();
		setBackgroundColor(0xfff5f5f5);
		setTextColor(0xff333333);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		// Read once when the view is built, so a later change of Session.userId is not shown; a
		// null id shows as empty text.
		setText(Session.userId == null ? "" : Session.userId);
	}
}
