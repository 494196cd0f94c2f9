/*
 * Starts the quit dialog (function code 3) in a ContainerActivity and reads its card. The card has
 * a top area holding the ad picture and the news lines, and a row holding the exit button. Every
 * way out reports one JSON callback with a choice number and a label, then finishes; exit also
 * logs an OnExit stat event. The ad settings are static PayConfig fields, so each test sets them
 * before start and clearConfig puts them back.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.support.quit.view.QuitView;
import com.qihoo.stat.QHStatDo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The quit dialog (function code 3): the player's choice goes back to the game, then it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuitTest {

	@After
	public void clearConfig() {
		// PayConfig and the logged events are static; without this reset, one test's ad settings
		// and events would leak into the next.
		PayConfig.quitAd = false;
		PayConfig.quitAdType = null;
		PayConfig.quitAdPicPath = null;
		PayConfig.quitNewsItems = null;
		QHStatDo.events.clear();
	}

	private static ContainerActivity start() {
		Intent intent = new Intent().putExtra("function_code", 3);
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	/** The card's children: 0 = top area (picture, news, X), 1 = button row (exit, forum). */
	private static ViewGroup card(ContainerActivity activity) {
		QuitView view = (QuitView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) view.getChildAt(0);
	}

	private static void assertChoice(ContainerActivity activity, int which, String label) throws Exception {
		JSONObject json = new JSONObject(activity.callbacks.get(0));
		assertEquals(which, json.getInt("which"));
		assertEquals(label, json.getString("label"));
		// Exactly one callback is expected; a second one would mean the choice was reported twice.
		assertEquals(1, activity.callbacks.size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitAndBackReportTheChoiceAndClose() throws Exception {
		ContainerActivity exit = start();
		((ViewGroup) card(exit).getChildAt(1)).getChildAt(0).performClick();
		// Exit reports choice 2 with its label.
		assertChoice(exit, 2, "退出游戏");
		assertTrue(QHStatDo.events.contains("OnExit"));

		// The events are cleared so the back case below is checked for OnExit on its own.
		QHStatDo.events.clear();
		ContainerActivity back = start();
		back.onBackPressed();
		// Back reports choice 0, whose label names both the back key and the X button.
		assertChoice(back, 0, "返回键/X关闭");
		assertFalse(QHStatDo.events.contains("OnExit"));
	}

	@Test
	public void newsLineOpensItsPage() throws Exception {
		PayConfig.quitAd = true;
		PayConfig.quitAdType = "news";
		// Only the second news item has a URL.
		PayConfig.quitNewsItems = new NewsItem[] { item("first", null), item("second", "http://127.0.0.1/news") };
		ContainerActivity activity = start();
		// The news block is child 1 of the top area, and it is visible with the news ad type.
		ViewGroup news = (ViewGroup) ((ViewGroup) card(activity).getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, news.getVisibility());
		assertEquals("first", ((TextView) news.getChildAt(1)).getText().toString());

		news.getChildAt(1).performClick(); // no URL: nothing happens
		assertTrue(activity.callbacks.isEmpty());
		// Child 3 holds the second item: it opens code 40 with its URL and reports choice 1 with
		// an empty label.
		news.getChildAt(3).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(40, page.getIntExtra("function_code", -1));
		assertEquals("http://127.0.0.1/news", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
		assertChoice(activity, 1, "");
	}

	@Test
	public void adPictureFallsBackToTheDefaultPicture() throws Exception {
		// Top-left pixel of the default picture; the checks compare pixels rather than drawable
		// objects.
		int defaultColor = ((BitmapDrawable) ResourceUtils.getDrawable(0x04000087)).getBitmap().getPixel(0, 0);
		assertEquals(defaultColor, picturePixel(start()));

		PayConfig.quitAd = true;
		PayConfig.quitAdType = "pic";
		// A path with no file behind it falls back to the default picture and logs no show event.
		PayConfig.quitAdPicPath = "/nonexistent/ad.png";
		assertEquals(defaultColor, picturePixel(start()));
		assertFalse(QHStatDo.events.contains("360PaySdk_quit_ad_pic_show"));

		File ad = File.createTempFile("quit-ad", ".png");
		ad.deleteOnExit();
		// A PNG from the test resources is copied to a real file, since the ad picture is given as
		// a file path.
		try (InputStream in = QuitTest.class.getResourceAsStream("/art/04000052.png");
				FileOutputStream out = new FileOutputStream(ad)) {
			in.transferTo(out);
		}
		PayConfig.quitAdPicPath = ad.getPath();
		// A readable file replaces the default picture and logs the show event.
		assertFalse(defaultColor == picturePixel(start()));
		assertTrue(QHStatDo.events.contains("360PaySdk_quit_ad_pic_show"));
	}

	private static NewsItem item(String text, String url) {
		NewsItem item = new NewsItem();
		item.text = text;
		item.color = 0xff000000;
		item.url = url;
		return item;
	}

	private static int picturePixel(ContainerActivity activity) {
		ImageView picture = (ImageView) ((ViewGroup) card(activity).getChildAt(0)).getChildAt(0);
		// The picture must be visible in every case, the fallback included.
		assertEquals(View.VISIBLE, picture.getVisibility());
		return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
