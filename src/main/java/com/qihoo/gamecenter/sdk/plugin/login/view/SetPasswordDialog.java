/*
 * Builds, entirely in code, a panel that shows a newly registered phone account with its temporary
 * password and lets the user keep that password or choose a new one before starting the game.
 * show() fills the account and password labels from a map and clears any old error bubble.
 * submit() either validates a typed password and runs SetPasswordTask behind the progress
 * indicator, or, when the field is empty, calls returnWithPassword with the temporary password.
 * returnWithPassword relaunches the host activity for a result, using a copy of the original
 * intent with the credentials added. The static accessors give the separate listener, handler,
 * runnable and task classes access to private state. setManualLoginProgress must be called before
 * a non-empty submit, because submit calls the progress object without a null check.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.ViewId;
import com.qihoo.obfuscate.LoginResultListener;
import com.qihoo.obfuscate.PasswordEditorActionListener;
import com.qihoo.obfuscate.PasswordFocusChangeListener;
import com.qihoo.obfuscate.PasswordClearClickListener;
import com.qihoo.obfuscate.SetPasswordTextWatcher;
import com.qihoo.obfuscate.StartGameClickListener;
import com.qihoo.obfuscate.PasswordTipRunnable;
import com.qihoo.obfuscate.SetPasswordTask;
import com.qihoo.obfuscate.SetPasswordHandler;
import com.qihoo.obfuscate.PasswordChecker;
import com.qihoo.obfuscate.DrawableHelper;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.ViewUtil;

import java.util.Map;

public class SetPasswordDialog extends RelativeLayout {
	private LoginResultListener listener;
	private String sdkVersion;
	private Intent originalIntent;
	private Activity activity;
	private RelativeLayout contentLayout;
	private View tipView;
	private DrawableHelper uiHelper;
	private TextView accountView;
	private TextView pwdView;
	private Button startButton;
	private EditText pwdInput;

	/**
	 * Both are cleared on every show() and then filled from its map. mobilePassword is what an
	 * empty submit sends back, so it can be null if the map had no password.
	 */
	private String loginName = null;
	private String mobilePassword = null;
	private ManualLoginProgress progress;

	/**
	 * Each instance gets its own handler bound to this dialog. Other classes reach it through
	 * getHandler.
	 */
	private Handler handler = new SetPasswordHandler(this);

	/**
	 * Built once, when the class is initialised, so ResourceUtil must already be able to resolve
	 * strings at that point. Index 0 is the too-long text formatted with 20 and index 1 is the
	 * too-short text formatted with 6, the same bounds that submit checks.
	 */
	private static String[] pwdErrorMessages = new String[] {
			String.format(
					ResourceUtil.getString(StringRes.reg_pwd_too_long), 20),
			String.format(
					ResourceUtil.getString(StringRes.reg_pwd_too_short), 6)
	};
	private View.OnClickListener startClickListener = new StartGameClickListener(this);

	/**
	 * Builds the whole view tree once. Later, show() and hide() only change text, visibility and
	 * the error bubble.
	 */
	public SetPasswordDialog(Activity activity, String sdkVersion, Intent intent, LoginResultListener listener) {
		super(activity);
		this.activity = activity;
		this.sdkVersion = sdkVersion;
		this.originalIntent = intent;
		this.listener = listener;
		this.uiHelper = DrawableHelper.getInstance(activity);
		setBackgroundDrawable(DrawableHelper.getDrawable(-2080374753));
		// 320dp wide, height wrapping content, children centered.
		setLayoutParams(new RelativeLayout.LayoutParams(ViewUtil.dip2px(activity, 320.0F), LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);

		// Every later child goes into contentLayout, which is inset 16dp on all four sides from
		// this panel.
		int margin = ViewUtil.dip2px(activity, 16.0F);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = margin;
		contentParams.rightMargin = margin;
		contentParams.topMargin = margin;
		contentParams.bottomMargin = margin;
		this.contentLayout = new RelativeLayout(activity);
		this.contentLayout.setLayoutParams(contentParams);
		addView(this.contentLayout);

		TextView tipTextView = new TextView(activity);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tipTextView.setLayoutParams(titleLayoutParams);
		// Children get ids from ViewId ordinals so that each one can be stacked with
		// RelativeLayout.BELOW: title, then account, then temporary password, then tips, then the
		// input row, then the button row.
		tipTextView.setId(ViewId.SET_PWD_TITLE_ID.ordinal());
		tipTextView.setGravity(Gravity.CENTER);
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		tipTextView.setTextColor(Color.parseColor("#FF7F16"));
		tipTextView.getPaint().setFakeBoldText(true);
		tipTextView.setText(ResourceUtil.getString(StringRes.reg_phone_success));
		tipTextView.setCompoundDrawablePadding(ViewUtil.dip2px(activity, 5.0F));

		DrawableHelper.setCompoundDrawable(tipTextView, 67108932, 0);
		this.contentLayout.addView(tipTextView);

		// The chained assignment keeps a reference in accountView, so show() can later replace the
		// text with the label plus the phone number.
		tipTextView = this.accountView = new TextView(activity);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ViewUtil.dip2px(activity, 16.0F);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TITLE_ID.ordinal());
		tipTextView.setLayoutParams(localLayoutParams);
		tipTextView.setId(ViewId.SET_PWD_ACCOUNT_ID.ordinal());
		tipTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipTextView.setText(ResourceUtil.getString(StringRes.reg_phone_account));
		tipTextView.setTextColor(Color.BLACK);
		this.contentLayout.addView(tipTextView);

		// This label is kept in pwdView for the same reason: show() appends the temporary password
		// to it.
		tipTextView = this.pwdView = new TextView(activity);
		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ViewUtil.dip2px(activity, 16.0F);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_ACCOUNT_ID.ordinal());
		tipTextView.setLayoutParams(localLayoutParams);
		tipTextView.setId(ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
		tipTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipTextView.setText(ResourceUtil.getString(StringRes.reg_phone_pwd));
		tipTextView.setTextColor(Color.BLACK);
		this.contentLayout.addView(tipTextView);

		tipTextView = new TextView(activity);
		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.topMargin = ViewUtil.dip2px(activity, 16.0F);
		localLayoutParams.bottomMargin = ViewUtil.dip2px(activity, 8.0F);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
		tipTextView.setLayoutParams(localLayoutParams);
		tipTextView.setId(ViewId.SET_PWD_TIPS_ID.ordinal());
		tipTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipTextView.setText(ResourceUtil.getString(StringRes.reg_phone_set_pwd_tip));
		tipTextView.setTextColor(Color.parseColor("#666666"));
		this.contentLayout.addView(tipTextView);

		RelativeLayout relativeLayout;
		RelativeLayout.LayoutParams layoutParams;
		ImageView pwdClear;
		LinearLayout pwdInputView;

		relativeLayout = this.contentLayout;
		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(activity, 47.0F));
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TIPS_ID.ordinal());
		pwdInputView = new LinearLayout(activity);
		pwdInputView.setLayoutParams(localLayoutParams);
		pwdInputView.setId(ViewId.SET_PWD_VIEW_ID.ordinal());
		// With width 0 and weight 1, the EditText takes whatever width is left after the label and
		// the 20dp clear icon.
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1.0F;
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdInputView.setOrientation(LinearLayout.HORIZONTAL);
		DrawableHelper.applyDrawable(pwdInputView, -2046820326);

		pwdInputView.setPadding(ViewUtil.dip2px(activity, 5.0F), 0, ViewUtil.dip2px(activity, 8.0F), 0);
		pwdInputView.setGravity(Gravity.CENTER_VERTICAL);
		tipTextView = new TextView(activity);
		tipTextView.setTextColor(Color.BLACK);
		tipTextView.setText(ResourceUtil.getString(StringRes.pay_login_user_pwd_tip));
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		pwdInputView.addView(tipTextView, labelParams);
		this.pwdInput = new EditText(activity);
		this.pwdInput.setTextColor(Color.BLACK);
		this.pwdInput.setSingleLine(true);
		this.pwdInput.setHintTextColor(Color.LTGRAY);
		// The hint is formatted with 6 and 20, the same minimum and maximum lengths that submit
		// enforces.
		this.pwdInput.setHint(String.format(
				ResourceUtil.getString(StringRes.reg_pwd_hint), 6, 20));
		this.pwdInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		this.pwdInput.setBackgroundColor(Color.TRANSPARENT);
		this.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.pwdInput.setPadding(ViewUtil.dip2px(this.activity, 10.0F), 0, 0, 0);
		this.pwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.pwdInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
		this.pwdInput.setOnFocusChangeListener(new PasswordFocusChangeListener(this, activity));
		pwdInputView.addView(this.pwdInput, inputParams);
		pwdClear = new ImageView(activity);
		DrawableHelper.applyDrawable(pwdClear, 67108877);
		// The clear icon starts hidden and is handed to SetPasswordTextWatcher, which receives it
		// together with this dialog.
		pwdClear.setVisibility(View.GONE);
		pwdClear.setOnClickListener(new PasswordClearClickListener(this));
		pwdInputView.addView(pwdClear, new LinearLayout.LayoutParams(ViewUtil.dip2px(activity, 20.0F), ViewUtil.dip2px(activity, 20.0F)));

		// The length filter stops input at 20 characters, which matches the upper bound in the
		// hint and in submit.
		this.pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		this.pwdInput.addTextChangedListener(new SetPasswordTextWatcher(this, pwdClear));
		relativeLayout.addView(pwdInputView);

		relativeLayout = this.contentLayout;
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_VIEW_ID.ordinal());
		layoutParams.topMargin = ViewUtil.dip2px(activity, 16.0F);
		pwdInputView = new LinearLayout(activity);
		pwdInputView.setLayoutParams(layoutParams);
		pwdInputView.setOrientation(LinearLayout.HORIZONTAL);
		pwdInputView.setGravity(Gravity.CENTER);
		this.startButton = new Button(activity);
		this.startButton.setId(ViewId.I_KNOW_VIEW_ID.ordinal());
		this.startButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this.activity, 47.0F)));
		this.startButton.setGravity(Gravity.CENTER);
		this.startButton.setTextColor(Color.WHITE);
		this.startButton.setText(ResourceUtil.getString(StringRes.reg_start_game));
		// The click goes to StartGameClickListener, which holds this dialog and can reach submit
		// through the static methods.
		this.startButton.setOnClickListener(this.startClickListener);
		DrawableHelper.setStateDrawable(this.startButton, -2046820266, -2046820265, -2046820265);
		pwdInputView.addView(this.startButton);
		relativeLayout.addView(pwdInputView);
	}

	// Shows the error bubble above the password field, reusing it if already present
	private void showError(String message) {
		// Only one bubble exists until removeErrorTip runs. Repeat calls find the TextView with id
		// 10001 inside the existing wrapper and only replace its text.
		if (this.tipView != null) {
			TextView tip = (TextView) this.tipView.findViewById(10001);
			tip.setText(message);
			return;
		} else {
			RelativeLayout arrow = new RelativeLayout(activity);
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The wrapper sits directly above the input row inside contentLayout, not inside this
			// outer panel, so removeErrorTip must remove it from contentLayout.
			localLayoutParams.addRule(RelativeLayout.ABOVE, ViewId.SET_PWD_VIEW_ID.ordinal());
			this.contentLayout.addView(arrow, localLayoutParams);

			TextView tip = new TextView(activity);
			tip.setId(10001);
			tip.setText(message);
			tip.setTextColor(Color.parseColor("#e46052"));
			DrawableHelper.applyDrawable(tip, -2080374701);
			tip.setPadding(4, 0, 4, 0);
			tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
			arrow.addView(tip, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The tip starts INVISIBLE. PasswordTipRunnable is posted to the view's message queue,
			// so it runs after this call returns and the new views have been attached.
			tip.setVisibility(View.INVISIBLE);
			tip.post(new PasswordTipRunnable(this, tip));

			tipView = arrow;
			return;
		}
	}

	private void returnWithPassword(String password)
	{
		// The clone keeps the caller's extras and leaves originalIntent unchanged, so later calls
		// start again from the same base.
		Intent intent = (Intent)this.originalIntent.clone();
		intent.putExtra("login_name", this.loginName);
		intent.putExtra("login_pwd", password);
		intent.putExtra("login_type", "4");
		intent.putExtra("is_local_phone_account", "true");
		// Targets the host activity's own class with function_code 10 and request code 103, so the
		// result comes back to that activity's onActivityResult.
		intent.setClass(this.activity, this.activity.getClass());
		intent.putExtra("function_code", 10);
		intent.putExtra("is_internal_invoke", true);
		this.activity.startActivityForResult(intent, 103);
	}

	public final void hide()
	{
		// Hides the panel and dismisses the progress indicator if one was set. The error bubble
		// stays until the next show().
		setVisibility(View.GONE);
		if (this.progress != null) {
			this.progress.hideProgress();
		}
	}

	public final void show(Map data)
	{
		// The order matters: the keyboard is hidden, the button text and the bubble are reset, and
		// the labels and both credentials are cleared before the map is read, so values from an
		// earlier show never carry over.
		ViewUtil.hideSoftInput(this.activity);
		setVisibility(View.VISIBLE);
		this.startButton.setText(ResourceUtil.getString(StringRes.reg_start_game));
		removeErrorTip();
		this.accountView.setText(ResourceUtil.getString(StringRes.reg_phone_account));
		this.pwdView.setText(ResourceUtil.getString(StringRes.reg_phone_pwd));
		this.loginName = null;
		this.mobilePassword = null;
		if (data != null)
		{
			// Both values are cast to String, so a non-String value in the map throws
			// ClassCastException. Example: a map holding only mobile_phone_number N makes the
			// account label the prefix plus N, leaves the password label as the bare prefix, and
			// leaves mobilePassword null.
			this.loginName = ((String)data.get("mobile_phone_number"));
			this.mobilePassword = ((String)data.get("mobile_password"));
			if (this.loginName != null) {
				this.accountView.setText(ResourceUtil.getString(StringRes.reg_phone_account) + this.loginName);
			}
			if (this.mobilePassword != null) {
				this.pwdView.setText(ResourceUtil.getString(StringRes.reg_phone_pwd) + this.mobilePassword);
			}
		}
	}

	private void removeErrorTip()
	{
		if (this.tipView != null)
		{
			this.contentLayout.removeView(this.tipView);
			this.tipView = null;
		}
	}

	/**
	 * The static accessors below let helper classes outside this file reach private fields and
	 * methods of a given dialog.
	 */
	public static EditText getPwdInput(SetPasswordDialog dialog) {
		return dialog.pwdInput;
	}

	public static Activity getActivity(SetPasswordDialog dialog) {
		return dialog.activity;
	}

	public static Handler getHandler(SetPasswordDialog dialog) {
		return dialog.handler;
	}

	public static Button getStartButton(SetPasswordDialog dialog) {
		return dialog.startButton;
	}

	public static String getLoginName(SetPasswordDialog dialog) {
		return dialog.loginName;
	}

	public static String getMobilePassword(SetPasswordDialog dialog) {
		return dialog.mobilePassword;
	}

	public static ManualLoginProgress getProgress(SetPasswordDialog dialog) {
		return dialog.progress;
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.progress = progress;
	}

	public static void showErrorTip(SetPasswordDialog dialog, String message) {
		dialog.showError(message);
	}

	public static String[] getPwdErrorMessages() {
		return pwdErrorMessages;
	}

	public static void removeErrorTip(SetPasswordDialog dialog) {
		dialog.removeErrorTip();
	}

	// An empty input keeps the temporary password; otherwise the new one is validated and submitted
	public static void submit(SetPasswordDialog dialog) {
		// Checks run in order and the first failure wins. "abc" (3 characters) gives the too-short
		// error and moves focus back to the field. An 8-character password passes both length
		// checks and then depends on PasswordChecker.isWeak. An empty field skips validation
		// entirely.
		String pwd = dialog.pwdInput.getText().toString();
		if (!TextUtils.isEmpty(pwd)) {
			if (pwd.length() < 6) {
				dialog.pwdInput.requestFocus();
				dialog.showError(String.format(
						ResourceUtil.getString(StringRes.reg_pwd_too_short), 6));
			} else if (pwd.length() > 20) {
				dialog.pwdInput.requestFocus();
				dialog.showError(String.format(
						ResourceUtil.getString(StringRes.reg_pwd_too_long), 20));
			} else if (PasswordChecker.isWeak(pwd)) {
				dialog.pwdInput.requestFocus();
				dialog.showError(ResourceUtil.getString(StringRes.reg_pwd_poor));
			} else {
				ViewUtil.hideSoftInput(dialog.activity);
				// There is no null check here, so progress must have been set through
				// setManualLoginProgress before a valid password is submitted.
				dialog.progress.showProgress(ResourceUtil.getString(StringRes.reg_set_pwd_process));
				Logger.d("TRACE_ACCOUNT", "修改密码开始");
				// The task receives the dialog and the new password and is started with no
				// parameters. Its outcome is handled outside this file.
				new SetPasswordTask(dialog, pwd).execute(new Void[0]);
			}
		} else {
			// Keeps the temporary password from show(), which may be null.
			dialog.returnWithPassword(dialog.mobilePassword);
		}
	}

	public static void returnWithPassword(SetPasswordDialog dialog, String password) {
		dialog.returnWithPassword(password);
	}
}
