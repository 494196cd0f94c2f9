/*
 * Opens the pay centre with code 27 and a checked_menu of card_detail plus a bind id, and checks
 * which page it lands on. A card known to the user's config gets its detail page; an unknown,
 * empty or unconfigured id falls back to the pay page. setUp registers one card b1 for user u1,
 * and tearDown resets the session and PayConfig.userConfig because that card lands in the static
 * config. start builds the activity inside LaunchRun.answered and hands it out through a
 * one-element array, and page walks PayCenter's fixed child positions to the page shown.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.pay.view.PayCenter;
import com.garvotor.outsdk.pay.view.PayFixContainer;
import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bound-card page through the pay centre's relaunch (code 27, checked_menu card_detail:BIND_ID). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayCardTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = LaunchRun.serve("game", "secret");
		// The amounts are in fen: 300000 and 500000 show as 3000元 and 5000元, and 50000 fills the
		// amount field as 500.
		LaunchRun.cards(server, "u1", new String[] { "server.card=b1:6222000011111234:Test Bank:300000:500000:50000" });
	}

	@After
	public void tearDown() {
		server.stop();
		SessionManager.reset();
		PayConfig.userConfig = new UserConfig();
	}

	private static ContainerActivity start(final String menu) throws InterruptedException {
		// A one-element array lets the anonymous Runnable hand the activity out.
		final ContainerActivity[] activity = new ContainerActivity[1];
		LaunchRun.answered(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent().putExtra("function_code", 27).putExtra("checked_menu", menu)
						.putExtra("qihoo_user_id", "u1");
				activity[0] = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
			}
		});
		return activity[0];
	}

	private static PayCenter center(ContainerActivity activity) {
		return (PayCenter) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page in the pay centre's content, under its title and menu bars. */
	private static ViewGroup page(ContainerActivity activity) {
		// Child 2 of the pay centre holds the page as its first child.
		return (ViewGroup) ((ViewGroup) center(activity).getChildAt(2)).getChildAt(0);
	}

	@Test
	public void cardPageShowsTheCardAndBackLeaves() throws Exception {
		ContainerActivity activity = start("card_detail:b1");
		BindCardDetailView page = (BindCardDetailView) page(activity);
		assertNotNull(LaunchRun.withText(page, "3000元"));
		assertNotNull(LaunchRun.withText(page, "5000元"));
		EditText amount = (EditText) BindCardDetailView.getCreditInfoView(page).getChildAt(0);
		assertEquals("500", amount.getText().toString()); // the bind data from the server
		assertTrue(amount.isEnabled());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Leaving the card page by back answers the game with CANCELLED.
		assertEquals(PayResult.CANCELLED, new JSONObject(activity.callbacks.get(0)).getInt("error_code"));
	}

	@Test
	public void aCardNotInTheConfigOpensThePayPage() throws Exception {
		// An unknown id and an empty id both fall back to the pay page.
		assertTrue(page(start("card_detail:b9")) instanceof PayFixContainer);
		assertTrue(page(start("card_detail:")) instanceof PayFixContainer);
		// A fresh config no longer knows b1, so even that id falls back.
		PayConfig.userConfig = new UserConfig();
		assertTrue(page(start("card_detail:b1")) instanceof PayFixContainer);
	}
}
