/*
 * Runs registration screens in a ContainerActivity against a StandInServer and passes their
 * results to a login screen the way the host would. fill types into fields found by their hints
 * and taps a button found by its text. result takes a finished screen's result code and data and
 * feeds them to the login screen's onActivityResult. When that logs in, the login screen's JSON
 * callback carries errno 0. When the server refuses, the form stays open and shows the error text
 * with its code.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Registration (code 6) and real-name registration (code 10), as the login layer starts them
 * and reads their results: 101 logs in with the new account, 102 goes on to code 10 (request
 * 103), which hands back the credentials it was started with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterTest {

	/**
	 * Identity number that the real-name form gets accepted; the 16-character number in the last
	 * test is refused.
	 */
	private static final String ID_NUMBER = "11010519491231002X";

	private StandInServer server;

	@Before
	public void serve() throws Exception {
		// Uses LaunchRun's own app key and secret, the same key that requireRealName is given
		// later.
		server = LaunchRun.serve(LaunchRun.APP_KEY, LaunchRun.APP_SECRET);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static ActivityController<ContainerActivity> start(Intent intent) {
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
	}

	private static View content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/** Types into the fields with these hints (hint, value, ...) and taps the button. */
	private static void fill(final Activity activity, String button, String... hintsAndValues) throws Exception {
		// The values are read in pairs: an even index is a hint and the next one its value, so an
		// odd count would throw an ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < hintsAndValues.length; i += 2) {
			LaunchRun.withHint(content(activity), hintsAndValues[i]).setText(hintsAndValues[i + 1]);
		}
		final View tap = LaunchRun.withText(content(activity), button);
		// The tap runs through LaunchRun.answered because it sends the form to the server.
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				tap.performClick();
			}
		});
	}

	private static ContainerActivity register(String name, String password) throws Exception {
		ContainerActivity activity = start(new Intent().putExtra("function_code", 6)).get();
		// The fields and the button are looked up by these texts.
		fill(activity, "reg_quick_register", "pay_login_user_name_hint_tip", name, "reg_pwd_hint", password);
		return activity;
	}

	/** The login screen (code 14: the account input at once), which starts registration. */
	private static ContainerActivity login() {
		ContainerActivity login = start(new Intent().putExtra("function_code", 14)).get();
		// The input view builds itself a moment after the saved and remote names are in.
		LaunchRun.settle();
		// After settle has let the saved and remote names arrive, the 100 ms idle lets the delayed
		// build of the input view run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return login;
	}

	/** Hands a screen's result to the login screen, as the host does, and runs what it starts. */
	private static void result(final ContainerActivity login, final int request, Activity screen) {
		// The result is read from the screen itself, which has already set it and finished.
		final int code = shadowOf(screen).getResultCode();
		final Intent data = shadowOf(screen).getResultIntent();
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				// Robolectric calls onActivityResult directly; running it inside answered means
				// any request it starts gets its answer.
				shadowOf(login).callOnActivityResult(request, code, data);
			}
		});
	}

	@Test
	public void registeredAccountLogsInOnTheLoginScreen() throws Exception {
		ContainerActivity login = login();
		ContainerActivity registered = register("alice", "secret1");
		assertTrue(server.hasAccount("alice", "secret1"));
		// Result 101 means a plain registration, which the login screen can log in with at once.
		assertEquals(101, shadowOf(registered).getResultCode());
		assertTrue(registered.isFinishing());

		// Request 102 is the one the login screen uses for registration.
		result(login, 102, registered);
		assertEquals(0, new JSONObject(login.callbacks.get(0)).getInt("errno"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void realNameGameChainsToCode10WhichReturnsTheCredentials() throws Exception {
		// With real name required for this app key, registration answers 102 instead of 101.
		server.requireRealName(LaunchRun.APP_KEY);
		ContainerActivity login = login();
		ContainerActivity registered = register("bob", "secret2");
		assertEquals(102, shadowOf(registered).getResultCode());

		// The login screen goes on to real-name registration: code 10, request 103, internal.
		result(login, 102, registered);
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(103, next.requestCode);
		assertEquals(10, next.intent.getIntExtra("function_code", 0));
		// Robolectric starts no activity by itself, so the intent the login screen started is run
		// here by hand.
		ActivityController<ContainerActivity> controller = start(next.intent);
		ContainerActivity activity = controller.get();
		fill(activity, "real_name_submit", "real_name_hint", "Bob", "real_name_id_hint", ID_NUMBER);
		assertArrayEquals(new String[] { "Bob", ID_NUMBER }, server.realName("bob"));
		assertTrue(activity.isFinishing());
		// Destroying the screen shows that a screen started internally sends no callback to the
		// game.
		controller.pause().stop().destroy();
		assertTrue(activity.callbacks.isEmpty());

		// Its credentials come back, and the login screen logs in with them.
		result(login, 103, activity);
		assertEquals(0, new JSONObject(login.callbacks.get(0)).getInt("errno"));
	}

	@Test
	public void serverRefusalShowsItsErrorAndKeepsTheForm() throws Exception {
		server.addAccount("carol", "secret3");
		// The name is taken: the server keeps the old password, and the form stays open with the
		// error and its code.
		ContainerActivity taken = register("carol", "other12");
		assertTrue(server.hasAccount("carol", "secret3"));
		assertFalse(taken.isFinishing());
		assertTrue(LaunchRun.withText(content(taken), "account exists(" + StandInServer.REG_NAME_TAKEN + ")").isShown());

		// A name with a space and a five-character password are both refused, and neither one
		// creates an account.
		ContainerActivity special = register("ca rol", "secret3");
		assertFalse(special.isFinishing());
		assertFalse(server.hasAccount("ca rol", "secret3"));
		ContainerActivity shortPassword = register("dave", "12345");
		assertFalse(shortPassword.isFinishing());
		assertFalse(server.hasAccount("dave", "12345"));
	}

	@Test
	public void directRealNameChecksTheNumberAndCallsBackNullOnClose() throws Exception {
		server.addAccount("erin", "secret4");
		Intent intent = new Intent().putExtra("function_code", 10).putExtra("login_name", "erin");
		ActivityController<ContainerActivity> controller = start(intent);
		ContainerActivity activity = controller.get();
		// With sixteen characters the number is refused, and nothing is stored for erin.
		fill(activity, "real_name_submit", "real_name_hint", "Erin", "real_name_id_hint", "1101051949123100");
		assertNull(server.realName("erin"));
		assertFalse(activity.isFinishing());
		assertTrue(LaunchRun.withText(content(activity), "identity number is not valid(" + StandInServer.REG_ID_NUMBER_BAD + ")").isShown());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Closing without success gives exactly one callback, and that callback is null.
		controller.pause().stop().destroy();
		assertEquals(1, activity.callbacks.size());
		assertNull(activity.callbacks.get(0));
	}
}
