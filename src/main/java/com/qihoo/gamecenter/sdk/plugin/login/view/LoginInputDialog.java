/*
 * Builds a login form inside a RelativeLayout: user name, password and an optional four-character
 * security code. It also builds register and login buttons, a floating account drop-down and an
 * error alert. It sends the entered credentials as a LoginRequest through LoginParams.login and
 * maps the JSON reply's errno to a tip, a captcha prompt or a successful finish of the host
 * activity. The intended order is the constructor, then setMainLayoutParent, setAccountList (which
 * supplies accountStore) and setManualLoginProgress, then buildLayout. buildLayout adds the
 * drop-down to mainLayout and reads accountStore, and the login paths call the progress dialog
 * without a null check. Mutable state such as passwordMode, passwordChanged, captchaId, focusIndex
 * and the current loginTask is shared with helper listener classes through the static bridge
 * methods at the end.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.obfuscate.SecurityCodeDialog;
import com.qihoo.obfuscate.SessionManager;
import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.LoginParams;
import com.qihoo.obfuscate.LoginRequest;
import com.qihoo.obfuscate.LoginCallback;
import com.qihoo.obfuscate.RemoveUserCallback;
import com.qihoo.obfuscate.PhoneStatusChecker;
import com.qihoo.obfuscate.UserNamesCallback;
import com.qihoo.obfuscate.DropDownAdapter;
import com.qihoo.obfuscate.LoginResultHandler;
import com.qihoo.obfuscate.MessageCallback;
import com.qihoo.obfuscate.ViewId;
import com.qihoo.obfuscate.VerifyCallbackImpl;
import com.qihoo.obfuscate.DialogOkClickListener;
import com.qihoo.obfuscate.SecurityCodeFocusListener;
import com.qihoo.obfuscate.LoginTouchListener;
import com.qihoo.obfuscate.UserNameTextWatcher;
import com.qihoo.obfuscate.ClearUserNameClickListener;
import com.qihoo.obfuscate.PasswordTextWatcher;
import com.qihoo.obfuscate.UserNameFocusListener;
import com.qihoo.obfuscate.PasswordFocusListener;
import com.qihoo.obfuscate.LoginResultCallback;
import com.qihoo.obfuscate.ShowErrorRunnable;
import com.qihoo.obfuscate.InputKeyListener;
import com.qihoo.obfuscate.UpdateAccountRunnable;
import com.qihoo.obfuscate.ServerIpTask;
import com.qihoo.obfuscate.TimedResultCallback;
import com.qihoo.obfuscate.UiThreadMessageCallback;
import com.qihoo.obfuscate.ButtonClickListener;
import com.qihoo.obfuscate.EditorActionListener;
import com.qihoo.obfuscate.UserListItemClickListener;
import com.qihoo.obfuscate.RemoteNamesCallback;
import com.qihoo.obfuscate.RemovedUserCallback;
import com.qihoo.obfuscate.PostInitRunnable;
import com.qihoo.obfuscate.NamePair;
import com.qihoo.obfuscate.AccountStore;
import com.qihoo.obfuscate.LoginListener;
import com.qihoo.obfuscate.LoginNotifier;
import com.qihoo.obfuscate.LoginView;
import com.qihoo.obfuscate.ResourceHelper;
import com.qihoo.obfuscate.VerifyCallback;
import com.qihoo.obfuscate.PhoneCheckTask;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.PrefsStore;
import com.qihoo.obfuscate.PasswordEncoder;
import com.qihoo.obfuscate.ViewUtil;
import com.qihoo.obfuscate.Session;
import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a LoginView, so phone-check results and back-key handling come in through that
 * interface.
 */
public class LoginInputDialog extends RelativeLayout implements LoginView {
	private Activity activity;
	private LoginParams loginParams;
	private LoginListener loginListener;
	private RelativeLayout mainLayout;
	private AccountStore accountStore;
	private EditText userNameInput;
	private EditText passwordInput;
	/**
	 * Set on every doLogin call; on a successful result it decides whether LoginNotifier is told
	 * about the user name.
	 */
	private boolean autoLogin;
	/**
	 * Needed by checkSimAndRegister and by the auto/one-key branch of doLogin, which call show()
	 * on it without a null check, so it must be set first.
	 */
	private ManualLoginProgress manualProgress;
	private Button registerButton;
	private Button loginButton;
	private ImageView clearNameButton;
	private ImageView clearPwdButton;
	private TextView inputTipText;

	/**
	 * Kept as a field because restoreAccountView changes its rightMargin to 40dp and re-applies
	 * it, moving the clear-name button left of the drop-down arrow.
	 */
	private RelativeLayout.LayoutParams clearButtonParams;
	private ListView dropDownList;
	private RelativeLayout inputLayout;
	private RelativeLayout securityCodeLayout;
	private RelativeLayout buttonGroup;
	private EditText securityCodeInput;
	private LinearLayout securityCodeContainer;
	/**
	 * Handed to PhoneCheckTask in requestPhoneStatus as the receiver of that task's result.
	 */
	private UserNamesCallback remoteNamesCallback;
	private ImageView dropDownArrow;
	private LinearLayout alertContent;
	private TextView ipText;
	private LinearLayout dropDownContainer;
	private ImageView extraImage;
	private TextView userNameTipText;
	private TextView passwordTipText;
	private TextView clickSecurityCodeText;
	private RelativeLayout contentLayout;
	private TextView securityCodeTipText;
	private ImageView securityCodeImage;
	private LinearLayout logoLayout;
	private ImageView logoImage;
	private TextView forgetPwdText;
	private ImageView phoneTipIcon;
	private TextView phoneTipText;
	private DropDownAdapter dropDownAdapter;
    private Intent intent;
	private static final String LOGIN_INPUT_DIALOG_TAG = "LoginInputDialog";
	private ResourceHelper resourceHelper;
	/**
	 * Shared by the password and security-code fields, whose IME action is Done.
	 */
	private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
	private RemoveUserCallback removeUserCallback;
	/**
	 * Callback of the newest login attempt; cancelPendingLogin flags it cancelled before a new
	 * attempt or a re-show replaces it.
	 */
	private LoginCallback loginTask;
	private String gameId;
	private int focusIndex = 1; //1 user name   2 password  3 security code
	/**
	 * Tracks whether the account list is open; handleBack reads it to decide whether Back is
	 * consumed.
	 */
	private boolean dropDownVisible = false;
	/**
	 * True for a normal name/password login. When false, doLogin shows the progress dialog instead
	 * of changing state, passes force=true to LoginParams.login, and a success saves the account
	 * with an empty password.
	 */
	private boolean passwordMode = true;

	/**
	 * Time of the last requestPhoneStatus call in milliseconds, exposed through
	 * getLastRequestTime.
	 */
	private long lastRequestTime;
	/**
	 * getPassword returns null until this is true; fillAccount and markPasswordChanged set it,
	 * even when the filled password is empty.
	 */
	private boolean passwordChanged = false;
	/**
	 * Set through setCaptchaId; doLogin attaches it only together with a non-empty typed security
	 * code.
	 */
	private String captchaId = null;

	private VerifyCallback verifyCallback = new VerifyCallbackImpl(this);

	private View.OnKeyListener keyListener = new InputKeyListener(this);

	private MessageCallback dropDownListener = new UiThreadMessageCallback(this);
	/**
	 * Only read and written through isDropDownPending and setDropDownPending.
	 */
	private boolean dropDownPending = false;
	private View.OnClickListener clickListener = new ButtonClickListener(this);

	/**
	 * Written on errno 5007 with the name that failed; lastFailedTime is stamped only when that
	 * name is non-empty.
	 */
	private String lastFailedName = null;
	private long lastFailedTime = 0L;
	/**
	 * Bound to the thread that creates the view; it runs showDropDownTask after setAccountList.
	 */
	private Handler handler = new Handler();
	/**
	 * Posted with a 100 ms delay by setAccountList; repeated calls remove the queued copy first,
	 * so only the last one runs.
	 */
	private Runnable showDropDownTask = new PostInitRunnable(this);
	/**
	 * Cleared at the start of every handleLoginResult and filled only when a login of type "5"
	 * fails, as "errmsg(errno)".
	 */
	private String errorMessage = "";
	private String statusMessage = "";
	/**
	 * Created on the first showAlert call and reused afterwards.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Only stores the arguments, the resource helper and the two callbacks and fixes the width at
	 * 320dp; no child views exist until buildLayout runs.
	 */
	public LoginInputDialog(Activity activity, String gameId, Intent intent,
			LoginParams loginParams, LoginListener loginListener) {
		super(activity);

		this.activity = activity;
		this.gameId = gameId;
		this.intent = intent;
		this.loginParams = loginParams;
		this.loginListener = loginListener;

		resourceHelper = ResourceHelper.getInstance(this.activity);

		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				ViewUtil.dip2px(this.activity,320f),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(dialogParams);

		remoteNamesCallback = new RemoteNamesCallback(this);
		removeUserCallback = new RemovedUserCallback(this);
	}

	/**
	 * Must be called before any login or registration path that shows progress.
	 */
	public void setManualLoginProgress(ManualLoginProgress progress) {
		manualProgress = progress;
	}

	/**
	 * The drop-down's top margin is taken from the arrow's window position when it opens, so any
	 * scroll would leave it misplaced; it is closed instead.
	 */
	public final void onScrolled(){
		Logger.debug(LOGIN_INPUT_DIALOG_TAG, "onScrolled");
		updateDropDown(false);
	}

	/**
	 * Required before buildLayout, which adds the drop-down container to this parent so the list
	 * can overlay other views instead of being clipped inside the form.
	 */
	public void setMainLayoutParent(RelativeLayout mainLayout) {
		this.mainLayout = mainLayout;
	}

