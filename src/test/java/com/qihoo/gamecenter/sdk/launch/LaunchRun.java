package com.qihoo.gamecenter.sdk.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.qihoo.obfuscate.HttpClient;
import com.qihoo.obfuscate.NoticeManager;
import com.qihoo.obfuscate.PlanningManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the launcher's arguments in the host stand-in; not a test of its own. A first argument
 * notice or planning makes the host's public call instead of starting a screen. Its helpers
 * serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LaunchRun {

	/** The game's values that the launcher's host gives the plug-in. */
	public static final String APP_KEY = "launch_app_key";
	public static final String APP_SECRET = "launch_app_secret";
	public static final String CHANNEL = "launch_channel";

	@Test
	public void run() throws Exception {
		String[] args = System.getProperty("launcher.args").split("\n");
		if (args[0].equals("notice") || args[0].equals("planning")) {
			publicCall(args);
			return;
		}
		if (args[0].equals("login")) {
			LoginLaunch.run(args);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("function_code", Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (pair[1].equals("true") || pair[1].equals("false")) {
				intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
			} else {
				intent.putExtra(pair[0], pair[1]);
			}
		}
		ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.findViewById(android.R.id.content), "");
		System.out.println("execCallback results: " + activity.callbacks);
	}

	/** Makes the host's public call named by args[0], with the server given NAME=VALUE args. */
	private static void publicCall(String[] args) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			values.put(pair[0], pair[1]);
		}
		final Application app = RuntimeEnvironment.getApplication();
		StandInServer server = serve(APP_KEY, APP_SECRET);
		try {
			if (args[0].equals("notice")) {
				final String user = values.get("user");
				server.addNotice(APP_KEY, user, values.get("title"), values.get("content"));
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

	/** The views added as windows through the application's WindowManager, in order. */
	public static List<View> windows() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/**
	 * Starts the server stand-in holding the game, points the plug-in at it (plugin.server) and
	 * gives the host application the game's meta-data.
	 */
	public static StandInServer serve(String appKey, String appSecret) throws Exception {
		StandInServer server = StandInServer.start();
		server.addApp(appKey, appSecret);
		System.setProperty(HttpClient.SERVER_PROPERTY, server.base());
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("app_key", appKey);
		metaData.putString("app_secret", appSecret);
		metaData.putString("channel", CHANNEL);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		return server;
	}

	/**
	 * Makes a call that starts one background task, waits until that task has finished and lets
	 * the main looper idle, so that its answer has been handed over.
	 */
	public static void answered(Runnable call) throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		call.run();
		for (int i = 0; i < 3000 && pool.getCompletedTaskCount() == done; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view under root (itself included) whose text is the given one, or null. */
	public static TextView withText(View root, String text) {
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

	static void print(View view, String indent) {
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
