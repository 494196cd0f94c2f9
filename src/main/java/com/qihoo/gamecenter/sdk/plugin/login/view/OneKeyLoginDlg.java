/*
 * Builds a 320dp-wide vertical login panel entirely in code: a title banner, an opt-in checkbox
 * row with links to the user-experience plan and the license, and an "other login" footer. The
 * constructor attaches one shared click listener to the banner, the footer and the optional close
 * icon. Helper classes reach the panel's private state through the static accessors at the bottom.
 * One-key login shows the progress view set through setManualLoginProgress, then passes the launch
 * intent to a LoginRequester with a callback bound to this panel. Password login and the web pages
 * each clone the launch intent, add extras and start an activity.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.register.view.CustomCheckBox;
import com.qihoo.obfuscate.LoginListener;
import com.qihoo.obfuscate.LoginRequester;
import com.qihoo.obfuscate.OneKeyClickListener;
import com.qihoo.obfuscate.LicenseClickListener;
import com.qihoo.obfuscate.UserExperienceCheckListener;
import com.qihoo.obfuscate.UserExperienceClickListener;
import com.qihoo.obfuscate.OneKeyLoginCallback;
import com.qihoo.obfuscate.ThemeHelper;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.ViewUtil;

public class OneKeyLoginDlg extends LinearLayout {

	private Activity activity;
	private LoginListener callback;
	private Intent intent;
	private String sdkVersion;
	private ThemeHelper styleHelper;
	/**
	 * One listener instance serves the banner, the footer and the close icon; it is assigned when
	 * the object is built, before the constructor body attaches it to those views.
	 */
	View.OnClickListener clickListener = new OneKeyClickListener(this);
	private TextView otherLoginView;
	private ImageView closeIcon;
	private RelativeLayout titleLayout;
    /**
     * Stays null until setManualLoginProgress is called; hide tolerates that, but doOnekeyLogin
     * does not.
     */
    private ManualLoginProgress loginProgress;
    /**
     * Read once in the constructor and decides whether closeIcon is ever created.
     */
    boolean showCloseIcon;

    public void setManualLoginProgress(ManualLoginProgress progress) {
        loginProgress = progress;
    }

    /**
     * Hides the soft keyboard before the panel appears, so an input left open by a previous screen
     * does not cover it.
     */
    public final void show() {
        ViewUtil.hideKeyboard(activity);
        this.setVisibility(VISIBLE);
    }

    /**
     * Hiding the panel also hides the progress view, so a pending login spinner does not outlive
     * the panel.
     */
    public final void hide() {
        this.setVisibility(GONE);
        if (loginProgress != null) {
            loginProgress.hide();
        }
    }


	/**
	 * The intent must be non-null: it is read for the close-icon flag here and cloned later for
	 * every activity this panel starts.
	 */
	public OneKeyLoginDlg(Activity activity, String sdkVersion, Intent intent, LoginListener callback) {
		super(activity);
		this.activity = activity;
		this.sdkVersion = sdkVersion;
		this.intent = intent;
		this.callback = callback;
        // When the extra is absent the close icon is shown, because the default is true.
        showCloseIcon = intent.getBooleanExtra("login_show_close_icon", true);
        styleHelper = ThemeHelper.getInstance(this.activity);
        // The panel's layout params are RelativeLayout params, so it expects a RelativeLayout
        // parent; the width is fixed at 320dp and the height wraps its content.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewUtil.dp(this.activity, 320),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(rootParams);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(VERTICAL);

        LinearLayout titleRoot;
        {//title layout
            titleRoot = new LinearLayout(activity);
            titleRoot.setOrientation(VERTICAL);
            titleRoot.setGravity(Gravity.CENTER_HORIZONTAL);
            ThemeHelper.applyBackground(titleRoot, -2080374750);

            {//close region
                RelativeLayout close_bg = new RelativeLayout(activity);

                TextView dragImage = new TextView(activity);
                int margin_top = ViewUtil.dp(activity, 12f);
                int margin_bootom = ViewUtil.dp(activity, 18f);
                // The bar is 152x14dp, centred, with 12dp above it and 18dp below it inside the
                // close region.
                RelativeLayout.LayoutParams dragparams = new RelativeLayout.LayoutParams(ViewUtil.dp(activity, 152), ViewUtil.dp(activity, 14));
                dragImage.setLayoutParams(dragparams);
                dragparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                dragparams.topMargin = margin_top;
                dragparams.bottomMargin = margin_bootom;
                ThemeHelper.applyBackground(dragImage, 67108903);
                close_bg.addView(dragImage);
                // When the flag is false, closeIcon stays null, which is why the listener wiring
                // at the end checks it.
                if (showCloseIcon) {
                    closeIcon = new ImageView(activity);
                    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewUtil.dp(activity, 34), ViewUtil.dp(activity, 34));
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    ThemeHelper.applyBackground(closeIcon, 67108877);
                    close_bg.addView(closeIcon, closeParams);
                }
                // The 270x60dp banner is pinned to the bottom of the 138dp close region with a
                // 10dp margin, so its top sits at 138 - 10 - 60 = 68dp.
                titleLayout = new RelativeLayout(activity);

                int margin_bottom = ViewUtil.dp(activity, 10f);
                RelativeLayout.LayoutParams title_bkg_params = new RelativeLayout.LayoutParams(ViewUtil.dp(activity, 270),
				ViewUtil.dp(activity, 60));

                title_bkg_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                title_bkg_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                title_bkg_params.bottomMargin = margin_bottom;
                titleLayout.setLayoutParams(title_bkg_params);
                ThemeHelper.applyBackground(titleLayout, -2080374749);

                ImageView v_icon = new ImageView(activity);
                int v_left_margin = ViewUtil.dp(activity, 16);
                // The 20x28dp icon starts 16dp from the left, so it ends at 36dp, leaving a gap
                // before the divider that starts at 52dp.
                RelativeLayout.LayoutParams v_icon_lp = new RelativeLayout.LayoutParams(ViewUtil.dp(activity, 20), ViewUtil.dp(activity, 28));
                v_icon_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                v_icon_lp.leftMargin = v_left_margin;
                v_icon_lp.rightMargin = v_left_margin;
                ThemeHelper.applyBackground(v_icon, 67108900);
                titleLayout.addView(v_icon, v_icon_lp);

                ImageView v_second = new ImageView(activity);
                int v_second_right_margin = ViewUtil.dp(activity, 16);
                int v_second_left_margin = ViewUtil.dp(activity, 52);
                // The 2dp-wide divider sits at 52..54dp; both text lines start at 67dp, which
                // leaves about 13dp between the divider and the text.
                RelativeLayout.LayoutParams v_second_lp = new RelativeLayout.LayoutParams(ViewUtil.dp(activity, 2), ViewUtil.dp(activity, 30));
                v_second_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                v_second_lp.leftMargin = v_second_left_margin;
                v_second_lp.rightMargin = v_second_right_margin;
                ThemeHelper.applyBackground(v_second, -2080374746);
                titleLayout.addView(v_second, v_second_lp);


                TextView firsttView = new TextView(activity);
                firsttView.setIncludeFontPadding(false);
                firsttView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                firsttView.setText(ResourceUtil.getString(StringRes.login_onekey_first_title));
                firsttView.setTextColor(0xFFFFFFFF);
                // With font padding removed, the 16dp first line starts 12dp from the top and the
                // 12dp second line starts at 33dp, so both lines fit inside the 60dp banner.
                int margin_first_top = ViewUtil.dp(activity, 12f);
                int first_left = ViewUtil.dp(activity, 67);
                RelativeLayout.LayoutParams firstparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                firstparams.leftMargin = first_left;
                firstparams.topMargin = margin_first_top;
                titleLayout.addView(firsttView, firstparams);

                TextView secondView = new TextView(activity);
                secondView.setIncludeFontPadding(false);
                secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                secondView.setText(ResourceUtil.getString(StringRes.login_onekey_second_title));
                secondView.setTextColor(0xFFFFE1C6);
                int margin_second_top = ViewUtil.dp(activity, 33f);
                int second_left = ViewUtil.dp(activity, 67);
                RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                secondParams.leftMargin = second_left;
                secondParams.topMargin = margin_second_top;
                titleLayout.addView(secondView, secondParams);
                close_bg.addView(titleLayout);

                // titleRoot is 180dp tall and vertical; the close region takes 138dp, and the 42dp
                // left over holds the experience row added later.
                titleRoot.addView(close_bg, ViewUtil.dp(activity, 320), ViewUtil.dp(activity, 138));
            }
            this.addView(titleRoot, ViewUtil.dp(activity, 320), ViewUtil.dp(activity, 180));
        }

		{//user experience layout
			LinearLayout llUsExLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout llUsExCheckBoxLayout = new LinearLayout(activity);
			llUsExCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
			llUsExCheckBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
			llUsExCheckBoxLayout.setPadding(ViewUtil.dp(activity, 32), 0, 0, 0);
			CustomCheckBox cbEnableCommonWallet = new CustomCheckBox(activity);
			cbEnableCommonWallet.setInSdkVer(sdkVersion);
			// The checkbox starts checked; clicks go to a listener that is given both the panel
			// and the checkbox.
			cbEnableCommonWallet.setChecked(true, true);
			cbEnableCommonWallet.setOnClickListener(new UserExperienceCheckListener(this, cbEnableCommonWallet));
			llUsExCheckBoxLayout.addView(cbEnableCommonWallet, lp);

			TextView cbEnableCommonWalletTip = new TextView(activity);
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			clp.leftMargin = ViewUtil.dp(activity, 4);
			cbEnableCommonWalletTip.setText(ResourceUtil.getString(StringRes.reg_user_experience_join));
			cbEnableCommonWalletTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			cbEnableCommonWalletTip.setGravity(Gravity.CENTER_VERTICAL);
			cbEnableCommonWalletTip.setTextColor(Color.parseColor("#bababa"));
			// Tapping the tip text uses a separate listener from the checkbox, so the text and the
			// box can act differently.
			cbEnableCommonWalletTip.setOnClickListener(new UserExperienceClickListener(this));
			llUsExCheckBoxLayout.addView(cbEnableCommonWalletTip, clp);

			LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cblp.gravity = Gravity.CENTER_VERTICAL;
			llUsExCheckBoxLayout.setLayoutParams(cblp);
			llUsExLayout.addView(llUsExCheckBoxLayout);

			ImageView seperator = new ImageView(activity);
			// A 1x12dp grey bar with 5dp on each side separates the checkbox tip from the license
			// link.
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewUtil.dp(activity, 1), ViewUtil.dp(activity, 12));
			slp.gravity = Gravity.CENTER_VERTICAL;
			slp.leftMargin = slp.rightMargin = ViewUtil.dp(activity, 5);
			seperator.setLayoutParams(slp);
			seperator.setScaleType(ImageView.ScaleType.FIT_XY);
			ColorDrawable dwColor = new ColorDrawable(0xffbababa);
			seperator.setImageDrawable(dwColor);
			llUsExLayout.addView(seperator);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView licenseTipView = new TextView(activity);
			llp.gravity = Gravity.CENTER_VERTICAL;
			licenseTipView.setText(ResourceUtil.getString(StringRes.soft_license_tip));
			licenseTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			licenseTipView.setSingleLine(true);
			licenseTipView.setTextColor(Color.parseColor("#bababa"));
			licenseTipView.setLayoutParams(llp);
			licenseTipView.setOnClickListener(new LicenseClickListener(this));
			llUsExLayout.addView(licenseTipView);

			// The row is added to titleRoot, not to the panel, so it sits in the 42dp below the
			// close region.
			titleRoot.addView(llUsExLayout);
		}

		{//other login layout
			RelativeLayout otherlogin_root = new RelativeLayout(activity);
            ThemeHelper.applyBackground(otherlogin_root, -2080374751);

            otherLoginView = new TextView(activity);
			otherLoginView.setIncludeFontPadding(false);
			otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			otherLoginView.setText(ResourceUtil.getString(StringRes.login_onekey_other_title));
			otherLoginView.setTextColor(Color.parseColor("#666666"));
			otherLoginView.setCompoundDrawablePadding(ViewUtil.dp(this.activity, 6));
			otherLoginView.setGravity(Gravity.CENTER);

            int margin_other_top = ViewUtil.dp(activity, 10);
            RelativeLayout.LayoutParams otherTittleParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            otherTittleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            otherTittleParam.topMargin = margin_other_top;
            otherLoginView.setLayoutParams(otherTittleParam);

			ThemeHelper.applyStyle(otherLoginView, 0, 67108901);
            otherlogin_root.addView(otherLoginView);

            // The footer is fixed at 320x62dp, matching the panel width set on the root params.
            this.addView(otherlogin_root, ViewUtil.dp(activity, 320), ViewUtil.dp(activity, 62));
			
		}
		// The listener is attached only after every view exists; closeIcon is checked because it
		// is only created when showCloseIcon is true.
		otherLoginView.setOnClickListener(clickListener);
		if (closeIcon != null){
			closeIcon.setOnClickListener(clickListener);
		}
		titleLayout.setOnClickListener(clickListener);
	}

	/**
	 * The accessors are static and take the panel as an argument, giving helper classes access to
	 * private fields without instance getters.
	 */
	public static TextView getOtherLoginView(OneKeyLoginDlg dlg) {
		return dlg.otherLoginView;
	}

	// Restarts the hosting activity with the given account for a password login
	public static void startPasswordLogin(OneKeyLoginDlg dlg, String loginName, String loginPwd) {
		// The launch intent is cloned, so the stored intent keeps its original extras. The same
		// activity class is then restarted with login type "4" and function code 10, and its
		// result comes back to the activity's onActivityResult under request code 103.
		Intent loginIntent = (Intent) dlg.intent.clone();
		loginIntent.putExtra("login_name", loginName);
		loginIntent.putExtra("login_pwd", loginPwd);
		loginIntent.putExtra("login_type", "4");
		loginIntent.putExtra("is_local_phone_account", "true");
		loginIntent.putExtra("function_code", 10);
		loginIntent.putExtra("is_internal_invoke", true);
		loginIntent.setClass(dlg.activity, dlg.activity.getClass());
		dlg.activity.startActivityForResult(loginIntent, 103);
	}

	public static LoginListener getCallback(OneKeyLoginDlg dlg) {
		return dlg.callback;
	}

	public static ImageView getCloseIcon(OneKeyLoginDlg dlg) {
		return dlg.closeIcon;
	}

	public static Activity getActivity(OneKeyLoginDlg dlg) {
		return dlg.activity;
	}

	public static RelativeLayout getTitleLayout(OneKeyLoginDlg dlg) {
		return dlg.titleLayout;
	}

	/**
	 * The caller must set loginProgress first; if it is null, the show call throws. The request
	 * receives the view's own context (the activity given to super) and the original launch
	 * intent, and its callback is bound to this panel.
	 */
	public static void doOnekeyLogin(OneKeyLoginDlg dlg) {
		Logger.log("OneKeyLoginDlg", "doOnekeyLogin Entry!");
		Logger.log("TRACE_ACCOUNT", "上行短信一键登录开始");
		dlg.loginProgress.show("正在验证手机号...");
		OneKeyLoginCallback loginCallback = new OneKeyLoginCallback(dlg);
		new LoginRequester().request(dlg.mContext, dlg.intent, loginCallback);
	}

	/**
	 * Without a network connection, only a toast is shown. Otherwise the container activity is
	 * looked up by class name; if it is missing, Class.forName throws, the trace is printed and
	 * nothing opens. When it is found, a clone of the launch intent with function code 40, the SDK
	 * version, a title and a page address is started inside this app's package.
	 */
	public static void showLicense(OneKeyLoginDlg dlg) {
		ViewUtil.hideKeyboard(dlg.activity);
		if (!ViewUtil.isNetworkConnected(dlg.activity)) {
			ToastUtil.show(dlg.activity, ResourceUtil.getString(StringRes.network_not_connected), 0);
		} else {
			try {
				Class<?> containerClass = Class.forName("com.garvotor.insdk.activity.ContainerActivity");
				if (containerClass != null) {
					Intent webIntent = (Intent) dlg.intent.clone();
					webIntent.putExtra("function_code", 40);
					webIntent.putExtra("insdk_version", dlg.sdkVersion);
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "产品许可协议");
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_URL",
							"http://sdk.example/htmlpage/prod_use_agreement.html");
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
					webIntent.setClassName(dlg.activity.getPackageName(), containerClass.getName());
					dlg.activity.startActivity(webIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the same path as showLicense with a different title and page, but it takes the
	 * package name from the view's own context and starts the activity from that context instead
	 * of the activity field.
	 */
	public static void showUserExperiencePlan(OneKeyLoginDlg dlg) {
		ViewUtil.hideKeyboard(dlg.activity);
		if (!ViewUtil.isNetworkConnected(dlg.activity)) {
			ToastUtil.show(dlg.activity, ResourceUtil.getString(StringRes.network_not_connected), 0);
		} else {
			try {
				Class<?> containerClass = Class.forName("com.garvotor.insdk.activity.ContainerActivity");
				if (containerClass != null) {
					Intent webIntent = (Intent) dlg.intent.clone();
					webIntent.putExtra("function_code", 40);
					webIntent.putExtra("insdk_version", dlg.sdkVersion);
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "Sample用户体验改进计划");
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_URL", "http://sdk.example/htmlpage/ue_plan.html");
					webIntent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
					webIntent.setClassName(dlg.mContext.getPackageName(), containerClass.getName());
					dlg.mContext.startActivity(webIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static ManualLoginProgress getLoginProgress(OneKeyLoginDlg dlg) {
		return dlg.loginProgress;
	}
}