	/**
	 * Every layout pass closes the drop-down for the same reason as onScrolled. Before buildLayout
	 * the adapter is null, so the call does nothing.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.debug(LOGIN_INPUT_DIALOG_TAG, "onLayout");
		updateDropDown(false);
	}

	/**
	 * Static builder that creates every child view and wires the shared listeners. Sibling
	 * positions rely on RelativeLayout rules that point at ViewId ordinals, so each id is assigned
	 * before a later view's rule refers to it.
	 */
	public static void buildLayout(LoginInputDialog dialog) {
        Activity context = dialog.activity;
        dialog.contentLayout = new RelativeLayout(context);
        dialog.contentLayout.setBackgroundDrawable(ResourceHelper.getDrawable(-2080374753));
        RelativeLayout.LayoutParams contentLayoutpp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 8dp top margin plus the view's own 10dp top padding together set the gap above the
		// card background.
		int topMargin = ViewUtil.dip2px(dialog.activity, 8.0F);
        contentLayoutpp.topMargin = topMargin;
        dialog.contentLayout.setLayoutParams(contentLayoutpp);
        dialog.addView(dialog.contentLayout);

		int topPadding = ViewUtil.dip2px(dialog.activity, 10.0F);
        dialog.setPadding(0, topPadding, 0, ViewUtil.dip2px(dialog.activity, 15f));
        int contentPadding = ViewUtil.dip2px(dialog.activity, 10.0F);
        dialog.contentLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        // Taps on the card's empty area go to the shared click listener, the same one used by the
        // buttons.
        dialog.contentLayout.setOnClickListener(dialog.clickListener);

        dialog.logoLayout = new LinearLayout(context);
        dialog.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.contentLayout.addView(dialog.logoLayout);
		int logoTopMargin = ViewUtil.dip2px(context, 12.0F);
        LinearLayout.LayoutParams logoLayoutPP = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(context, 120), ViewUtil.dip2px(context, 15f));
        logoLayoutPP.topMargin = logoTopMargin;
        logoLayoutPP.bottomMargin = logoTopMargin;
		dialog.logoImage = new ImageView(context);
        dialog.logoImage.setLayoutParams(logoLayoutPP);
		dialog.logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		dialog.logoImage.setImageDrawable(ResourceHelper.getDrawable(67108896));
		dialog.logoLayout.addView(dialog.logoImage);
		// The logo image reacts to touch through its own listener, which also gets the activity
		// context.
		dialog.logoImage.setOnTouchListener(new LoginTouchListener(dialog, context));

        int margin = ViewUtil.dip2px(context, 8f);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		inputParams.leftMargin = margin;
		inputParams.rightMargin = margin;
        inputParams.topMargin = ViewUtil.dip2px(context, 28f);
        inputParams.bottomMargin = ViewUtil.dip2px(context, 10f);
		dialog.inputLayout = new RelativeLayout(context);
		// This id is the anchor for the security-code row's BELOW rule further down.
		dialog.inputLayout.setId(ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
		dialog.inputLayout.setLayoutParams(inputParams);
		dialog.contentLayout.addView(dialog.inputLayout);

        RelativeLayout.LayoutParams inputTipPP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		inputTipPP.leftMargin = margin;
		// Error tip above the name row. It starts INVISIBLE rather than GONE, so it keeps its
		// space and the rows below do not shift when it appears.
		dialog.inputTipText = new TextView(context);
		dialog.inputTipText.setBackgroundDrawable(ResourceHelper.getDrawable(-2080374701));
		dialog.inputTipText.setId(ViewId.INPUT_TIP_ID.ordinal());

		dialog.inputTipText.setPadding(4, 0, 4, 0);
		dialog.inputTipText.setLayoutParams(inputTipPP);
		dialog.inputTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		dialog.inputTipText.setTextColor(0xFFEA8372);
		dialog.inputTipText.setText(ResourceUtil
				.getString(StringRes.pay_login_name_or_pwd_error));
		dialog.inputTipText.setGravity(Gravity.CENTER);
		dialog.inputTipText.setVisibility(View.INVISIBLE);
		dialog.inputLayout.addView(dialog.inputTipText);

        RelativeLayout.LayoutParams userNameLayoutPP = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(context, 44f));

		userNameLayoutPP.leftMargin = margin;
		userNameLayoutPP.rightMargin = margin;
		// Places the name row under the tip; because the tip is only invisible, the row's position
		// never changes.
		userNameLayoutPP.addRule(RelativeLayout.BELOW, ViewId.INPUT_TIP_ID.ordinal());

		RelativeLayout userNameLayout = new RelativeLayout(context);
		userNameLayout.setId(ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
		userNameLayout.setLayoutParams(userNameLayoutPP);
		userNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		userNameLayout.setBackgroundDrawable(ResourceHelper.getDrawable(-2046820326));
		dialog.inputLayout.addView(userNameLayout);

		RelativeLayout.LayoutParams userNameTipPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		userNameTipPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.userNameTipText = new TextView(context);
		dialog.userNameTipText.setId(ViewId.INPUT_NAME_TIP_ID.ordinal());
		dialog.userNameTipText.setLayoutParams(userNameTipPP);
		dialog.userNameTipText.setPadding(ViewUtil.dip2px(context, 4.0F), 0, 0, 0);
		dialog.userNameTipText.setGravity(Gravity.CENTER_VERTICAL);
		dialog.userNameTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		dialog.userNameTipText.setTextColor(Color.BLACK);
		dialog.userNameTipText.setText(ResourceUtil
				.getString(StringRes.pay_login_user_name_tip));
		userNameLayout.addView(dialog.userNameTipText);

		RelativeLayout.LayoutParams userNameInputPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name field fills the rest of the row to the right of its label.
		userNameInputPP.addRule(RelativeLayout.RIGHT_OF,
				ViewId.INPUT_NAME_TIP_ID.ordinal());
		userNameInputPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.userNameInput = new EditText(context);
		dialog.userNameInput.setId(ViewId.INPUT_NAME_TXT_ID.ordinal());
		dialog.userNameInput.setLayoutParams(userNameInputPP);
		dialog.userNameInput.setBackgroundColor(Color.TRANSPARENT);
		dialog.userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		// The 33dp right padding keeps typed text clear of the clear-name button; the focus
		// helpers later switch this between 18, 33, 48 and 68dp.
		dialog.userNameInput.setPadding(
				ViewUtil.dip2px(dialog.activity, 10.0F), 0,
				ViewUtil.dip2px(context, 33f),
				0);
		dialog.userNameInput.setGravity(Gravity.CENTER_VERTICAL);
		dialog.userNameInput.setSingleLine();
		dialog.userNameInput.setHintTextColor(Color.LTGRAY);
		dialog.userNameInput.setHint(
				ResourceUtil.getString(StringRes.pay_login_user_name_hint_tip));
		dialog.userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		dialog.userNameInput.addTextChangedListener(new UserNameTextWatcher(dialog));
		// Opens the keyboard on the name field as soon as the form is built.
		ViewUtil.showSoftInput(context, dialog.userNameInput);
		dialog.userNameInput.setOnKeyListener(dialog.keyListener);
		userNameLayout.addView(dialog.userNameInput);

		RelativeLayout.LayoutParams dropDownArrowParams = new RelativeLayout.LayoutParams(
				ViewUtil.dip2px(context, 38f),
                ViewGroup.LayoutParams.MATCH_PARENT);
		// The arrow is aligned to the name field's right edge, so the field's right padding is
		// what keeps text from running under it.
		dropDownArrowParams.addRule(RelativeLayout.ALIGN_RIGHT,
				ViewId.INPUT_NAME_TXT_ID.ordinal());
		dropDownArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // On small screens the arrow is nudged in by 2dp and up by 4dp.
        if(ResourceHelper.isSmallScreen()){
			dropDownArrowParams.rightMargin = ViewUtil.dip2px(context,2);
			dropDownArrowParams.bottomMargin = ViewUtil.dip2px(context,4);
        }
		dialog.dropDownArrow = new ImageView(context);
		dialog.dropDownArrow.setId(ViewId.DROP_DOWN_VIEW_ID.ordinal());
		dialog.dropDownArrow.setLayoutParams(dropDownArrowParams);
		dialog.dropDownArrow.setClickable(true);
		dialog.dropDownArrow.setOnClickListener(dialog.clickListener);
		userNameLayout.addView(dialog.dropDownArrow);
		dialog.updateDropDown(false);

		int padding = ViewUtil.dip2px(dialog.activity, 8.0F);
		// A 34dp square with 8dp padding on every side leaves an 18dp icon with a larger touch
		// area.
		dialog.clearButtonParams = new RelativeLayout.LayoutParams(
                ViewUtil.dip2px(dialog.activity, 34.0F), ViewUtil.dip2px(dialog.activity, 34.0F));
		dialog.clearButtonParams.addRule(RelativeLayout.ALIGN_RIGHT,
				ViewId.INPUT_NAME_TXT_ID.ordinal());
		dialog.clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.clearButtonParams.rightMargin = ViewUtil.dip2px(context, 4f);
		dialog.clearNameButton = new ImageView(dialog.activity);
		ResourceHelper.setImage(dialog.clearNameButton, 67108877);
		// Hidden until the name field gains focus and contains text; the focus and text listeners
		// decide that.
		dialog.clearNameButton.setVisibility(View.GONE);
		dialog.clearNameButton.setLayoutParams(dialog.clearButtonParams);
		dialog.clearNameButton
				.setOnClickListener(new ClearUserNameClickListener(dialog));
		dialog.clearNameButton.setPadding(padding, padding, padding, padding);
		userNameLayout.addView(dialog.clearNameButton);

		RelativeLayout.LayoutParams passwordLayoutPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(context, 44f));
		passwordLayoutPP.leftMargin = margin;
		passwordLayoutPP.rightMargin = margin;
		passwordLayoutPP.topMargin = margin;
		passwordLayoutPP.bottomMargin = margin;
		// Password row below the name row, with 8dp margins on every side.
		passwordLayoutPP.addRule(RelativeLayout.BELOW, ViewId.INPUT_NAME_LAYOUT_ID.ordinal());

		RelativeLayout passwordLayout = new RelativeLayout(context);
		passwordLayout.setLayoutParams(passwordLayoutPP);
		passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
		passwordLayout.setBackgroundDrawable(ResourceHelper.getDrawable(-2046820326));
		dialog.inputLayout.addView(passwordLayout);

