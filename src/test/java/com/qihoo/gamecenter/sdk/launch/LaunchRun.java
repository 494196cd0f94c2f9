/*
 * Runs one launcher command and prints what it produced. The command is the first line of the
 * launcher.args property: notice and planning go to publicCall, float to FloatRun, messages to
 * messages, cservice and post to signedInScreen, and login to LoginLaunch; any other word must
 * parse as a function code, which run passes to ContainerActivity in an Intent. Every path starts
 * a StandInServer through serve and stops it in a finally block. serve also sends background tasks
 * into TASKS, and they run only when settle, answered or runTasks drains that queue and idles the
 * main looper. Calls therefore go in a fixed order: serve, then the calls that queue tasks, then a
 * drain, and only then are results read. The view searches and print walk view trees depth first
 * and report on standard output.
 */
package com.qihoo.gamecenter.sdk.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.pay.view.PayCenter;
import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;
import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.HttpClient;
import com.qihoo.obfuscate.LoginCallback;
import com.qihoo.obfuscate.LoginParams;
import com.qihoo.obfuscate.LoginRequest;
import com.qihoo.obfuscate.MessageService;
import com.qihoo.obfuscate.NoticeManager;
import com.qihoo.obfuscate.PasswordEncoder;
import com.qihoo.obfuscate.PayConfig;
import com.qihoo.obfuscate.PlanningManager;
import com.qihoo.obfuscate.RequestCallback;
import com.qihoo.obfuscate.Session;
import com.qihoo.obfuscate.UserConfig;
import com.qihoo.obfuscate.UserConfigRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the launcher's arguments in the host stand-in, with the server stand-in; not a test of
 * its own. A first argument notice or planning makes the host's public call instead of starting
 * a screen, float shows the float ball and messages runs the message poller. Its helpers serve
 * the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LaunchRun {

	/** The background tasks started and not run yet (see serve). */
	private static final ArrayDeque<Runnable> TASKS = new ArrayDeque<Runnable>();

	/** The game's values that the launcher's host gives the plug-in. */
	public static final String APP_KEY = "launch_app_key";
	public static final String APP_SECRET = "launch_app_secret";
	public static final String CHANNEL = "launch_channel";

	/**
	 * Each command word returns after its own path. A first argument that is none of these words
	 * goes to Integer.parseInt, so an unknown word throws NumberFormatException and the test
	 * fails.
	 */
	@Test
	public void run() throws Exception {
		// Launcher joins its arguments with newlines into this property. Without the property
		// getProperty returns null and the split throws NullPointerException.
		String[] args = System.getProperty("launcher.args").split("\n");
		if (args[0].equals("notice") || args[0].equals("planning")) {
			publicCall(args);
			return;
		}
		if (args[0].equals("float")) {
			com.qihoo.obfuscate.FloatRun.run(args);
			return;
		}
		if (args[0].equals("messages")) {
			messages(args);
			return;
		}
		if (args[0].equals("cservice") || args[0].equals("post")) {
			signedInScreen(args);
			return;
		}
		if (args[0].equals("login")) {
			LoginLaunch.run(args);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("function_code", Integer.parseInt(args[0]));
		// Arguments after the code become extras. Those starting with @, server., card. or signin=
		// are used later and are skipped here. Every other argument must contain =, or pair[1]
		// throws; the split limit of 2 keeps later = signs in the value, so a=b=c gives extra a
		// with value b=c.
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (args[i].startsWith("@") || args[i].startsWith("server.") || args[i].startsWith("card.")
					|| args[i].startsWith("signin=")) {
				continue;
			} else if (pair[1].equals("true") || pair[1].equals("false")) {
				// Only the exact strings true and false become booleans; numbers and every other
				// value stay String extras.
				intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
			} else {
				intent.putExtra(pair[0], pair[1]);
			}
		}
		// The server has to exist before the account, real-name and card arguments below can be
		// given to it.
		StandInServer server = serve(APP_KEY, APP_SECRET);
		for (String arg : args) {
			if (arg.startsWith("server.account=")) {
				// substring(15) drops the 15 characters of server.account=. The limit of 2 keeps
				// any later colon in the password, so server.account=bob:a:b gives password a:b.
				String[] account = arg.substring(15).split(":", 2);
				server.addAccount(account[0], account[1]);
			} else if (arg.equals("server.realname=true")) {
				server.requireRealName(APP_KEY);
			} else if (arg.startsWith("signin=")) {
				// substring(7) drops signin=. Signing in happens before the activity is built, so
				// Session already holds the user when the screen starts. A qihoo_user_id extra
				// given explicitly is kept over Session.userId.
				signIn(arg.substring(7).split(":", 2));
				if (!intent.hasExtra("qihoo_user_id")) {
					intent.putExtra("qihoo_user_id", Session.userId);
				}
			}
		}
		// The user id comes from the extra, which is null when neither signin= nor qihoo_user_id=
		// was given.
		cards(server, intent.getStringExtra("qihoo_user_id"), args);
		try {
			// setup takes the activity through create, start, resume and visible. The screen's
			// requests are only queued at that point, so settle has to run before the screen is
			// read.
			ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
			settle();
			// A screen may build itself a moment after its data are in (the login input: 100 ms).
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			settle();
			// Input comes only after the screen and its delayed parts are built; otherwise hints
			// and texts would not be found.
			input(activity.findViewById(android.R.id.content), args);
			settle();
			print(activity.findViewById(android.R.id.content), "");
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			System.out.println("orders: " + server.orderIds);
			System.out.println("execCallback results: " + activity.callbacks);
			Intent result = shadowOf(activity).getResultIntent();
			System.out.println("result: " + shadowOf(activity).getResultCode()
					+ (result == null || result.getExtras() == null ? "" : " " + result.getExtras()));
			System.out.println("server requests: " + server.requests);
		} finally {
			// The server stops even when a step throws, so a failing run still ends the server.
			server.stop();
		}
	}

	/**
	 * signin=NAME:PASSWORD: the plug-in's own login request against the sign-in stand-in, so that
	 * Session holds the user id, qt and cookies as after the login screen.
	 */
	private static void signIn(String[] account) {
		final LoginRequest request = new LoginRequest();
		request.setUserName(account[0]);
		// The request carries the encoded password, not the plain one. An argument without a colon
		// makes account[1] throw.
		request.setPassword(PasswordEncoder.encode(account[1]));
		// answered runs the login and then the tasks it queued, so the result has been printed
		// before signIn returns. A null answer prints null, and an answer without user_id prints
		// its errmsg instead.
		answered(() -> new LoginParams(APP_KEY, null, null).login(new LoginCallback() {
			@Override
			public void onLoginResult(LoginRequest req, JSONObject json) {
				System.out.println("signed in: " + (json == null ? null : json.optString("user_id", json.optString("errmsg"))));
			}
		}, request, false, true));
	}

	/**
	 * server.card=BIND_ID:CARD_NO:BANK_NAME:SINGLE_LIMIT:MONTH_LIMIT:VERIFY_AMOUNT (fen), repeated:
	 * the server holds each as the user's bound card and answers them in the user's config
	 * (bind_cards). With a card given, the user is signed in (Session.userId) and the config is
	 * loaded into PayConfig, as the host's start of the float ball does before a screen opens.
	 */
	public static void cards(StandInServer server, String user, String[] args) throws Exception {
		JSONArray cards = new JSONArray();
		for (String arg : args) {
			if (arg.startsWith("server.card=")) {
				// substring(12) drops server.card=, and the limit of 6 keeps any colon in the last
				// field. The last three fields must parse as longs:
				// server.card=b1:6222:Bank:5000:20000:100 gives bind id b1, limits 5000 and 20000
				// and verify amount 100.
				String[] card = arg.substring(12).split(":", 6);
				server.addCard(user, card[0], card[1], card[2], Long.parseLong(card[3]), Long.parseLong(card[4]),
						Long.parseLong(card[5]));
				// The config lists the card exactly as the server holds it, so config and server
				// answers agree.
				cards.put(server.card(user, card[0]));
			}
		}
		// Without any server.card= argument, Session and PayConfig are left unchanged.
		if (cards.length() == 0) {
			return;
		}
		server.setUserConfig(user, new JSONObject().put("bind_cards", new JSONObject().put("succ", 1).put("cards", cards)));
		// Set before the request, because execute is given Session.userId.
		Session.userId = user;
		final Application app = RuntimeEnvironment.getApplication();
		// answered makes the config request run now. PayConfig.userConfig changes only when the
		// result is a UserConfig, so a failed request leaves the earlier value in place.
		answered(new Runnable() {
			@Override
			public void run() {
				new UserConfigRequest(app, new RequestCallback() {
					@Override
					public void onResult(int statusCode, String errMsg, Object result) {
						if (result instanceof UserConfig) {
							PayConfig.userConfig = (UserConfig) result;
						}
					}
				}).execute(Session.userId);
			}
		});
	}

	/**
	 * The user's input, in order: @HINT=VALUE types VALUE into the field with that hint, @TEXT
	 * taps the view with that text and waits for the requests that its answers start in turn (a
	 * pay order, then its status). On a bound-card page, card.limit=YUAN types the SMS-check amount
	 * and card.unbind=true unbinds the card, as the page's owner asks it to (refreshLimit,
	 * unbindCard).
	 */
	private static void input(View root, String[] args) throws InterruptedException {
		// Starting at 1 skips the function code. Steps run in argument order, so a value has to be
		// typed before the tap that sends it.
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("card.")) {
				cardStep(root, args, args[i]);
				continue;
			}
			if (!args[i].startsWith("@")) {
				continue;
			}
			final String[] pair = args[i].substring(1).split("=", 2);
			// A pair with a value looks the view up by hint, a bare @TEXT by text. When nothing
			// matches, view is null and the setText or performClick throws NullPointerException.
			final TextView view = pair.length > 1 ? withHint(root, pair[0]) : withText(root, pair[0]);
			if (pair.length > 1) {
				view.setText(pair[1]);
			} else {
				// Only a tap settles, because its answers may start further requests that must
				// finish before the next step. Typed text waits for the settle in run.
				view.performClick();
				settle();
			}
		}
	}

	/**
	 * Performs one card. step on the first BindCardDetailView under root and then prints the
	 * latest toast. card.limit= types the amount and calls refreshLimit; any other card. step
	 * unbinds the card.
	 */
	private static void cardStep(View root, String[] args, String step) {
		final BindCardDetailView page = (BindCardDetailView) ofClass(root, "BindCardDetailView");
		String checked = "checked_menu=" + PayCenter.CARD_DETAIL;
		// The first argument starting with checked_menu= plus CARD_DETAIL sets the menu
		// (substring(13) drops checked_menu=). After that match checked has lost the prefix, so
		// later checked_menu= arguments no longer match.
		for (String arg : args) {
			checked = arg.startsWith(checked) ? arg.substring(13) : checked;
		}
		final String menu = checked;
		// The card chosen is the bound card whose CARD_DETAIL plus bind id equals the menu. With
		// no match findFirst is empty and get throws NoSuchElementException.
		final BankCard card = (BankCard) PayConfig.getBindCards(root.getContext()).stream()
				.filter(c -> menu.equals(PayCenter.CARD_DETAIL + ((BankCard) c).getBindId())).findFirst().get();
		final String appKey = DisplayUtils.getAppKey(root.getContext());
		if (step.startsWith("card.limit=")) {
			((TextView) ofClass(BindCardDetailView.getCreditInfoView(page), "EditText")).setText(step.substring(11));
			answered(() -> page.refreshLimit(appKey, card.getBindId()));
		} else {
			answered(() -> page.unbindCard(card.getBindId(), appKey, card.getCardNumber(), card.getBankName(),
					() -> System.out.println("card unbound")));
		}
		System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** The view under root (itself included) whose hint is the given one, or null. */
	public static TextView withHint(View root, String hint) {
		// String.valueOf turns a missing hint into the text null, so a view without a hint can
		// match only the hint null. Children are searched in order, and the first match wins.
		if (root instanceof TextView && hint.equals(String.valueOf(((TextView) root).getHint()))) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withHint(((ViewGroup) root).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Makes the host's public call named by args[0], with the server given NAME=VALUE args. */
	private static void publicCall(String[] args) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			// Each argument after the word must contain =. A repeated name keeps its last value,
			// and a missing name later reads as null.
			String[] pair = args[i].split("=", 2);
			values.put(pair[0], pair[1]);
		}
		final Application app = RuntimeEnvironment.getApplication();
		StandInServer server = serve(APP_KEY, APP_SECRET);
		try {
			if (args[0].equals("notice")) {
				final String user = values.get("user");
				server.addNotice(APP_KEY, user, values.get("title"), values.get("content"));
				// answered runs the fetch and its queued request, so any window has been added
				// before it is printed.
				answered(new Runnable() {
					@Override
					public void run() {
						NoticeManager.getInstance(app).fetchNotice(user);
					}
				});
			} else {
				final String qid = values.get("qid");
				String perDay = values.get("display_perday");
				server.setActivity(APP_KEY, values.get("title"), values.get("description"), values.get("direct_url"),
						perDay == null ? 1 : Integer.parseInt(perDay));
				answered(new Runnable() {
					@Override
					public void run() {
						PlanningManager.getInstance(app).fetchPlanning(qid);
					}
				});
			}
			System.out.println("server requests: " + server.requests);
			System.out.println("windows added: " + windows().size());
			for (View window : windows()) {
				print(window, "");
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The word messages: signs user= in (Session.userId), gives the server each message=TITLE|CONTENT|DETAIL_URL
	 * for that user and starts the message poller once (the banner); then taps the banner, which
	 * opens the list (code 41) with that message expanded, closes the list with its back button,
	 * which sends the read marks, and opens the list again.
	 */
	private static void messages(String[] args) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInServer server = serve(APP_KEY, APP_SECRET);
		// Requests run as they are made, so every answer is in once the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			for (int i = 1; i < args.length; i++) {
				String[] pair = args[i].split("=", 2);
				// Arguments are read in order, so user= must come before the message= arguments
				// meant for that user.
				if (pair[0].equals("user")) {
					Session.userId = pair[1];
				} else if (pair[0].equals("message")) {
					// Two | are appended and the limit of -1 keeps trailing empty strings, so
					// every message has at least three parts: Hi|Body gives Hi, Body and an empty
					// detail URL.
					String[] parts = (pair[1] + "||").split("\\|", -1);
					server.addMessage(Session.userId, parts[0], parts[1], parts[2]);
				}
			}
			// One poll: the next one would come only after the message interval.
			new MessageService(app).start();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("server requests: " + server.requests);
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				System.out.println("broadcast: " + sent.getAction());
			}
			System.out.println("windows added: " + windows().size());
			for (View window : windows()) {
				print(window, "");
			}
			// Without a banner window there is nothing to tap, so the run ends after the printout.
			if (windows().isEmpty()) {
				return;
			}
			windows().get(0).performClick();
			// Tapping the banner starts an activity through the application; its Intent is read
			// back here and built as the list screen.
			Intent list = shadowOf(app).getNextStartedActivity();
			System.out.println("banner tapped, opens: " + list.getExtras());
			ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, list).setup();
			shadowOf(Looper.getMainLooper()).idle();
			print(screen.get().findViewById(android.R.id.content), "");
			withText(screen.get().findViewById(android.R.id.content), "返回游戏").performClick();
			// Closing the list runs its pause, stop and destroy, after which the idle lets the
			// read marks reach the server.
			screen.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("list closed; server requests: " + server.requests);
			System.out.println("unread on the server: " + server.unreadMessages(Session.userId));
			// The second opening builds code 41 directly, not through the banner, to show the list
			// as it stands after the read marks.
			screen = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("function_code", 41)).setup();
			shadowOf(Looper.getMainLooper()).idle();
			print(screen.get().findViewById(android.R.id.content), "");
		} finally {
			ShadowPausedAsyncTask.reset();
			server.stop();
		}
	}

	/**
	 * Starts customer service (cservice: question=, reply=, picture= in order, open=N, zoom=true) or
	 * the forum post screen (post: title=, content=, back=true) for the signed-in user= against the
	 * server stand-in, and prints each screen.
	 */
	private static void signedInScreen(String[] args) throws Exception {
		StandInServer server = serve(APP_KEY, APP_SECRET);
		// u1 is used when no user= argument is given.
		String user = "u1";
		Map<String, String> values = new HashMap<String, String>();
		// Holds the id of the latest question=; each reply= or picture= is added to that question,
		// and one given before any question goes to -1. user= has to precede the questions it
		// owns.
		int question = -1;
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			values.put(pair[0], pair[1]);
			if (pair[0].equals("user")) {
				user = pair[1];
			} else if (pair[0].equals("question")) {
				question = server.addQuestion(user, pair[1]);
			} else if (pair[0].equals("reply") || pair[0].equals("picture")) {
				// A reply gets its text and no bytes; a picture gets the bytes of the PNG resource
				// on the class path.
				server.addReply(user, question, 2, pair[1], pair[0].equals("reply") ? null
						: LaunchRun.class.getResourceAsStream("/art/04000050.png").readAllBytes());
			}
		}
		com.qihoo.obfuscate.Session.userId = user;
		com.qihoo.obfuscate.Session.cookies = new String[] { "Q=" + user, "T=" + user };
		// post opens code 5, and cservice opens code 24.
		Intent intent = new Intent().putExtra("function_code", args[0].equals("post") ? 5 : 24);
		try {
			ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
			settle();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			print(content, "");
			if (args[0].equals("cservice") && values.containsKey("open")) {
				android.widget.ListView list = (android.widget.ListView) content.getChildAt(0);
				// open= counts from 1, so open=1 clicks row 0.
				int row = Integer.parseInt(values.get("open")) - 1;
				list.performItemClick(null, row, row);
				settle();
				System.out.println("question " + (row + 1) + ":");
				print(content, "");
				// Zoom is tried only when a picture view exists under the content.
				View picture = ofClass(content, "ImageAttachmentView");
				if ("true".equals(values.get("zoom")) && picture != null) {
					picture.performClick();
					settle();
					System.out.println("picture full size:");
					print(content, "");
				}
			} else if (args[0].equals("post")) {
				// The form's children are taken by position: the title field, the content field,
				// then the send control.
				ViewGroup form = (ViewGroup) content.getChildAt(0);
				if (values.containsKey("title") || values.containsKey("content")) {
					((TextView) form.getChildAt(0)).setText(values.get("title"));
					((TextView) form.getChildAt(1)).setText(values.get("content"));
					form.getChildAt(2).performClick();
					// Back is pressed right after the send tap, before settle runs the send's
					// tasks, so the output shows what back does while a post is under way.
					if ("true".equals(values.get("back"))) {
						activity.onBackPressed();
						System.out.println("back while posting: closing=" + activity.isFinishing());
					}
					settle();
				} else if ("true".equals(values.get("back"))) {
					activity.onBackPressed();
				}
				System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				System.out.println("forum topics: " + server.topics().size());
				System.out.println("closing: " + activity.isFinishing());
			}
			System.out.println("server requests: " + server.requests);
			System.out.println("execCallback results: " + activity.callbacks);
		} finally {
			server.stop();
		}
	}

	/**
	 * Lets the main looper idle and runs the background tasks, again and again while they start
	 * new ones: the framework starts tasks of its own (an activity's start, text being set) beside
	 * the plug-in's.
	 */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// runTasks takes only the tasks queued at that moment, and tasks they start are picked up
		// on the next pass. The loop ends once a pass leaves the queue empty.
		while (!TASKS.isEmpty()) {
			runTasks(TASKS.size());
		}
	}

	/** The first view under root whose class has the simple name given, or null. */
	private static View ofClass(View root, String name) {
		// Matching is by simple name only, and the search is depth first with the root first, so
		// the first match in that order is returned.
		if (root.getClass().getSimpleName().equals(name)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = ofClass(((ViewGroup) root).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The views added as windows through the application's WindowManager, in order. */
	public static List<View> windows() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// getViews lists the windows in the order they were added, so index 0 is the first.
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/**
	 * Starts the server stand-in holding the game, points the plug-in at it (plugin.server) and
	 * gives the host application the game's meta-data.
	 */
	public static StandInServer serve(String appKey, String appSecret) throws Exception {
		StandInServer server = StandInServer.start();
		server.addApp(appKey, appSecret);
		// Background tasks wait until a step runs them on this thread (answered, settle), so that a
		// run or test does not depend on the timing of threads.
		TASKS.clear();
		ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
		System.setProperty(HttpClient.SERVER_PROPERTY, server.base());
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("app_key", appKey);
		metaData.putString("app_secret", appSecret);
		metaData.putString("channel", CHANNEL);
		// The application's package info now carries app_key, app_secret and channel as its
		// meta-data, replacing any meta-data it had.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		return server;
	}

	/**
	 * Makes a call that starts background tasks, runs them and lets the main looper idle after
	 * each, so that their answers have been handed over. A task that an answer starts waits for the
	 * next step.
	 */
	public static void answered(Runnable call) {
		call.run();
		// The count is taken after call has run and is fixed before the loop. Tasks that an answer
		// queues meanwhile stay for a later step.
		runTasks(TASKS.size());
	}

	/**
	 * Runs exactly count tasks from the head of TASKS, idling after each so that answers posted to
	 * the main thread arrive before the next task. count must not exceed the queue size, or poll
	 * returns null and run throws.
	 */
	private static void runTasks(int count) {
		for (int i = 0; i < count; i++) {
			TASKS.poll().run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The view under root (itself included) whose text is the given one, or null. */
	public static TextView withText(View root, String text) {
		// The whole text must be equal; a view whose text only contains the one given does not
		// match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Prints one line per view, depth first, with each child indented two spaces more than its
	 * parent. A line gives the simple class name, #id when set, text and hint for a TextView, the
	 * last URL and loaded data for a WebView, and the visibility.
	 */
	public static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" #").append(view.getId());
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line.append(" text=\"").append(text.getText()).append('"');
			if (text.getHint() != null) {
				line.append(" hint=\"").append(text.getHint()).append('"');
			}
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			line.append(" url=").append(web.getLastLoadedUrl());
			if (web.getLastLoadDataWithBaseURL() != null) {
				line.append(" data=\"").append(web.getLastLoadDataWithBaseURL().data).append('"');
			}
		}
		// Any visibility that is neither VISIBLE nor GONE prints as invisible.
		line.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
