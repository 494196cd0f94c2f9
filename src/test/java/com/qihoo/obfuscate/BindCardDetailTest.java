/*
 * Tests the bound-card detail page inside a bare Robolectric activity against a local server that
 * is started for each test. setUp gives user u1 one card on the server and builds the page.
 * tearDown stops the server and resets the process-wide session, pay config and loading dialog, so
 * no test sees another's state. Calls that reach the server run inside LaunchRun.answered, and the
 * tests read the results right after it returns. The amount field is found by walking the view
 * tree. The tests cover loading the bind data, setting a new SMS-check amount, and unbinding.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The bound-card page in a plain host: its bind data, a new SMS-check amount, and unbinding. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BindCardDetailTest {
	/**
	 * The page is loaded with this card. Its number and bank name match what setUp gives the
	 * server for b1, so an unbind only matches when these exact values are passed. The limits are
	 * in fen, so 300000 and 500000 show as 3000元 and 5000元.
	 */
	private static final BankCard CARD = new BankCard("b1", "6222****1234", "Test Bank", 300000, 500000);

	private StandInServer server;

	private BindCardDetailView page;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve("game", "secret");
		Session.userId = "u1";
		// The last argument is the card's check amount in fen. Once the bind data is loaded, 50000
		// shows in the field as 500.
		server.addCard("u1", "b1", CARD.getCardNumber(), CARD.getBankName(), 300000, 500000, 50000);
		// Each test starts with a fresh page. The first test also replaces it partway through to
		// load a second card.
		page = show();
	}

	@After
	public void tearDown() {
		server.stop();
		SessionManager.reset();
		PayConfig.userConfig = new UserConfig();
		LoadingDialog.INSTANCE.dismiss();
	}

	/**
	 * Builds a new host activity on every call, so a page built here carries no bind data from an
	 * earlier load. The layout is built before the view becomes the activity's content.
	 */
	private static BindCardDetailView show() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BindCardDetailView view = new BindCardDetailView(host);
		view.buildLayout(65281);
		host.setContentView(view);
		return view;
	}

	/**
	 * The bindId chooses which card the server is asked for: b1 is registered in setUp, and any
	 * other id is unknown to the server.
	 */
	private static void load(final BindCardDetailView view, final String bindId) throws InterruptedException {
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				view.setBindCard(CARD, bindId, "game");
			}
		});
	}

	/**
	 * The text is set before the request because refreshLimit reads the amount from the field. The
	 * field holds yuan and the server stores fen, so "1000" becomes 100000.
	 */
	private void refresh(String amount) throws InterruptedException {
		amount().setText(amount);
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				page.refreshLimit("game", "b1");
			}
		});
	}

	/**
	 * getCreditInfoView gives a container, and the editable amount is the first EditText inside
	 * it.
	 */
	private EditText amount() {
		return find(BindCardDetailView.getCreditInfoView(page));
	}

	/**
	 * Depth-first search in child order that returns the first EditText, or null when there is
	 * none. A view that is not a ViewGroup fails the loop condition at once, so leaves end the
	 * recursion.
	 */
	private static EditText find(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void loadShowsLimitsAndTheCardsAmount() throws Exception {
		// The header is found by the user id it shows. It needs a real id, because the content's
		// BELOW rule refers to the header by that id.
		View header = LaunchRun.withText(page, "u1");
		assertNotEquals(0, header.getId());
		View content = page.getChildAt(1);
		assertEquals(header.getId(), ((RelativeLayout.LayoutParams) content.getLayoutParams()).getRule(RelativeLayout.BELOW));
		// Until the bind data is in, the amount is the user's config (20000 fen), read-only.
		assertEquals("200", amount().getText().toString());
		assertFalse(amount().isEnabled());

		load(page, "b1");
		assertNotNull(LaunchRun.withText(page, "3000元"));
		assertNotNull(LaunchRun.withText(page, "5000元"));
		assertEquals("500", amount().getText().toString());
		assertTrue(amount().isEnabled());
		// getLastAmount is in yuan and records the amount now in force, which the page compares a
		// new entry against.
		assertEquals(500, BindCardDetailView.getLastAmount(page));

		// A card the server does not hold for this user: a toast, and the amount stays read-only.
		page = show();
		load(page, "b9");
		assertEquals("no such card", ShadowToast.getTextOfLatestToast());
		assertFalse(amount().isEnabled());
	}

	@Test
	public void newAmountIsSetOrRefused() throws Exception {
		load(page, "b1");
		refresh("1000");
		// 1000 yuan is stored as 100000 fen.
		assertEquals(100000, server.card("u1", "b1").getLong("verify_amount"));
		assertEquals("1000", amount().getText().toString());
		// The request count is taken here so the refused change below can be shown to cost exactly
		// one request.
		int requests = server.requests.size();

		// Above the single limit: refused, the amount in force comes back with the reason.
		refresh("5000");
		// The refusal comes back from the server, not from a check on the page, so one request is
		// still made.
		assertEquals(requests + 1, server.requests.size());
		assertEquals("1000", amount().getText().toString());
		assertNotNull(LaunchRun.withText(page, "amount out of range"));
		assertEquals("amount out of range", ShadowToast.getTextOfLatestToast());
		assertEquals(100000, server.card("u1", "b1").getLong("verify_amount"));

		// The amount in force again sends nothing.
		int asked = server.requests.size();
		amount().setText("1000");
		// Called directly rather than through answered, because no request and no answer are
		// expected. settle only drains pending work.
		page.refreshLimit("game", "b1");
		LaunchRun.settle();
		assertEquals(asked, server.requests.size());

		// No answer: the reason shows, and the same amount may be sent again.
		server.stop();
		refresh("800");
		assertNotNull(LaunchRun.withText(page, "network_not_connected"));
		// After the failed request the last amount is reset to -1, so it no longer equals the
		// amount just typed.
		assertEquals(-1, BindCardDetailView.getLastAmount(page));
	}

	@Test
	public void unbindRemovesTheCardOnlyWhenItMatches() throws Exception {
		// The local config also holds the card, so the successful unbind can be seen removing it
		// there.
		PayConfig.userConfig.bindCards = new ArrayList<BankCard>();
		PayConfig.userConfig.bindCards.add(CARD);
		// A one-element array lets the anonymous Runnable count how many times it is called.
		final int[] cleared = { 0 };
		final Runnable clear = new Runnable() {
			@Override
			public void run() {
				cleared[0]++;
			}
		};
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				// The card number ends in 9999 while the server holds 1234. The dialog is checked
				// inside the runnable, while the request is still waiting for its answer.
				page.unbindCard("b1", "game", "6222****9999", "Test Bank", clear);
				assertTrue(ShadowDialog.getLatestDialog().isShowing());
			}
		});
		// Once the answer is in, the dialog is closed whether or not the unbind went through.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("card details differ", ShadowToast.getTextOfLatestToast());
		// On a mismatch the callback is not run and the server keeps the card.
		assertEquals(0, cleared[0]);
		assertNotNull(server.card("u1", "b1"));

		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				// The number and bank name now match what the server holds.
				page.unbindCard("b1", "game", CARD.getCardNumber(), CARD.getBankName(), clear);
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, cleared[0]);
		// A matching unbind removes the card both on the server and from the local bind list.
		assertNull(server.card("u1", "b1"));
		assertTrue(PayConfig.userConfig.bindCards.isEmpty());
	}
}
