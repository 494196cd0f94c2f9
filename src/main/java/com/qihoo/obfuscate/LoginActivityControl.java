/*
 * Routes the login activity's lifecycle, back key and returned results into the login layer's
 * state machine. onCreateControl builds the UI and starts login. onActivityResultControl handles
 * request codes 102 and 103: a finished ordinary registration is chained into real-name
 * registration or straight into login, and a finished real-name registration is passed to state 2
 * as credentials. onBackPressedControl maps each state to a return to state 2, closing a popup or
 * web view, or finishing the activity. onDestroyControl unbinds the account service and destroys
 * the web view.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;

import java.util.HashMap;
import java.util.Map;

public final class LoginActivityControl extends BaseActivityControl {

	/**
	 * Set true once onCreateControl has run initUi and startLogin; onResumeControl resets it to
	 * false.
	 */
	private boolean initialized;

	final LoginLayer loginLayer;

	/* Constructors */
	public LoginActivityControl(LoginLayer loginlayer,
			ActivityControlInterface activitycontrolinterface) {
		super(activitycontrolinterface);
		loginLayer = loginlayer;
	}

	@Override
	public final void onActivityResultControl(int requestCode, int resultCode, Intent intent) {
		super.onActivityResultControl(requestCode, resultCode, intent);
		Logger.d("LoginLayer", "requestCode=" + requestCode + " resultCode=" + resultCode + ", data = "
				+ intent);
		// With no result data, the layer returns to the state it was in before, whatever the
		// request and result codes are.
		if (intent == null)
			loginLayer.changeState(loginLayer.previousState, null, "");
		else {
			switch (requestCode) {
			case 102:
				// Result 102 chains into real-name registration. The layer goes to state 2, and a
				// copy of the returned intent gets the layer's original extras plus
				// is_internal_invoke and function_code 10. That copy is relaunched at this
				// activity's own class with request code 103, which the case 103 branch below
				// handles.
				if (resultCode == 102) {
					Logger.d("TRACE_ACCOUNT", "普通注册完成，回来后启动实名注册界面");
					loginLayer.changeState(2, null, "LoginLayer,RESULT_CODE_REGISTER");
					// The copy is modified, so the received intent is left as it was.
					intent = (Intent) intent.clone();
					intent.putExtras(loginLayer.intent.getExtras());
					// If the relaunched screen uses RealNameActivityControl, this true flag keeps
					// its onDestroyControl from calling execCallback and finishing.
					intent.putExtra("is_internal_invoke", true);
					intent.setClass(loginLayer.activity, loginLayer.activity.getClass());
					intent.putExtra("function_code", 10);
					loginLayer.activity.startActivityForResult(intent, 103);
					return;
				}
				// Result 101 skips real-name registration and logs in directly with the returned
				// login_name, login_pwd and login_type.
				if (resultCode == 101) {
					Logger.d("TRACE_ACCOUNT", "普通注册完成，回来后直接登录并进入游戏");
					String name = intent.getStringExtra("login_name");
					String password = intent.getStringExtra("login_pwd");
					String loginType = intent.getStringExtra("login_type");
					loginLayer.loginView.loginWith(name, password, loginType, false);
					// The keyboard starts hidden and the window resizes when it opens.
					loginLayer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					return;
				}
				// Any other result code for request 102, and any request code other than 102 or
				// 103, does nothing.
				break;
			case 103:
				Logger.d("TRACE_ACCOUNT", "实名注册完成直接登录并进入游戏");
				// Unlike the 101 branch, these credentials reach the login flow as a map passed
				// with the change to state 2, not through loginView.
				Map hashmap = new HashMap();
				hashmap.put("login_name", intent.getStringExtra("login_name"));
				hashmap.put("login_pwd", intent.getStringExtra("login_pwd"));
				hashmap.put("login_type", intent.getStringExtra("login_type"));
				hashmap.put("is_local_phone_account", intent
						.getStringExtra("is_local_phone_account"));
				loginLayer.changeState(2, hashmap,
						"LoginLayer,RESULT_CODE_REAL_NAME_REGISTER");
				loginLayer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				return;
			}
		}

	}

	@Override
	public final void onBackPressedControl() {
		// In states 2 and 12 the login view handles back first. If it declines, the caller's
		// callback gets null and the activity closes. Without a login view, these states fall into
		// the default branch.
		switch (loginLayer.getState()) {
		case 2:
		case 12:
			if (loginLayer.loginView != null) {
				if (!loginLayer.loginView.handleBack()) {
					((ActivityInitInterface) loginLayer.activity)
							.execCallback(null);
					loginLayer.activity.finish();
				}
				return;
			}
			// without a login view, handled like any other state
		default:
			Logger.d("LoginLayer", "mWebView is " + loginLayer.webView);
			// An open web view is swapped back for the parent guardianship layout, destroyed and
			// cleared, and the state returns to 2. With no web view, the base class handles back.
			if (loginLayer.webView != null) {
				loginLayer.containerLayout.removeView(loginLayer.webView);
				loginLayer.containerLayout.addView(loginLayer.parentGuardianshipLayout);
				loginLayer.changeState(2, null,
						"onBackPressedControl mParentGuardianshipLayout");
				WebViewUtil.destroy(loginLayer.webView);
				LoginLayer.clearWebView(loginLayer);
			} else {
				super.onBackPressedControl();
			}
			return;
		case 3:
			loginLayer.changeState(
					2,
					null,
					"LoginLayer,onBackPressedControl STATE_FIND_PASSWORD_DIALOG");
			return;
		// Back is ignored in state 4.
		case 4:
			return;
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			loginLayer.changeState(2, null, "onBackPressedControl");
			return;
		case 6:
			if (loginLayer.popupView != null)
				loginLayer.popupView.close();
			return;
		}
	}

	@Override
	public final void onCreateControl(Bundle bundle) {
		super.onCreateControl(bundle);
		// Logs milliseconds since createTime, both before and after initUi.
		Logger.d("LoginLayer",
				"onCreateControl COST=" + (System.currentTimeMillis() - loginLayer.createTime));
		LoginLayer.initUi(loginLayer);
		Logger.d("LoginLayer",
				"initUi COST=" + (System.currentTimeMillis() - loginLayer.createTime));

		// initUi runs before startLogin, and initialized is set only after both return.
		LoginLayer.startLogin(loginLayer);
		this.initialized = true;
		return;
	}

	@Override
	public final void onDestroyControl() {
		super.onDestroyControl();
		Logger.d("LoginLayer", "onDestroyControl");
		// Releases the service connection whenever the activity ends, whatever state login had
		// reached.
		LoginLayer.unbindAccountService(loginLayer);
		Logger.d("TRACE_ACCOUNT",
				"登录或切换账号接口结束<<<FUNCTION_CODE=" + loginLayer.intent.getIntExtra("function_code", -1));
		WebViewUtil.destroy(loginLayer.webView);
		return;
	}

	@Override
	public final void onPauseControl() {
		Logger.d("LoginLayer", "onPauseControl");
		super.onPauseControl();
	}

	@Override
	public final void onResumeControl() {
		super.onResumeControl();
		Logger.d("LoginLayer", "onResumeControl");
		WindowHelper.setup(loginLayer.activity);
		
		if (this.initialized)
		{
			this.initialized = false;
		}
		
		return;
	}

}