		RelativeLayout.LayoutParams passwordTipLayoutPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordTipLayoutPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.passwordTipText = new TextView(context);
		// This label's id is the anchor for the password field's RIGHT_OF rule below.
		dialog.passwordTipText
				.setId(ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
		dialog.passwordTipText.setLayoutParams(passwordTipLayoutPP);
		dialog.passwordTipText.setPadding(ViewUtil.dip2px(context, 4f), 0, 0, 0);
		dialog.passwordTipText.setGravity(Gravity.CENTER_VERTICAL);
		dialog.passwordTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		dialog.passwordTipText.setTextColor(Color.BLACK);
		dialog.passwordTipText.setText(ResourceUtil
				.getString(StringRes.pay_login_user_pwd_tip));
		passwordLayout.addView(dialog.passwordTipText);

		RelativeLayout.LayoutParams passwordInputPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordInputPP.addRule(RelativeLayout.RIGHT_OF,
				ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
		passwordInputPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.passwordInput = new EditText(context);
		dialog.passwordInput.setLayoutParams(passwordInputPP);
		dialog.passwordInput.setBackgroundColor(Color.TRANSPARENT);
		dialog.passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		dialog.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		dialog.passwordInput.setSingleLine();
		dialog.passwordInput.setHintTextColor(Color.LTGRAY);
		// TEXT_VARIATION_PASSWORD masks the typed characters.
		dialog.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.passwordInput.setHint(ResourceUtil
				.getString(StringRes.pay_login_user_pwd_hint_tip));
		dialog.passwordInput.setOnKeyListener(dialog.keyListener);
		dialog.passwordInput.setPadding(ViewUtil.dip2px(
				dialog.activity, 10.0F), 0,
				ViewUtil.dip2px(dialog.activity, 33F),
                0);
		// Done on the keyboard goes to editorActionListener; updateImeOptions moves Done to the
		// security code field once that row is needed.
		dialog.passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		dialog.passwordInput.setOnEditorActionListener(dialog.editorActionListener);
		dialog.passwordInput.addTextChangedListener(new PasswordTextWatcher(dialog));
		passwordLayout.addView(dialog.passwordInput);

		RelativeLayout.LayoutParams clearPwdButtonParams = new RelativeLayout.LayoutParams(
                ViewUtil.dip2px(dialog.activity, 34f), ViewUtil.dip2px(dialog.activity, 34f));
		clearPwdButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		clearPwdButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		clearPwdButtonParams.rightMargin = ViewUtil.dip2px(dialog.activity, 4f);
		dialog.clearPwdButton = new ImageView(context);
		dialog.clearPwdButton.setLayoutParams(clearPwdButtonParams);
		// Unlike the clear-name button, this one has no listener of its own and is handled by the
		// shared click listener.
		dialog.clearPwdButton.setImageDrawable(ResourceHelper.getDrawable(67108877));
		dialog.clearPwdButton.setOnClickListener(dialog.clickListener);
		dialog.clearPwdButton.setVisibility(View.GONE);
		dialog.clearPwdButton.setPadding(padding, padding, padding, padding);
		passwordLayout.addView(dialog.clearPwdButton);

		// Focus changes on both fields swap which clear button shows and adjust the right padding;
		// see updateClearNameButton and updateClearPwdButton.
		dialog.userNameInput.setOnFocusChangeListener(new UserNameFocusListener(dialog));

		dialog.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(dialog));

		int securityCodeMargin = ViewUtil.dip2px(context, 8f);
        RelativeLayout.LayoutParams securityCodeMainLayoutPP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The code row sits under the input block and starts visible. restoreAccountView hides it,
		// and an errno 5010 reply shows it again.
		securityCodeMainLayoutPP.addRule(RelativeLayout.BELOW,
				ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
		// Doubled to 16dp so the row lines up with the inner edges of the name and password rows,
		// which sit 8dp inside an 8dp-margined block.
		securityCodeMainLayoutPP.leftMargin = (securityCodeMargin * 2);
		securityCodeMainLayoutPP.rightMargin = (securityCodeMargin * 2);
		securityCodeMainLayoutPP.bottomMargin = ViewUtil.dip2px(
				context, 10f);

		dialog.securityCodeLayout = new RelativeLayout(context);
		dialog.securityCodeLayout.setId(ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
		dialog.securityCodeLayout.setLayoutParams(securityCodeMainLayoutPP);
		dialog.contentLayout.addView(dialog.securityCodeLayout);

        RelativeLayout securityCodeInputLayout = new RelativeLayout(context);
        securityCodeInputLayout.setId(ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        securityCodeInputLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewUtil.dip2px(context,
                                149f), ViewUtil.dip2px(context, 44f)));
		securityCodeInputLayout.setGravity(Gravity.CENTER_VERTICAL);
        securityCodeInputLayout.setBackgroundDrawable(ResourceHelper.getDrawable(-2046820326));
		dialog.securityCodeLayout.addView(securityCodeInputLayout);

		RelativeLayout.LayoutParams securityCodeTipLayoutPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		securityCodeTipLayoutPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.securityCodeTipText = new TextView(context);
		dialog.securityCodeTipText
				.setId(ViewId.SECURITY_CODE_TIP_ID.ordinal());
		dialog.securityCodeTipText.setLayoutParams(securityCodeTipLayoutPP);
		dialog.securityCodeTipText.setPadding(ViewUtil.dip2px(context, 4.0F), 0, 0,
				0);
		dialog.securityCodeTipText.setGravity(Gravity.CENTER_VERTICAL);
		dialog.securityCodeTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		dialog.securityCodeTipText.setTextColor(Color.BLACK);
		dialog.securityCodeTipText.setText(ResourceUtil
				.getString(StringRes.pay_security_code_tip));
		securityCodeInputLayout.addView(dialog.securityCodeTipText);

		RelativeLayout.LayoutParams securityCodeInputPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		securityCodeInputPP.addRule(RelativeLayout.RIGHT_OF,
				ViewId.SECURITY_CODE_TIP_ID.ordinal());
		securityCodeInputPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.securityCodeInput = new EditText(context);
		dialog.securityCodeInput.setLayoutParams(securityCodeInputPP);
		dialog.securityCodeInput.setBackgroundColor(Color.TRANSPARENT);
		dialog.securityCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		dialog.securityCodeInput.setPadding(ViewUtil.dip2px(context, 10.0F),
				0,
				ViewUtil.dip2px(context, 4.0F),
				0);
		dialog.securityCodeInput.setGravity(Gravity.CENTER_VERTICAL);
		dialog.securityCodeInput.setSingleLine();
		dialog.securityCodeInput.setHintTextColor(Color.LTGRAY);
		dialog.securityCodeInput.setHint(ResourceUtil
				.getString(StringRes.pay_security_code_hint_tip));
		dialog.securityCodeInput.setOnKeyListener(dialog.keyListener);
		dialog.securityCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		dialog.securityCodeInput.setOnEditorActionListener(dialog.editorActionListener);
		// LengthFilter(4) stops input after four characters, so getSecurityCode returns at most
		// four characters.
		InputFilter inputFilter = new InputFilter.LengthFilter(4);
		InputFilter[] filters = { inputFilter };
		dialog.securityCodeInput.setFilters(filters);
		securityCodeInputLayout.addView(dialog.securityCodeInput);

		RelativeLayout.LayoutParams securityCodeContainerPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The image and its prompt sit to the right of the 149dp code input box.
		securityCodeContainerPP.addRule(RelativeLayout.RIGHT_OF,
				ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
		securityCodeContainerPP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dialog.securityCodeContainer = new LinearLayout(context);
		dialog.securityCodeLayout.addView(dialog.securityCodeContainer);
		dialog.securityCodeContainer.setOrientation(LinearLayout.VERTICAL);
		dialog.securityCodeContainer.setGravity(Gravity.CENTER);
		dialog.securityCodeContainer.setLayoutParams(securityCodeContainerPP);

		RelativeLayout.LayoutParams securityCodeImagePP = new RelativeLayout.LayoutParams(
				ViewUtil.dip2px(context,
						94f), ViewUtil.dip2px(context, 34f));
		securityCodeImagePP.leftMargin = ViewUtil.dip2px(context, 4f);
		securityCodeImagePP.rightMargin = ViewUtil.dip2px(context, 2f);
		dialog.securityCodeImage = new ImageView(context);
		dialog.securityCodeImage
				.setId(ViewId.SECURITY_CODE_BITMAP_ID.ordinal());
		dialog.securityCodeImage.setLayoutParams(securityCodeImagePP);

		// Tapping anywhere in the code box goes to the shared click listener.
		securityCodeInputLayout.setOnClickListener(dialog.clickListener);
		dialog.securityCodeContainer.addView(dialog.securityCodeImage);

		RelativeLayout.LayoutParams clickSecurityCodeLayoutPP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.clickSecurityCodeText = new TextView(context);
		dialog.clickSecurityCodeText.setLayoutParams(clickSecurityCodeLayoutPP);
		dialog.clickSecurityCodeText.setPadding(ViewUtil.dip2px(context, 4f), 0, 0, 0);
		dialog.clickSecurityCodeText.setGravity(Gravity.CENTER);
		dialog.clickSecurityCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		dialog.clickSecurityCodeText.setTextColor(0xFFC7C8C5);
		dialog.clickSecurityCodeText.setText(ResourceUtil
				.getString(StringRes.pay_click_security_code_tip));
		// Tapping the captcha image or the prompt under it goes to the shared click listener.
		dialog.securityCodeContainer.setOnClickListener(dialog.clickListener);
		dialog.securityCodeContainer.addView(dialog.clickSecurityCodeText);

		dialog.securityCodeInput
				.setOnFocusChangeListener(new SecurityCodeFocusListener(dialog));

		int buttonMargin = ViewUtil.dip2px(context, 8f);

		RelativeLayout.LayoutParams buttonGroupLayoutPP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The buttons hang under the security-code row, so showing or hiding that row moves them.
		buttonGroupLayoutPP.addRule(RelativeLayout.BELOW,
				ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
		buttonGroupLayoutPP.leftMargin = (buttonMargin * 2);
		buttonGroupLayoutPP.rightMargin = (buttonMargin * 2);

		dialog.buttonGroup = new RelativeLayout(context);
		dialog.buttonGroup.setId(ViewId.BUTTON_GROUP_ID.ordinal());
		dialog.buttonGroup.setLayoutParams(buttonGroupLayoutPP);
		dialog.buttonGroup.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams buttonRowPP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons use MATCH_PARENT width with weight 1, so they split the row evenly; the 4dp
		// right and left margins leave an 8dp gap between them.
		buttonRowPP.weight = 1.0F;

        LinearLayout buttonRow = new LinearLayout(dialog.activity);
        buttonRow.setLayoutParams(buttonRowPP);

		//设置注册button的参数
        int buttonHeight = ViewUtil.dip2px(dialog.activity, 47f);
        LinearLayout.LayoutParams registerButtonPP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,buttonHeight);
		registerButtonPP.weight = 1.0F;
        registerButtonPP.rightMargin = ViewUtil.dip2px(dialog.activity, 4f);
		dialog.registerButton = new Button(dialog.activity);
        dialog.registerButton.setLayoutParams(registerButtonPP);
		dialog.registerButton.setText(ResourceUtil.getString(StringRes.pay_qr_register_txt));
		dialog.registerButton.setOnClickListener(dialog.clickListener);
		dialog.registerButton.setTextColor(Color.WHITE);
		dialog.registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
		// Sets normal and pressed/focused backgrounds; nothing changes if any of the drawables
		// fails to load.
		dialog.updateDrawable(dialog.registerButton, -2046820266, -2046820265);
        buttonRow.addView(dialog.registerButton);

        //设置登录button的参数
		LinearLayout.LayoutParams loginButtonPP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		loginButtonPP.weight = 1.0F;
		loginButtonPP.leftMargin = ViewUtil.dip2px(dialog.activity, 4f);
		dialog.loginButton = new Button(dialog.activity);
		dialog.loginButton.setLayoutParams(loginButtonPP);
		dialog.loginButton.setText(ResourceUtil.getString(StringRes.pay_login_txt));
		dialog.loginButton.setOnClickListener(dialog.clickListener);
		dialog.loginButton.setTextColor(Color.WHITE);
		dialog.loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);

        dialog.updateDrawable(dialog.loginButton, -2046820336, -2046820335);

        buttonRow.addView(dialog.loginButton);
		dialog.buttonGroup.addView(buttonRow);

		dialog.contentLayout.addView(dialog.buttonGroup);

        // Despite its name, this 16dp value is also used as the bottom and right margin of the
        // phone-tip row.
        int leftMargin = ViewUtil.dip2px(context, 8f) * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW,ViewId.BUTTON_GROUP_ID.ordinal());
		layoutParams.topMargin = ViewUtil.dip2px(context, 4f); //修正添加按钮与上面控件的间距
		layoutParams.bottomMargin = leftMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = leftMargin;

		// The row holds a fixed 15dp icon (weight 0), a text that takes the remaining width
		// (weight 1), and the forgot-password link at its natural width.
		LinearLayout phoneTipLayout = new LinearLayout(context);
		phoneTipLayout.setPadding(0, 0, 0, ViewUtil.dip2px(context, 10f));
		phoneTipLayout.setLayoutParams(layoutParams);
		phoneTipLayout.setOrientation(LinearLayout.HORIZONTAL);

		dialog.phoneTipIcon = new ImageView(context);
        int phoneTipIconSize = ViewUtil.dip2px(context, 15f);
		LinearLayout.LayoutParams phoneTipIconPP = new LinearLayout.LayoutParams(phoneTipIconSize,phoneTipIconSize);
		phoneTipIconPP.weight = 0;
		phoneTipIconPP.leftMargin = ViewUtil.dip2px(context, 16f);
        phoneTipIconPP.rightMargin = ViewUtil.dip2px(context, 3f);
		phoneTipIconPP.topMargin = ViewUtil.dip2px(context, 3);
		dialog.phoneTipIcon.setLayoutParams(phoneTipIconPP);
		dialog.phoneTipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		dialog.phoneTipIcon.setImageDrawable(ResourceHelper.getDrawable(67108936));
		dialog.phoneTipText = new TextView(context);
		LinearLayout.LayoutParams phoneTipTextPP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneTipTextPP.weight = 1.0F;
		dialog.phoneTipText.setLayoutParams(phoneTipTextPP);
        dialog.phoneTipText.setPadding(0, ViewUtil.dip2px(context, 5f), 0,
                ViewUtil.dip2px(context, 5f));
		dialog.phoneTipText.setSingleLine(false);
		dialog.phoneTipText.setText(ResourceUtil
				.getString(StringRes.reg_phone_tips2));
		dialog.phoneTipText
				.setLineSpacing(ViewUtil.dip2px(dialog.activity, 3.0F), 1.0F);
		dialog.phoneTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
		dialog.phoneTipText.setTextColor(Color.parseColor("#999999"));

        int forgetPwdPadding = ViewUtil.dip2px(dialog.activity, 4.0F);
		dialog.forgetPwdText = new TextView(context);
		LinearLayout.LayoutParams forgetPwdTextPP = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.forgetPwdText.setLayoutParams(forgetPwdTextPP);
		dialog.forgetPwdText.setOnClickListener(dialog.clickListener);
		dialog.forgetPwdText.setText(ResourceUtil
				.getString(StringRes.pay_login_forget_pwd));
		dialog.forgetPwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		dialog.forgetPwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		dialog.forgetPwdText.setTextColor(Color.parseColor("#999999"));
		// setFlags replaces all paint flags, so anti-aliasing has to be turned on again right
		// after the underline is set.
		dialog.forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dialog.forgetPwdText.getPaint().setAntiAlias(true);
		dialog.forgetPwdText.setPadding(forgetPwdPadding, forgetPwdPadding, forgetPwdPadding,
				forgetPwdPadding);
		dialog.forgetPwdText.setOnClickListener(dialog.clickListener);
		phoneTipLayout.addView(dialog.phoneTipIcon);
		phoneTipLayout.addView(dialog.phoneTipText);
		phoneTipLayout.addView(dialog.forgetPwdText);
		dialog.contentLayout.addView(phoneTipLayout);
		leftMargin = ViewUtil.dip2px(dialog.activity, 8.0F) * 2;
        RelativeLayout.LayoutParams dropDownContainerPP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dropDownContainerPP.rightMargin = leftMargin;
		dropDownContainerPP.leftMargin = leftMargin;

        // Lives in mainLayout, not in this view, and is sized and positioned only when it opens;
        // see setDropDownLayoutVisible.
        dialog.dropDownContainer = new LinearLayout(dialog.activity);
        dialog.dropDownContainer.setLayoutParams(dropDownContainerPP);
        dialog.dropDownContainer.setOrientation(LinearLayout.VERTICAL);
        dialog.dropDownContainer.setBackgroundDrawable(ResourceHelper.getDrawable(-2080374766));

		LinearLayout.LayoutParams dropDownListPP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.dropDownList = new ListView(dialog.activity);
		dialog.dropDownList.setLayoutParams(dropDownListPP);
		dialog.dropDownList.setScrollingCacheEnabled(true);
		dialog.dropDownList.setFadingEdgeLength(0);
		dialog.dropDownList.setCacheColorHint(Color.TRANSPARENT);
		dialog.dropDownList.setDivider(ResourceHelper.getDrawable(-2080374755));
        dialog.dropDownList.setOnItemClickListener(new UserListItemClickListener(dialog));
        dialog.dropDownContainer.addView(dialog.dropDownList);
		// mainLayout must already be set, or this throws a NullPointerException.
		dialog.mainLayout.addView(dialog.dropDownContainer);

        // The adapter gets the game id and dropDownListener, its channel for messages back to this
        // form.
        dialog.dropDownAdapter = new DropDownAdapter(context, dialog.gameId, dialog.dropDownListener);
        dialog.dropDownList.setAdapter(dialog.dropDownAdapter);
		// Reads accountStore, so setAccountList must have run before buildLayout.
		dialog.initDropDownData();

		// Now that the adapter exists, this shows the arrow only if accounts are listed and makes
		// sure the container is hidden.
		dialog.updateDropDown(false);

		dialog.updateImeOptions(false);

		//初始化alert提示框
		dialog.alertContentLayout();
	}

