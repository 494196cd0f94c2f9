/*
 * Builds a dialog that asks for a different phone number to register with, choosing its title and
 * tip text by regType. verifyPhoneNumber checks the number locally (non-empty, exactly 11
 * characters, ViewUtil.isMobileNumber). It then shows progress and passes the number to
 * PhoneNumberChecker with a PhoneCheckCallback. Errors appear in a single bubble held in tipView,
 * which hide() removes. switchToRegister relaunches the host activity with function_code 6 and
 * request code 102, then hides the dialog. The static accessors let the separate click, focus,
 * text and callback classes reach private state, and setManualLoginProgress must be called before
 * verifyPhoneNumber reaches its progress call.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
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
import com.qihoo.obfuscate.PhoneNumberChecker;
import com.qihoo.obfuscate.ViewId;
import com.qihoo.obfuscate.LoginResultListener;
import com.qihoo.obfuscate.PhoneEditorActionListener;
import com.qihoo.obfuscate.PhoneFocusChangeListener;
import com.qihoo.obfuscate.PhoneClearClickListener;
import com.qihoo.obfuscate.PhoneTextWatcher;
import com.qihoo.obfuscate.UseOtherPhoneClickListener;
import com.qihoo.obfuscate.PhoneTipRunnable;
import com.qihoo.obfuscate.PhoneCheckCallback;
import com.qihoo.obfuscate.SecondChoiceClickListener;
import com.qihoo.obfuscate.DialogViewFactory;
import com.qihoo.obfuscate.DrawableHelper;
import com.qihoo.obfuscate.ViewUtil;

import java.util.Map;

public class UseOtherPhoneNumRegDialog extends RelativeLayout {
	private LoginResultListener listener;
	private String sdkVersion;
	private Intent originalIntent;
	private Activity activity;
	private DrawableHelper uiHelper;
	private ImageView closeButton;
	private EditText phoneInput;
	private Button checkButton;
	private String regType;
	private TextView secondChoiceView;
	private ManualLoginProgress progress;
	private View tipView;

	private View.OnClickListener clickListener = new UseOtherPhoneClickListener(this);

	/**
	 * Builds the view tree once. show() and hide() later change only the input text, the
	 * visibility and the error bubble.
	 */
	public UseOtherPhoneNumRegDialog(Activity activity, String sdkVersion, Intent intent, LoginResultListener listener, String regType) {
		super(activity);
		this.activity = activity;
		this.sdkVersion = sdkVersion;
		this.originalIntent = intent;
		this.listener = listener;
		this.regType = regType;
		this.uiHelper = DrawableHelper.getInstance(this.activity);
		Activity localActivity = this.activity;

		// DialogViewFactory prepares this container before any child is added, and it also creates
		// the close button and the title.
		DialogViewFactory.getInstance().initDialog(localActivity, this);
		this.closeButton = DialogViewFactory.getInstance().createCloseButton(localActivity, this.clickListener);
		addView(this.closeButton);


		// A null or unrecognised regType falls through to the last createTitle call, because
		// "nosim".equals(null) and "nophonenum".equals(null) are both false.
		if ("nosim".equals(this.regType)) {
			addView(DialogViewFactory.getInstance().createTitle(localActivity, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 121, 67108904));
		} else if ("nophonenum".equals(this.regType)) {
			addView(DialogViewFactory.getInstance().createTitle(localActivity, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 168, 67108905));
		} else {
			addView(DialogViewFactory.getInstance().createTitle(localActivity, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal(), 118, 67108930));
		}

		LinearLayout arrow;
		RelativeLayout.LayoutParams localLayoutParams;
		ImageView img;
		TextView tip;

		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal());
		arrow = new LinearLayout(localActivity);
		arrow.setLayoutParams(localLayoutParams);
		arrow.setId(ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
		arrow.setOrientation(LinearLayout.HORIZONTAL);
		arrow.setGravity(Gravity.CENTER_VERTICAL);

		img = new ImageView(localActivity);
		DrawableHelper.applyDrawable(img, 67108879);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(localActivity, 9.0F), ViewUtil.dip2px(localActivity, 9.0F));
		iconParams.rightMargin = ViewUtil.dip2px(localActivity, 8.0F);
		img.setLayoutParams(iconParams);
		arrow.addView(img);
		tip = new TextView(localActivity);
		tip.setGravity(Gravity.CENTER_VERTICAL);
		// The first-choice tip depends on regType separately from the title, so a regType can
		// match here even when the title used the default branch.
		if ("360register".equals(this.regType)) {
			tip.setText(ResourceUtil.getString(StringRes.use_other_phone_tip2));
		} else {
			tip.setText(ResourceUtil.getString(StringRes.use_other_phone_tip));
		}
		tip.setTextColor(Color.BLACK);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		arrow.addView(tip);
		addView(arrow);

		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(localActivity, 47.0F));
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
		localLayoutParams.topMargin = ViewUtil.dip2px(localActivity, 14.0F);
		arrow = new LinearLayout(localActivity);
		arrow.setLayoutParams(localLayoutParams);
		arrow.setId(ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1.0F;
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrow.setOrientation(LinearLayout.HORIZONTAL);
		DrawableHelper.applyDrawable(arrow, -2046820326);
		arrow.setPadding(ViewUtil.dip2px(localActivity, 5.0F), 0, 0, 0);
		arrow.setGravity(Gravity.CENTER_VERTICAL);
		tip = new TextView(localActivity);
		tip.setTextColor(Color.BLACK);
		tip.setText(ResourceUtil.getString(StringRes.use_other_phone_edit_txt));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		arrow.addView(tip, labelParams);
		this.phoneInput = new EditText(localActivity);
		this.phoneInput.setTextColor(Color.BLACK);
		this.phoneInput.setSingleLine(true);
		this.phoneInput.setHintTextColor(Color.LTGRAY);
		this.phoneInput.setHint(ResourceUtil.getString(StringRes.use_other_phone_edit_hint));
		this.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		this.phoneInput.setBackgroundColor(0);
		// Numeric input plus a LengthFilter of 11 matches the exact-length check in
		// verifyPhoneNumber. Pasted or prefilled text can still contain characters that
		// isMobileNumber must reject.
		this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.phoneInput.setPadding(ViewUtil.dip2px(this.activity, 4.0F), 0, 0, 0);
		this.phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		this.phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
		this.phoneInput.setOnFocusChangeListener(new PhoneFocusChangeListener(this, localActivity));
		arrow.addView(this.phoneInput, inputParams);

		// The clear icon's box is 34dp with 8dp padding on each side, so the image itself is drawn
		// in 34 - 16 = 18dp, while the larger box is what receives touches.
		int padding = ViewUtil.dip2px(localActivity, 8.0F);
		ImageView clear = new ImageView(localActivity);
		DrawableHelper.applyDrawable(clear, 67108877);
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new PhoneClearClickListener(this));
		arrow.addView(clear, new LinearLayout.LayoutParams(ViewUtil.dip2px(localActivity, 34.0F), ViewUtil.dip2px(localActivity, 34.0F)));
		clear.setPadding(padding, padding, padding, padding);
		// The watcher receives the clear icon along with this dialog.
		this.phoneInput.addTextChangedListener(new PhoneTextWatcher(this, clear));
		addView(arrow);
		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
		localLayoutParams.topMargin = ViewUtil.dip2px(localActivity, 16.0F);
		arrow = new LinearLayout(localActivity);
		arrow.setLayoutParams(localLayoutParams);
		arrow.setOrientation(LinearLayout.HORIZONTAL);
		arrow.setGravity(Gravity.CENTER);
		arrow.setId(ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
		this.checkButton = new Button(localActivity);
		this.checkButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this.activity, 47.0F)));
		this.checkButton.setGravity(Gravity.CENTER);
		this.checkButton.setTextColor(Color.WHITE);
		this.checkButton.setText(ResourceUtil.getString(StringRes.use_ohter_phone_btn));
		// The check button and the close button share one listener, UseOtherPhoneClickListener.
		this.checkButton.setOnClickListener(this.clickListener);
		this.checkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
		DrawableHelper.setStateDrawable(this.checkButton, -2046820266, -2046820265, -2046820265);
		arrow.addView(this.checkButton);
		addView(arrow);
		localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
		localLayoutParams.topMargin = ViewUtil.dip2px(localActivity, 10.0F);
		LinearLayout pwdRegBtnView = new LinearLayout(localActivity);
		pwdRegBtnView.setLayoutParams(localLayoutParams);
		pwdRegBtnView.setId(ViewId.USE_OTHER_PHONE_SECOND_CHOICE_ID.ordinal());
		pwdRegBtnView.setGravity(Gravity.CENTER_VERTICAL);
		img = new ImageView(localActivity);
		DrawableHelper.applyDrawable(img, 67108879);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		iconParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(localActivity, 9.0F), ViewUtil.dip2px(localActivity, 9.0F));
		iconParams.rightMargin = ViewUtil.dip2px(localActivity, 8.0F);
		img.setLayoutParams(iconParams);
		pwdRegBtnView.addView(img);
		this.secondChoiceView = new TextView(localActivity);
		this.secondChoiceView.setTextColor(Color.BLACK);
		this.secondChoiceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);

		// Only part of the second-choice string is made clickable, and that part is wired to
		// SecondChoiceClickListener.
		ViewUtil.setClickableText(this.secondChoiceView,
				new SpannableString(ResourceUtil.getString(StringRes.use_other_phone_second_choice)), new SecondChoiceClickListener(this), 5, 10, 4, 10);
		pwdRegBtnView.addView(this.secondChoiceView);
		pwdRegBtnView.setPadding(0, 0, 0, ViewUtil.dip2px(localActivity, 10.0F));
		addView(pwdRegBtnView);
	}

	// Shows the error bubble above the phone number field, reusing it if already present
	private void showError(String message)
	{
		// Repeat calls find the TextView with id 10001 and only change its text, so at most one
		// bubble is ever present.
		if (this.tipView != null)
		{
			((TextView)this.tipView.findViewById(10001)).setText(message);
			return;
		}
		RelativeLayout bubble = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.ABOVE, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
		// RelativeLayout subtracts the anchor's 14dp top margin when it applies ABOVE. This -14dp
		// bottom margin cancels that, so the bubble's bottom edge lands on the top edge of the
		// input row.
		localLayoutParams.bottomMargin = ViewUtil.dip2px(getContext(), -14.0F);
		addView(bubble, localLayoutParams);
		TextView localTextView = new TextView(this.activity);
		localTextView.setId(10001);
		localTextView.setText(message);
		localTextView.setTextColor(Color.parseColor("#e46052"));
		DrawableHelper.applyDrawable(localTextView, -2080374701);
		localTextView.setPadding(4, 0, 4, 0);
		localTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
		bubble.addView(localTextView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		localTextView.setVisibility(View.INVISIBLE);
		// The tip stays INVISIBLE until PhoneTipRunnable runs from the view's message queue, after
		// this method returns and the bubble is attached.
		localTextView.post(new PhoneTipRunnable(this, localTextView));
		this.tipView = bubble;
	}

	private void verifyPhoneNumber()
	{
		// The checks run in order and stop at the first failure. For example, 7 digits gives the
		// length message, and 11 digits that fail isMobileNumber give the server-string message.
		// Each failure only shows the bubble; nothing is sent.
		boolean valid = true;
		String phoneNumber = this.phoneInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber))
		{
			showError("手机号不能为空");
			valid = false;
		}
		else if (phoneNumber.length() != 11)
		{
			showError("手机号长度不合法");
			valid = false;
		}
		else if (!ViewUtil.isMobileNumber(phoneNumber))
		{
			showError(ResourceUtil.getString(StringRes.serverret_phonenum_invilad));
			valid = false;
		}
		if (valid)
		{
			ViewUtil.hideSoftInput(this.activity);
			// progress is used without a null check, so it must be set first. The bubble is not
			// removed here.
			this.progress.showProgress("正在验证..");
			// The number is handed to PhoneNumberChecker, and the result reaches this dialog
			// through PhoneCheckCallback.
			new PhoneNumberChecker(this.activity).check(phoneNumber, false, false, new PhoneCheckCallback(this));
		}
	}

	public final void hide()
	{
		// Unlike a bare visibility change, this also dismisses progress if set and removes the
		// error bubble, so the next show() starts clean.
		setVisibility(View.GONE);
		if (this.progress != null) {
			this.progress.hideProgress();
		}
		removeErrorTip();
	}

	public final void show(Map map)
	{
		setVisibility(View.VISIBLE);
		boolean hasPhoneNumber = false;
		// A missing key, a null value or an empty string all lead to an empty field, so text from
		// an earlier show is never left behind.
		if ((map != null) && (map.containsKey("phone_number")))
		{
			String phoneNumber = (String)map.get("phone_number");
			if (!TextUtils.isEmpty(phoneNumber))
			{
				hasPhoneNumber = true;
				this.phoneInput.setText(phoneNumber);
			}
		}
		if (!hasPhoneNumber) {
			this.phoneInput.setText("");
		}
		this.phoneInput.requestFocus();
	}

	public final void switchToRegister()
	{
		// A fresh intent aimed at the host activity's class copies the original extras and sets
		// function_code 6. The result returns under request code 102.
		Intent localIntent = new Intent(this.activity, this.activity.getClass());
		localIntent.putExtras(this.originalIntent.getExtras());
		localIntent.putExtra("function_code", 6);
		this.activity.startActivityForResult(localIntent, 102);
		// The dialog hides only after the launch request has been made, which also dismisses
		// progress and the bubble.
		hide();
	}

	private void removeErrorTip()
	{
		if (this.tipView != null)
		{
			removeView(this.tipView);
			this.tipView = null;
		}
	}

	/**
	 * The static accessors below let helper classes outside this file reach this dialog's private
	 * fields and methods.
	 */
	public static ManualLoginProgress getProgress(UseOtherPhoneNumRegDialog dialog)
	{
		return dialog.progress;
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.progress = progress;
	}

	public static void showErrorTip(UseOtherPhoneNumRegDialog dialog, String message) {
		dialog.showError(message);
	}

	public static EditText getPhoneInput(UseOtherPhoneNumRegDialog dialog) {
		return dialog.phoneInput;
	}

	public static void removeErrorTip(UseOtherPhoneNumRegDialog dialog) {
		dialog.removeErrorTip();
	}

	public static void verifyPhoneNumber(UseOtherPhoneNumRegDialog dialog) {
		dialog.verifyPhoneNumber();
	}

	public static Activity getActivity(UseOtherPhoneNumRegDialog dialog) {
		return dialog.activity;
	}

	public static TextView getSecondChoiceView(UseOtherPhoneNumRegDialog dialog) {
		return dialog.secondChoiceView;
	}

	public static ImageView getCloseButton(UseOtherPhoneNumRegDialog dialog) {
		return dialog.closeButton;
	}

	public static Button getCheckButton(UseOtherPhoneNumRegDialog dialog) {
		return dialog.checkButton;
	}

	public static LoginResultListener getListener(UseOtherPhoneNumRegDialog dialog) {
		return dialog.listener;
	}
}
