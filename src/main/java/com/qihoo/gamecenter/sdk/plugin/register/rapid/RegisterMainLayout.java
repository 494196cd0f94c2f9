/*
 * Builds the registration form and sends its name and password to the sign-in service through an
 * AccountFormRequest. A tap runs register, which sets the pending state. The request's callback
 * clears that state and passes the reply to onRegistered, which either shows an error under the
 * fields or finishes the activity with a result. The pending flag is the one piece of shared
 * state: it blocks a second request, disables the button and decides whether back is held.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.AccountFormRequest;
import com.qihoo.obfuscate.CryptoManager;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.RequestCallback;
import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.ViewUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account registration form (function code 6): a login name and a password, registered with
 * the sign-in service, which makes the checks. Its error message is shown under the fields. Once
 * registered, the screen returns to its caller (the login layer's request 102) with login_name,
 * login_pwd and login_type: result 101 logs in at once, 102 goes on to real-name registration
 * first, as the service's need_realname asks.
 */
public class RegisterMainLayout extends LinearLayout {

	public static final int RESULT_LOGIN = 101;

	public static final int RESULT_REAL_NAME = 102;

	static final String URL = "https://account.game-service.example/user/register";

	/** The login type of an account that signs in with its name and password. */
	static final String LOGIN_TYPE = "2";

	private final Activity activity;

	private final EditText nameInput;

	private final EditText passwordInput;

	private final TextView errorTip;

	private final Button registerButton;

	/** True while the service has not answered. */
	private boolean pending;

	public RegisterMainLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = ViewUtil.dip2px(activity, 16.0F);
		setPadding(padding, padding, padding, padding);

		nameInput = new EditText(activity);
		nameInput.setSingleLine();
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		nameInput.setHint(ResourceUtil.getString(StringRes.pay_login_user_name_hint_tip));
		addView(nameInput);

		passwordInput = new EditText(activity);
		passwordInput.setSingleLine();
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 6 and 20 only fill the hint text; the form itself does not enforce them.
		passwordInput.setHint(String.format(ResourceUtil.getString(StringRes.reg_pwd_hint), 6, 20));
		addView(passwordInput);

		errorTip = new TextView(activity);
		errorTip.setTextColor(Color.rgb(204, 0, 0));
		errorTip.setVisibility(View.GONE);
		addView(errorTip);

		registerButton = new Button(activity);
		registerButton.setText(ResourceUtil.getString(StringRes.reg_quick_register));
		registerButton.setTextColor(Color.WHITE);
		registerButton.setBackgroundColor(Color.rgb(0, 150, 80));
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		addView(registerButton);
	}

	/** Back is held while the service has not answered; otherwise the screen closes. */
	public boolean handleBack() {
		return pending;
	}

	private void register() {
		// Stops a second request while one is out, in addition to the disabled button.
		if (pending) {
			return;
		}
		// The name is trimmed, but the password is kept exactly as typed, spaces included.
		final String name = nameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", DisplayUtils.getAppKey(activity));
		params.put("account", name);
		// Only the request carries the encrypted password; the password as typed is kept for the
		// result intent.
		params.put("password", CryptoManager.getInstance().encrypt(password));
		// Set just before the request starts, so back is held from here until the callback runs.
		setPending(true);
		new AccountFormRequest(activity, new RequestCallback() {
			@Override
			public void onResult(int statusCode, String errMsg, Object result) {
				// Cleared before the reply is read, so after an error the button works again for a
				// retry.
				setPending(false);
				// statusCode and errMsg are ignored; a null result stands for no connection.
				onRegistered((JSONObject) result, name, password);
			}
		}, URL, params).execute();
	}

	private void onRegistered(JSONObject json, String name, String password) {
		if (json == null) {
			showError(ResourceUtil.getString(StringRes.network_not_connected));
			return;
		}
		// Defaults to -1, so a reply without errno is treated as a failure. An errmsg of "busy"
		// with errno 1002 is shown as busy(1002).
		int errno = json.optInt("errno", -1);
		Logger.d("TRACE_ACCOUNT", "register errno=" + errno);
		if (errno != 0) {
			showError(json.optString("errmsg") + "(" + errno + ")");
			return;
		}
		Intent data = new Intent();
		data.putExtra("login_name", name);
		data.putExtra("login_pwd", password);
		data.putExtra("login_type", LOGIN_TYPE);
		// need_realname defaults to false, so a reply without it gives 101 and an immediate login,
		// while true gives 102.
		activity.setResult(json.optBoolean("need_realname") ? RESULT_REAL_NAME : RESULT_LOGIN, data);
		activity.finish();
	}

	private void setPending(boolean pending) {
		this.pending = pending;
		registerButton.setEnabled(!pending);
		// The button label switches to a progress text while pending and back again afterwards.
		registerButton.setText(ResourceUtil.getString(pending ? StringRes.reg_account_process : StringRes.reg_quick_register));
		if (pending) {
			// A stale error is hidden when a new attempt starts, but left alone when pending ends,
			// so showError can display the new one.
			errorTip.setVisibility(View.GONE);
		}
	}

	private void showError(String message) {
		errorTip.setText(message);
		errorTip.setVisibility(View.VISIBLE);
	}
}
