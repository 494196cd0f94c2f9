package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The login screen (code 1, 14 switch account) against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginTest {
	static final String KEY = "game";
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve(KEY, "secret");
		server.addAccount("alice", "secret1");
		SessionManager.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the screen, lets the names load and the input view build itself. */
	static ContainerActivity start(int code) throws Exception {
		final ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class,
				new Intent().putExtra("function_code", code));
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				controller.setup();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return controller.get();
	}

	static ViewGroup root(ContainerActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static LoginInputDialog input(ContainerActivity activity) {
		return (LoginInputDialog) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
	}

	static void click(final View view) throws Exception {
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				view.performClick();
			}
		});
	}

	static void login(LoginInputDialog d, String name, String password) throws Exception {
		LoginInputDialog.getUserNameInput(d).setText(name);
		LoginInputDialog.getPasswordInput(d).setText(password);
		click(LoginInputDialog.getLoginButton(d));
	}

	static String tip(LoginInputDialog d) {
		return LoginInputDialog.getInputTipText(d).getVisibility() == View.VISIBLE
				? LoginInputDialog.getInputTipText(d).getText().toString() : null;
	}

	@Test
	public void accountLoginHandsTheAnswerToTheGameAndCloses() throws Exception {
		ContainerActivity activity = start(14);
		LoginInputDialog d = input(activity);
		assertEquals(View.VISIBLE, d.getVisibility());
		login(d, "alice", "secret1");
		JSONObject answer = new JSONObject(activity.callbacks.get(0));
		assertEquals(0, answer.getInt("errno"));
		assertFalse(answer.has("user"));
		assertEquals(answer.getString("user_id"), Session.userId);
		assertTrue(Session.getCookies()[0].startsWith("Q="));
		assertTrue(activity.isFinishing());
	}
}
