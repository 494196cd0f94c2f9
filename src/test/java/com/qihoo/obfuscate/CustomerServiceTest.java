/*
 * Tests the customer-service screen, which the container activity opens for function code 24,
 * against a local server. The server is seeded with two questions for u1, one of which has a reply
 * carrying a PNG, and one question for u2 that must never show. The session's user id and Q/T
 * cookies are set before each test and emptied after it, because the screen's requests use them.
 * Rows are read through the adapter. A conversation opens by item click, its picture opens into a
 * full view, and the back button then unwinds each layer.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.support.cservice.ViewAttachmentLayout;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Customer service (function code 24): the player's questions, a question's replies, a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerServiceTest {
	private StandInServer server;
	private ContainerActivity activity;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve("game", "secret");
		Session.userId = "u1";
		// With both cookies present the requests count as signed in. Emptied cookies, as in the
		// last test, give "not signed in".
		Session.cookies = new String[] { "Q=q1", "T=t1" };
		server.addQuestion("u1", "How do I pay?");
		// addQuestion returns the question's id, which the reply below is attached to.
		int lost = server.addQuestion("u1", "My gems are gone");
		// The reply carries a test resource image as bytes, which the conversation later loads
		// into its picture view.
		server.addReply("u1", lost, 2, "They are back", LaunchRun.class.getResourceAsStream("/art/04000050.png").readAllBytes());
		// This question belongs to another user, so a list of two shows that only u1's questions
		// come back.
		server.addQuestion("u2", "Someone else's question");
	}

	@After
	public void tearDown() {
		server.stop();
		Session.userId = null;
		Session.cookies = new String[] { "", "" };
	}

	private ListView open() throws InterruptedException {
		// Each call builds a new activity, so a second open reads the list again from the server.
		// settle lets the question request finish before the list is read.
		activity = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("function_code", 24)).setup().get();
		LaunchRun.settle();
		// The list is the content frame's first child. A full-size picture is later added as a
		// second child.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Passing a null convertView builds a fresh row, so a row can be read even when the list has
	 * not laid it out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listShowsTheUsersQuestionsNewestFirst() throws Exception {
		ListView list = open();
		assertEquals(2, list.getAdapter().getCount());
		assertNotNull(LaunchRun.withText(row(list, 0), "My gems are gone"));
		assertNotNull(LaunchRun.withText(row(list, 0), "cservice_new_replied"));
		assertNotNull(LaunchRun.withText(row(list, 1), "How do I pay?"));
		assertNotNull(LaunchRun.withText(row(list, 1), "cservice_had_send"));
		// The reply has been shown once, so the next list reads it as replied.
		assertNotNull(LaunchRun.withText(row(open(), 0), "cservice_had_reply"));
	}

	@Test
	public void questionShowsItsRepliesAndTheirPicture() throws Exception {
		ListView list = open();
		// Clicking row 0 opens the conversation for the question that has a reply.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The list lays its rows out, which starts the load of the reply's picture.
		LaunchRun.settle();
		// The same list now holds the conversation: the question first, then the reply.
		assertEquals(2, list.getChildCount());
		ViewGroup question = (ViewGroup) list.getChildAt(0);
		ViewGroup reply = (ViewGroup) list.getChildAt(1);
		assertNotNull(LaunchRun.withText(question, "My gems are gone"));
		assertNotNull(LaunchRun.withText(reply, "They are back"));
		// The player's own message has no avatar; the service's reply has one.
		ViewGroup questionBubble = (ViewGroup) ((ViewGroup) question.getChildAt(1)).getChildAt(0);
		ViewGroup replyBubble = (ViewGroup) ((ViewGroup) reply.getChildAt(1)).getChildAt(0);
		assertEquals(View.GONE, questionBubble.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, replyBubble.getChildAt(0).getVisibility());
		ImageAttachmentView picture = (ImageAttachmentView) replyBubble.getChildAt(2);
		assertTrue(ImageAttachmentView.isLoaded(picture));

		// Clicking the picture adds a full view over the list in the content frame.
		picture.performClick();
		LaunchRun.settle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewAttachmentLayout full = (ViewAttachmentLayout) content.getChildAt(1);
		assertNotNull(ViewAttachmentLayout.getImageView(full).getDrawable());
		// The progress bar is hidden once the picture's drawable is set.
		assertEquals(View.GONE, ViewAttachmentLayout.getProgressBar(full).getVisibility());

		// Back closes the picture, then the conversation, then the screen.
		activity.onBackPressed();
		// The first back removes the full picture and leaves only the list.
		assertEquals(1, content.getChildCount());
		activity.onBackPressed();
		// The second back restores the question list in place of the conversation.
		assertEquals(2, list.getAdapter().getCount());
		assertNotNull(LaunchRun.withText(row(list, 1), "How do I pay?"));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noSignInOrNoServerShowsWhyAndNoQuestions() throws Exception {
		Session.cookies = new String[] { "", "" };
		// Without cookies no question is listed and the reason shows as a toast. With the server
		// stopped the list is also empty, and the toast changes to the network reason.
		assertEquals(0, open().getAdapter().getCount());
		assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
		server.stop();
		assertEquals(0, open().getAdapter().getCount());
		assertEquals("network_not_connected", ShadowToast.getTextOfLatestToast());
	}
}
