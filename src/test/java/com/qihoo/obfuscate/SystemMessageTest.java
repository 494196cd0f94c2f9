/*
 * Exercises the system message list (function code 41) and the MessageService banner against a
 * StandInServer holding messages for u1. The list loads one page at a time with a footer until the
 * last page and shows the newest message first. Tapping a row expands it and marks it read. Read
 * marks are kept in ReadRecordStore and sent to the server when the screen is destroyed.
 * MessageService polls at the configured interval, shows the newest unread message in a floating
 * window and broadcasts whether one was found.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.server.StandInServer;
import com.garvotor.outsdk.support.systemmessage.ui.MessageFloatWindow;
import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageListFooterView;
import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;
import com.qihoo.gamecenter.sdk.launch.LaunchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** System messages: the list screen (code 41), its read marks and the new-message banner. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SystemMessageTest {
	/**
	 * Title colors of unread and read rows; the read color has the same RGB with alpha 0x33.
	 */
	private static final int UNREAD = 0xffffca22, READ = 0x33ffca22;

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The store is a process-wide singleton; each test has an application of its own.
		ReadRecordStore.getInstance(app).release();
		server = LaunchRun.serve("game", "secret");
		// Requests run as they are made, so every answer is in once the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The messages added below are stored for u1, the user set here in Session.
		Session.userId = "u1";
	}

	@After
	public void tearDown() {
		server.stop();
		ShadowPausedAsyncTask.reset();
		// The banner test changes the intervals in userConfig; a fresh UserConfig undoes that.
		PayConfig.userConfig = new UserConfig();
	}

	private void messages(int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// Titles and contents are numbered from 1, and only message 3 has a detail URL; with
			// three messages, the newest row, t3, is the one with the link.
			server.addMessage("u1", "t" + i, "c" + i, i == 3 ? "http://127.0.0.1:1/detail" : "");
		}
	}

	private static ActivityController<ContainerActivity> open(String expand) {
		Intent intent = new Intent().putExtra("function_code", 41).putExtra("sysmsg_list_expand_msg", expand);
		ActivityController<ContainerActivity> list = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		// Idling lets the first page arrive before the test reads the list.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static SystemMessageWindow window(ActivityController<ContainerActivity> screen) {
		return (SystemMessageWindow) find(screen.get().findViewById(android.R.id.content), SystemMessageWindow.class);
	}

	private static ListView list(ActivityController<ContainerActivity> screen) {
		return (ListView) find(screen.get().findViewById(android.R.id.content), ListView.class);
	}

	private static View find(View root, Class<?> type) {
		// Children are searched before their parent, depth first, so a match inside a child wins
		// over the child itself; the root is returned only when nothing below it matches.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(root) ? root : null;
	}

	/** The row at the position, after the list has been laid out again. */
	private static View row(ActivityController<ContainerActivity> screen, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Positions count ListView children, meaning the rows that are laid out, starting from the
		// first one.
		return list(screen).getChildAt(position);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private static TextView withText(ActivityController<ContainerActivity> screen, String text) {
		return LaunchRun.withText(screen.get().findViewById(android.R.id.content), text);
	}

	private void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			// Every network's state is set, so the screen sees the same online or offline state
			// whichever network it checks.
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** What the list does when the player scrolls to its end and lets go. */
	private static void scrollToEnd(ListView list) throws Exception {
		// AbsListView has no getter for its scroll listener, so the listener is read by
		// reflection.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
		// Reports the last five rows as visible, ending at the last item; with 11 rows, the first
		// visible row is 6 and 5 rows are shown.
		listener.onScroll(list, list.getCount() - 5, 5, list.getCount());
		// The idle state is what starts the load of the next page.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsMessagesExpandsARowAndOpensItsDetail() throws Exception {
		messages(3);
		ActivityController<ContainerActivity> screen = open(null);
		assertEquals("3条未读消息", withText(screen, "3条未读消息").getText().toString());
		// Newest first, so t3 is row 0; view 1000001 holds the title, and view 1000002 holds the
		// content, which stays hidden until the row is expanded.
		assertEquals("t3", text(row(screen, 0), 1000001).getText().toString());
		assertEquals(View.GONE, text(row(screen, 0), 1000002).getVisibility());

		// Expanding marks the message read, so the unread count drops from 3 to 2.
		row(screen, 0).performClick();
		assertEquals(View.VISIBLE, text(row(screen, 0), 1000002).getVisibility());
		assertEquals("c3", text(row(screen, 0), 1000002).getText().toString());
		assertEquals(View.VISIBLE, withText(screen, "查看详情").getVisibility());
		assertTrue(withText(screen, "2条未读消息") != null);
		// View 1000005 in the row opens code 40 with the message's URL.
		text(row(screen, 0), 1000005).performClick();
		Intent page = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(40, page.getIntExtra("function_code", -1));
		assertEquals("http://127.0.0.1:1/detail", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));

		row(screen, 0).performClick(); // collapses; the message stays read
		assertEquals(View.GONE, text(row(screen, 0), 1000002).getVisibility());
		assertTrue(withText(screen, "2条未读消息") != null);
		withText(screen, "返回游戏").performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void readMarksAreSavedAndSentOnClose() throws Exception {
		messages(3);
		ActivityController<ContainerActivity> screen = open(null);
		// Row 1 is t2, and expanding it marks it read.
		row(screen, 1).performClick(); // t2
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
		// Destroying the screen sends the read marks; after the idle, the server has 2 unread and
		// its last request is the mark call.
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, server.unreadMessages("u1"));
		assertTrue(server.requests.get(server.requests.size() - 1).startsWith("/msg/mark.json?"));

		ActivityController<ContainerActivity> again = open(null);
		assertTrue(withText(again, "2条未读消息") != null);
		// The reopened screen colors t3 as unread and t2 as read.
		assertEquals(UNREAD, text(row(again, 0), 1000001).getCurrentTextColor());
		assertEquals(READ, text(row(again, 1), 1000001).getCurrentTextColor());
	}

	@Test
	public void pagesLoadAtTheEndAndAllCanBeMarkedRead() throws Exception {
		// Two full pages plus three more; the asserts below take MESSAGE_PAGE as 10, which makes
		// 23 messages.
		messages(StandInServer.MESSAGE_PAGE * 2 + 3);
		ActivityController<ContainerActivity> screen = open(null);
		ListView list = list(screen);
		assertEquals(StandInServer.MESSAGE_PAGE + 1, list.getCount()); // with the footer
		scrollToEnd(list);
		// The second page gives 2 × MESSAGE_PAGE rows plus the footer, and the unread text counts
		// the 20 messages loaded.
		assertEquals(StandInServer.MESSAGE_PAGE * 2 + 1, list.getCount());
		assertTrue(withText(screen, "20条未读消息") != null);
		scrollToEnd(list);
		// The third page brings the last 3 messages; a short page removes the footer, leaving 23
		// rows and no footer.
		assertEquals(23, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		// Index 22, the last item, is t1, the oldest message.
		assertEquals("t1", SystemMessageWindow.getAdapter(window(screen)).items.get(22).title);

		withText(screen, "全部标记为已读").performClick();
		// All loaded messages become read.
		assertTrue(withText(screen, "0条未读消息") != null);
		withText(screen, "全部标记为已读").performClick();
		// A second tap, with nothing left unread, only shows a toast.
		assertEquals("没有未读消息了", ShadowToast.getTextOfLatestToast());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing the screen sends the marks for all 23 messages.
		assertEquals(0, server.unreadMessages("u1"));
	}

	@Test
	public void offlineAndEmptyListsOfferARetry() throws Exception {
		network(false);
		ActivityController<ContainerActivity> screen = open(null);
		// Offline, the list sends no request and shows a toast instead.
		assertEquals("无法连接到网络，请检查您的手机网络设置！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		network(true);
		// The retry line fetches; the server has no messages yet, so the empty text is shown.
		withText(screen, "点击此处重新获取").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.requests.size());
		assertEquals(View.VISIBLE, withText(screen, "您目前还没有消息").getVisibility());

		// MESSAGE_PAGE + 1 messages make one full page with a footer and one message left over.
		messages(StandInServer.MESSAGE_PAGE + 1);
		withText(screen, "点击此处重新获取").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// It is the empty text's parent that hides once messages arrive.
		assertEquals(View.GONE, ((View) withText(screen, "您目前还没有消息").getParent()).getVisibility());
		// Offline at the end of the page the footer offers "加载更多"; a tap there stays on it.
		SystemMessageListFooterView footer = SystemMessageWindow.getFooterView(window(screen));
		network(false);
		scrollToEnd(list(screen));
		// Offline, a tap on the footer leaves it showing the load-more text.
		footer.performClick();
		assertTrue(LaunchRun.withText(footer, "加载更多") != null);
		network(true);
		// Back online, the tap loads the last message: MESSAGE_PAGE + 1 rows and no footer.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StandInServer.MESSAGE_PAGE + 1, list(screen).getCount());
		assertEquals(0, list(screen).getFooterViewsCount());
	}

	@Test
	public void bannerShowsTheNewestUnreadMessageAndOpensIt() throws Exception {
		// Equal minimum and maximum intervals make every poll come 60 s after the previous one.
		PayConfig.userConfig.messageMinInterval = 60000;
		PayConfig.userConfig.messageMaxInterval = 60000;
		messages(2);
		MessageService service = new MessageService(app);
		service.start();
		// The first poll runs at start, so idling alone shows the banner for t2, the newest unread
		// message.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> windows = LaunchRun.windows();
		assertEquals(1, windows.size());
		assertEquals("t2", MessageFloatWindow.getMsg((MessageFloatWindow) windows.get(0)).title);
		assertEquals(MessageService.ACTION_NEW, lastBroadcast());

		// Tapping closes the banner and opens the list, asking it to expand m2, which is t2's id.
		windows.get(0).performClick();
		assertTrue(LaunchRun.windows().isEmpty());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(41, intent.getIntExtra("function_code", -1));
		assertEquals("m2", intent.getStringExtra("sysmsg_list_expand_msg"));
		ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		// The expanded row is t2, now read, which leaves t1 for the next poll.
		assertEquals(View.VISIBLE, text(row(screen, 0), 1000002).getVisibility());
		screen.pause().stop().destroy();

		// The next poll shows the one still unread, which hides by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		assertEquals("t1", MessageFloatWindow.getMsg((MessageFloatWindow) LaunchRun.windows().get(0)).title);
		// The banner hides by itself after HIDE_DELAY_MS, with no tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessageWindowManager.HIDE_DELAY_MS));
		assertTrue(LaunchRun.windows().isEmpty());

		// With m1 marked read as well, the next poll finds nothing, broadcasts ACTION_NONE and
		// shows no banner.
		ReadRecordStore.getInstance(app).saveReadIds(java.util.Collections.singleton("m1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		assertEquals(MessageService.ACTION_NONE, lastBroadcast());
		assertTrue(LaunchRun.windows().isEmpty());
		service.stop();
	}

	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The outcome of a poll is the action of the latest broadcast.
		return sent.get(sent.size() - 1).getAction();
	}
}