	/**
	 * Cancels any running attempt first so a late reply from it is flagged cancelled, then makes
	 * the form visible and puts focus back on the field recorded in focusIndex. Optional params
	 * can show an error (errno -2), switch to quick-register mode, log in by name and password, or
	 * log in by phone token.
	 */
	public final void showWithParams(Map params) {
		cancelPendingLogin();
		setVisibility(View.VISIBLE);
		if (focusIndex == 1)
			userNameInput.requestFocus();
		else if (focusIndex == 2)
			passwordInput.requestFocus();
		else if (focusIndex == 3)
			securityCodeInput.requestFocus();
		Logger.debug(LOGIN_INPUT_DIALOG_TAG, "foucs in --> " + focusIndex);

		if (params != null) {

			if (params != null) {
                // An empty error string is ignored; otherwise the message is posted through
                // showMessage.
                if(params.containsKey("show_error_msg")){
                    String msg = (String) params.get("show_error_msg");
                    if(!TextUtils.isEmpty(msg)){
                        showMessage(msg, -2);
                    }
                }

                if(params.containsKey("show_one_key_reg")){
                    String msg = (String) params.get("show_one_key_reg");
                    // Only the exact string "false" switches the register button to quick
                    // registration.
                    if(msg.equals("false")){
                        showQuickRegister();
                    }
                }
            }

			if (params != null) {
				String isLocalPhoneAccount = (String) params.get("is_local_phone_account");
				// isLocalPhone is true only for the exact string "true"; a missing key or any
				// other value leaves it false.
				boolean isLocalPhone = false;
				if ((!TextUtils.isEmpty(isLocalPhoneAccount))
						&& (isLocalPhoneAccount.equals("true"))) {
					isLocalPhone = true;
				}
				// When both keys are present, login_name wins over the token login.
				if (params.containsKey("login_name")) {
					loginWith((String)params.get("login_name"),
							(String)params.get("login_pwd"),
							(String)params.get("login_type"),
							isLocalPhone);
				} else if (isLocalPhone && params.containsKey("token_login_account"))
				{
					String name = (String) params.get("token_login_account");
					String token = (String) params.get("token_login_token");
					String loginType = (String) params.get("login_type");
					// Filling an empty password still sets passwordChanged, so getPassword encodes
					// the empty string instead of returning null.
					fillAccount(name, "");
					LoginRequest.setLoginType(loginType);
					// Non-auto login: while passwordMode is true, doLogin changes state to 4 and
					// replaces the login type just set with "5".
					doLogin(false, false, token);
				}
			}
		}
        // Checked on every show, whatever the params were.
        if(!ViewUtil.isOneKeyRegisterSupported(mContext)){
            showQuickRegister();
        }
	}

