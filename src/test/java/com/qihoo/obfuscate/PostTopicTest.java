/*
 * Opens the forum post form (function code 5) in a ContainerActivity with a logged-in Session,
 * fills its first two fields and taps post. A good post reaches the StandInServer, comes back as a
 * JSON callback and closes the screen. Pressing back while a post is under way leaves the screen
 * open, and a refused post keeps the form.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.support.bbs.view.PostTopicView;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The forum post screen (function code 5): a topic goes to the server, back waits for a post. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PostTopicTest {
	private StandInServer server;
	private ContainerActivity activity;
	private PostTopicView form;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve("game", "secret");
		Session.userId = "u1";
		// Session is static state shared by every test, which is why tearDown puts back both the
		// user id and the cookies.
		Session.cookies = new String[] { "Q=q1", "T=t1" };
		activity = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("function_code", 5)).setup().get();
		// The form is the first child of the content view; its children 0 and 1 are the title and
		// content fields.
		form = (PostTopicView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void tearDown() {
		server.stop();
		Session.userId = null;
		Session.cookies = new String[] { "", "" };
	}

	/** Fills the form, taps post, and presses back while the post is under way if asked to. */
	private void post(String title, String content, boolean backMeanwhile) throws InterruptedException {
		((EditText) form.getChildAt(0)).setText(title);
		((EditText) form.getChildAt(1)).setText(content);
		LaunchRun.withText(form, "bbs_post_btn").performClick();
		if (backMeanwhile) {
			// Back is pressed before settle lets the post finish, so the screen must still be open
			// at this point.
			activity.onBackPressed();
			assertFalse(activity.isFinishing());
		}
		LaunchRun.settle();
	}

	@Test
	public void postedTopicGoesToTheGameAndCloses() throws Exception {
		post("Best team", "Mages win", false);
		// The server records the app key, the user id, the title and the content, in that order.
		assertArrayEquals(new String[] { "game", "u1", "Best team", "Mages win" }, server.topics().get(0));
		JSONObject result = new JSONObject(activity.callbacks.get(0));
		assertEquals("Best team", result.getJSONObject("topic").getString("title"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWaitsForThePostThenCloses() throws Exception {
		// An empty title is sent, with back pressed while the post is under way.
		post("", "No title", true);
		assertEquals("title and content are needed", ShadowToast.getTextOfLatestToast());
		// Child 2 is the post button, which is enabled again after the refusal.
		assertTrue(form.getChildAt(2).isEnabled());
		assertTrue(activity.callbacks.isEmpty());
		assertFalse(activity.isFinishing());
		// Once the post has ended, back closes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
