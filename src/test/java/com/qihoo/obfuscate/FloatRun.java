/*
 * Runs the float ball from an argument array and prints what happens instead of asserting. run
 * reads key=value arguments after the first one, and may give the local server a user config built
 * from them. It then shows the ball over a bare activity and prints the config read back and the
 * ball's view trees. Each step is then applied in order and followed by one state line. The server
 * is stopped in a finally block even when a step throws.
 */
package com.qihoo.obfuscate;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher word float: the server stand-in holds the user's config, the host shows the float
 * ball over a game activity, then the steps are made one by one and the ball's state is printed
 * after each. Not a test of its own.
 */
public final class FloatRun {
	/** The menu items by the names the arguments use, in slot order, and their labels. */
	private static final List<String> ITEMS = Arrays.asList("forum", "service", "gift", "strategy", "message", "account");
	/**
	 * Index for index with ITEMS. A click step finds its item by this label text.
	 */
	private static final List<String> LABELS = Arrays.asList("论坛", "客服", "礼包", "攻略", "消息", "账户");
	/**
	 * The config field name for each item, at the same index as in ITEMS.
	 */
	private static final List<String> KEYS = Arrays.asList("forum", "customer_service", "gift_bag", "strategy", "message", "account");

	/** args: float, then user=, items=a,b,... (on, in this order), NAME_url=, float_box=0|1, steps=... */
	public static void run(String[] args) throws Exception {
		// args[0] is skipped. Each later argument is split at its first '=' only, so a value may
		// itself contain '='. An argument without '=' leaves no pair[1] and throws.
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			values.put(pair[0], pair[1]);
		}
		final Application app = RuntimeEnvironment.getApplication();
		// The key and secret the host signs with are registered, so the user-config request is
		// answered.
		StandInServer server = LaunchRun.serve(LaunchRun.APP_KEY, LaunchRun.APP_SECRET);
		try {
			Session.userId = values.get("user");
			// A config is only set when both user and items are given. Otherwise the server holds
			// none for the user.
			if (Session.userId != null && values.containsKey("items")) {
				server.setUserConfig(Session.userId, config(values));
			}
			final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			Runnable show = new Runnable() {
				@Override
				public void run() {
					FloatManager.show(game, new Intent());
				}
			};
			// With no user no request is made, so the looper is idled directly instead of waiting
			// for an answer.
			if (Session.userId == null) {
				show.run();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				LaunchRun.answered(show);
			}
			System.out.println("server requests: " + server.requests);
			System.out.println("menu order: " + Arrays.toString(PayConfig.getFloatMenuOrder(app))
					+ ", message poll: " + PayConfig.getMessageMinInterval(app) + "-" + PayConfig.getMessageMaxInterval(app) + " ms");
			// The manager stays null when the config turns the float box off.
			if (FloatManager.instance == null) {
				System.out.println("no float ball (the float box is off)");
				return;
			}
			FloatBallView ball = FloatManager.instance.floatView;
			LaunchRun.print(ball.menuLayout, "");
			LaunchRun.print(ball.ballLayout, "");
			state(app, ball, "shown");
			String steps = values.get("steps");
			// Steps are separated by commas, and a step's arguments by colons.
			for (String step : steps == null ? new String[0] : steps.split(",")) {
				step(app, ball, step.split(":"));
				state(app, ball, step);
			}
		} finally {
			server.stop();
		}
	}

	/** The answer's fields for the user: the items listed are on, at their place in the list. */
	private static JSONObject config(Map<String, String> values) throws JSONException {
		// For example, items=gift,service gives gift is_on 1 pos 1 and service is_on 1 pos 2.
		// Every item not listed gets is_on 0 and pos 0, because indexOf returns -1.
		List<String> on = Arrays.asList(values.get("items").split(","));
		JSONObject floatBox = new JSONObject();
		for (int i = 0; i < ITEMS.size(); i++) {
			String name = ITEMS.get(i);
			JSONObject item = new JSONObject().put("is_on", on.contains(name) ? 1 : 0).put("pos", on.indexOf(name) + 1);
			// An item's URL comes from NAME_url, or is empty when none is given.
			floatBox.put(KEYS.get(i), item.put("url", values.containsKey(name + "_url") ? values.get(name + "_url") : ""));
		}
		// Message polling is set to 600 and 900. These are read back as 600000 and 900000 ms. The
		// float box is off only when float_box is exactly "0".
		JSONObject switches = new JSONObject()
				.put("message", new JSONObject().put("is_on", 1).put("min_interval", 600).put("max_interval", 900))
				.put("float_box", new JSONObject().put("is_on", "0".equals(values.get("float_box")) ? 0 : 1))
				.put("customer_service", new JSONObject().put("is_on", 1).put("url", values.containsKey("service_url") ? values.get("service_url") : ""))
				.put("forum", new JSONObject().put("is_on", 1).put("url", values.containsKey("forum_url") ? values.get("forum_url") : ""));
		return new JSONObject().put("module_config", new JSONObject().put("switch", switches).put("float_box", floatBox));
	}

	/** drag:X:Y, tap, click:NAME, idle:SECONDS, offline, broadcast:ACTION. */
	private static void step(Application app, FloatBallView ball, String[] step) {
		// A drag's DOWN is at the ball's current place, so the move is measured from there to the
		// given X,Y.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.ballLayout.getLayoutParams();
		View image = ball.ballLayout.getChildAt(0);
		if (step[0].equals("drag")) {
			ball.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, params.x, params.y, 0));
			int x = Integer.parseInt(step[1]);
			int y = Integer.parseInt(step[2]);
			ball.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
			ball.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		} else if (step[0].equals("tap")) {
			// DOWN and UP at the same point with no move in between count as a tap, not a drag.
			ball.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			ball.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		} else if (step[0].equals("click")) {
			// The click goes to the label's parent, the item view. The label is missing when that
			// item is off in the config.
			TextView label = LaunchRun.withText(ball.menuItemsLayout, LABELS.get(ITEMS.indexOf(step[1])));
			if (label == null) {
				System.out.println("no item " + step[1]);
				return;
			}
			((View) label.getParent()).performClick();
		} else if (step[0].equals("idle")) {
			// Advances the main looper's clock by the given seconds, so delayed work such as
			// dimming runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(step[1])));
		} else if (step[0].equals("offline")) {
			// Every network the connectivity shadow knows is marked disconnected.
			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
				shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			}
		} else if (step[0].equals("broadcast")) {
			app.sendBroadcast(new Intent(step[1]));
		}
		// The menu slides in 20 ms steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * One line per step. The ball's position is printed only while its view is still among the
	 * window manager's views.
	 */
	private static void state(Application app, FloatBallView ball, String step) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.ballLayout.getLayoutParams();
		StringBuilder line = new StringBuilder("[").append(step).append("] ");
		line.append(LaunchRun.windows().contains(ball.ballLayout) ? "ball at " + params.x + "," + params.y : "ball removed");
		line.append(", alpha ").append(((ImageView) ball.ballLayout.getChildAt(0)).getImageAlpha());
		line.append(", menu ").append(ball.menuLayout.getVisibility() == View.VISIBLE ? "open" : "closed");
		line.append(", dot ").append(visible(ball.badgeDot)).append(", message badge ").append(visible(ball.messageBadge))
				.append(", service badge ").append(visible(ball.serviceBadge));
		// getNextStartedActivity consumes the intent, so each started page is printed once.
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null) {
			line.append(", started function_code ").append(started.getIntExtra("function_code", 0));
			if (started.hasExtra("WEBVIEW_LAYER_EXTRA_URL")) {
				line.append(" url ").append(started.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
			}
		}
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			line.append(", toast ").append(toast);
			// The toast is cleared so a later step does not print it again.
			org.robolectric.shadows.ShadowToast.reset();
		}
		System.out.println(line);
	}

	/**
	 * "none" means the badge view was never built.
	 */
	private static String visible(View view) {
		return view == null ? "none" : view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