    /**
     * Relabels the register button for quick registration. The phone tip is made INVISIBLE rather
     * than GONE, so the row keeps its height and the forgot-password link stays in place.
     */
    private void showQuickRegister(){
        registerButton.setText(
                ResourceUtil.getString(StringRes.reg_quick_register));

        phoneTipText.setVisibility(View.INVISIBLE);
        phoneTipIcon.setVisibility(View.INVISIBLE);
    }

	/**
	 * Records the request time and starts an asynchronous phone check with the app key, app id and
	 * qt; remoteNamesCallback receives that task's result.
	 */
	public final void requestPhoneStatus() {
		lastRequestTime = System.currentTimeMillis();
		new PhoneCheckTask(loginParams.appKey, loginParams.appId, loginParams.qt,
				remoteNamesCallback).execute(new String[0]);
	}

	/**
	 * Parses the "result" string as JSON and branches on errno. Errno 0 or 1037 moves to state 2
	 * with the token-login keys that showWithParams reads back: the account, the token, type "4"
	 * and is_local_phone_account "true". Errno 9997 moves to state 7 with dlgtype "nosim", and any
	 * other errno to state 7 with "nophonenum". A parse error is only printed and leaves the state
	 * unchanged.
	 */
	@Override
	public final void onPhoneCheckResult(Map result) {
		JSONObject json;

		Logger.info("check", (String) result.get("result"));
		try {
			json = new JSONObject((String) result.get("result"));
			int errno = json.getInt("errno");
			switch (errno) {
				case 0: //用户没有设置密码，直接使用phone和token登录
				case 1037: {
					Map resultMap = new HashMap<>();
					resultMap.put("token_login_account",
							json.getString("mobile"));
					resultMap.put("token_login_token",
							json.getString("tmptoken"));
					resultMap.put("login_type", "4");
					resultMap.put("is_local_phone_account", "true");
					loginListener.changeState(2, resultMap, "LoginInputDialog,用户没有设置密码，直接使用phone和token登录");
					break;
				}
				case 9997: {
                    Map bindMap = new HashMap<>();
					bindMap.put("dlgtype", "nosim");
                    loginListener.changeState(7, bindMap, "LoginInputDialog,register resultCode=" + errno);
                    break;
				}
				default: {
			        Map bindMap = new HashMap<>();
			        bindMap.put("dlgtype", "nophonenum");
			        loginListener.changeState(7, bindMap, "LoginInputDialog,register resultCode=" + errno);
			        break;
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also dismisses the progress dialog, if one was set.
	 */
	public final void hide() {
		setVisibility(View.GONE);
		if (manualProgress != null)
			manualProgress.dismiss();
	}

	/**
	 * Back closes an open account list (true: the key was used); otherwise the view leaves it
	 * to the layer (false).
	 */
	@Override
	public boolean handleBack() {
		if (dropDownVisible) {
			dropDownVisible = false;
			updateDropDown(false);
			return true;
		}
		return false;
	}

	/**
	 * Reports false when no progress dialog was set.
	 */
	public final boolean isProgressShowing() {
		if (manualProgress != null)
			return manualProgress.isShowing();
		return false;
	}

	/**
	 * Trimmed, so a name made of spaces counts as empty and doLogin stops early.
	 */
	public final String getUserName() {
		return userNameInput.getText().toString().trim();
	}

	/**
	 * Without a ready SIM it moves straight to state 7 with "nosim" and shows no progress.
	 * Otherwise it hides the keyboard, shows the registering progress and starts the phone status
	 * check. TimedResultCallback gets the start time so the result can be measured against it.
	 */
	public final void checkSimAndRegister() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
			Map bindMap = new HashMap<>();
			bindMap.put("dlgtype", "nosim");
			loginListener.changeState(7, bindMap, "LoginInputDialog,跳转到未检测到sim卡界面");
			return;
		}

		ViewUtil.hideSoftInput(activity);
        manualProgress.show(ResourceUtil.getString(StringRes.reg_account_process));
        long startTime = System.currentTimeMillis();
        TimedResultCallback timedResult = new TimedResultCallback(this, startTime);
        new PhoneStatusChecker().check(mContext, intent, timedResult);
	}

	/**
	 * Fills both fields, sets the global login type, then logs in as an auto login, so progress is
	 * shown instead of a state change.
	 */
	public final void loginWith(String name, String password, String loginType, boolean isLocalPhone) {
		fillAccount(name, password);
		LoginRequest.setLoginType(loginType);
		doLogin(true, isLocalPhone, null);
	}

	/**
	 * Caps the list at three rows; beyond that it scrolls. Height = rows × item height + rows ×
	 * divider + one more divider. Example: 5 accounts, 48px items, 1px divider gives 3 rows, so
	 * 3×48 + 3×1 + 1 = 148px. With zero or fewer items the layout is left as it was.
	 */
	private void updateDropDownHeight(Context context, int items) {
        if (items > 3) {
            items = 3;
        }

        if(items > 0){
            int itemHeight = DropDownItemView.getItemHeight(context);
            int dividerHeight = dropDownList.getDividerHeight();
            Logger.debug(LOGIN_INPUT_DIALOG_TAG, "itemHeight="+itemHeight);
            Logger.debug(LOGIN_INPUT_DIALOG_TAG, "dividerHeight="+dividerHeight);
            int listViewHeight = itemHeight * items + dividerHeight * items + dividerHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,listViewHeight);
            dropDownList.setLayoutParams(params);
        }
    }

	/**
	 * Does nothing before buildLayout creates the adapter. With no accounts it hides both the
	 * arrow and the list but leaves dropDownVisible untouched. Otherwise it records the requested
	 * state, shows or hides the list, resizes it only when opening, and swaps the arrow's up and
	 * down drawables.
	 */
	private void updateDropDown(boolean show) {
		if (dropDownAdapter != null) {
			if (dropDownAdapter.getCount() == 0) {
				dropDownArrow.setVisibility(View.GONE);
				setDropDownLayoutVisible(false);
            } else {
				dropDownArrow.setVisibility(View.VISIBLE);
				dropDownVisible = show;
				//显示填充下拉框界面
				setDropDownLayoutVisible(show);
				if(show){
					updateDropDownHeight(activity, dropDownAdapter.getCount());
				}
                if (show)
                    updateDrawable(dropDownArrow, 100663316, 100663318);
                else {
					updateDrawable(dropDownArrow, 100663315, 100663317);
				}
			}
		}
	}

	/**
	 * The focused state reuses the pressed drawable. If any of the three cannot be loaded, the
	 * view keeps its current background.
	 */
	private void updateDrawable(View view, int resID, int resIDPressed) {
		Drawable drawable = ResourceHelper
				.getDrawable(resID);
		Drawable pressed = ResourceHelper.getDrawable(
				resIDPressed);
		Drawable focused = ResourceHelper.getDrawable(
				resIDPressed);
		if ((drawable != null) && (pressed != null) && (focused != null))
			ResourceHelper.setStateDrawables(view, drawable, pressed,
					focused);
	}

	/**
	 * Replaces the whole account store, then re-queues the delayed drop-down task so several quick
	 * calls lead to a single run 100 ms after the last one.
	 */
	public final void setAccountList(LinkedList remoteNames) {
		accountStore = new AccountStore(activity,
                remoteNames);
		handler.removeCallbacks(showDropDownTask);
		handler.postDelayed(showDropDownTask, 100L);
	}

	/**
	 * Resets the session before anything else, so no earlier session data goes with the new
	 * request. An empty name returns after that reset but before any progress or state change, so
	 * nothing is left spinning.
	 */
	private void doLogin(boolean isAutoLogin, boolean isLocalPhone, String token) {

		SessionManager.reset(); //重置SESSION信息
		Session.info = null;
		ViewUtil.hideSoftInput(activity);

		if (TextUtils.isEmpty(getUserName()))
			return;

		autoLogin = isAutoLogin;
		// A manual login in password mode hands off to state 4 and forces login type "5". That
		// type later makes handleLoginResult store failures in errorMessage instead of showing a
		// tip.
		if (!autoLogin && passwordMode) {
			loginListener.changeState(4, null,
                    "LoginInputDialog,doLogin");
			LoginRequest.setLoginType("5");
		} else { // 自动登录或者一键登录
			manualProgress.show(ResourceUtil
					.getString(StringRes.login_ongoing));
		}

        String userName = getUserName();
        LoginRequest requestInfo;
        if (TextUtils.isEmpty(userName)) {
            requestInfo = null;
        } else {
            String password = getPassword();
            String securityCode = getSecurityCode();
            AccountStore store = this.accountStore;
            NamePair accountInfo = null;
            // Finds the first merged account whose name exactly matches the typed one; its stored
            // value is sent as qt, and qt is null when there is no match.
            for (int i = 0; i < store.mergedAccounts.size(); i++) {
                NamePair pair = store.mergedAccounts.get(i);
                if (pair.name.equals(userName)) {
                    accountInfo = pair;
                    break;
                }
            }
            String qt = (accountInfo == null) ? null : accountInfo.value;
            Logger.debug(LOGIN_INPUT_DIALOG_TAG, "login name = " + userName);

            requestInfo = new LoginRequest();
            requestInfo.reset();
            requestInfo.setUserName(userName);
            requestInfo.setPassword(password);
            if (isLocalPhone) {
                requestInfo.setLocalPhoneAccount();
            }
            // The captcha id and code are sent only as a pair; an id without a typed code, or a
            // code without an id, sends neither.
            if ((!TextUtils.isEmpty(captchaId))
                    && (!TextUtils.isEmpty(securityCode))) {
                requestInfo.setCaptchaId(captchaId);
                requestInfo.setCaptchaCode(securityCode);
            }
            // A token always marks the request as a local phone account, even when isLocalPhone
            // was false.
            if (token != null) {
                requestInfo.setUserName(userName);
                requestInfo.setLocalPhoneAccount();
                requestInfo.setToken(token);
            }

            requestInfo.setUserName(userName);
            requestInfo.setQt(qt);

            Logger.debug(LOGIN_INPUT_DIALOG_TAG, "getLoginInfoReady="+requestInfo.toString());
        }

		// Flags the previous callback before a new one replaces it, so only the newest attempt is
		// handled as current.
		cancelPendingLogin();
		loginTask = new LoginResultCallback(this);
		// force is true only outside password mode, for example after fillAccount from a saved
		// account while passwordMode was false.
		boolean force = !passwordMode;
		loginParams.login(loginTask, requestInfo, force, isAutoLogin);
	}

	/**
	 * Returns true only for errno 0. It always posts a success or failure statistics event first.
	 * A missing errno reads as -1 and is treated as a failure. A null reply shows a generic
	 * failure tip unless the login type is "5".
	 */
	private boolean handleLoginResult(LoginRequest requestInfo,
			JSONObject json) {
		errorMessage = "";
		boolean rtn = false;
		if (json != null) {
			try {
				int errno = json.optInt("errno", -1);
				String userName = null;
				String errmsg = json.optString("errmsg", null);
				Logger.debug("TRACE_ACCOUNT", "error=" + errno + ",errmsg="
                        + errmsg);
                String event = null;
                if(errno == 0) {
                    event = "360PaySdk_login_success";
				}
                if(errno != 0){
                    event = "360PaySdk_login_failed";
				}

                QHStatDo.event(event, null);

                String loginType = LoginRequest.getLoginType();
				// With type "5" a failure is stored, for example as "wrong password(5007)", and
				// returned at once: no tip, no captcha and no server-IP lookup. Any other type
				// that fails also starts ServerIpTask before the errno switch runs.
				if (loginType.equals("5")) {
					if (errno != 0) {
						errorMessage = (errmsg + "(" + errno + ")");
						return rtn;
                    }
                } else if (errno != 0) {
					new ServerIpTask(this).execute();
				}

                switch (errno) {
				case 0:
					// Copies the session qt into the request. The account is then saved with the
					// encoded password in password mode, or with an empty one otherwise.
					requestInfo.setQt(Session.getQt()); //置入QT
					if (passwordMode) {
						userName = requestInfo.getUserName();
						String password = requestInfo.getPassword();
						accountStore.saveAccount(userName,
                                password);
                    } else {
						userName = requestInfo.getUserName();
						accountStore.saveAccount(userName, "");
					}

                    userName = requestInfo.getUserName();

					Logger.debug(LOGIN_INPUT_DIALOG_TAG, "doLoginSuccess userName="+userName);

					// Local phone logins also store the phone account and the qt, but only when
					// the session qt is non-empty.
					if(requestInfo.isLocalPhoneAccount()){
						String phoneLoginQT = Session.getQt();
						if(!TextUtils.isEmpty(phoneLoginQT)){
							Logger.debug(LOGIN_INPUT_DIALOG_TAG, "本地手机账号保存QT");
							//保存到本地
							ViewUtil.savePhoneAccount(activity, userName);
							PrefsStore.putString(mContext, "qt_login_qt", phoneLoginQT);
						}
					}
					//保存登录账号
					PrefsStore.saveLastAccount(mContext, userName);

					// loginListener must also implement LoginResultHandler, or this cast fails; it
					// receives the full reply, including "user".
					if(json != null){
						((LoginResultHandler) loginListener).onLoginSuccess(json.toString(), userName);
					}
					PrefsStore.putBoolean(mContext, "gamecenter_sdk_plugin_key_excute_bind", true);

					// Refreshes the drop-down so the account just saved appears in it.
					initDropDownData();

					// "user" is removed only after the listener has the full reply, so the host
					// activity's callback gets the reply without it.
					if(json != null){
						//删除返回的user 信息
						json.remove("user");
					}
					// The host activity must implement ActivityInitInterface; it gets the trimmed
					// JSON and is then finished.
					ActivityInitInterface init = (ActivityInitInterface)activity;
					Logger.debug(LOGIN_INPUT_DIALOG_TAG, "setFinish , data is "+json.toString());
					init.execCallback(json.toString());
					activity.finish();

                    // Only auto logins are reported to LoginNotifier.
                    if(autoLogin && userName != null){
                        LoginNotifier.getInstance(activity, gameId).notifyLogin(userName);
                    }

                    rtn = true;
					return rtn;
                case 1020400:
                    // A server-supplied message is preferred; the local "too many attempts" text
                    // is the fallback.
                    if(!TextUtils.isEmpty(errmsg)){
                        showMessage(errmsg,errno);
                    }else{
                        showTip(StringRes.serverret_autch_wronge_toomuch_times,errno);
                    }
                    break;
				case 2:
					showTip(StringRes.pay_login_fail, errno);
					break;
				case 5009:
					showTip(StringRes.pay_login_name_or_pwd_error, errno);
					// The captcha dialog reopens only when the code row is already on screen,
					// meaning a captcha was requested earlier.
					if ((securityCodeLayout != null)
							&& (securityCodeLayout.getVisibility() == View.VISIBLE))
						showSecurityCodeDialog();
					break;
				case 5010: //需要验证码
					// The server wants a captcha. The row is shown, the captcha dialog opens, and
					// Done moves from the password field to the code field.
					showTip(StringRes.pay_security_code_hint_tip, errno);
					securityCodeLayout.setVisibility(View.VISIBLE);
					showSecurityCodeDialog();
					updateImeOptions(true);
					break;
				case 5011:
					showTip(StringRes.pay_security_code_error, errno);
					showSecurityCodeDialog();
					break;
				case 5012:
					showTip(StringRes.pay_login_fail, errno);
					break;

				case 5006: //账号为空
					showTip(
							StringRes.pay_login_name_can_not_be_empty,
							errno);
					break;
				case 5099:
				case 99101:
				case 99102:
					showTip(StringRes.pay_login_fail, errno);
					break;
				case 5007: //密码错误
					// Remembers which name failed; the time is stamped only for a non-empty name,
					// so an empty name keeps the previous time.
					lastFailedName = getUserName();
					if (!TextUtils.isEmpty(lastFailedName))
						lastFailedTime = System.currentTimeMillis();
					showTip(StringRes.pay_login_name_or_pwd_error, errno);
					break;
				case 5008:
					showTip(StringRes.pay_login_account_invalid, errno);
					break;
				case 5025: //次数过多、超过限制
					showTip(StringRes.pay_login_too_times, errno);
					break;
				case 4010206: //密码错误
					showTip(StringRes.pay_login_name_or_pwd_error, errno);
					if ((securityCodeLayout != null)
							&& (securityCodeLayout.getVisibility() == View.VISIBLE))
						showSecurityCodeDialog();
					break;
                case 4010207: //会话过期,请重新登录
                    showTip(StringRes.pay_login_expiry, errno);
                    break;
                case 1042: //QT无效
					// The stored qt was rejected. It is cleared from the request, the session is
					// reset, and the account is re-saved with an empty password before the tip is
					// shown.
					requestInfo.setQt("");
					SessionManager.reset();
					Session.info = null;
					accountStore.saveAccount(requestInfo.getUserName(),
							"");
					showTip(StringRes.pay_qt_error, errno);
					break;
				case 222:
					showTip(StringRes.serverret_account_invalid, errno);
					break;
				case 221: //账号被封
					showTip(StringRes.serverret_account_disabled, errno);
					break;
				case 1034: //手机号码长度不正确
					showTip(StringRes.serverret_phone_length, errno);
					break;
				case 1030:
					showTip(StringRes.serverret_phonenum_empty, errno);
					break;
				case 30002:
				case 30003: 
				case 105000:
				case 105001:
				case 105002:
					// For these codes the device token of a local phone account is cleared before
					// the generic failure tip is shown.
					if (requestInfo.isLocalPhoneAccount()) {
						ViewUtil.clearDeviceToken();
						Logger.debug("TRACE_ACCOUNT", "清除本地手机号过期或无效的DeviceToken");
					}
					showTip(StringRes.serverret_login_failed, errno);
					break;

				case 100:
					showMessage("系统错误，请切换网络重试", errno);
					break;
				case 103: //服务器定时进行的维护
					showMessage("系统维护中，暂停注册和修改操作", errno);
					break;
                case 102:
                    showMessage("系统升级中, 请稍候再试", errno);
                    break;
				default:
					// Falls back to the server's errmsg; showMessage drops a null or empty
					// message, so nothing is shown then.
					showMessage(errmsg, errno);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

        } else {
			String loginType = LoginRequest.getLoginType();
			if (!loginType.equals("5"))
				showTip(StringRes.pay_login_fail, -1);
		}
		return rtn;
	}

	/**
	 * Returns true as soon as any of eight characters appears: = % < > ' " & ^. Example: "a=b"
	 * gives true, "abc" gives false, and an empty string gives false. A null argument throws.
	 */
	public static boolean containsIllegalChar(String str) {
		char[] chars = str.toCharArray();
		for (char c : chars) {
			if ((c == '=') || (c == '%') || (c == '<') || (c == '>')
					|| (c == '\'') || (c == '"') || (c == '&') || (c == '^'))
				return true;
		}
		return false;
	}

	/**
	 * Resolves the string resource, then shares the posting path of showMessage.
	 */
	private void showTip(StringRes key, int errno) {
		showMessage(ResourceUtil.getString(key), errno);
	}

	/**
	 * Posting to the view's queue lets result callbacks call this from any thread; the errno goes
	 * along to ShowErrorRunnable. Null or empty messages are dropped.
	 */
	private void showMessage(String message, int errno) {
		if (!TextUtils.isEmpty(message)) {
			post(new ShowErrorRunnable(this, errno, message));
		}
	}

	private boolean isSpecialFunction() {
		// A missing function_code extra reads as -1, so only an explicit 14 counts.
		int functionCode = intent.getIntExtra("function_code", -1);
        return functionCode == 14;
    }

	/**
	 * Does nothing before buildLayout has created both fields. Otherwise it always sets
	 * passwordChanged, even for an empty password.
	 */
	private void fillAccount(String name, String password) {
		if ((userNameInput != null) && (passwordInput != null)) {
			userNameInput.setText(name);
			passwordInput.setText(password);
			passwordChanged = true;
		}
	}

	private String getPassword() {
		String password = null;
		// Returns null until a password was typed or filled. Otherwise it returns the encoded
		// field text, never the raw text, and the log shows only a mask.
		if (passwordChanged)
			password = PasswordEncoder.encode(this.passwordInput.getText().toString());
		Logger.debug(LOGIN_INPUT_DIALOG_TAG, "getPassword=" + (password != null ? "******" : null));
		return password;
	}

	private String getSecurityCode() {
		return securityCodeInput.getText().toString();
	}

	/**
	 * Only raises the flag on the current callback; nothing here stops the request itself.
	 */
	private void cancelPendingLogin() {
		if (loginTask != null) {
			loginTask.cancelled = true;
			Logger.debug("TRACE_ACCOUNT", "取消上一次或当前登录");
		}
	}

	private void setDropDownLayoutVisible(boolean show) {
		// Width = inputLayout width − 16dp. Example at 2× density: 600px − 16px − 16px = 568px.
		// The top margin is the arrow's window y plus 8dp, used directly as a margin inside
		// mainLayout, so it lines up only when mainLayout's top is the window's top.
		if (show) {
            int padding = ViewUtil.dip2px(activity, 8.0F);
            int viewWidth =  inputLayout.getWidth() - padding - padding;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int location[] = new int[2];
            dropDownArrow.getLocationInWindow(location);
            layoutParams.topMargin = location[1] + padding;
            Logger.debug(LOGIN_INPUT_DIALOG_TAG, "setDropDownLayoutVisible params.topMargin="+layoutParams.topMargin);
            layoutParams.leftMargin = padding * 2;
            layoutParams.rightMargin = padding * 2;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dropDownContainer.setLayoutParams(layoutParams);
            dropDownContainer.setVisibility(View.VISIBLE);
        } else {
			dropDownContainer.setVisibility(View.GONE);

		}
	}

	/**
	 * The false branch leaves the code field's option as it was; buildLayout set it to Done.
	 */
	private void updateImeOptions(boolean showSecurityCode) {
		if (showSecurityCode) {
            // Whichever field is last on screen gets Done.
            userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            securityCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
	}

	/**
	 * Shows exactly one of the two clear buttons; callers may hide that one again when its field
	 * is empty.
	 */
	private void updateClearButtons(boolean clearPwdButtonVisible) {
		if (clearPwdButtonVisible) {
			clearNameButton.setVisibility(View.GONE);
			clearPwdButton.setVisibility(View.VISIBLE);
		} else {
			clearNameButton.setVisibility(View.VISIBLE);
			clearPwdButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when a field loses focus, so neither clear button stays on screen.
	 */
	private void hideClearButtons() {
		clearNameButton.setVisibility(View.GONE);
		clearPwdButton.setVisibility(View.GONE);
	}

	/**
	 * Builds the body of the login-error alert: a title, an IP line that can be replaced through
	 * getIpText, a feedback hint and an OK button. It is built once and reused by showAlert.
	 * 0xffffff has zero alpha, so the outer layout is fully transparent and only the 300dp inner
	 * card shows.
	 */
	private void alertContentLayout() {
		alertContent = new LinearLayout(activity);
		LinearLayout.LayoutParams alertContentPP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		alertContent.setLayoutParams(alertContentPP);
		alertContent.setOrientation(LinearLayout.VERTICAL);
		alertContent.setBackgroundColor(0xffffff);
		alertContent.setGravity(Gravity.CENTER);

		LinearLayout innerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams innerLayoutPP = new LinearLayout.LayoutParams(ViewUtil.dip2px(activity, 300.0F),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		innerLayout.setLayoutParams(innerLayoutPP);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setBackgroundDrawable(ResourceHelper.getDrawable(-2080374753));
		innerLayout.setGravity(Gravity.CENTER);

		TextView titleTv = new TextView(mContext);
		LinearLayout.LayoutParams titlePP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTv.setLayoutParams(titlePP);
		titleTv.setText("登录异常报告");
		titleTv.setTextColor(0xffff7f16);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		innerLayout.addView(titleTv);

		LinearLayout messageLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams messageLayoutPP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageLayout.setLayoutParams(messageLayoutPP);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        messageLayout.setPadding(0, ViewUtil.dip2px(activity, 20F), 0, ViewUtil.dip2px(activity, 20F));

		ipText = new TextView(mContext);
		LinearLayout.LayoutParams ipTextPP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ipText.setLayoutParams(ipTextPP);
		ipText.setText("ip地址：127.0.0.1");
		ipText.setTextColor(Color.BLACK);
		ipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		messageLayout.addView(ipText);

        TextView tipText = new TextView(mContext);
		LinearLayout.LayoutParams tipTextPP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipText.setLayoutParams(tipTextPP);
		tipText.setPadding(0, ViewUtil.dip2px(activity, 10.0F), 0, 0);
		tipText.setGravity(Gravity.CENTER);
		tipText.setText(Html.fromHtml("<html>请将以上IP地址反馈给Acme客服：<br>support@acme.example</html>"));
		tipText.setTextColor(Color.BLACK);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		messageLayout.addView(tipText);

		innerLayout.addView(messageLayout);

		Button okButton = new Button(mContext);
		LinearLayout.LayoutParams okButtonPP = new LinearLayout.LayoutParams(ViewUtil.dip2px(activity, 70F),
				ViewUtil.dip2px(activity, 40F));
		okButton.setLayoutParams(okButtonPP);
		okButton.setText("确定");
		okButton.setTextColor(Color.WHITE);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
		updateDrawable(okButton, -2046820266, -2046820265);
		// Closing the alert is handled by DialogOkClickListener.
		okButton.setOnClickListener(new DialogOkClickListener(this));
		innerLayout.addView(okButton);

		alertContent.addView(innerLayout);
	}

	/**
	 * Each call creates a new captcha dialog; verifyCallback receives what the user enters.
	 */
	private void showSecurityCodeDialog() {
        new SecurityCodeDialog(activity).show(verifyCallback);
    }

	/**
	 * The AlertDialog is created on the first call and reused afterwards; a later call while it is
	 * showing does nothing. The content is set after show() because the dialog builds its own
	 * window content on its first show, which would replace it.
	 */
	public static void showAlert(LoginInputDialog dialog, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(dialog.alertDialog == null){
            dialog.alertDialog = builder.create();
        }
        dialog.alertDialog.setCancelable(true);
        if(!dialog.alertDialog.isShowing()){
            dialog.alertDialog.show();
            dialog.alertDialog.getWindow().setContentView(dialog.alertContent);
        }
    }

	/**
	 * This and the static methods below expose private members to the helper listener and callback
	 * classes, which hold a reference to this form.
	 */
	public static boolean handleLoginResultFor(LoginInputDialog dialog,
			LoginRequest requestInfo, JSONObject resultJson) {
		return dialog.handleLoginResult(requestInfo, resultJson);
	}

	public static void triggerSecurityCodeDialog(LoginInputDialog dialog) {
		dialog.showSecurityCodeDialog();
	}

	/**
	 * Unlike doAutoLogin, the caller chooses the auto flag; neither passes a phone flag or a
	 * token.
	 */
	public static void loginAccountFor(LoginInputDialog dialog, boolean isAutoLogin) {
		dialog.doLogin(isAutoLogin, false, null);
	}

	public static void doAutoLogin(LoginInputDialog dialog) {
		dialog.doLogin(true, false, null);
	}

	/**
	 * Fills the adapter with the merged account names in reverse order: [a, b, c] becomes [c, b,
	 * a]. The last account is preselected and must exist whenever the list is non-empty. With no
	 * accounts the adapter is left as it was.
	 */
	private void initDropDownData() {
		int count = accountStore.mergedAccounts.size();
		String[] accountNames = null;
		if (count > 0) {
			accountNames = new String[count];
			for (int i = count - 1; i >= 0; i--) {
                accountNames[count - i - 1] = accountStore.mergedAccounts.get(i).name;
            }
		}
		if (accountNames != null) {
			Logger.debug(LOGIN_INPUT_DIALOG_TAG,
					"initDropDownListData = "+accountStore.getLastAccount().name);
			dropDownAdapter.setData(accountNames, accountStore.getLastAccount()
					.name);
		}
	}

	/**
	 * Also puts the form back into password mode, so the next manual login goes through state 4.
	 */
	public static void clearUserName(LoginInputDialog dialog) {
		dialog.userNameInput.setText("");
		dialog.userNameInput.requestFocus();
		ViewUtil.showSoftInput(dialog.activity, dialog.userNameInput);
		dialog.passwordMode = true;
	}

	/**
	 * Returns the form to its default state: captcha row hidden and password mode on. When
	 * accounts exist, the clear button moves 40dp in to sit left of the arrow, and the name
	 * padding grows to 68dp to fit both. The last account is filled with an empty password; with
	 * no account the name field gets focus and the login type becomes "2".
	 */
	public static void restoreAccountView(LoginInputDialog dialog) {
		dialog.securityCodeLayout.setVisibility(View.GONE);
		if (dialog.accountStore.hasAccounts()) {
            dialog.clearButtonParams.rightMargin = (ViewUtil.dip2px(dialog.activity, 40.0F));
			dialog.clearNameButton.setLayoutParams(dialog.clearButtonParams);
			dialog.clearNameButton.setVisibility(View.VISIBLE);
			dialog.userNameInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0,
					ViewUtil.dip2px(dialog.activity, 68.0F), 0);
		}
		dialog.updateDropDown(false);
		dialog.passwordMode = true;
		NamePair lastAccount = dialog.accountStore.getLastAccount();
		if (lastAccount != null) {
			dialog.fillAccount(lastAccount.name, "");
		} else {
			dialog.userNameInput.requestFocus();
			ViewUtil.showSoftInput(dialog.activity, dialog.userNameInput);
            LoginRequest.setLoginType("2");
		}
	}

	/**
	 * Always false when function code 14 is set. With a non-null qt, the last account qualifies if
	 * its name is in qtsvNames and its value is "qtsv". Otherwise it qualifies if it has a name
	 * and a non-empty value other than "qtsv"; only in that case is its name filled in. Example:
	 * name "u1", value "abc" fills "u1" and returns true.
	 */
	public static boolean canSdkAutoLogin(LoginInputDialog dialog) {
		if (!dialog.isSpecialFunction()) {
			if (dialog.loginParams.qt != null) {
				AccountStore store = dialog.accountStore;
				NamePair lastAccount = store.getLastAccount();
				boolean isQtsvAccount = false;
				if (lastAccount != null) {
					boolean listed = false;
					for (int i = store.qtsvNames.size() - 1; i >= 0; i--) {
						if (store.qtsvNames.get(i).equals(lastAccount.name)) {
							listed = true;
							break;
						}
					}
					if (listed) {
						isQtsvAccount = !TextUtils.isEmpty(lastAccount.value) && lastAccount.value.equals("qtsv");
					}
				}
				if (isQtsvAccount) {
					return true;
				}
			}
			NamePair account = dialog.accountStore.getLastAccount();
			String name;
			boolean canAutoLogin;
			// name is assigned inside the condition and is only used when every check passes.
			if (account != null && !TextUtils.isEmpty(name = account.name)
					&& !TextUtils.isEmpty(account.value) && !account.value.equals("qtsv")) {
				dialog.fillAccount(name, "");
				canAutoLogin = true;
			} else {
				canAutoLogin = false;
			}
			Logger.debug("TRACE_ACCOUNT", "canSdkAutoLogin=" + canAutoLogin);
			if (canAutoLogin) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkSpecialFunction(LoginInputDialog dialog) {
		return dialog.isSpecialFunction();
	}

	/**
	 * forget also drops the name from rememberedNames. The store is saved only when the name was
	 * actually in the local list, and the visible list is then updated on the UI thread.
	 */
	public static void removeAccount(LoginInputDialog dialog, boolean forget, String name) {
		AccountStore store = dialog.accountStore;
		if (forget) {
			store.rememberedNames.remove(name);
		}
		AccountStore.removeAccount(store.mergedAccounts, name);
		if (AccountStore.removeAccount(store.localAccounts, name)) {
			store.save();
			Logger.debug(LOGIN_INPUT_DIALOG_TAG, "delete username = " + name);
		}
		AccountStore.dumpList("本地列表(最近在后)", store.localAccounts);
		AccountStore.dumpList("合并列表(最近在后)", store.mergedAccounts);
		dialog.activity.runOnUiThread(new UpdateAccountRunnable(dialog, name));
	}

	/**
	 * Right padding leaves room for whatever sits at the field's right edge: 68dp with focus and
	 * accounts, 33dp with focus and no accounts, 48 or 18dp without focus. With focus and an empty
	 * field the clear button stays hidden.
	 */
	public static void updateClearNameButton(LoginInputDialog dialog, boolean hasFocus) {
		if (hasFocus) {
			dialog.updateClearButtons(false);
			if (dialog.accountStore.hasAccounts()) {
				dialog.userNameInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 68.0F), 0);
			} else {
				dialog.userNameInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 33.0F), 0);
			}
			if (TextUtils.isEmpty(dialog.userNameInput.getText().toString())) {
				dialog.clearNameButton.setVisibility(View.GONE);
			}
		} else {
			dialog.hideClearButtons();
			if (dialog.accountStore.hasAccounts()) {
				dialog.userNameInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 48.0F), 0);
			} else {
				dialog.userNameInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 18.0F), 0);
			}
		}
	}

