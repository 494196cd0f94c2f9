/*
 * Builds a notice panel for a phone number that is already registered: a title, an account line, a
 * tip, a fixed-height row and a button are stacked top to bottom. Each view after the title is
 * placed with a BELOW rule on the id of the view above it, taken from FieldId ordinals.
 * showWithPhone fills the account number and token from a map, and startTokenLogin or
 * loginWithToken submits them through the LoginListener. Each factory-built view is preceded by a
 * ViewFactory.reset call; keep that pairing when adding views.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.FieldId;
import com.qihoo.obfuscate.LoginListener;
import com.qihoo.obfuscate.KnowClickListener;
import com.qihoo.obfuscate.ViewFactory;
import com.qihoo.obfuscate.ThemeHelper;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class PhoneRegistedDialog extends RelativeLayout {

	private ThemeHelper styleHelper;
	private TextView accountText;
	private Activity activity;
    private Button knowButton;
	private String phoneAccount = null;
	private String token = null;
	private LoginListener callback;
    private ManualLoginProgress loginProgress;

    public void setManualLoginProgress(ManualLoginProgress progress) {
	    loginProgress = progress;
    }

    public PhoneRegistedDialog(Activity activity, String sdkVersion, Intent intent, LoginListener callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		styleHelper = ThemeHelper.getInstance(this.activity);
		ViewFactory.reset();
		ViewFactory.attach(this.activity, this);
		ViewFactory.reset();
		View titleView = ViewFactory.createTextView(activity, FieldId.PHONE_REGISTED_TITLE_ID.ordinal(),
				130, 67108906);
		this.addView(titleView);	

		ViewFactory.reset();
		accountText = ViewFactory.createTextView(activity, FieldId.PHONE_REGISTED_ACCOUNT_ID.ordinal(),
				StringRes.reg_phone_account);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule refers to the title by its ordinal id, so the title must have been given
		// that same id by the factory.
		lp.addRule(RelativeLayout.BELOW, FieldId.PHONE_REGISTED_TITLE_ID.ordinal());
		accountText.setLayoutParams(lp);
		this.addView(accountText);
		
		ViewFactory.reset();
		TextView tipsView = ViewFactory.createTextView(activity, FieldId.PHONE_REGISTED_TIPS_ID.ordinal(),
				StringRes.reg_phone_used_dlg_tip);
		LayoutParams tipslp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipslp.topMargin = ViewUtil.dp(activity, 16);
		tipslp.bottomMargin = ViewUtil.dp(activity, 8);
		tipslp.addRule(RelativeLayout.BELOW, FieldId.PHONE_REGISTED_ACCOUNT_ID.ordinal());
		tipsView.setLayoutParams(tipslp);
		this.addView(tipsView);

		// The row is fixed at 47dp and sits under the tips. It gets its own id so the button can
		// be placed below it.
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dp(activity, 47));
		rootParams.addRule(RelativeLayout.BELOW, FieldId.PHONE_REGISTED_TIPS_ID.ordinal());
		
		LinearLayout root = new LinearLayout(activity);
		root.setLayoutParams(rootParams);
		root.setId(FieldId.PHONE_REGISTED_VIEW_ID.ordinal());
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.HORIZONTAL);
		ThemeHelper.applyBackground(root, -2046820326);
		root.setPadding(ViewUtil.dp(activity, 5), 0, ViewUtil.dp(activity, 8), 0);
		root.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView textView = new TextView(activity);	
			textView.setTextColor(Color.BLACK);
			textView.setText(ResourceUtil.getString(StringRes.reset_pwd_newpwd_txt));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			
			root.addView(textView, params);
		
		this.addView(root);
		
		ViewFactory.reset();
		// knowClickListener is a field initializer, and Java runs those before the constructor
		// body, so it is already set when it is passed here.
		knowButton = ViewFactory.createButton(this.activity, knowClickListener,
					FieldId.I_KNOW_VIEW_ID.ordinal(), StringRes.pay_iknow_btn);
		// The cast assumes the factory gave the button RelativeLayout params; without params this
		// fails, so the existing params are extended, not replaced.
		LayoutParams btnLp = (LayoutParams) knowButton.getLayoutParams();
		btnLp.addRule(RelativeLayout.BELOW, FieldId.PHONE_REGISTED_VIEW_ID.ordinal());
		btnLp.bottomMargin = ViewUtil.dp(activity, 15);
		btnLp.topMargin = ViewUtil.dp(activity, 15);
		knowButton.setLayoutParams(btnLp);
		this.addView(knowButton);
		
	}
	
	private View.OnClickListener knowClickListener = new KnowClickListener(this);

	public static Button getKnowButton(PhoneRegistedDialog dialog) {
		return dialog.knowButton;
	}

	public static void startTokenLogin(PhoneRegistedDialog dialog) {
		dialog.sendTokenLogin();
	}
	
	public final void hide(){
		this.setVisibility(GONE);
        if (loginProgress != null) {
            loginProgress.hide();
        }
	}

	/**
	 * Each call clears the account and token first, so values from a previous call never leak. A
	 * null map or missing keys leave both null, and the account line then shows only its label.
	 * Map values are cast to String, so a value of another type throws.
	 */
	public final void showWithPhone(Map account){
		this.setVisibility(VISIBLE);
		knowButton.setText(ResourceUtil.getString(StringRes.reg_start_game));
		accountText.setText(ResourceUtil.getString(StringRes.reg_phone_account));
		phoneAccount = null;
		token = null;
		if (account != null){
			phoneAccount = (String) account.get("mobile_phone_number");
			token = (String) account.get("mobile_password");
			if (phoneAccount != null){
				accountText.setText(ResourceUtil.getString(StringRes.reg_phone_account)+phoneAccount);
			}
		}
		accountText.requestFocus();
	}
	
	public final void loginWithToken(){
		sendTokenLogin();
	}

	/**
	 * The account and token may be null when showWithPhone was not called or the map lacked them;
	 * they are submitted as they are. Login type "4" and the local-phone flag match the extras
	 * used for password login in OneKeyLoginDlg, and the submit code is 2.
	 */
	private void sendTokenLogin(){
		Logger.log("TRACE_ACCOUNT", "用户没有设置密码，直接使用phone和token登录");

		ViewUtil.hideKeyboard(this.activity);
		Map<String, String> loginParams = new HashMap<String, String>();

		loginParams.put("token_login_account", phoneAccount);
		loginParams.put("token_login_token", token);
		loginParams.put("login_type", "4");
		loginParams.put("is_local_phone_account", "true");
		callback.submit(2, loginParams, "PhoneRegistedDialog,用户没有设置密码，直接使用phone和token登录");
	}
	
}
