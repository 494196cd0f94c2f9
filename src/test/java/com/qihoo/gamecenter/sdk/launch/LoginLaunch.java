/*
 * Carries out the login word for LaunchRun: each later argument is a NAME=VALUE step, run in
 * order, with the main looper idled after each. Steps set the environment (server accounts, an
 * app-store package bound to AppStoreAccountService, phone number, SIM state, network), open the
 * screen with code=, or type into and tap the login layer's cards. The static activity is set by
 * code= and read by every screen step and by the final printout, so code= must come before them.
 * Background tasks run directly on this thread, so each request is answered within the step that
 * makes it.
 */
package com.qihoo.gamecenter.sdk.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.appstore.AppStoreAccountService;
import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.obfuscate.AppStoreServiceInfo;
import com.qihoo.obfuscate.DropDownAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The launcher word login: runs the login screen against the sign-in stand-in, one step per
 * argument, in order (see the README), then prints the screen, the game's results, the requests
 * served and the screens started.
 */
public final class LoginLaunch {

	/**
	 * Null until a code= step runs; before that, root() and the final printout throw
	 * NullPointerException.
	 */
	private static ContainerActivity activity;

	static void run(String[] args) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInServer server = LaunchRun.serve(LaunchRun.APP_KEY, LaunchRun.APP_SECRET);
		// Background tasks run at once on this thread; idling hands their answers over.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			for (int i = 1; i < args.length; i++) {
				String[] pair = args[i].split("=", 2);
				// An argument without = passes an empty value, so a bare tap reaches tap with an
				// empty string and is rejected as unknown.
				step(server, app, pair[0], pair.length > 1 ? pair[1] : "");
				idle();
			}
			LaunchRun.print(activity.findViewById(android.R.id.content), "");
			DropDownAdapter names = LoginInputDialog.getDropDownAdapter(input());
			StringBuilder list = new StringBuilder();
			// A null adapter prints an empty list.
			for (int i = 0; names != null && i < names.getCount(); i++) {
				list.append(i > 0 ? ", " : "").append(names.getAccountAt(i));
			}
			System.out.println("account list: [" + list + "]");
			System.out.println("execCallback results: " + activity.callbacks);
			System.out.println("server requests: " + server.requests);
			// Prints every activity the screen started, in order, until none is left.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("started: code " + started.getIntExtra("function_code", -1) + " " + started.getExtras());
			}
		} finally {
			server.stop();
		}
	}

	private static void step(StandInServer server, Application app, String name, String value) throws Exception {
		if (name.equals("account")) {
			String[] account = value.split(":", 2);
			server.addAccount(account[0], account[1]);
		} else if (name.equals("service")) {
			// The value is the package's version code. bindInfo[0] names the package, and binding
			// to the service bindInfo[1] returns the binder of a new AppStoreAccountService.
			PackageInfo store = new PackageInfo();
			store.packageName = AppStoreServiceInfo.bindInfo[0];
			store.versionCode = Integer.parseInt(value);
			shadowOf(app.getPackageManager()).installPackage(store);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(store.packageName,
					AppStoreServiceInfo.bindInfo[1]), new AppStoreAccountService().onBind(null));
		} else if (name.equals("phone")) {
			shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number(value);
		} else if (name.equals("sim")) {
			// Only ready gives a ready SIM; any other value makes it absent.
			shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(
					value.equals("ready") ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
		} else if (name.equals("code")) {
			activity = Robolectric.buildActivity(ContainerActivity.class,
					new Intent().putExtra("function_code", Integer.parseInt(value))).setup().get();
			idle();
			// After the first idle, the clock moves on 100 ms so that a part of the screen built
			// after a delay exists before the next step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} else if (name.equals("address")) {
			// What ping would find for the login host; these machines have no ping.
			LoginInputDialog.setStatusMessage(input(), value);
		} else if (name.equals("name")) {
			LoginInputDialog.getUserNameInput(input()).setText(value);
		} else if (name.equals("password")) {
			LoginInputDialog.getPasswordInput(input()).setText(value);
		} else if (name.equals("captcha")) {
			// With auto, the captchaId field of the input view is read reflectively and the server
			// is asked for that captcha's code. The field is then reached by position from the
			// security code container's parent.
			String code = value.equals("auto")
					? server.captchaCode((String) ReflectionHelpers.getField(input(), "captchaId")) : value;
			((EditText) ((ViewGroup) ((ViewGroup) LoginInputDialog.getSecurityCodeContainer(input()).getParent())
					.getChildAt(0)).getChildAt(1)).setText(code);
		} else if (name.equals("pick") || name.equals("delete")) {
			DropDownAdapter names = LoginInputDialog.getDropDownAdapter(input());
			ListView list = list(root());
			int row = Integer.parseInt(value);
			// The row view is built anew from the adapter with no view to reuse, not taken from
			// the shown list. pick clicks that row; delete clicks the row's second child.
			View item = names.getView(row, null, list);
			if (name.equals("pick")) {
				list.performItemClick(item, row, row);
			} else {
				((ViewGroup) item).getChildAt(1).performClick();
			}
		} else if (name.equals("network")) {
			// off removes the active network; any other value sets the current one again, so the
			// network stays as it was.
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(value.equals("off") ? null
					: app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
		} else if (name.equals("newpwd")) {
			SetPasswordDialog.getPwdInput(card(SetPasswordDialog.class)).setText(value);
		} else if (name.equals("number")) {
			UseOtherPhoneNumRegDialog.getPhoneInput(card(UseOtherPhoneNumRegDialog.class)).setText(value);
		} else if (name.equals("tap")) {
			tap(value);
		} else {
			throw new IllegalArgumentException("unknown step " + name);
		}
	}

	private static void tap(String what) {
		LoginInputDialog d = input();
		if (what.equals("login")) {
			LoginInputDialog.getLoginButton(d).performClick();
		} else if (what.equals("register")) {
			LoginInputDialog.getRegisterButton(d).performClick();
		} else if (what.equals("forgot")) {
			LoginInputDialog.getForgetPwdText(d).performClick();
		} else if (what.equals("captcha")) {
			LoginInputDialog.getSecurityCodeContainer(d).performClick();
		} else if (what.equals("banner")) {
			OneKeyLoginDlg.getTitleLayout(card(OneKeyLoginDlg.class)).performClick();
		} else if (what.equals("other")) {
			OneKeyLoginDlg.getOtherLoginView(card(OneKeyLoginDlg.class)).performClick();
		} else if (what.equals("close")) {
			OneKeyLoginDlg.getCloseIcon(card(OneKeyLoginDlg.class)).performClick();
		} else if (what.equals("license") || what.equals("plan") || what.equals("consent")) {
			// The consent row: the box, its caption, a divider, the licence link.
			ViewGroup row = (ViewGroup) ((ViewGroup) card(OneKeyLoginDlg.class).getChildAt(0)).getChildAt(1);
			// license taps the row's child 2; plan and consent tap children 1 and 0 of the row's
			// first child.
			if (what.equals("license")) {
				row.getChildAt(2).performClick();
			} else {
				((ViewGroup) row.getChildAt(0)).getChildAt(what.equals("plan") ? 1 : 0).performClick();
			}
		} else if (what.equals("know")) {
			PhoneRegistedDialog.getKnowButton(card(PhoneRegistedDialog.class)).performClick();
		} else if (what.equals("start")) {
			SetPasswordDialog.getStartButton(card(SetPasswordDialog.class)).performClick();
		} else if (what.equals("check")) {
			UseOtherPhoneNumRegDialog.getCheckButton(card(UseOtherPhoneNumRegDialog.class)).performClick();
		} else if (what.equals("closeother")) {
			UseOtherPhoneNumRegDialog.getCloseButton(card(UseOtherPhoneNumRegDialog.class)).performClick();
		} else if (what.equals("second")) {
			TextView text = UseOtherPhoneNumRegDialog.getSecondChoiceView(card(UseOtherPhoneNumRegDialog.class));
			((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		} else if (what.equals("outside")) {
			root().performClick();
		} else if (what.equals("back")) {
			activity.onBackPressed();
		} else if (what.equals("logo3")) {
			View logo = ((ViewGroup) LoginInputDialog.getContentLayout(d).getChildAt(0)).getChildAt(0);
			// Three down and up pairs, all at time 0 and point 0,0. Afterwards the output shows
			// either the alert's content or the error and status messages.
			for (int i = 0; i < 3; i++) {
				logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			}
			if (LoginInputDialog.getAlertDialog(d) != null && LoginInputDialog.getAlertDialog(d).isShowing()) {
				System.out.println("report shown:");
				LaunchRun.print(LoginInputDialog.getAlertContent(d), "  ");
			} else {
				System.out.println("report not shown (error: \"" + LoginInputDialog.getErrorMessage(d) + "\", address: \""
						+ LoginInputDialog.getStatusMessage(d) + "\")");
			}
		} else {
			throw new IllegalArgumentException("unknown tap " + what);
		}
	}

	/** The account list, which the input view adds to the layer's screen. */
	public static ListView list(ViewGroup root) {
		// Only direct children are searched: the first child group whose own first child is a
		// ListView gives that list; otherwise the result is null.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ListView) {
				return (ListView) ((ViewGroup) child).getChildAt(0);
			}
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login layer's screen: the input view first, then the progress, then the name list. */
	public static ViewGroup root() {
		// Descends by position: the content view's first child, then that child's first child.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0);
	}

	/** The layer's card of that class (the last one added). */
	static <T extends View> T card(Class<T> type) {
		return card(root(), type);
	}

	/**
	 * Every direct child is checked and a later match replaces an earlier one, so the last
	 * instance wins; with no instance the result is null.
	 */
	public static <T extends View> T card(ViewGroup root, Class<T> type) {
		T found = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (type.isInstance(root.getChildAt(i))) {
				found = type.cast(root.getChildAt(i));
			}
		}
		return found;
	}

	static LoginInputDialog input() {
		// The cast fails when the layer's first child is not a LoginInputDialog.
		return (LoginInputDialog) root().getChildAt(0);
	}
}
