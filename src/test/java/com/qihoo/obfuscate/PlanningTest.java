/*
 * Drives PlanningManager through LaunchRun against a StandInServer whose activity has a title, a
 * text, a page URL and a per-day cap. Each test clears the manager singleton, fetches for a user
 * id and then reads the popup window that appears. Background and on-top broadcasts hide and show
 * the popup, and its two buttons close it. A failed fetch leaves a retry view instead. The cap is
 * counted separately for each user id.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.garvotor.insdk.server.StandInServer;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The activity popup the host asks for: fetched from the server stand-in, capped per day. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlanningTest {
	/**
	 * Text of the view a failed fetch shows; tapping it fetches again.
	 */
	private static final String RETRY = "亲～网络不给力啊!重试";
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The manager is a process-wide singleton; each test has an application of its own.
		Field instance = PlanningManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes getInstance in fetch build a new manager with this
		// test's application instead of keeping the one an earlier test made.
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// The server is started per test and stopped in tearDown, so its requests and activity
		// settings never carry over.
		server = LaunchRun.serve("game", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private View fetch(final String qid) throws InterruptedException {
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				PlanningManager.getInstance(app).fetchPlanning(qid);
			}
		});
		// The popup is the first window LaunchRun reports; null means the fetch showed nothing, as
		// happens once the cap is reached.
		return LaunchRun.windows().isEmpty() ? null : LaunchRun.windows().get(0);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling the main looper delivers the broadcast to its receivers before the caller checks
		// visibility.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activityShowsAndOpensItsPage() throws Exception {
		server.setActivity("game", "Spring sale", "Double gems today", "http://127.0.0.1/hd", 3);
		View popup = fetch("42");
		assertNotNull(LaunchRun.withText(popup, "Spring sale"));
		assertNotNull(LaunchRun.withText(popup, "Double gems today"));
		// The background broadcast hides the popup and the on-top broadcast shows it again; the
		// window itself stays open throughout.
		broadcast("action_app_on_background");
		assertEquals(View.GONE, popup.getVisibility());
		broadcast("action_app_on_top");
		assertEquals(View.VISIBLE, popup.getVisibility());
		// The details button closes the popup and opens function code 40 with the activity's URL
		// as the page address.
		LaunchRun.withText(popup, "查看详情").performClick();
		assertTrue(LaunchRun.windows().isEmpty());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(40, page.getIntExtra("function_code", 0));
		assertEquals("http://127.0.0.1/hd", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
		// A second fetch, still under the cap of 3, shows the popup again, and its dismiss button
		// closes it.
		LaunchRun.withText(fetch("42"), "知道了").performClick();
		assertTrue(LaunchRun.windows().isEmpty());
	}

	@Test
	public void dailyCapStopsFurtherShows() throws Exception {
		// With a cap of 2, the first two fetches for user 42 show the popup and the third gets no
		// window.
		server.setActivity("game", "Spring sale", "Double gems today", "", 2);
		LaunchRun.withText(fetch("42"), "知道了").performClick();
		LaunchRun.withText(fetch("42"), "知道了").performClick();
		assertEquals(null, fetch("42"));
		// Another user starts a count of his own.
		assertNotNull(LaunchRun.withText(fetch("43"), "Spring sale"));
	}

	@Test
	public void retryFetchesAgain() throws Exception {
		server.setActivity("game", "Spring sale", "Double gems today", "", 3);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Fetching while the default network is inactive shows the retry view instead of the
		// activity.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		final View retry = LaunchRun.withText(fetch("42"), RETRY);
		assertNotNull(retry);
		shadowOf(connectivity).setDefaultNetworkActive(true);
		// The retry tap fetches again, so it runs through LaunchRun.answered just as fetch does.
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				retry.performClick();
			}
		});
		View popup = LaunchRun.windows().get(0);
		// Once the activity shows, its text is no retry target any more.
		LaunchRun.withText(popup, "Double gems today").performClick();
		assertNotNull(LaunchRun.withText(popup, "Double gems today"));
		// The server has seen two requests; a retry sent from the text tap would have made it
		// three.
		assertEquals(2, server.requests.size());
	}
}
