/*
 * Checks that NoticeManager fetches a user's notice from a StandInServer and shows it as an
 * overlay window, read back through LaunchRun.windows, and that an incomplete notice or an error
 * answer shows nothing. setUp clears the manager's static instance by reflection and starts a
 * server for app game. fetch runs each call through LaunchRun.answered so the server's answer is
 * handled before the assertions.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.support.notice.view.NoticeView;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The notice the host asks for: fetched from the server stand-in and shown as an overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NoticeTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The manager is a process-wide singleton; each test has an application of its own.
		Field instance = NoticeManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the field null, the next getInstance builds a manager for the current test's
		// application.
		instance.set(null, null);
		server = LaunchRun.serve("game", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void fetch(final String user) throws InterruptedException {
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				NoticeManager.getInstance(RuntimeEnvironment.getApplication()).fetchNotice(user);
			}
		});
	}

	@Test
	public void noticeShowsUntilConfirmed() throws Exception {
		server.addNotice("game", "u1", "Maintenance", "Servers restart at noon");
		fetch("u1");
		// One fetch gives exactly one overlay, and it is a NoticeView.
		assertEquals(1, LaunchRun.windows().size());
		View notice = LaunchRun.windows().get(0);
		assertTrue(notice instanceof NoticeView);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// Both the title and the body appear in the overlay.
		assertNotNull(LaunchRun.withText(notice, "Maintenance"));
		assertNotNull(LaunchRun.withText(notice, "Servers restart at noon"));
		// A notice fetched while one is up takes its place in the same window.
		server.addNotice("game", "u1", "Maintenance over", "Servers are back");
		fetch("u1");
		assertEquals(1, LaunchRun.windows().size());
		assertNotNull(LaunchRun.withText(notice, "Servers are back"));
		LaunchRun.withText(notice, "confirm").performClick();
		// Confirm removes the window, leaving the list empty.
		assertTrue(LaunchRun.windows().isEmpty());
	}

	@Test
	public void emptyNoticeOrErrorShowsNothing() throws Exception {
		// u1 has no title, u2 no body; only u3 is complete.
		server.addNotice("game", "u1", "", "Servers restart at noon");
		server.addNotice("game", "u2", "Maintenance", "");
		server.addNotice("game", "u3", "Maintenance", "Servers restart at noon");
		fetch("u1");
		fetch("u2");
		// The server now holds another secret, so it answers error_code 2 (bad sign).
		server.addApp("game", "another secret");
		fetch("u3");
		// All three fetches reached the server, yet none of them opened a window.
		assertEquals(3, server.requests.size());
		assertTrue(LaunchRun.windows().isEmpty());
	}
}
