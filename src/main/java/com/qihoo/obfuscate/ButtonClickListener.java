/*
 * Handles every click in the login dialog through one listener: it compares the clicked view by
 * identity with each widget the dialog exposes and runs the matching action. Clicks are dropped
 * unless the dialog's login listener reports state 2. Depending on the widget, an action changes
 * local UI (the drop-down, the password field or a tip), sends a result map to the login listener,
 * checks the typed fields before doAutoLogin, or finishes the host activity.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.HashMap;
import java.util.Map;

public final class ButtonClickListener implements View.OnClickListener {
	final LoginInputDialog dialog;

	public ButtonClickListener(LoginInputDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (LoginInputDialog.getLoginListener(dialog).getState() != 2) {
			return;
		}
		// Any view other than the arrow first passes false to updateDropDownFor, so the drop-down
		// closes before that control acts.
		if (LoginInputDialog.getDropDownArrow(dialog) != view) {
			LoginInputDialog.updateDropDownFor(dialog, false);
		}
		if (LoginInputDialog.getDropDownArrow(dialog) == view) {
			// The arrow flips the stored visibility flag and then applies the new value, so two
			// taps open and close the list.
			LoginInputDialog.setDropDownVisible(dialog, !LoginInputDialog
					.isDropDownVisible(dialog));
			LoginInputDialog.updateDropDownFor(dialog, LoginInputDialog
					.isDropDownVisible(dialog));
		} else if (LoginInputDialog.getForgetPwdText(dialog) == view) {
			// The typed name, or an empty string when there is none, goes under find_pwd_account
			// with REQUEST_FIND_PASSWORD.
			Map<String, String> retData = new HashMap<String, String>();
			String accountName = dialog.getUserName();
			if (!TextUtils.isEmpty(accountName)) {
				retData.put("find_pwd_account", accountName);
			} else {
				retData.put("find_pwd_account", "");
			}
			LoginInputDialog.getLoginListener(dialog).onResult(
					LoginLayer.REQUEST_FIND_PASSWORD, retData,
					"LoginInputDialog,mForgetPwdView");
			return;
		} else if (LoginInputDialog.getSecurityCodeContainer(dialog) == view) {
			LoginInputDialog.triggerSecurityCodeDialog(dialog);
			return;
		} else if (LoginInputDialog.getContentLayout(dialog) == view) {
			LoginInputDialog.updateDropDownFor(dialog, false);
			return;
		} else if (LoginInputDialog.getClearPwdButton(dialog) == view) {
			LoginInputDialog.getPasswordInput(dialog).setText("");
		} else if (LoginInputDialog.getRegisterButton(dialog) == view) {
			// An INVISIBLE phone tip sends STATE_OTHER_PHONE with a dlgtype entry to the listener.
			// Any other visibility calls checkSimAndRegister instead.
			if (LoginInputDialog.getPhoneTipText(dialog).getVisibility() == View.INVISIBLE) {
					Map<String, String> registerData = new HashMap<String, String>();
					registerData.put("dlgtype", "360register");
					LoginInputDialog.getLoginListener(dialog)
									.onResult(LoginLayer.STATE_OTHER_PHONE,
													registerData,
													"LoginInputDialog,mRapidRegisterBtn,mRegisterTip INVISIBLE");

			} else {
				dialog.checkSimAndRegister();
			}
			Logger.log("LoginInputDialog",
					"rapidRegisterBtn");
		} else if (LoginInputDialog.getLoginButton(dialog) == view) {
			// Checks run in this order: empty fields, a recent failure by the same name, illegal
			// characters, then a missing security code. The first check that fails shows a tip and
			// returns before doAutoLogin.
			String accountNameTxt = dialog.getUserName().trim();
			String pwdTxt = LoginInputDialog.readPassword(dialog);

			if ((TextUtils.isEmpty(accountNameTxt))
					|| (TextUtils.isEmpty(pwdTxt))) {
				LoginInputDialog.getInputTipText(dialog).setVisibility(View.VISIBLE);
				LoginInputDialog.getInputTipText(dialog).setText(
						ResourceUtil.getString(StringRes.pay_username_or_password_null));
				return;
			}

			LoginInputDialog.hideInputTip(dialog);
			// the same failed account is blocked for three minutes
			if ((!TextUtils.isEmpty(LoginInputDialog.getLastFailedName(dialog)))
					&& (LoginInputDialog.getLastFailedName(dialog).equals(
							accountNameTxt))
					&& (System.currentTimeMillis()
							- LoginInputDialog.getLastFailedTime(dialog) <= 180000L)) {
				LoginInputDialog.showTip(dialog, StringRes.pay_login_name_or_pwd_error);
				return;
			}

			if (LoginInputDialog.containsIllegalChar(accountNameTxt)) {
				LoginInputDialog.showTip(dialog,
						StringRes.reg_name_with_special);
				return;
			}
			if (LoginInputDialog.isSecurityCodeVisible(dialog)) {
				String codeTxt = LoginInputDialog.getSecurityCodeValue(dialog);
				// A null code is treated the same as an empty one.
				if ((codeTxt == null) || (codeTxt.length() == 0)) {
					LoginInputDialog.showTip(dialog, StringRes.security_code_tip);
					return;
				}
			}
			LoginInputDialog.doAutoLogin(dialog);
		} else if (LoginInputDialog.getExtraImage(dialog) == view) {
			((ActivityInitInterface) LoginInputDialog.getHostActivity(dialog))
					.execCallback(null);
			// finish runs after execCallback(null) on the same activity, and the cast requires
			// that activity to implement ActivityInitInterface.
			LoginInputDialog.getHostActivity(dialog).finish();
			return;
		}
	}
}
