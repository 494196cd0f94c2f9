/*
 * Tests the float ball that FloatManager.show puts over a bare game activity, against a local
 * server. FloatManager.instance, PayConfig.userConfig and Session.userId are process-wide, so they
 * are cleared before and after each test. show sets the user and, only when there is one, waits
 * for the user-config answer. It returns null when no manager was made. The touch and idle helpers
 * feed MotionEvents to the ball and advance the main looper clock, which drive the drag, tap, menu
 * animation and dimming.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The float ball the host shows after the login: the user's config, the ball, its broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FloatTest {
	/**
	 * Relaxed JSON that org.json accepts, with unquoted keys and single quotes. The message
	 * intervals are given in seconds and read back in ms, so 60 becomes 60000. By pos the order is
	 * gift, service, forum, strategy, message, account.
	 */
	private static final String CONFIG = "{credit_verify_amount:5000, module_config:{"
			+ "switch:{message:{is_on:1, min_interval:60, max_interval:120}, float_box:{is_on:1},"
			+ " customer_service:{is_on:1}, forum:{is_on:1, url:'http://127.0.0.1:1/bbs'}},"
			+ "float_box:{forum:{is_on:1, pos:3}, customer_service:{is_on:1, pos:2},"
			+ " gift_bag:{is_on:1, url:'http://127.0.0.1:1/gift', pos:1}, strategy:{is_on:1, url:'', pos:4},"
			+ " message:{is_on:0, pos:5}, account:{is_on:1, url:'http://127.0.0.1:1/account', pos:6}}}}";
	private StandInServer server;
	private Application app;
	private ActivityController<Activity> game;

	@Before
	public void setUp() throws Exception {
		FloatManager.instance = null;
		PayConfig.userConfig = new UserConfig();
		Session.userId = null;
		app = RuntimeEnvironment.getApplication();
		server = LaunchRun.serve("game", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
		// The config, the user and the manager are process-wide; the next tests start without them.
		FloatManager.instance = null;
		PayConfig.userConfig = new UserConfig();
		Session.userId = null;
	}

	private FloatBallView show(String user) throws InterruptedException {
		Session.userId = user;
		game = Robolectric.buildActivity(Activity.class).setup();
		Runnable call = new Runnable() {
			@Override
			public void run() {
				FloatManager.show(game.get(), new Intent());
			}
		};
		// Without a user no request runs, so there is no answer to wait for.
		if (user == null) {
			call.run();
		} else {
			LaunchRun.answered(call);
		}
		// No instance means no ball, for example when the float box is off.
		return FloatManager.instance == null ? null : FloatManager.instance.floatView;
	}

	/** The labels of the menu's items, in order. */
	private static String labels(FloatBallView ball) {
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < ball.menuItemsLayout.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) ball.menuItemsLayout.getChildAt(i);
			labels.append(labels.length() > 0 ? "," : "").append(((android.widget.TextView) item.getChildAt(1)).getText());
		}
		return labels.toString();
	}

	private static void touch(FloatBallView ball, int action, int x, int y) {
		ball.onTouch(ball.ballLayout.getChildAt(0), MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void userConfigIsFetchedBeforeTheBall() throws Exception {
		// These are the defaults before any config arrives: order 1 to 6, and a minimum poll of
		// 600000 ms.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, PayConfig.getFloatMenuOrder(app));
		assertEquals(600000, PayConfig.getMessageMinInterval(app));
		server.setUserConfig("u1", new JSONObject(CONFIG));
		FloatBallView ball = show("u1");
		// The config request is the first the server sees, made before the ball is built.
		assertTrue(server.requests.get(0).startsWith("/mobile/user_config_v2"));
		assertEquals(60000, PayConfig.getMessageMinInterval(app));
		assertEquals(120000, PayConfig.getMessageMaxInterval(app));
		assertEquals(5000, PayConfig.getCreditVerifyAmount(app));
		// The strategy is on with no URL, so it is off; the message item is off.
		assertEquals("礼包,客服,论坛,账户", labels(ball));
		assertTrue(LaunchRun.windows().contains(ball.menuLayout) && LaunchRun.windows().contains(ball.ballLayout));
		// Child 0 is the gift item at pos 1. It opens a web page with code 40 and the configured
		// URL.
		ball.onClick(ball.menuItemsLayout.getChildAt(0));
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(40, page.getIntExtra("function_code", 0));
		assertEquals("http://127.0.0.1:1/gift", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
	}

	@Test
	public void menuItemsFollowTheConfigRules() throws Exception {
		// A user the server holds no config for: the parser's all-zero positions keep the code order.
		FloatBallView ball = show("u2");
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, PayConfig.getFloatMenuOrder(app));
		assertEquals("论坛,客服,消息", labels(ball));
		// Detaching and clearing the instance lets the next show build a new ball.
		FloatManager.instance.floatView.detach();
		FloatManager.instance = null;
		// A wrong sign gets error_code 2, and every field takes its default.
		server.setUserConfig("u1", new JSONObject(CONFIG));
		// The app is registered again with a different secret, so the host's sign no longer
		// matches.
		server.addApp("game", "another secret");
		show("u1");
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, PayConfig.getFloatMenuOrder(app));
		assertFalse(PayConfig.isGiftEnabled(app));
		FloatManager.instance.floatView.detach();
		FloatManager.instance = null;
		// With the float box off, no ball shows and no manager stays.
		server.addApp("game", "secret");
		server.setUserConfig("u1", new JSONObject("{module_config:{switch:{float_box:{is_on:0}}}}"));
		assertNull(show("u1"));
		assertNull(FloatManager.instance);
	}

	@Test
	public void ballDragsSnapsOpensItemsAndDims() throws Exception {
		FloatBallView ball = show(null);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.ballLayout.getLayoutParams();
		int size = FloatBallView.ballSize;
		int width = app.getResources().getDisplayMetrics().widthPixels;
		assertEquals(0, params.x);
		// Dragged near the right edge, it snaps to it and keeps the place.
		touch(ball, MotionEvent.ACTION_DOWN, 10, params.y);
		touch(ball, MotionEvent.ACTION_MOVE, width - size - 10, params.y);
		touch(ball, MotionEvent.ACTION_UP, width - size - 10, params.y);
		assertEquals(width - size, params.x);
		// The snapped x is saved in the settings_position preferences.
		assertEquals(width - size, app.getSharedPreferences("settings_position", 0).getInt("position_x", -1));
		// A tap opens the menu to the left of the ball, another closes it.
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ball, MotionEvent.ACTION_UP, 0, 0);
		// Lets the menu's slide animation finish before its state is read.
		idle(1);
		assertTrue(ball.isMenuOpen);
		// The ball sits at the right edge, so it is not on the left.
		assertFalse(ball.isOnLeft);
		assertEquals(View.VISIBLE, ball.menuLayout.getVisibility());
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ball, MotionEvent.ACTION_UP, 0, 0);
		idle(1);
		assertEquals(View.GONE, ball.menuLayout.getVisibility());
		// The service item opens customer service (code 24), the message item the list (code 41).
		ball.onClick(ball.menuItemsLayout.getChildAt(1));
		assertEquals(24, shadowOf(app).getNextStartedActivity().getIntExtra("function_code", 0));
		ball.onClick(ball.menuItemsLayout.getChildAt(2));
		assertEquals(41, shadowOf(app).getNextStartedActivity().getIntExtra("function_code", 0));
		// Idle for five seconds, the ball dims.
		ImageView image = (ImageView) ball.ballLayout.getChildAt(0);
		// Full opacity is 255. After 6 idle seconds, which is past the 5, it drops to 102.
		assertEquals(255, image.getImageAlpha());
		idle(6);
		assertEquals(102, image.getImageAlpha());
		// While the game's activity is paused the ball hides (on a thread of its own), and it shows
		// again when the activity resumes.
		game.pause();
		// Polls for up to 500 × 10 ms, so 5 s. Each pass idles the looper so the hide posted from
		// the other thread can run.
		for (int i = 0; i < 500 && ball.ballLayout.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertEquals(View.GONE, ball.ballLayout.getVisibility());
		game.resume();
		// The ball shows again as soon as the activity resumes, with no wait.
		assertEquals(View.VISIBLE, ball.ballLayout.getVisibility());
		// Offline, an item only shows the toast.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		ball.onClick(ball.menuItemsLayout.getChildAt(1));
		assertEquals("network_not_connected", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void broadcastsShowBadgesAndRemoveTheBall() throws Exception {
		FloatBallView ball = show(null);
		// Each broadcast sets its own badge bit, and the dot shows while any bit is set.
		app.sendBroadcast(new Intent("action_receive_new_system_message"));
		app.sendBroadcast(new Intent("action_receive_new_service_message"));
		idle(0);
		assertEquals(View.VISIBLE, ball.badgeDot.getVisibility());
		app.sendBroadcast(new Intent("action_no_new_system_message"));
		idle(0);
		// The service bit is left, so the dot stays; it goes with the last bit.
		assertEquals(View.VISIBLE, ball.badgeDot.getVisibility());
		// Clears the remaining bit directly, and the dot goes with it.
		ball.hideBadge(2);
		assertEquals(View.GONE, ball.badgeDot.getVisibility());
		// This broadcast removes both windows, drops the manager and unregisters its receivers.
		app.sendBroadcast(new Intent("action_matrix_destroyed"));
		idle(0);
		assertFalse(LaunchRun.windows().contains(ball.ballLayout) || LaunchRun.windows().contains(ball.menuLayout));
		assertNull(FloatManager.instance);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("action_receive_new_system_message")).isEmpty());
	}
}
