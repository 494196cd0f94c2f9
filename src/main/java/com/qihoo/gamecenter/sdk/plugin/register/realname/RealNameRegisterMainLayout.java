/*
 * Builds the real-name form and sends its two fields, with the account name from the launch
 * intent, through an AccountFormRequest. A tap runs submit, which sets the pending state. The
 * callback clears that state and hands the reply to onSubmitted, which either shows an error under
 * the fields or finishes the activity with RESULT_OK. The launch intent is kept because it is read
 * twice: for the account at submit time and for the credentials handed back.
 */
package com.qihoo.gamecenter.sdk.plugin.register.realname;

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
 * The real-name registration form (function code 10): the real name and identity number of the
 * account it was launched for (login_name), sent to the sign-in service, which makes the checks.
 * Once accepted, the screen returns the credentials it was launched with (login_name, login_pwd,
 * login_type, is_local_phone_account), so that the login layer (request 103) signs in with them.
 */
public class RealNameRegisterMainLayout extends LinearLayout {

	static final String URL = "https://account.game-service.example/user/realname";

	/** The launch extras handed back in the result. */
	static final String[] CREDENTIALS = { "login_name", "login_pwd", "login_type", "is_local_phone_account" };

	private final Activity activity;

	/**
	 * The launch intent; if it lacks login_name, the account parameter is put as null.
	 */
	private final Intent intent;

	private final EditText realNameInput;

	private final EditText idNumberInput;

	private final TextView errorTip;

	private final Button submitButton;

	/** True while the service has not answered. */
	private boolean pending;

	public RealNameRegisterMainLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = ViewUtil.dip2px(activity, 16.0F);
		setPadding(padding, padding, padding, padding);

		realNameInput = new EditText(activity);
		realNameInput.setSingleLine();
		realNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		realNameInput.setHint(ResourceUtil.getString(StringRes.real_name_hint));
		addView(realNameInput);

		idNumberInput = new EditText(activity);
		idNumberInput.setSingleLine();
		idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
		idNumberInput.setHint(ResourceUtil.getString(StringRes.real_name_id_hint));
		addView(idNumberInput);

		errorTip = new TextView(activity);
		errorTip.setTextColor(Color.rgb(204, 0, 0));
		errorTip.setVisibility(View.GONE);
		addView(errorTip);

		submitButton = new Button(activity);
		submitButton.setText(ResourceUtil.getString(StringRes.real_name_submit));
		submitButton.setTextColor(Color.WHITE);
		submitButton.setBackgroundColor(Color.rgb(0, 150, 80));
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		addView(submitButton);
	}

	/** Back is held while the service has not answered; otherwise the screen closes. */
	public boolean handleBack() {
		return pending;
	}

	private void submit() {
		// Stops a second submission while a request is out.
		if (pending) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", DisplayUtils.getAppKey(activity));
		params.put("account", intent.getStringExtra("login_name"));
		// Both fields are trimmed and sent even when empty.
		params.put("real_name", realNameInput.getText().toString().trim());
		params.put("id_number", idNumberInput.getText().toString().trim());
		// Set before the request starts, so back is held until the callback runs.
		setPending(true);
		new AccountFormRequest(activity, new RequestCallback() {
			@Override
			public void onResult(int statusCode, String errMsg, Object result) {
				// Cleared before the reply is read, so the form can be sent again after an error.
				setPending(false);
				// statusCode and errMsg are not read; a null result means no connection.
				onSubmitted((JSONObject) result);
			}
		}, URL, params).execute();
	}

	private void onSubmitted(JSONObject json) {
		if (json == null) {
			showError(ResourceUtil.getString(StringRes.network_not_connected));
			return;
		}
		// A missing errno reads as -1 and counts as a failure. An errmsg of "bad id" with errno 2
		// shows as bad id(2).
		int errno = json.optInt("errno", -1);
		Logger.d("TRACE_ACCOUNT", "real-name register errno=" + errno);
		if (errno != 0) {
			showError(json.optString("errmsg") + "(" + errno + ")");
			return;
		}
		Intent data = new Intent();
		for (String key : CREDENTIALS) {
			// Each credential is copied as a string; a key that is absent from the launch intent,
			// or not stored there as a String, comes back as a null extra.
			data.putExtra(key, intent.getStringExtra(key));
		}
		// RESULT_OK is the only success outcome here, unlike registration's 101 and 102.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	private void setPending(boolean pending) {
		this.pending = pending;
		submitButton.setEnabled(!pending);
		// Only a starting attempt hides the old error, and the button label never changes.
		if (pending) {
			errorTip.setVisibility(View.GONE);
		}
	}

	private void showError(String message) {
		errorTip.setText(message);
		errorTip.setVisibility(View.VISIBLE);
	}
}