	/**
	 * With focus the password clear button shows only when the field has text; without focus both
	 * clear buttons hide and the padding drops to 18dp.
	 */
	public static void updateClearPwdButton(LoginInputDialog dialog, boolean hasFocus) {
		if (hasFocus) {
			dialog.updateClearButtons(true);
			dialog.passwordInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 33.0F), 0);
			if (TextUtils.isEmpty(dialog.passwordInput.getText().toString())) {
				dialog.clearPwdButton.setVisibility(View.GONE);
			} else {
				dialog.clearPwdButton.setVisibility(View.VISIBLE);
			}
		} else {
			dialog.hideClearButtons();
			dialog.passwordInput.setPadding(ViewUtil.dip2px(dialog.activity, 10.0F), 0, ViewUtil.dip2px(dialog.activity, 18.0F), 0);
		}
	}

	/**
	 * The accessors that follow return fields as they are; each setter returns the value it just
	 * stored.
	 */
	public static DropDownAdapter getDropDownAdapter(LoginInputDialog dialog) {
		return dialog.dropDownAdapter;
	}

	public static long getLastRequestTime(LoginInputDialog dialog) {
		return dialog.lastRequestTime;
	}

	public static Context getHostContext(LoginInputDialog dialog) {
		return dialog.mContext;
	}

	public static LinearLayout getAlertContent(LoginInputDialog dialog) {
		return dialog.alertContent;
	}

	public static AlertDialog getAlertDialog(LoginInputDialog dialog) {
		return dialog.alertDialog;
	}

	public static String getErrorMessage(LoginInputDialog dialog) {
		return dialog.errorMessage;
	}

	public static String getStatusMessage(LoginInputDialog dialog) {
		return dialog.statusMessage;
	}

	public static TextView getIpText(LoginInputDialog dialog) {
		return dialog.ipText;
	}

	public static EditText getUserNameInput(LoginInputDialog dialog) {
		return dialog.userNameInput;
	}

	public static ImageView getClearNameButton(LoginInputDialog dialog) {
		return dialog.clearNameButton;
	}

	public static void refreshDropDown(LoginInputDialog dialog) {
		dialog.dropDownAdapter.reset();
	}

	/**
	 * Lets a text watcher mark the password as typed, so getPassword encodes it; always returns
	 * true.
	 */
	public static boolean markPasswordChanged(LoginInputDialog dialog) {
		dialog.passwordChanged = true;
		return true;
	}

	public static ManualLoginProgress getProgressDialog(LoginInputDialog dialog) {
		return dialog.manualProgress;
	}

	public static AccountStore getAccountStore(LoginInputDialog dialog) {
		return dialog.accountStore;
	}

	public static RelativeLayout.LayoutParams getClearButtonParams(LoginInputDialog dialog) {
		return dialog.clearButtonParams;
	}

	/**
	 * Stores which field showWithParams should focus next: 1 for the name, 2 for the password, 3
	 * for the code.
	 */
	public static int setFocusIndex(LoginInputDialog dialog, int focusIndex) {
		dialog.focusIndex = focusIndex;
		return focusIndex;
	}

	public static ImageView getSecurityCodeImage(LoginInputDialog dialog) {
		return dialog.securityCodeImage;
	}

	public static String setCaptchaId(LoginInputDialog dialog, String captchaId) {
		dialog.captchaId = captchaId;
		return captchaId;
	}

	public static void updateDropDownHeightOf(LoginInputDialog dialog, Context context, int items) {
		dialog.updateDropDownHeight(context, items);
	}

	/**
	 * Uses errno -1, the same value used for a null reply.
	 */
	public static void showTip(LoginInputDialog dialog, StringRes key) {
		dialog.showTip(key, -1);
	}

	public static void fillAccountOf(LoginInputDialog dialog, String name, String password) {
		dialog.fillAccount(name, password);
	}

	public static void updateDropDownFor(LoginInputDialog dialog, boolean show) {
		dialog.updateDropDown(show);
	}

	public static String setStatusMessage(LoginInputDialog dialog, String statusMessage) {
		dialog.statusMessage = statusMessage;
		return statusMessage;
	}

	public static boolean isDropDownPending(LoginInputDialog dialog) {
		return dialog.dropDownPending;
	}

	public static boolean setDropDownPending(LoginInputDialog dialog, boolean dropDownPending) {
		dialog.dropDownPending = dropDownPending;
		return dropDownPending;
	}

	public static RemoveUserCallback getRemoveUserCallback(LoginInputDialog dialog) {
		return dialog.removeUserCallback;
	}

	public static String setErrorMessage(LoginInputDialog dialog, String errorMessage) {
		dialog.errorMessage = errorMessage;
		return errorMessage;
	}

	public static boolean setDropDownVisible(LoginInputDialog dialog, boolean dropDownVisible) {
		dialog.dropDownVisible = dropDownVisible;
		return dropDownVisible;
	}

	public static LoginParams getLoginParams(LoginInputDialog dialog) {
		return dialog.loginParams;
	}

	public static Activity getHostActivity(LoginInputDialog dialog) {
		return dialog.activity;
	}

	public static LoginListener getLoginListener(LoginInputDialog dialog) {
		return dialog.loginListener;
	}

	public static ImageView getDropDownArrow(LoginInputDialog dialog) {
		return dialog.dropDownArrow;
	}

	public static boolean isDropDownVisible(LoginInputDialog dialog) {
		return dialog.dropDownVisible;
	}

	public static TextView getForgetPwdText(LoginInputDialog dialog) {
		return dialog.forgetPwdText;
	}

	public static LinearLayout getSecurityCodeContainer(LoginInputDialog dialog) {
		return dialog.securityCodeContainer;
	}

	public static RelativeLayout getContentLayout(LoginInputDialog dialog) {
		return dialog.contentLayout;
	}

	public static ImageView getClearPwdButton(LoginInputDialog dialog) {
		return dialog.clearPwdButton;
	}

	public static EditText getPasswordInput(LoginInputDialog dialog) {
		return dialog.passwordInput;
	}

	public static Button getRegisterButton(LoginInputDialog dialog) {
		return dialog.registerButton;
	}

	public static TextView getPhoneTipText(LoginInputDialog dialog) {
		return dialog.phoneTipText;
	}

	public static Button getLoginButton(LoginInputDialog dialog) {
		return dialog.loginButton;
	}

	/**
	 * Returns the encoded password, or null when none was entered.
	 */
	public static String readPassword(LoginInputDialog dialog) {
		return dialog.getPassword();
	}

	public static void hideInputTip(LoginInputDialog dialog) {
		dialog.inputTipText.setVisibility(View.INVISIBLE);
	}

	public static String getLastFailedName(LoginInputDialog dialog) {
		return dialog.lastFailedName;
	}

	public static long getLastFailedTime(LoginInputDialog dialog) {
		return dialog.lastFailedTime;
	}

	public static boolean isSecurityCodeVisible(LoginInputDialog dialog) {
		return dialog.securityCodeLayout.getVisibility() == View.VISIBLE;
	}

	public static String getSecurityCodeValue(LoginInputDialog dialog) {
		return dialog.getSecurityCode();
	}

	public static TextView getInputTipText(LoginInputDialog dialog) {
		return dialog.inputTipText;
	}

	public static ImageView getExtraImage(LoginInputDialog dialog) {
		return dialog.extraImage;
	}

}
