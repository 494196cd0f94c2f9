/*
 * Runs the pay centre in ContainerActivity with an order of 1000 for product p1 and user u1,
 * submitting through the shown APayContainer. It checks the order ids the StandInServer records,
 * the page PayCenter shows and the JSON result in the activity's callbacks. setUp signs in by
 * setting Session.cookies; tearDown clears them, the bound cards and the recorded stat events, all
 * static state a later test would see. pay clicks submit through LaunchRun.answered and waitStatus
 * only waits there, so the delayed status answer is in before the assertions.
 */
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
import android.widget.EditText;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.pay.view.APayContainer;
import com.garvotor.outsdk.pay.view.PayCenter;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;
import com.qihoo.stat.QHStatDo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The pay centre (codes 4 and 27): an order, its status from the billing stand-in, the result to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve("game", "secret");
		// Non-empty Q and T cookies count as signed in; the first test empties them to reach the
		// not-signed-in path.
		Session.cookies = new String[] { "Q=q1", "T=t1" };
	}

	@After
	public void tearDown() {
		server.stop();
		Session.cookies = new String[] { "", "" };
		PayConfig.userConfig.bindCards = null;
		QHStatDo.events.clear();
	}

	private static ContainerActivity start(int code, String menu) {
		Intent intent = new Intent().putExtra("function_code", code).putExtra("checked_menu", menu)
				.putExtra("pay_amount", "1000").putExtra("product_id", "p1").putExtra("qihoo_user_id", "u1");
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	private static PayCenter center(ContainerActivity activity) {
		return (PayCenter) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Clicks pay and waits for the order's answer and then the status answer. */
	private static void pay(final APayContainer page) throws InterruptedException {
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				page.submitButton.performClick();
			}
		});
	}

	private static void waitStatus() throws InterruptedException {
		// The runnable is empty: going through answered only waits for the pending status reply.
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Test
	public void unpaidOrderGoesBackAsSubmitted() throws Exception {
		ContainerActivity activity = start(4, null);
		PayCenter center = center(activity);
		APayContainer page = PayCenter.getContentView(center);
		assertEquals("360bi", page.getPayType());
		LaunchRun.withText(page, "denomination_tip 10\u5143").performClick(); // the tip bubble
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, APayContainer.getTipView(page).layout.getVisibility());
		activity.onBackPressed(); // back closes the bubble first
		assertEquals(View.GONE, APayContainer.getTipView(page).layout.getVisibility());
		assertFalse(activity.isFinishing());

		Session.cookies = new String[] { "", "" };
		pay(page);
		// With empty cookies pay stops on the device with a toast and places no order.
		assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orderIds.isEmpty());

		Session.cookies = new String[] { "Q=q1", "T=t1" };
		pay(page);
		waitStatus();
		assertEquals(1, server.orderIds.size());
		// While the submitted view shows, the navigator index is -1; back then returns it to 0,
		// the pay page.
		assertEquals(-1, PayCenter.getNavigator(center).getCurrentIndex());
		assertTrue(PayCenter.getSubmittedView(center).isShown());

		activity.onBackPressed(); // back from the result page to the pay page
		assertEquals(0, PayCenter.getNavigator(center).getCurrentIndex());
		// No callback is sent until the pay page itself is left.
		assertTrue(activity.callbacks.isEmpty());
		activity.onBackPressed(); // back from the pay page leaves with the last result
		JSONObject result = new JSONObject(activity.callbacks.get(0));
		// The last result, submitted but unpaid, goes back with the server's order id.
		assertEquals(PayResult.SUBMITTED, result.getInt("error_code"));
		assertEquals(server.orderIds.get(0), result.getString("order_id"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orderMarkedPaidByTheTestShowsSuccess() throws Exception {
		ContainerActivity activity = start(4, null);
		PayCenter center = center(activity);
		pay(PayCenter.getContentView(center));
		// The status request waits 3 s before it asks; the order is marked paid meanwhile.
		server.markPaid(server.orderIds.get(0));
		waitStatus();
		assertTrue(PayCenter.getSuccessView(center).isShown());
		// The back-to-game button on the success page answers PAID with the order id.
		LaunchRun.withText(PayCenter.getSuccessView(center), "pay_back_to_game").performClick();
		JSONObject result = new JSONObject(activity.callbacks.get(0));
		assertEquals(PayResult.PAID, result.getInt("error_code"));
		assertEquals(server.orderIds.get(0), result.getString("order_id"));
		assertTrue(activity.isFinishing());

		ContainerActivity closed = start(4, null);
		// The X on a fresh pay centre cancels.
		LaunchRun.withText(center(closed), "X").performClick();
		assertEquals(PayResult.CANCELLED, new JSONObject(closed.callbacks.get(0)).getInt("error_code"));
		// The close is recorded as stat event 41 with value 1.
		assertTrue(QHStatDo.events.contains("41{value=1}"));
		// Still one order: the closed activity placed none.
		assertEquals(1, server.orderIds.size());
	}

	@Test
	public void creditStepsAndNotice() throws Exception {
		ContainerActivity activity = start(27, "CREDIT_MO9");
		APayContainer page = PayCenter.getContentView(center(activity));
		EditText phoneField = APayContainer.getPhoneField(page);
		// Code 27 with CREDIT_MO9 starts on the credit query step with the phone field locked.
		assertEquals("查询信用额度", page.submitButton.getText().toString());
		assertFalse(phoneField.isEnabled());

		((EditText) APayContainer.getCreditView(page).getChildAt(0)).setText("13800000000");
		page.submitButton.performClick();
		// Each click moves the state: 16 after the query, then 32, which copies the number into
		// the phone field.
		assertEquals(16, page.state);
		assertTrue(phoneField.isEnabled() && page.submitButton.isEnabled());
		page.submitButton.performClick();
		assertEquals(32, page.state);
		assertEquals("获取短信校验码", page.submitButton.getText().toString());
		assertEquals("13800000000", phoneField.getText().toString());
		assertFalse(phoneField.isEnabled() || page.submitButton.isEnabled()); // credit 0 < 1000 fen

		// 1500 fen covers the 1000 fen order, so submit is enabled and the balance shows as 15元; a
		// repayment URL adds the repayment tip.
		page.onCreditInfo(1500, "http://127.0.0.1/repay");
		assertTrue(page.submitButton.isEnabled());
		assertTrue(LaunchRun.withText(page, "pay_balance 15\u5143") != null);
		assertTrue(LaunchRun.withText(page, "credit_repayment_tips") != null);
		// A null URL removes the tip again.
		page.onCreditInfo(1500, null);
		assertNull(LaunchRun.withText(page, "credit_repayment_tips"));

		ContainerActivity bound = start(27, "CREDIT_MO9");
		APayContainer boundPage = PayCenter.getContentView(center(bound));
		// With a bound phone, a credit answer jumps straight to state 32 and fills in that phone,
		// even with 0 credit.
		APayContainer.getCreditView(boundPage).setBoundPhone("13900000000");
		boundPage.onCreditInfo(0, null);
		assertEquals(32, boundPage.state);
		assertEquals("13900000000", APayContainer.getPhoneField(boundPage).getText().toString());

		// Menu entries relaunch the activity: bank keeps code 27 and product p1 with checked_menu
		// bank, and service uses code 24.
		LaunchRun.withText(center(bound), "menu_bank").performClick();
		Intent menu = shadowOf(bound).getNextStartedActivity();
		assertEquals(27, menu.getIntExtra("function_code", -1));
		assertEquals("bank", menu.getStringExtra("checked_menu"));
		assertEquals("p1", menu.getStringExtra("product_id"));
		LaunchRun.withText(center(bound), "menu_service").performClick();
		assertEquals(24, shadowOf(bound).getNextStartedActivity().getIntExtra("function_code", -1));
	}

	@Test
	public void cardChoiceAndNewCard() throws Exception {
		ArrayList<BankCard> cards = new ArrayList<BankCard>();
		cards.add(new BankCard("b1", "6222000011112222", "bank A", 500000, 2000000));
		// One bound card b1 goes into the static config that tearDown clears.
		PayConfig.userConfig.bindCards = cards;
		ContainerActivity activity = start(27, "bank");
		APayContainer page = PayCenter.getContentView(center(activity));
		assertEquals(View.GONE, APayContainer.getCardForm(page).getVisibility()); // a bound card needs no form
		assertEquals("pay_confirm", page.submitButton.getText().toString());

		APayContainer.getBankSelector(page).select(1); // the line for a new card
		assertEquals(View.VISIBLE, APayContainer.getCardForm(page).getVisibility());
		assertEquals("下一步", page.submitButton.getText().toString());
		page.submitButton.performClick(); // empty form: no card
		assertEquals(1, APayContainer.getBankCards(page).size());

		((EditText) APayContainer.getCardForm(page).getChildAt(0)).setText("6222000033334444");
		page.submitButton.performClick();
		assertEquals(2, APayContainer.getBankCards(page).size());
		// The new card is placed first in the list.
		assertEquals("6222000033334444", APayContainer.getBankCards(page).get(0).getCardNumber());
		// the new card, not bound yet, is chosen with its details in the form
		assertEquals(View.VISIBLE, APayContainer.getCardForm(page).getVisibility());
		assertEquals("6222000033334444", APayContainer.getCardForm(page).getBankCard().getCardNumber());
		// Adding a card places no order.
		assertTrue(server.orderIds.isEmpty());
	}
}
