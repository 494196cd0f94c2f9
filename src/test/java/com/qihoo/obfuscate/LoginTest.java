/*
 * Drives ContainerActivity's login screens under Robolectric against a StandInServer that each
 * test starts fresh. Tests then read results from the activity's callbacks list, the Session
 * statics and the server's recorded requests. Each test opens a screen through start with a
 * function code and reaches views by fixed child positions or through LoginInputDialog and
 * LoginLaunch accessors. Input goes through helpers that idle the main looper, so answers posted
 * back are applied before the assertions. setUp makes AsyncTask work run on the calling thread,
 * seeds the account alice and empties the session, so every test begins from the same state.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.insdk.appstore.AppStoreAccountService;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;
import com.qihoo.gamecenter.sdk.launch.LoginLaunch;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.sdk.plugin.register.view.CustomCheckBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The login screen (code 1, 14 switch account) against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginTest {
	/**
	 * The app key the server is started with, and the key its per-app data such as loginNames is
	 * read under.
	 */
	static final String KEY = "game";
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve(KEY, "secret");
		// AsyncTask bodies now run at once inside the click that starts them, so only the
		// main-looper delivery of their results is left for idling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server.addAccount("alice", "secret1");
		// Clears the static session so that cookies or a user id from an earlier test cannot
		// satisfy this test's assertions.
		SessionManager.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the screen, lets the names load and the input view build itself. */
	static ContainerActivity start(int code) throws Exception {
		// setup() takes the activity through create, start and resume; function_code picks the
		// screen, 14 opening the account input directly and 1 the start-up flow with saved login
		// and the one-key card.
		ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class,
				new Intent().putExtra("function_code", code)).setup();
		// The first idle runs what setup posted, idleFor moves the clock 100 ms so posts delayed
		// up to that long run, and the last idle runs whatever those posted in turn.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static ViewGroup root(ContainerActivity activity) {
		// The content view holds one layout whose first child is the screen's root; the login
		// cards are that root's children.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	static LoginInputDialog input(ContainerActivity activity) {
		// The account input sits at child 0 of the root; the other cards are found by type through
		// card.
		return (LoginInputDialog) root(activity).getChildAt(0);
	}

	/** Background tasks run at once on the calling thread; idling hands their answers over. */
	static void click(View view) {
		view.performClick();
		// Without this idle the answer posted to the main thread would not yet be applied, and
		// tips, callbacks and visibility would still show the old state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void login(LoginInputDialog d, String name, String password) throws Exception {
		// Text is set directly, so no key events or focus changes take part.
		LoginInputDialog.getUserNameInput(d).setText(name);
		LoginInputDialog.getPasswordInput(d).setText(password);
		click(LoginInputDialog.getLoginButton(d));
	}

	/**
	 * The code field is the second child of the first child of the security-code container's
	 * parent.
	 */
	static void captcha(LoginInputDialog d, String code) {
		((EditText) ((ViewGroup) ((ViewGroup) LoginInputDialog.getSecurityCodeContainer(d).getParent()).getChildAt(0))
				.getChildAt(1)).setText(code);
	}

	static String captchaId(LoginInputDialog d) {
		// Read from the private field so a test can tell a new captcha from the old one and ask
		// the server for the matching code.
		return (String) ReflectionHelpers.getField(d, "captchaId");
	}

	static String tip(LoginInputDialog d) {
		// Null stands for a hidden tip, so a test can assert that no message is shown instead of
		// comparing with empty text.
		return LoginInputDialog.getInputTipText(d).getVisibility() == View.VISIBLE
				? LoginInputDialog.getInputTipText(d).getText().toString() : null;
	}

	@Test
	public void accountLoginHandsTheAnswerToTheGameAndCloses() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		assertEquals(View.VISIBLE, d.getVisibility());
		login(d, "alice", "secret1");
		// Each close writes one JSON string into callbacks; entry 0 is the login answer.
		JSONObject answer = new JSONObject(activity.callbacks.get(0));
		assertEquals(0, answer.getInt("errno"));
		// The answer carries user_id but no user object, and the same id is kept in
		// Session.userId.
		assertFalse(answer.has("user"));
		assertEquals(answer.getString("user_id"), Session.userId);
		assertTrue(Session.getCookies()[0].startsWith("Q="));
		// A successful login finishes the activity with no further input.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void namesMergeNewestFirstAndDeleteRemovesTheName() throws Exception {
		// bob is registered only on the server; alice comes from setUp.
		server.addAccount("bob", "secret2");
		login(input(start(14)), "alice", "secret1");
		// Wiping the local preference file after alice's login leaves her name known only to the
		// server, so the next screen must merge it in from there.
		RuntimeEnvironment.getApplication().getSharedPreferences("gamecenter_sdk_login", 0).edit().clear().commit();
		// bob logs in after the wipe, so his name is both stored locally and the newest on the
		// server.
		login(input(start(14)), "bob", "secret2");
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		DropDownAdapter names = LoginInputDialog.getDropDownAdapter(d);
		// bob comes first as the newest login, and the name field is prefilled with that first
		// entry.
		assertEquals(Arrays.asList("bob", "alice"), Arrays.asList(names.getAccountAt(0), names.getAccountAt(1)));
		assertEquals("bob", LoginInputDialog.getUserNameInput(d).getText().toString());

		ListView list = LoginLaunch.list(root(activity));
		// A freshly built row 1 stands for a tap on alice's line, which copies her name into the
		// field.
		list.performItemClick(names.getView(1, null, list), 1, 1);
		assertEquals("alice", LoginInputDialog.getUserNameInput(d).getText().toString());

		// Child 1 of row 0 is its delete control; deleting bob removes him from the server's login
		// names and from the adapter.
		click(((ViewGroup) names.getView(0, null, list)).getChildAt(1));
		assertEquals(Arrays.asList("alice"), server.loginNames(KEY));
		assertEquals(1, names.getCount());
		// The local list ends empty: alice was wiped earlier and bob goes with the delete.
		assertTrue(LoginInputDialog.getAccountStore(d).localAccounts.isEmpty());
	}

	@Test
	public void savedQtLogsInAtStartAndAFailureFallsBackInSilence() throws Exception {
		login(input(start(14)), "alice", "secret1");
		// Code 1 tries the token left by the login above at once and answers the game with errno 0
		// without any input.
		ContainerActivity auto = start(1);
		assertEquals(0, new JSONObject(auto.callbacks.get(0)).getInt("errno"));

		// Restarting the server with only alice added drops what the earlier login left on it, so
		// the saved token fails; the executor override and account are repeated as in setUp.
		server.stop();
		server = LaunchRun.serve(KEY, "secret");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server.addAccount("alice", "secret1");
		ContainerActivity failed = start(1);
		// The failed auto login sends no callback and shows the input with no tip, so the player
		// sees nothing of it.
		assertTrue(failed.callbacks.isEmpty());
		assertEquals(View.VISIBLE, input(failed).getVisibility());
		assertNull(tip(input(failed)));
	}

	@Test
	public void backOrATapOutsideCancels() throws Exception {
		ContainerActivity back = start(14);
		back.onBackPressed();
		// Cancelling puts null in callbacks instead of a JSON answer, then finishes.
		assertNull(back.callbacks.get(0));
		assertTrue(back.isFinishing());
		ContainerActivity tap = start(14);
		// A click on the root, outside the cards, counts as cancel.
		root(tap).performClick();
		assertNull(tap.callbacks.get(0));
		assertTrue(tap.isFinishing());
	}

	@Test
	public void captchaFollowsFailedLoginsAndGoesWithTheNextOne() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		login(d, "alice", "wrong");
		// The first wrong password gets the name-or-password message with code 5009 in
		// parentheses.
		assertEquals(StringRes.pay_login_name_or_pwd_error + "(\u9519\u8bef\u7801:5009)", tip(d));
		login(d, "alice", "wrong");
		// The third try is refused even with the right password: it brings up the captcha with
		// code 5010, and a captcha fetch is the last request the server saw.
		login(d, "alice", "secret1");
		assertTrue(LoginInputDialog.isSecurityCodeVisible(d));
		assertTrue(tip(d).endsWith(":5010)"));
		String first = server.requests.get(server.requests.size() - 1);
		assertTrue(first.startsWith("/sdk/captcha"));

		// The id is read only after these taps so that any refresh they start is already in it.
		LoginInputDialog.getSecurityCodeImage(d).performClick();
		click(LoginInputDialog.getSecurityCodeContainer(d));
		String id = captchaId(d);
		LoginInputDialog.getUserNameInput(d).setText("alice");
		LoginInputDialog.getPasswordInput(d).setText("secret1");
		captcha(d, "zzzz");
		click(LoginInputDialog.getLoginButton(d));
		// A wrong code answers 5011 and a new captcha replaces the old one, so its id changes.
		assertTrue(tip(d).endsWith(":5011)"));
		assertFalse(id.equals(captchaId(d)));

		// The server gives the code for the current id, so this entry passes the captcha check.
		captcha(d, server.captchaCode(captchaId(d)));
		login(d, "alice", "wrong"); // the captcha passed: the password is wrong once more
		assertTrue(tip(d).endsWith(":5007)"));
		// The unchanged request count shows the next try is refused on the device without asking
		// the server; the tip is then the message's name with no code.
		int served = server.requests.size();
		login(d, "alice", "secret1"); // the name is blocked for 3 minutes
		assertEquals(served, server.requests.size());
		assertEquals(StringRes.pay_login_name_or_pwd_error.name(), tip(d));
	}

	@Test
	public void forgotPasswordOpensTheServicePageAndComesBack() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		LoginInputDialog.getUserNameInput(d).setText("alice");
		// The link takes the name typed into the field and opens the find-password page for it.
		LoginInputDialog.getForgetPwdText(d).performClick();
		Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
		// function_code 40 opens a web view; the URL is the server's base plus the find-password
		// path with the account as a parameter.
		assertEquals(40, page.getIntExtra("function_code", -1));
		assertEquals(server.base() + "/sdk/findpwd?account=alice", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
		// Result code 0 is RESULT_CANCELED; returning this way must leave the form working, as the
		// single callback from the next login shows.
		shadowOf(activity).receiveResult(page, 0, null);
		login(d, "alice", "secret1");
		assertEquals(1, activity.callbacks.size());
	}

	@Test
	public void threeTapsOnTheLogoAfterAFailureShowTheReport() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		// The device's ping answer: this machine has no ping.
		LoginInputDialog.setStatusMessage(d, "127.0.0.1");
		// The report needs a failed login first.
		login(d, "alice", "wrong");
		View logo = ((ViewGroup) LoginInputDialog.getContentLayout(d).getChildAt(0)).getChildAt(0);
		// Each pass sends a full down and up pair, so the logo sees three separate taps.
		for (int i = 0; i < 3; i++) {
			logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		assertTrue(LoginInputDialog.getAlertDialog(d).isShowing());
		// The ip line is a fixed prefix followed by the status message set above.
		assertEquals("ip\u5730\u5740:127.0.0.1", LoginInputDialog.getIpText(d).getText().toString());
	}

	@Test
	public void appStoreServiceBoundTakesTheServiceMode() throws Exception {
		PackageInfo store = new PackageInfo();
		// The package under bindInfo[0] is installed and binding to the component bindInfo[1]
		// returns AppStoreAccountService's binder, so the screen can connect to the service.
		store.packageName = AppStoreServiceInfo.bindInfo[0];
		store.versionCode = 70;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(store.packageName, AppStoreServiceInfo.bindInfo[1]),
				new AppStoreAccountService().onBind(null));
		ContainerActivity activity = start(14);
		assertEquals(View.VISIBLE, input(activity).getVisibility());
		// With the service connected, the screen does not ask the server for /sdk/names.
		assertFalse(server.requests.toString().contains("/sdk/names"));
	}

	@Test
	public void buttonChecksAndServerErrors() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		// An empty name and a name with a special character are each rejected with their own tip.
		login(d, "", "x");
		assertEquals(StringRes.pay_username_or_password_null.name(), tip(d));
		login(d, "al<ce", "x");
		assertEquals(StringRes.reg_name_with_special.name(), tip(d));
		// Only one request has reached the server so far, so neither rejected input was sent.
		assertEquals(0, server.requests.size() - 1);
		login(d, "nobody", "x");
		// An unknown name does reach the server, whose error comes back as the invalid-account
		// message followed by its code in parentheses.
		assertTrue(tip(d).startsWith(StringRes.pay_login_account_invalid + "("));
		assertTrue(activity.callbacks.isEmpty());
	}

	/**
	 * The line-1 number tests put on the telephony shadow so that code 1 offers the one-key card.
	 */
	static final String PHONE = "13800138000";

	static ShadowTelephonyManager phone() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
	}

	static <T extends View> T card(ContainerActivity activity, Class<T> type) {
		// LoginLaunch.card finds the root's child of the given type.
		return LoginLaunch.card(root(activity), type);
	}

	static String bubble(View card) {
		// View id 10001 in a card is the TextView that shows its check message.
		return ((TextView) card.findViewById(10001)).getText().toString();
	}

	@Test
	public void oneKeyCardRegistersTheNumberAndSetsItsPassword() throws Exception {
		phone().setLine1Number(PHONE);
		ContainerActivity activity = start(1);
		OneKeyLoginDlg oneKey = card(activity, OneKeyLoginDlg.class);
		assertEquals(View.VISIBLE, oneKey.getVisibility());
		// The consent row is the second child of the card's first child; its first child holds the
		// box and a button.
		ViewGroup consent = (ViewGroup) ((ViewGroup) oneKey.getChildAt(0)).getChildAt(1);
		CustomCheckBox box = (CustomCheckBox) ((ViewGroup) consent.getChildAt(0)).getChildAt(0);
		box.performClick();
		// The box starts checked, so one click leaves it unchecked.
		assertFalse(box.isChecked());
		// Child 2 of the consent row opens the user agreement page.
		consent.getChildAt(2).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("WEBVIEW_LAYER_EXTRA_URL").endsWith("prod_use_agreement.html"));
		// With no active network the consent button only shows a toast and starts nothing.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		((ViewGroup) consent.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(StringRes.network_not_connected.name(), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A click on the title layout moves on to setting a password for the number.
		click(OneKeyLoginDlg.getTitleLayout(oneKey));
		SetPasswordDialog setPassword = card(activity, SetPasswordDialog.class);
		assertEquals(View.VISIBLE, setPassword.getVisibility());
		// Qw7x9k passes the password checks, so start goes on to a page opened for result with
		// request 103 and function_code 10.
		SetPasswordDialog.getPwdInput(setPassword).setText("Qw7x9k");
		click(SetPasswordDialog.getStartButton(setPassword));
		ShadowActivity.IntentForResult realName = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(103, realName.requestCode);
		assertEquals(10, realName.intent.getIntExtra("function_code", -1));
		// Returning RESULT_OK (-1) with a copy of the intent completes the flow; after idling the
		// game gets errno 0 and Session.info names the phone number.
		shadowOf(activity).receiveResult(realName.intent, -1, new Intent(realName.intent));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new JSONObject(activity.callbacks.get(0)).getInt("errno"));
		assertEquals(PHONE, ((JSONObject) Session.info).getString("name"));
	}

	@Test
	public void otherLoginAndCloseOnTheOneKeyCard() throws Exception {
		ContainerActivity other = start(1);
		// Other login swaps the one-key card for the account input in the same activity.
		OneKeyLoginDlg.getOtherLoginView(card(other, OneKeyLoginDlg.class)).performClick();
		assertEquals(View.VISIBLE, input(other).getVisibility());
		ContainerActivity close = start(1);
		// The close icon cancels like back: a null callback and a finishing activity.
		OneKeyLoginDlg.getCloseIcon(card(close, OneKeyLoginDlg.class)).performClick();
		assertNull(close.callbacks.get(0));
		assertTrue(close.isFinishing());
	}

	@Test
	public void registeredPhoneLogsInWithItsToken() throws Exception {
		// An account already exists for the number, so the title click leads to the
		// registered-phone card instead of setting a password.
		server.addAccount(PHONE, "own1pass");
		phone().setLine1Number(PHONE);
		ContainerActivity activity = start(1);
		click(OneKeyLoginDlg.getTitleLayout(card(activity, OneKeyLoginDlg.class)));
		PhoneRegistedDialog registered = card(activity, PhoneRegistedDialog.class);
		assertEquals(View.VISIBLE, registered.getVisibility());
		// The know button logs in with that number's token and answers errno 0.
		click(PhoneRegistedDialog.getKnowButton(registered));
		assertEquals(0, new JSONObject(activity.callbacks.get(0)).getInt("errno"));
	}

	@Test
	public void anotherNumberIsCheckedAndGoesOn() throws Exception {
		// With no SIM, code 1 shows the account input instead of the one-key card.
		phone().setSimState(
				TelephonyManager.SIM_STATE_ABSENT);
		ContainerActivity activity = start(1);
		LoginInputDialog d = input(activity);
		click(LoginInputDialog.getRegisterButton(d));
		UseOtherPhoneNumRegDialog other = card(activity, UseOtherPhoneNumRegDialog.class);
		TextView second = UseOtherPhoneNumRegDialog.getSecondChoiceView(other);
		((Spanned) second.getText()).getSpans(0, second.length(), ClickableSpan.class)[0].onClick(second);
		ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
		// The span opens registration for result with request 102 and function_code 6.
		assertEquals(102, register.requestCode);
		assertEquals(6, register.intent.getIntExtra("function_code", -1));
		activity.onBackPressed();
		click(LoginInputDialog.getRegisterButton(d));
		// Closing the other-number card returns to the account input.
		click(UseOtherPhoneNumRegDialog.getCloseButton(card(activity, UseOtherPhoneNumRegDialog.class)));
		assertEquals(View.VISIBLE, d.getVisibility());
		click(LoginInputDialog.getRegisterButton(d));
		other = card(activity, UseOtherPhoneNumRegDialog.class);
		// A well-formed number passes the check and leads on to setting a password.
		UseOtherPhoneNumRegDialog.getPhoneInput(other).setText("13900139000");
		click(UseOtherPhoneNumRegDialog.getCheckButton(other));
		assertEquals(View.VISIBLE, card(activity, SetPasswordDialog.class).getVisibility());
	}

	@Test
	public void passwordAndNumberChecks() throws Exception {
		phone().setLine1Number(PHONE);
		ContainerActivity activity = start(1);
		click(OneKeyLoginDlg.getTitleLayout(card(activity, OneKeyLoginDlg.class)));
		SetPasswordDialog setPassword = card(activity, SetPasswordDialog.class);
		// Pairs of password and expected bubble: three characters are too short, 123456 is too
		// weak.
		String[] bad = { "abc", StringRes.reg_pwd_too_short.name(), "123456", StringRes.reg_pwd_poor.name() };
		for (int i = 0; i < bad.length; i += 2) {
			SetPasswordDialog.getPwdInput(setPassword).setText(bad[i]);
			click(SetPasswordDialog.getStartButton(setPassword));
			assertEquals(bad[i + 1], bubble(setPassword));
		}
		// Neither rejected password starts the next page.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// An empty field is not an error: start sends the dialog's generated mobile password as
		// login_pwd.
		SetPasswordDialog.getPwdInput(setPassword).setText("");
		click(SetPasswordDialog.getStartButton(setPassword));
		assertEquals(SetPasswordDialog.getMobilePassword(setPassword),
				shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("login_pwd"));

		activity.onBackPressed();
		Map<String, String> type = new HashMap<String, String>();
		type.put("dlgtype", "nosim");
		((LoginListener) ReflectionHelpers.getField(input(activity), "loginListener")).changeState(7, type, "test");
		UseOtherPhoneNumRegDialog other = card(activity, UseOtherPhoneNumRegDialog.class);
		// Pairs of number and bubble: empty and three digits get literal messages, and an 11-digit
		// number starting with 2 gets the invalid-number message.
		String[] numbers = { "", "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", "139", "\u624b\u673a\u53f7\u957f\u5ea6\u4e0d\u5408\u6cd5",
				"23900139000", StringRes.serverret_phonenum_invilad.name() };
		int served = server.requests.size();
		for (int i = 0; i < numbers.length; i += 2) {
			UseOtherPhoneNumRegDialog.getPhoneInput(other).setText(numbers[i]);
			click(UseOtherPhoneNumRegDialog.getCheckButton(other));
			assertEquals(numbers[i + 1], bubble(other));
		}
		// All three numbers are rejected on the device; none reaches the server.
		assertEquals(served, server.requests.size());
	}
}
